/*
 * Data-binding variable ids, with _all as 0 and each named variable numbered after it.
 */
package com.ralvomex.ylibs;

public class BR {
  public static final int _all = 0;
  public static final int bean = 1;
  public static final int click = 2;
  public static final int eva = 3;
  public static final int shop = 4;
  public static final int url = 5;
  public static final int viewModel = 6;
}
