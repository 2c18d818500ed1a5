/*
 * Encodes bytes to Base64 characters, turning each group of three input bytes into four output
 * characters.
 */
package com.ralvomex.xlibs.utils;

/**
 * Base64 (RFC 4648, with padding) encoding and decoding.
 */
public class Base64Coder {
    private static final char[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static char[] encode(byte[] in) {
        // Example: 1 byte gives 4 characters ending in "==", 2 bytes give 4 ending in "=", and 3
        // bytes give 4 with no padding.
        int oLen = (in.length + 2) / 3 * 4;
        char[] out = new char[oLen];
        int ip = 0, op = 0;
        while (ip < in.length) {
            int i0 = in[ip++] & 0xff;
            // -1 marks a missing byte, so the output gets '=' padding in its place.
            int i1 = ip < in.length ? in[ip++] & 0xff : -1;
            int i2 = ip < in.length ? in[ip++] & 0xff : -1;
            // The group's 24 bits are split into four 6-bit indexes into MAP.
            out[op++] = MAP[i0 >>> 2];
            out[op++] = MAP[((i0 & 3) << 4) | (i1 < 0 ? 0 : i1 >>> 4)];
            out[op++] = i1 < 0 ? '=' : MAP[((i1 & 0xf) << 2) | (i2 < 0 ? 0 : i2 >>> 6)];
            out[op++] = i2 < 0 ? '=' : MAP[i2 & 0x3f];
        }
        return out;
    }
}
