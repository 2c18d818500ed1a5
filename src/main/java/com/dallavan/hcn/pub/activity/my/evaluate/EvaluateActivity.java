/*
 * Hosts appointment and service evaluation tabs in one container, with a half-screen indicator
 * that slides under the chosen tab. A tab click sets currentTab, animates the indicator, recolors
 * the labels and puts that tab's fragment into R.id.container. The action-bar search image opens
 * the current tab's search screen, passing the fragment's loaded list as the list extra. A 256
 * result with RESULT_OK reloads the appointment list.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.io.Serializable;

/**
 * 评价记录页面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    AppointEvaluateFragment appointEvaluateFragment;
    ServiceEvaluateFragment serviceEvaluateFragment;
    TextView background;
    /**
     * Half the screen width, used both as the indicator's width and as its X offset under the
     * second tab.
     */
    int width;
    int[] tabs = {R.id.tv_hos, R.id.tv_service};
    /**
     * 0 or 1 for the appointment or service tab. It picks which search screen opens.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);

        findView();
        initUI();
    }

    @Override
    public void findView() {

    }

    private void initUI() {
        addActionBar("评价记录")
                .setRightImage(R.drawable.cyclopedia_search)
                .setOnClickListener(this);
        instanceObject();
        // This must follow instanceObject, which sets the listeners and creates the fragments. The
        // simulated click selects the appointment tab at start.
        $(R.id.tv_hos).performClick();
    }

    private void instanceObject() {
        $(R.id.tv_hos).setOnClickListener(this);
        $(R.id.tv_service).setOnClickListener(this);
        background = (TextView) $(R.id.background);
        appointEvaluateFragment = new AppointEvaluateFragment();
        appointEvaluateFragment.setTagKey("appoint");
        serviceEvaluateFragment = new ServiceEvaluateFragment();
        serviceEvaluateFragment.setTagKey("service");
        // On a 1080-pixel screen this gives 540, so the indicator spans the left half at X 0 and
        // the right half at X 540.
        width = getScreenWidth(mContext) / 2;
        background.setWidth(width);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_hos) {
            currentTab = 0;
            startAnim(0);
            changeTab(R.id.tv_hos);
            addFragmentContainer(contentFragment, appointEvaluateFragment, R.id.container);
        } else if (id == R.id.tv_service) {
            currentTab = 1;
            startAnim(width);
            changeTab(R.id.tv_service);
            addFragmentContainer(contentFragment, serviceEvaluateFragment, R.id.container);
        } else if (id == R.id.title_bar_right_img) {
            if (currentTab == 0) {
                Intent intent = new Intent(baseContext, EvaluateAppointSearchActivity.class);
                // The cast throws ClassCastException unless getList returns a Serializable list
                // such as ArrayList.
                intent.putExtra("list", (Serializable) appointEvaluateFragment.getAdapter().getList());
                startActivity(intent);
            } else if (currentTab == 1) {
                Intent intent = new Intent(baseContext, EvaluateServiceSearchActivity.class);
                intent.putExtra("list", (Serializable) serviceEvaluateFragment.getAdapter().getList());
                startActivity(intent);
            }
        }
    }

    private void changeTab(int sid) {
        for (int i : tabs) {
            if (i == sid)
                ((TextView) $(i)).setTextColor(getResources().getColor(R.color.theme_color));
            else
                ((TextView) $(i)).setTextColor(getResources().getColor(R.color.black_text));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 && resultCode == RESULT_OK) {
            appointEvaluateFragment.refresh();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(float width) {
        // Animates from the current translationX to the target, so clicking the already selected
        // tab leaves the indicator where it is.
        ObjectAnimator anim = ObjectAnimator.ofFloat(background, "translationX", width);
        anim.setDuration(500);
        anim.start();
        anim.setInterpolator(new OvershootInterpolator());
    }
}
