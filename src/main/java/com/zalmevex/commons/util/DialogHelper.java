/*
 * Shows one confirm/cancel dialog at a time, kept in a static field that the cancel-button
 * listeners also read. Each show call dismisses the previous dialog, builds a new non-cancelable
 * one, sends confirm to the caller's listener, and makes cancel either just dismiss or also finish
 * the activity.
 */
package com.zalmevex.commons.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalmevex.commons.R;
import com.zalmevex.commons.ViewIds;

/*
 * 
 * 对话框辅助类
 */
public class DialogHelper {
	static Dialog dialog;

	/**
	 * 关闭当前对话框
	 */
	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * 
	 * 弹出对话框
	 * @param act 触发事件所在的activity
	 * @param text 对话框显示的文字
	 * @param listener 按确定按钮后的事件监听器
	 * 
	 */
	public static void showDialog(Activity act, String text,
			View.OnClickListener listener) {
		// Dismissing before replacing keeps at most one of these dialogs visible.
		if (dialog == null) {
			dialog = new Dialog(act, R.style.dialog);
		} else {
			dialog.dismiss();
			dialog = new Dialog(act, R.style.dialog);
		}
		// Only the buttons or dismissDialog can close it; the back key and outside taps do not.
		dialog.setCancelable(false);
		View v = View.inflate(act.getApplication(), R.layout.dialog_normal,
				null);
		TextView msg = (TextView) v.findViewById(ViewIds.dialog_message);
		TextView ok = (TextView) v.findViewById(ViewIds.dialog_ok);
		TextView calcel = (TextView) v.findViewById(ViewIds.dialog_cannel);
		msg.setText(text);
		// Confirm does not dismiss by itself; the listener must call dismissDialog if the dialog
		// should close.
		ok.setOnClickListener(listener);
		calcel.setOnClickListener(new DismissDialogListener());
		dialog.setContentView(v);
		// Skips showing on a finishing activity, whose window can no longer host a dialog.
		if (!act.isFinishing()) {
			dialog.show();
		}
	}
	/**
	 * 
	 * 弹出对话框,点击取消按钮后关闭当前Activity
	 * @param act 触发事件所在的activity
	 * @param text 对话框显示的文字
	 * @param listener 按确定按钮后的事件监听器
	 * 
	 */
	public static void showDialogWithFinish(Activity act, final String text,
			View.OnClickListener listener) {
		if (dialog == null) {
			dialog = new Dialog(act, R.style.dialog);
		} else {
			dialog.dismiss();
			dialog = new Dialog(act, R.style.dialog);
		}
		dialog.setCancelable(false);
		View v = View.inflate(act.getApplication(), R.layout.dialog_normal,
				null);
		TextView msg = (TextView) v.findViewById(ViewIds.dialog_message);
		TextView ok = (TextView) v.findViewById(ViewIds.dialog_ok);
		TextView calcel = (TextView) v.findViewById(ViewIds.dialog_cannel);
		msg.setText(text);
		ok.setOnClickListener(listener);
		calcel.setOnClickListener(new FinishActivityListener(act));
		dialog.setContentView(v);
		if (!act.isFinishing()) {
			dialog.show();
		}
	}

}
