/*
 * Grid adapter for the department categories on the search screen. Each cell shows the category
 * name and an icon picked from that name.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.search.bean.DepartmentBean;
import com.zalmevex.cqjd.R;

import java.util.List;

class DepartmentAdapter extends QuickAdapter {
	final MapSearchActivity activity;

	DepartmentAdapter(MapSearchActivity mapSearchActivity, Context context, int layoutResId, List data) {
		super(context, layoutResId, data);
		activity = mapSearchActivity;
	}

	/**
	 * The name is set on every cell, but an icon is set only when the name exactly matches one of
	 * the five listed category strings. For any other name the image view is left as the layout or
	 * a reused cell had it. A null name throws NullPointerException in the switch.
	 */
	protected void convertDepartment(BaseAdapterHelper baseAdapterHelper, DepartmentBean departmentBean) {
		baseAdapterHelper.setText(R.id.name, departmentBean.getParentDeptname());
		switch (departmentBean.getParentDeptname()) {
		default:
			break;

		case "党政职能部门":
			baseAdapterHelper.setImageResource(R.id.image, R.drawable.dqjg);
			break;

		case "教学机构":
			baseAdapterHelper.setImageResource(R.id.image, R.drawable.xzjg);
			break;

		case "教辅及业务技术机构":
			baseAdapterHelper.setImageResource(R.id.image, R.drawable.fzbm);
			break;

		case "附属及附设机构":
			baseAdapterHelper.setImageResource(R.id.image, R.drawable.xsdw);
			break;

		case "行政职能机构":
			baseAdapterHelper.setImageResource(R.id.image, R.drawable.yxdd);
			break;
		}
	}

	@Override
	protected void convert(BaseAdapterHelper baseAdapterHelper, Object item) {
		// Every item in the list must be a DepartmentBean, or this cast throws ClassCastException.
		convertDepartment(baseAdapterHelper, (DepartmentBean) item);
	}
}
