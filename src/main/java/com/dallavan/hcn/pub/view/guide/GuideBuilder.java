/*
 * Collects the settings for one Guide in package-private fields that Guide reads directly, with
 * chained setters. Components are shown in the order they were added, and the listener is told
 * when the overlay is added or removed.
 */
package com.dallavan.hcn.pub.view.guide;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造引导层：高亮的目标控件、遮罩透明度、说明控件等
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    /**
     * Guide passes this straight to Color.argb as the mask alpha over black, so 255 paints solid
     * black.
     */
    int alpha = 255;
    /** 高亮区域形状：0 矩形，1 圆形 */
    int graphStyle;
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * 遮罩透明度 0-255
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        this.graphStyle = style;
        return this;
    }

    /**
     * 高亮区域比目标控件四周多出的距离（dp）
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * 为 true 时目标区域也被遮住（不挖空）
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /**
     * 为 true 时遮罩外（目标区域）的点击交给下面的界面
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    /**
     * The Guide keeps this builder itself rather than a copy, so setters called after createGuide
     * still affect show, drawing and touch handling.
     */
    public Guide createGuide() {
        return new Guide(this);
    }
}
