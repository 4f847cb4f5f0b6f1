/*
 * About tab with three rows: an update check through UpdatePresenter, a share menu, and the
 * message list. initData creates the presenter and initView binds the rows and shows the app
 * version. The fragment is also the share result listener and shows a short toast on cancel,
 * success or failure.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zalmevex.cdzy.base.view.BaseFragment;
import com.zalmevex.cdzy.model.message.activity.MessageActivity;
import com.zalmevex.cdzy.model.update.presenter.UpdatePresenter;
import com.zalmevex.cdzy.model.update.view.UpdateView;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.cqjd.R;
import com.zalmevex.share.ShareMenu;

import java.util.HashMap;

public class AboutFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener, UpdateView {

  private TextView versionText;

  private UpdatePresenter presenter;

  private RelativeLayout shareLayout;
  private RelativeLayout messageLayout;
  private RelativeLayout updateLayout;

  /**
   * Builds the label from the package versionName with a V prefix, so versionName 2.3 shows V2.3;
   * any failure in the lookup falls back to V1.0.
   */
  private void showVersion() {
    try {
      String version = "V" + getContext().getPackageManager()
          .getPackageInfo(getContext().getPackageName(), 0)
          .versionName;
      versionText.setText(version);
    } catch (Exception e) {
      versionText.setText("V1.0");
    }
  }

  @Override
  public int getLayout() {
    return R.layout.fragment_about;
  }

  @Override
  public void initData() {
    // The presenter receives this fragment as its UpdateView, and showShareWindows belongs to that
    // contract. The presenter must exist before a row click, because onClick and showShareWindows
    // both use it.
    presenter = new UpdatePresenter(this);
  }

  @Override
  public void initView() {

    shareLayout = (RelativeLayout) contentView.findViewById(R.id.rela_share);
    shareLayout.setOnClickListener(this);

    messageLayout = (RelativeLayout) contentView.findViewById(R.id.rela_message);
    messageLayout.setOnClickListener(this);

    updateLayout = (RelativeLayout) contentView.findViewById(R.id.rela_update);
    versionText = (TextView) contentView.findViewById(R.id.versionText);
    // showVersion writes into versionText, so it runs only after that view is bound.
    showVersion();
    updateLayout.setOnClickListener(this);
  }

  @Override
  public void onCancel(Platform platform, int i) {
    ToastUtil.showShort(getContext(), "分享取消");
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.rela_update: {
        presenter.update();
        break;
      }
      case R.id.rela_share: {
        showShareWindows(v);
        break;
      }
      case R.id.rela_message: {
        startActivity(new Intent(getContext(), MessageActivity.class));
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    ToastUtil.showShort(getContext(), "分享成功");
  }

  @Override
  public void onError(Platform platform, int i, Throwable throwable) {
    ToastUtil.showShort(getContext(), "分享失败");
  }

  @Override
  public void showShareWindows(View view) {
    // The menu is built on the host activity and uses the presenter's share text; this fragment
    // receives the platform callbacks that raise the toasts.
    ShareMenu shareMenu = new ShareMenu(getActivtiy());
    shareMenu.setShareText(presenter.getShareText());
    shareMenu.setPlatformActionListener(this);
    shareMenu.showShareWindows(view);
  }
}
