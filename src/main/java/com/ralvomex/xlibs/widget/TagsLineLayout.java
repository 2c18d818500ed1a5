/*
 * A FlowLayout under another name, adding only the two standard view constructors.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvomex.xlibs.widget.tag.FlowLayout;

/**
 * Line-wrapping container of tag views (search history).
 */
public class TagsLineLayout extends FlowLayout {

    public TagsLineLayout(Context context) {
        super(context);
    }

    public TagsLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
