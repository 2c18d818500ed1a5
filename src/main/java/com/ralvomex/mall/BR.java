/*
 * Integer ids of the data-binding variables, used by binding classes in setVariable and
 * notifyPropertyChanged.
 */
package com.ralvomex.mall;

public class BR {
    public static final int _all = 0;
    public static final int bean = 1;
    public static final int click = 2;
    public static final int eva = 3;
    public static final int shop = 4;
    public static final int url = 5;
    public static final int viewModel = 6;
}
