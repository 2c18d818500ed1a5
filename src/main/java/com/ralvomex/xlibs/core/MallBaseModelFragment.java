/*
 * A base fragment that inflates getLayoutId through data binding in onCreateView. It keeps the
 * binding for getModel and stores its root in the inherited mainView. The view is not attached to
 * the container here; the returned root is attached by the fragment manager.
 */
package com.ralvomex.xlibs.core;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MallBaseModelFragment<T extends ViewDataBinding> extends MallBaseFragment  {

    private T mModel;

    public T getModel() {
        return mModel;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mModel = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        mainView = mModel.getRoot();
        return mainView;
    }


    public abstract int getLayoutId();
    
}
