// Stand-in for the Adjust SDK v4 (com.adjust.sdk): log levels.
package com.adjust.sdk;

public enum LogLevel {
    INFO
}
