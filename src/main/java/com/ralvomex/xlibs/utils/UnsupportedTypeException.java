/*
 * Checked exception for JSON data that can't be mapped onto a requested type, with an optional
 * cause.
 */
package com.ralvomex.xlibs.utils;

/**
 * Thrown when JSON data can't be mapped onto the requested type.
 */
public class UnsupportedTypeException extends Exception {

    public UnsupportedTypeException(String msg) {
        super(msg);
    }

    public UnsupportedTypeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
