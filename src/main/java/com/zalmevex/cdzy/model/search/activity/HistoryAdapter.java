/*
 * List adapter for search history, where each row shows a saved place's name beside a fixed icon.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cqjd.R;

import java.util.List;

class HistoryAdapter extends QuickAdapter {
	final MapSearchActivity activity;

	HistoryAdapter(MapSearchActivity mapSearchActivity, Context context, int layoutResId, List data) {
		super(context, layoutResId, data);
		activity = mapSearchActivity;
	}

	/**
	 * Only the name is shown, and the same drawable is set on every row, so recycled rows never
	 * keep a stale icon.
	 */
	protected void convertPlace(BaseAdapterHelper baseAdapterHelper, PlaceBean placeBean) {
		baseAdapterHelper.setText(R.id.title, placeBean.getName());
		baseAdapterHelper.setImageResource(R.id.image, R.drawable.sj);
	}

	@Override
	protected void convert(BaseAdapterHelper baseAdapterHelper, Object item) {
		// Items must be PlaceBean, as the presenter supplies through MapSearchActivity.setHistory.
		convertPlace(baseAdapterHelper, (PlaceBean) item);
	}
}
