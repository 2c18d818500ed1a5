/*
 * Mutable pair of float x and y coordinates.
 */
package com.dallavan.hcn.pub.view;

/**
 * 折线上的一点
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
