/*
 * Fluent builder for styled text: each append records where its piece starts, and every set method
 * spans from there to the current end.
 */
package com.dallavan.hcn.pub.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带样式的文字：append 一段后，setXxx 作用于刚加的那一段
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the latest appended piece, shared by all set calls until the next append.
     */
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended later.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setFontSize(int size, boolean dip) {
        // dip true reads size as dp, false as pixels.
        builder.setSpan(new AbsoluteSizeSpan(size, dip), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * A ClickableSpan reacts to taps only when the TextView uses LinkMovementMethod.
     */
    public SpanUtils setClickSpan(ClickableSpan span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        // Returns the builder itself, so later appends also change text already taken.
        return builder;
    }
}
