/*
 * Animation listener whose start and finish callbacks both do nothing.
 */
package com.dalroro.healthy.widget.chart.animation;

public class DummyChartAnimationListener implements ChartAnimationListener {

    @Override
    public void onAnimationStarted() {
        
    }

    @Override
    public void onAnimationFinished() {
        
    }
    
}
