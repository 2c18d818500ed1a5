/*
 * A ChartAnimationListener whose start and finish callbacks do nothing.
 */
package com.selverio.healthy.widget.chart.animation;

public class DummyChartAnimationListener implements ChartAnimationListener {

    public void onAnimationStarted() {
    }

    public void onAnimationFinished() {
    }

}
