/*
 * Shows a bottom popup of share targets over a dimmed activity and turns a tap into a ShareSDK
 * OnekeyShare request. The constructor initialises ShareSDK. setShareText must be called before
 * any target is tapped, because share reads shareContent. setPlatformActionListener is optional,
 * and showShareWindows then builds and shows the popup. Each target listener calls share with its
 * platform name. Cancel dismisses the popup, and the dismiss listener restores the window's alpha.
 */
package com.zalmevex.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.system.text.ShortMessage;

public class ShareMenu {
	/**
	 * Given to each OnekeyShare as its callback, and null until setPlatformActionListener is
	 * called.
	 */
	PlatformActionListener callback;
	ShareContent shareContent;
	/**
	 * Replaced on every showShareWindows call, so CancelClickListener always dismisses the latest
	 * popup.
	 */
	PopupWindow popupWindow;
	Activity activity;

	public ShareMenu(Activity activity) {
		this.activity = activity;
		ShareSDK.initSDK(activity.getApplicationContext());
		ShareSDK.logDemoEvent(1, null);
	}

	final void share(Context context, String platform, boolean showEditor) {
		OnekeyShare onekeyShare = new OnekeyShare();
		// Silent is the opposite of showEditor, so the true passed by every listener here requests
		// the editor.
		onekeyShare.setSilent(!showEditor);
		if (platform != null)
			onekeyShare.setPlatform(platform);
		onekeyShare.setTheme(OnekeyShareTheme.CLASSIC);
		onekeyShare.disableSSOWhenAuthorize();

		onekeyShare.setTitle(shareContent.getShareTitle());
		onekeyShare.setTitleUrl(shareContent.getShareTitleUrl());
		// Short messages get the title URL after a space, so text "Hi" and URL "u" become "Hi u".
		// Other platforms get the text alone.
		if (ShortMessage.NAME.equals(platform))
			onekeyShare.setText(shareContent.getShareText() + " "
					+ shareContent.getShareTitleUrl());
		else
			onekeyShare.setText(shareContent.getShareText());
		onekeyShare.setUrl(shareContent.getShareUrl());
		onekeyShare.setSite(shareContent.getShareSite());
		onekeyShare.setSiteUrl(shareContent.getShareSiteUrl());
		onekeyShare.setImageUrl(shareContent.getShareImageUrl());
		onekeyShare.setAddress(shareContent.getShareAddress());

		onekeyShare.setCallback(callback);

		onekeyShare.show(context);
	}

	public void setPlatformActionListener(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Stores the ShareContent reference itself. share reads it at tap time, so later changes to
	 * that object appear in later shares.
	 */
	public void setShareText(ShareContent shareContent) {
		this.shareContent = shareContent;
	}

	public void showShareWindows(View view) {
		View contentView = View.inflate(activity.getApplicationContext(),
				LayoutIds.dialog_share_layout, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView pop_cannel = (TextView) contentView
				.findViewById(ResourceIds.pop_cannel);
		LinearLayout sina = (LinearLayout) contentView
				.findViewById(ResourceIds.sina);
		LinearLayout wechat = (LinearLayout) contentView
				.findViewById(ResourceIds.wechat);
		LinearLayout wechatmoments = (LinearLayout) contentView
				.findViewById(ResourceIds.wechatmoments);
		LinearLayout qq = (LinearLayout) contentView.findViewById(ResourceIds.qq);
		LinearLayout qzone = (LinearLayout) contentView
				.findViewById(ResourceIds.qzone);
		LinearLayout shortmessage = (LinearLayout) contentView
				.findViewById(ResourceIds.shortmessage);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(StyleIds.mypopwindow_anim_style);
		// Dims the whole activity to half opacity. DismissListener restores 1.0 however the popup
		// closes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new DismissListener(this));
		pop_cannel.setOnClickListener(new CancelClickListener(this));
		sina.setOnClickListener(new SinaClickListener(this));
		wechat.setOnClickListener(new WechatClickListener(this));
		wechatmoments
				.setOnClickListener(new WechatMomentsClickListener(this));
		qq.setOnClickListener(new QqClickListener(this));
		qzone.setOnClickListener(new QzoneClickListener(this));
		shortmessage.setOnClickListener(new ShortMessageClickListener(this));
		// Shown in the given view's window, at the bottom centre with no offset.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
