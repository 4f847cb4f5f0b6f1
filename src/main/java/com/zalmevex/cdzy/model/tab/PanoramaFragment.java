/*
 * Shows three buttons, and each one opens a panorama URL from string resources in an external
 * viewer. initView finds the buttons in contentView and registers the fragment as their shared
 * click listener. onClick maps the clicked view's id to a URL resource, and openUrl sends it as a
 * VIEW intent.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.zalmevex.cdzy.base.view.BaseFragment;
import com.zalmevex.cqjd.R;

public class PanoramaFragment extends BaseFragment implements View.OnClickListener {


    private Button shuangfuButton;
    private Button nananButton;
    private Button quanjingButton;

    private void openUrl(String s) {
        // Uri.parse accepts any string; if no installed app can handle the URI, startActivity
        // throws ActivityNotFoundException.
        Intent it = new Intent("android.intent.action.VIEW", Uri.parse(s));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(it);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_panorama;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        shuangfuButton = (Button)contentView.findViewById(R.id.open_url_shuangfu);
        nananButton = (Button)contentView.findViewById(R.id.open_url_nanan);
        quanjingButton =  (Button)contentView.findViewById(R.id.open_url_quanjing);
        shuangfuButton.setOnClickListener(this);
        nananButton.setOnClickListener(this);
        quanjingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.open_url_shuangfu:
                openUrl(getString(R.string.panorama_url_shuangfu));
                break;
            case R.id.open_url_nanan:
                openUrl(getString(R.string.panorama_url_nanan));
                break;
            case R.id.open_url_quanjing:
                // The quanjing button opens the hangpai URL resource.
                openUrl(getString(R.string.panorama_url_hangpai));
                break;
        }
    }
}
