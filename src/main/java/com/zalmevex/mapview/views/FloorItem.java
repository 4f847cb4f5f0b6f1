/*
 * Stores the labels and lines to overlay on floors, in two nested maps keyed first by a
 * building/floor data key and then by a category key, each ending in a list. The add methods
 * create the inner map and list the first time a key pair is seen. The clear methods drop
 * everything, one outer key, or one category. The get methods flatten every category under one
 * outer key into a fresh list. FloorView calls the get methods when a floor's data arrives.
 */
package com.zalmevex.mapview.views;

import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明 : 管理特定楼层建筑内图标数据
 * 
 */
class FloorItem {
	/**
	 * Outer key is the data key passed to addLabel, inner key the label category; a key pair only
	 * appears once something has been added under it.
	 */
	HashMap<String, HashMap<String, ArrayList<MapLabel>>> labels;
	HashMap<String, HashMap<String, ArrayList<MapLine>>> lines;
	final FloorView floorView;

	FloorItem(FloorView floorView) {
		this.floorView = floorView;
		this.labels = new HashMap<>();
		this.lines = new HashMap<>();
	}

	/**
	 * 添加标签数据
	 * 
	 * @param buildKeys
	 *            建筑所在的名称
	 * @param labelKeys
	 *            标签分类
	 * @param label
	 *            标签内容
	 */
	void addLabel(String buildKeys, String labelKeys, MapLabel label) {
		// Null inputs are ignored silently, so no null key or null element ever enters the maps.
		if (label == null || buildKeys == null || labelKeys == null)
			return;
		// Create the inner map and list on demand; repeated adds under the same keys append to one
		// list, so duplicates are kept.
		if (!this.labels.containsKey(buildKeys))
			this.labels.put(buildKeys, new HashMap<String, ArrayList<MapLabel>>());
		if (!this.labels.get(buildKeys).containsKey(labelKeys))
			this.labels.get(buildKeys).put(labelKeys, new ArrayList<MapLabel>());
		this.labels.get(buildKeys).get(labelKeys).add(label);
	}

	/**
	 * 添加曲线数据
	 * 
	 * @param buildKeys
	 *            建筑所在的名称
	 * @param lineKeys
	 *            曲线分类
	 * @param line
	 *            曲线内容
	 */
	void addLine(String buildKeys, String lineKeys, MapLine line) {
		if (line == null || buildKeys == null || lineKeys == null)
			return;
		if (!this.lines.containsKey(buildKeys))
			this.lines.put(buildKeys, new HashMap<String, ArrayList<MapLine>>());
		if (!this.lines.get(buildKeys).containsKey(lineKeys))
			this.lines.get(buildKeys).put(lineKeys, new ArrayList<MapLine>());
		this.lines.get(buildKeys).get(lineKeys).add(line);
	}

	/**
	 * 清空标签列表所有数据
	 */
	void clearLabels() {
		this.labels.clear();
	}

	/**
	 * 清空由建筑名称指定的标签列表
	 * 
	 * @param buildKeys
	 */
	void clearLabels(String buildKeys) {
		// Removes every category for this key at once; an unknown key is a no-op.
		if (this.labels.containsKey(buildKeys))
			this.labels.remove(buildKeys);
	}

	/**
	 * 清空由建筑名称，标签数据名称指定的标签数据
	 * 
	 * @param buildKeys
	 *            建筑名称
	 * @param labelKeys
	 *            标签数据名称
	 */
	void clearLabels(String buildKeys, String labelKeys) {
		// Only the named category is dropped; the outer entry stays, even if it is now empty.
		if (this.labels.containsKey(buildKeys))
			if (this.labels.get(buildKeys).containsKey(labelKeys))
				this.labels.get(buildKeys).remove(labelKeys);
	}

	/**
	 * 清空曲线列表所有数据
	 */
	void clearLines() {
		this.lines.clear();
	}

	/**
	 * 清空由建筑名称指定的曲线列表
	 * 
	 * @param buildKeys
	 */
	void clearLines(String buildKeys) {
		if (this.lines.containsKey(buildKeys))
			this.lines.remove(buildKeys);
	}

	/**
	 * 清空由建筑名称，曲线数据名称指定的曲线数据
	 * 
	 * @param buildKeys
	 *            建筑名称
	 * @param lineKeys
	 *            曲线数据名称
	 */
	void clearLines(String buildKeys, String lineKeys) {
		if (this.lines.containsKey(buildKeys))
			if (this.lines.get(buildKeys).containsKey(lineKeys))
				this.lines.get(buildKeys).remove(lineKeys);
	}

	/**
	 * 按照指定建筑名称获取建筑层包含的所有内部标签
	 * 
	 * @param buildKeys
	 *            建筑名称
	 * @return 返回建筑包含的标签数据
	 */
	ArrayList<MapLabel> getLabels(String buildKeys) {
		// A new list is built each call, so callers may modify it without touching the stored
		// lists, though the label objects are shared.
		ArrayList<MapLabel> res = new ArrayList<>();
		if (this.labels.containsKey(buildKeys)){
			HashMap<String, ArrayList<MapLabel>> tempItems = this.labels.get(buildKeys);
			// Categories are visited in HashMap order, so the result's order across categories is
			// not the insertion order; within one category order is kept.
			for (String key:tempItems.keySet()){
				res.addAll(tempItems.get(key));
			}
		}
		// An unknown key yields an empty list, never null.
		return res;
	}

	/**
	 * 
	 * 按照指定建筑名称获取建筑层包含的所有内部曲线
	 * 
	 * @param buildKeys
	 *            建筑名称
	 * @return 返回建筑包含的曲线数据
	 */
	ArrayList<MapLine> getLines(String buildKeys) {
		ArrayList<MapLine> res = new ArrayList<>();
		if (this.lines.containsKey(buildKeys)){
			HashMap<String, ArrayList<MapLine>> tempItems = this.lines.get(buildKeys);
			for (String key:tempItems.keySet()){
				// Same flattening as getLabels: HashMap order across categories, insertion order
				// within one.
				res.addAll(tempItems.get(key));
			}
		}
		return res;
	}
}
