package com.dallavan.hcn.pub.mvvm.activity;

/**
 * 仅用于占位
 */

public class EmptyActivity {
}
