/*
 * Implemented by the view a MaterialBackgroundDetector draws on, so the detector can trigger its
 * click once the ripple ends.
 */
package com.ralvomex.xlibs.widget.md.extra;

/**
 * The view a MaterialBackgroundDetector draws on; it clicks once the ripple has run.
 */
public interface Callback {
    void performClickAfterAnimation();
}
