/*
 * Stand-in for orhanobut Logger 1.x (not served with Settings.logTool/AndroidLogTool): passes each
 * message to the configured LogTool under the tag given to init.
 */
package com.orhanobut.logger;

public final class Logger {
    private static Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init(String tag) {
        settings = new Settings();
        settings.tag = tag;
        return settings;
    }

    private static boolean on() {
        return settings.logLevel != LogLevel.NONE;
    }

    public static void d(String message) {
        if (on()) settings.logTool.d(settings.tag, String.valueOf(message));
    }

    public static void e(String message) {
        if (on()) settings.logTool.e(settings.tag, String.valueOf(message));
    }

    public static void w(String message) {
        if (on()) settings.logTool.w(settings.tag, String.valueOf(message));
    }

    public static void i(String message) {
        if (on()) settings.logTool.i(settings.tag, String.valueOf(message));
    }

    /**
     * Logs the text as is through d; Logger 1.x parses the JSON and logs it indented.
     */
    public static void json(String json) {
        d(json);
    }
}
