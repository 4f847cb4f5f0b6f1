/*
 * Holds integer view IDs. ShareMenu passes the seven assigned in the static block to findViewById
 * to reach the six share-target rows and the cancel text in its popup layout. The other names are
 * compile-time constants that no shown code reads. Values are taken as given and none is derived
 * here.
 */
package com.zalmevex.share;

public final class ResourceIds {
	/**
	 * Each of these is a constant variable, so javac copies its value into every class that uses
	 * it. A changed value reaches those classes only when they are recompiled.
	 */
	public static final int action0=2131558661,action_bar=2131558480,action_bar_activity_content=2131558400,action_bar_container=2131558479,action_bar_root=2131558475,action_bar_spinner=2131558401,action_bar_subtitle=2131558449,action_bar_title=2131558448,action_context_bar=2131558481,action_divider=2131558665,action_menu_divider=2131558402;
	public static final int  action_menu_presenter=2131558403,action_mode_bar=2131558477, action_mode_bar_stub=2131558476,action_mode_close_button=2131558450,activity_chooser_view_content=2131558451,alertTitle=2131558463,always=2131558440,beginning=2131558435,buttonPanel=2131558458,cancel_action=2131558662,checkbox=2131558472;
	public static final int  chronometer=2131558667, collapseActionView=2131558441, contentPanel=2131558464, custom=2131558470, customPanel=2131558469, decor_content_parent=2131558478, default_activity_button=2131558454, disableHome=2131558412, edit_query=2131558482, end=2131558436;
	public static final int  end_padder=2131558672, expand_activities_button=2131558452, expanded_menu=2131558471, home=2131558404,homeAsUp=2131558413, icon=2131558456, ifRoom=2131558442, image=2131558453,imageView2=2131558571;
	public static final int  imageView3=2131558574, imageView6=2131558583, imageView7=2131558586, info=2131558671, line1=2131558666, line3=2131558669, listMode=2131558409, list_item=2131558455, media_actions=2131558664, middle=2131558437;
	public static final int  multiply=2131558422, never=2131558443, none=2131558414, normal=2131558410, parentPanel=2131558460, progress_circular=2131558405, progress_horizontal=2131558406, radio=2131558474, root_layout=2131558569, screen=2131558423;
	public static final int  scrollIndicatorDown=2131558468, scrollIndicatorUp=2131558465, scrollView=2131558466, search_badge=2131558484, search_bar=2131558483, search_button=2131558485, search_close_btn=2131558490, search_edit_frame=2131558486, search_go_btn=2131558492, search_mag_icon=2131558487;
	public static final int  search_plate=2131558488, search_src_text=2131558489, search_voice_btn=2131558493, select_dialog_listview=2131558494, shortcut=2131558473, showCustom=2131558415, showHome=2131558416, showTitle=2131558417, spacer=2131558459, split_action_bar=2131558407;
	public static final int  src_atop=2131558424, src_in=2131558425, src_over=2131558426, status_bar_latest_event_content=2131558663, submit_area=2131558491, tabMode=2131558411, text=2131558670, text2=2131558668, textSpacerNoButtons=2131558467, textView37=2131558572;
	public static final int  textView43=2131558575, textView44=2131558578, textView45=2131558581, textView46=2131558584, textView47=2131558587, time=2131558634, title=2131558457, title_template=2131558462, topPanel=2131558461, up=2131558408;
	public static final int  useLogo=2131558418, wrap_content=2131558419, withText=2131558444;
	/**
	 * These are blank finals assigned in the static block, not constant expressions. Users read
	 * the field at run time, and the fields cannot serve as switch case labels.
	 */
	public static final int sina,wechat,wechatmoments,qq,qzone,shortmessage,pop_cannel;

	static {
		// Each blank final must be assigned exactly once here or compilation fails. The seven
		// values rise in steps of 3.
		sina=2131558570;
		wechat=2131558573;
		wechatmoments=2131558576;
		qq=2131558579;
		qzone=2131558582;
		shortmessage=2131558585;
		pop_cannel=2131558588;
	}
}
