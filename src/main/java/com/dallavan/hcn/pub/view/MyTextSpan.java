/*
 * Parses HTML into spans and swaps each URLSpan for a ClickableSpan over the same range. The
 * result goes into the TextView, so a link tap calls the subclass's click instead of opening the
 * URL.
 */
package com.dallavan.hcn.pub.view;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 把带链接的 HTML 文本显示到 TextView，点击链接时以链接地址调用 click
 */
public abstract class MyTextSpan {

    public MyTextSpan(TextView textView, String html) {
        Spanned spanned = Html.fromHtml(html);
        // Spanned has no methods for changing spans, so an editable SpannableStringBuilder copy is
        // used.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // Removed first, so a tap runs only the new span and not the URL opener as well.
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    click(span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without LinkMovementMethod, taps never reach ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called on a tap with the link's href, which happens only after construction has finished.
     */
    public abstract void click(String url);
}
