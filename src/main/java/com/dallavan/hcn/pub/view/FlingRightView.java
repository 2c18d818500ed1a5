package com.dallavan.hcn.pub.view;

public class FlingRightView {
}
