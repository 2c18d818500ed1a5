/*
 * The two levels that Logger checks; anything other than NONE lets messages through.
 */
package com.ralvomex.xlibs.core.logger;

public enum LogLevel {
    /** every message is printed */
    FULL,
    /** nothing is printed */
    NONE
}
