/*
 * Abstract activity that puts every screen inside a shared frame. It sets a base layout that holds
 * a toolbar, inflates the subclass layout from getLayout() into that layout's LinearLayout, and
 * then calls the subclass's initView() and initData(). It implements ContextProvider so presenters
 * can reach it, and it offers helpers to set the toolbar title, recolour it, replace it, and hide
 * or show the bar.
 */
package com.zalmevex.cdzy.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.cqjd.R;

public abstract class BaseActivity extends AppCompatActivity implements PageView,ContextProvider {
    private Toolbar toolbar;
    private TextView titleView;
    private  LinearLayout baseLayout;
    private View contentView;
    /**
     * Themed wrapper around the application context. It is built in onCreate and used to inflate
     * the subclass layout, so those views get the app theme.
     */
    protected Context themeContext;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the activity.
     */
    protected Handler handler = new Handler();
    private void initToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.keyboard_arrow_left);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }

    private void initContentView(){
        baseLayout = (LinearLayout)findViewById(R.id.base_linear_layout);
        // Inflating with a null parent means the layout_ attributes on the subclass layout's root
        // are not applied from a parent before addView.
        contentView = View.inflate(themeContext,getLayout(),null);
        baseLayout.addView(contentView);
    }

    @Override
    public Activity getActivtiy() {
        return this;
    }

    @Override
    public Context getContext() {
        // Builds a new themed wrapper on every call instead of returning the cached themeContext.
        return new ContextThemeWrapper(getApplicationContext(), R.style.AppTheme);
    }

    @Override
    public Handler getHanler() {
        return handler;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void hideToolBar(){
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only on API levels from KITKAT up
        // to, but not including, LOLLIPOP.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        themeContext = new ContextThemeWrapper(getApplicationContext(), R.style.AppTheme);
        // The base layout must be set before initContentView and initToolbar, because both look up
        // their views in it. initView and initData run last, so subclasses find the toolbar and
        // content view already in place.
        setContentView(R.layout.base_activity_layout);
        StatusBarCompat.compat(this, getResources().getColor(R.color.colorPrimary));
        initContentView();
        initToolbar();
        initView();
        initData();
    }

    @Override
    public void setTitle(CharSequence title){
        // Writes to the custom toolbar TextView, not to the activity title. titleView is only set
        // in onCreate, so callers must wait until after onCreate.
        titleView.setText(title);
    }

    public void setToolBarTitleColor(int color){
        // Takes a colour resource id, not a colour value, and resolves it through the resources.
        titleView.setTextColor(getResources().getColor(color));
    }

    public void setToolbarContentView(View view){
        // Hides the title text and appends the given view to the toolbar. Views added by earlier
        // calls stay in place.
        titleView.setVisibility(View.GONE);
        toolbar.addView(view);
    }

    public void showToolBar(){
        toolbar.setVisibility(View.VISIBLE);
    }


}
