/*
 * Click handler that only closes the given dialog; the host fragment is kept but not touched.
 */
package com.zalmevex.cdzy.model.tab;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final Map2dFragment host;
    final Dialog dialog;


    DismissClickListener(Map2dFragment h, Dialog d) {
        host = h;
        dialog = d;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
