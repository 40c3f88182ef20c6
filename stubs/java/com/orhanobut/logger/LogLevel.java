/*
 * Stand-in for orhanobut Logger 1.x (the release with Settings.logTool and AndroidLogTool, not
 * served in that form): FULL logs, NONE logs nothing.
 */
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
