/*
 * Three public static Bluetooth name strings; none is final, so any code can reassign them.
 */
package com.selverio.midefen.utils;

public class NamingRule
{
    public static String BLUETOOTHPREFERENCES = "bluetoothinformation";

    public static String BLUETOOTHDEVICE = "bluetoothdevice";

    public static String BLUETOOTHTYPE = "bluetoothtype";
}
