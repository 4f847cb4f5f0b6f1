/*
 * Closes a location picker by posting the chosen point as a LocationBean on the default EventBus
 * and then finishing the activity. It passes index 1 of the activity's coordinates before index 0,
 * and it passes an empty name.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.view.View;

import com.zalmevex.cdzy.model.navigation.model.LocationBean;

import org.greenrobot.eventbus.EventBus;

class ChooseLocationConfirmListener implements View.OnClickListener {
    final ChooseLocationActivity activity;

    ChooseLocationConfirmListener(ChooseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new LocationBean("", this.activity.coordinates[1], this.activity.coordinates[0], this.activity.isStartPoint));
        this.activity.finish();
    }
}
