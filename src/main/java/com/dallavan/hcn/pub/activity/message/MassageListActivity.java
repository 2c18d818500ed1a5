/*
 * Hosts a MessageFragment as the message list screen. findView sets the action bar title and a
 * back action, then attaches a new fragment to the container view with a boolean "key1" argument
 * set to true. onCreate sets the layout before calling findView, so the container view already
 * exists when the fragment is added.
 */
package com.dallavan.hcn.pub.activity.message;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.MessageFragment;

public class MassageListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massage_list);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("消息");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        MessageFragment messgaeFragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key1", true);

        messgaeFragment.setArguments(bundle);
        addFragmentContainer(contentFragment,messgaeFragment,R.id.container);
    }
}
