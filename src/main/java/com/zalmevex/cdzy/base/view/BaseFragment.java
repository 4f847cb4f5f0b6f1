/*
 * Abstract fragment that inflates its layout and runs initView() and initData() only on the first
 * onCreateView call. Later calls return the same cached view. It implements ContextProvider with
 * the host activity, that activity's application context and a Handler created at first inflation.
 */
package com.zalmevex.cdzy.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements PageView,ContextProvider{

    protected Handler handler;
    protected Context appContext;
    protected View contentView;
    @Override
    public Activity getActivtiy() {
        return getActivity();
    }

    @Override
    public Context getContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Handler getHanler() {
        // Returns null until onCreateView has run once.
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // contentView survives across onCreateView calls, so a recreated view hierarchy reuses the
        // first inflated view and the setup does not run again.
        if (contentView==null) {
            appContext = getActivity().getApplicationContext();
            handler = new Handler();
            contentView = inflater.inflate(getLayout(), null);
            initView();
            initData();
        }
        return contentView;
    }
}
