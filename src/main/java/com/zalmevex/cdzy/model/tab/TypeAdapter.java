/*
 * List adapter that renders category entries. Each row shows the entry's name, its background and
 * text colours, and an icon chosen by matching the name text. QuickAdapter calls convert once per
 * row, and convert hands the work to bindTypeItem. The host fragment supplies the resources used
 * for the colour lookups.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.entity.CategoryInfo;
import com.zalmevex.cqjd.R;

import java.util.List;

class TypeAdapter extends QuickAdapter<CategoryInfo> {
	final Map3dFragment host;

	TypeAdapter(Map3dFragment host,Context context, int layoutResId, List data) {
		super(context, layoutResId, data);
		this.host = host;
	}

	protected void bindTypeItem(BaseAdapterHelper helper, CategoryInfo item) {
		helper.setText(R.id.type_name, item.getName());
		// getBackgroudColor and getTextColor must return colour resource ids rather than ARGB
		// values, because both are resolved through getResources().getColor.
		helper.getView().setBackgroundColor(
				host.getResources().getColor(item.getBackgroudColor()));
		helper.setTextColor(R.id.type_name,
				host.getResources().getColor(item.getTextColor()));
		// Matching uses the exact display string. A name not listed here leaves the image view
		// unchanged.
		switch (item.getName()) {
		case "餐饮":
			helper.setImageResource(R.id.image, R.drawable.jd_food);
			break;
		case "出行":
			helper.setImageResource(R.id.image, R.drawable.jd_chuxing);
			break;
		case "公共服务设施":
			helper.setImageResource(R.id.image, R.drawable.jd_gonggong);
			break;
		case "教育":
			helper.setImageResource(R.id.image, R.drawable.jd_jiaoyu);
			break;
		case "金融服务":
			helper.setImageResource(R.id.image, R.drawable.jd_cash);
			break;
		case "旅游":
			helper.setImageResource(R.id.image, R.drawable.jd_lvyou);
			break;
		case "生活服务":
			helper.setImageResource(R.id.image, R.drawable.jd_shenghuo);
			break;
		case "医疗":
			helper.setImageResource(R.id.image, R.drawable.jd_yiliao);
			break;
		case "住宿":
			helper.setImageResource(R.id.image, R.drawable.jd_shusu);
			break;
		case "文体娱乐":
			helper.setImageResource(R.id.image, R.drawable.jd_wenti);
			break;
		case "购物":
			helper.setImageResource(R.id.image, R.drawable.jd_shopping);
			break;
		// This entry reuses the shopping icon.
		case "全景点":
			helper.setImageResource(R.id.image, R.drawable.jd_shopping);
			break;
		case "清除":
			helper.setImageResource(R.id.image, R.drawable.cqjt_clear);
			break;
		}
	}

	@Override
	protected void convert(BaseAdapterHelper helper, CategoryInfo item) {
		bindTypeItem(helper, item);
	}
}
