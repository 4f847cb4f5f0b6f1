/*
 * Entry screen with two tappable tiles: one opens Simple3dMapActivity inside the app, the other
 * hands a panorama URL from string resources to an external viewer. The toolbar is hidden, and the
 * LoginView callbacks and initData are empty.
 */
package com.zalmevex.cdzy.model.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.model.login.view.LoginView;
import com.zalmevex.cqjd.R;

public class LoginActivity extends BaseActivity implements LoginView,View.OnClickListener {

    private RelativeLayout map3dLayout;
    private RelativeLayout panoramaLayout;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        hideToolBar();
        map3dLayout=(RelativeLayout) findViewById(R.id.rela_3dmap);
        panoramaLayout=(RelativeLayout) findViewById(R.id.rela_panorama);
        // The activity itself is the shared listener, and onClick tells the two tiles apart by
        // view id.
        map3dLayout.setOnClickListener(this);
        panoramaLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.rela_3dmap:
                startActivity(new Intent(getContext(), Simple3dMapActivity.class));
                break;
            case R.id.rela_panorama:
                openPanorama();
                break;
            default:
                break;
        }
    }

    private void openPanorama(){
        // The URL comes from a string resource, so the panorama target changes without code
        // changes; ACTION_VIEW lets the system choose the app that opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.panorama_url_hangpai)));
        // NEW_TASK starts the viewer in its own task rather than on this activity's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void initData() {

    }

    public void showError(String error) {

    }

    public void loginSuccess() {

    }
}
