/*
 * Shows short toasts in three looks. Error, true and warn messages use a centred custom layout
 * with a background image. String messages use a plain custom layout, and string resource ids use
 * the platform's standard toast.
 */
package com.zalmevex.commons.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevex.commons.R;
import com.zalmevex.commons.ViewIds;

/**
 *
 * Toast的封装类
 *
 */
public class ToastUtil {
	/**
	 * Shared by showShortError, showShortTrue and showShortWarn; only the background drawable
	 * resId differs.
	 */
	private static void showToastWithBackground(Context context,
			String message, int resId) {
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Centred with no offset, unlike showShort(String), which keeps the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		View view = View.inflate(context, R.layout.toast_layout, null);
		TextView tv = (TextView) view.findViewById(ViewIds.toast_text);
		ImageView iv = (ImageView) view.findViewById(ViewIds.toast_bg);
		tv.setText(message);
		iv.setImageResource(resId);
		toast.setView(view);
		toast.show();
	}
	/**
	 *
	 * 显示短提示信息
	 *
	 * @param context
	 * @param resid
	 *            提示信息
	 */
	public static void showShort(Context context, int resid)
	{
		// Uses the platform's standard look, so it differs from the string overload's custom
		// layout.
		Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
	}
	/**
	 *
	 * 显示短提示信息,与showShortTrue等显示的信息不同
	 *
	 * @param context
	 * @param str
	 *            提示信息
	 */
	public static void showShort(Context context, String str) {
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Uses normal_toast_layout with text only and no background image.
		View view = View.inflate(context, R.layout.normal_toast_layout, null);
		TextView tv = (TextView) view.findViewById(ViewIds.toast_text);
		tv.setText(str);
		toast.setView(view);
		toast.show();
	}
	/**
	 *
	 * 显示提示信息，带"叉"的背景
	 *
	 * @param context
	 * @param err
	 *            要显示的提示信息
	 */
	public static void showShortError(Context context, String err)
	{
		showToastWithBackground(context, err, R.drawable.error_taost_bg);
	}
	/**
	 *
	 * 显示提示信息，带"√"的背景
	 * @param context
	 * @param tr 要显示的提示信息
	 */
	public static void showShortTrue(Context context, String tr)
	{
		showToastWithBackground(context, tr, R.drawable.true_taost_bg);
	}
	/**
	 *
	 * 显示提示信息，带"叹号"的背景
	 * @param context
	 * @param war 要显示的提示信息
	 */
	public static void showShortWarn(Context context, String war)
	{
		showToastWithBackground(context, war, R.drawable.warn_taost_bg);
	}
}
