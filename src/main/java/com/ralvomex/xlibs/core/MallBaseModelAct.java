/*
 * A base activity that inflates getLayoutId through data binding in onCreate and keeps the
 * generated binding. getModel returns null until onCreate has run.
 */
package com.ralvomex.xlibs.core;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

public abstract class MallBaseModelAct<T extends ViewDataBinding> extends MallBaseActivity {

    private T mModel;

    public T getModel() {
        return mModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = DataBindingUtil.setContentView(this, getLayoutId());
    }

    public abstract int getLayoutId();


}
