/*
 * Keeps a single shared loading dialog in the static currentDialog. createDialog builds and shows
 * it with an animated image and tip text. disMissDialog hides it and empties the slot. The dismiss
 * listener also empties the slot when the dialog is dismissed any other way, so the next
 * createDialog builds a fresh one.
 */
package com.zalmevex.commons.libs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.commons.AnimIds;
import com.zalmevex.commons.LayoutIds;
import com.zalmevex.commons.StyleIds;
import com.zalmevex.commons.ViewIds;

public class LoadingDialog extends Dialog {
    /**
     * Package-visible so LoadingDialogDismissListener can reset it. Null means the next
     * createDialog builds a new dialog.
     */
    static LoadingDialog currentDialog = null;
    /**
     * Kept so createDialog can check whether the owning activity is finishing. createDialog casts
     * it to Activity.
     */
    private Context context = null;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * If a dialog already exists and its activity is not finishing, this only shows it again; the
     * new tipText and context are ignored.
     */
    public static void createDialog(Activity context, String tipText) {
        // Rebuilds when no dialog is held or the held one belongs to a finishing activity, so the
        // new dialog is bound to the caller's activity.
        if (currentDialog == null || ((Activity) currentDialog.context).isFinishing()) {
            currentDialog = new LoadingDialog(context, StyleIds.CustomProgressDialog);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setOnDismissListener(new LoadingDialogDismissListener());
            currentDialog.setContentView(LayoutIds.loading_dialog);
            currentDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            ImageView imageView = (ImageView) currentDialog.findViewById(ViewIds.img);
            TextView textView = (TextView) currentDialog.findViewById(ViewIds.tipTextView);
            if (textView != null) {
                textView.setText(tipText);
            }
            // imageView has no null check, so the layout must contain ViewIds.img.
            imageView.startAnimation(AnimationUtils.loadAnimation(context, AnimIds.loading_animation));
            currentDialog.show();
            return;
        }
        currentDialog.show();
    }

    public static void disMissDialog() {
        // A dialog that exists but is not showing is left in place, so a later createDialog shows
        // that same dialog again.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            // The dismiss listener clears the slot too, so currentDialog ends up null by either
            // route.
            currentDialog = null;
        }
    }
}
