/*
 * Hosts four ConsultationHistoryFragment tabs (all, waiting, replied, finished) under a sliding
 * indicator view. onCreate sets the layout and calls initUI. initUI wires the tab listeners,
 * builds each fragment with its type argument and tag key, and sizes the indicator to a quarter of
 * the screen width. It then clicks the first tab in code so the "all" list shows first. Each click
 * slides the indicator, recolors the labels, and puts the chosen fragment into the container
 * through the inherited addFragmentContainer.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class ConsultationTabAct extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_tab);
        findView();
        // initUI must run after setContentView, because $ looks up views in the layout that was
        // just set.
        initUI();
    }

    TextView background;
    int width;

    private void initUI() {
        addActionBar("咨询记录");
        instanceObject();
        // This must come after instanceObject, since onClick relies on the fragments and width
        // that it sets.
        $(R.id.tv_all).performClick();
    }

    @Override
    public void findView() {

    }

    ConsultationHistoryFragment fragmentAll, fragmentWait, fragmentReply,
            fragmentFinished;
    /**
     * The array order matches the indicator offsets in onClick: the tab at index i slides to width
     * * i.
     */
    int[] tabs = {R.id.tv_all, R.id.tv_wait, R.id.tv_reply, R.id.tv_finished};

    private void instanceObject() {
        $(R.id.tv_all).setOnClickListener(this);
        $(R.id.tv_wait).setOnClickListener(this);
        $(R.id.tv_reply).setOnClickListener(this);
        $(R.id.tv_finished).setOnClickListener(this);

        background = (TextView) $(R.id.background);
        fragmentAll = new ConsultationHistoryFragment();
        Bundle bundleAll = new Bundle();
        bundleAll.putInt("type", ConsultationHistoryFragment.TYPE_ALL);
        fragmentAll.setArguments(bundleAll);
        // Each fragment gets its own tag key.
        fragmentAll.setTagKey("fragmentAll");
        fragmentWait = new ConsultationHistoryFragment();
        Bundle bundleWait = new Bundle();
        bundleWait.putInt("type", ConsultationHistoryFragment.TYPE_WAIT);
        fragmentWait.setArguments(bundleWait);
        fragmentWait.setTagKey("fragmentWait");
        fragmentReply = new ConsultationHistoryFragment();
        Bundle bundleReply = new Bundle();
        bundleReply.putInt("type", ConsultationHistoryFragment.TYPE_REPLY);
        fragmentReply.setArguments(bundleReply);
        fragmentReply.setTagKey("fragmentReply");
        fragmentFinished = new ConsultationHistoryFragment();
        Bundle bundleFinished = new Bundle();
        bundleFinished.putInt("type", ConsultationHistoryFragment.TYPE_FINISHED);
        fragmentFinished.setArguments(bundleFinished);
        fragmentFinished.setTagKey("fragmentFinished");
        // Each tab is a quarter of the screen; on a 1080-pixel-wide screen, width is 270 and
        // tv_reply slides the indicator to 540.
        width = getScreenWidth(mContext) / 4;
        background.setWidth(width);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_all) {
            startAnim(0);
            changeTab(R.id.tv_all);
            // contentFragment is inherited and not set anywhere in this class.
            addFragmentContainer(contentFragment, fragmentAll,
                    R.id.container);
        } else if (id == R.id.tv_wait) {
            startAnim(width);
            changeTab(R.id.tv_wait);
            addFragmentContainer(contentFragment, fragmentWait,
                    R.id.container);
        } else if (id == R.id.tv_reply) {
            startAnim(width * 2);
            changeTab(R.id.tv_reply);
            addFragmentContainer(contentFragment, fragmentReply,
                    R.id.container);
        } else if (id == R.id.tv_finished) {
            startAnim(width * 3);
            changeTab(R.id.tv_finished);
            addFragmentContainer(contentFragment, fragmentFinished,
                    R.id.container);
        }
    }

    private void changeTab(int id) {
        // Only the tab whose id matches gets the theme color and every other tab turns black; an
        // id not in tabs leaves all four black.
        for (int tab : tabs) {
            if (tab == id) {
                ((TextView) $(tab)).setTextColor(getResources().getColor(
                        R.color.theme_color));
            } else {
                ((TextView) $(tab)).setTextColor(getResources().getColor(
                        R.color.black_text));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(float num) {
        // translationX is animated to an absolute value, so each tab always moves the indicator to
        // the same spot wherever it currently is; the animation lasts 500 ms.
        ObjectAnimator animText = ObjectAnimator.ofFloat(background,
                "translationX", num);
        animText.setDuration(500);
        animText.start();
        animText.setInterpolator(new OvershootInterpolator());
    }
}
