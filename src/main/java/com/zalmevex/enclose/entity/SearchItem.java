/*
 * Holds one searchable entry and ranks how well it matches a search filter.
 */
package com.zalmevex.enclose.entity;

import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;

public class SearchItem {	
	public String text;
	public String lower;
	public int type;
	public MapText mt;
	public MapDataUtil20.DataInfo di;
	public String searchText;
	
	/**
	 * Returns 0 for a case-insensitive exact match and 1 to 4 for substring hits in text, lower,
	 * searchText and then searchText against the Vietnam filter. It returns -1 for no match. The
	 * first test that passes wins, so smaller values mean closer matches.
	 */
	public int match(String filter,String filterLower,String filterVietnam) {
		int value=-1;
		if(text.equalsIgnoreCase(filter)){
			value=0;
		}else if(text.indexOf(filter)>=0){
			value=1;
		}else if(lower.indexOf(filterLower)>=0){
			value=2;
		}else if(searchText.indexOf(filter)>=0){
			value=3;
		}else if(searchText.indexOf(filterVietnam)>=0){
			value=4;
		}
		return value;
	}
}
