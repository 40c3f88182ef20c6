/*
 * Stand-in for orhanobut Logger 1.x: the settings that Logger.init returns. Only the tag, the
 * level and the log tool are used; method and thread info are not printed.
 */
package com.orhanobut.logger;

public class Settings {
    String tag;
    LogLevel logLevel = LogLevel.FULL;
    LogTool logTool = new AndroidLogTool();

    /**
     * Ignored with the next two; Logger 1.x prints call-stack and thread lines by them.
     */
    public Settings methodCount(int count) {
        return this;
    }

    public Settings hideThreadInfo() {
        return this;
    }

    public Settings methodOffset(int offset) {
        return this;
    }

    public Settings logLevel(LogLevel level) {
        logLevel = level;
        return this;
    }

    public Settings logTool(LogTool tool) {
        logTool = tool;
        return this;
    }
}
