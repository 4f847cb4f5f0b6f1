/*
 * Horizontal, touch-scrolled strip of floor names for MapDataUtil20.DataInfo lists that centers
 * the selected floor between two faint triangles and tells an OnFloorChangeListener when the
 * selection changes. Touch handling drags the strip, then on release snaps to a floor through
 * floorChange, which refreshFloors and showDataKeys also use.
 */
package com.zalmevex.mapview.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import java.util.ArrayList;

/**
 * Same floor strip as FloorListView but holding MapDataUtil20.DataInfo items. scrollx is the left
 * edge of item 0.
 */
public class FloorListView2 extends View {
	
	ArrayList<MapDataUtil20.DataInfo> infos = new ArrayList<MapDataUtil20.DataInfo>();
	private FloorListView2.OnFloorChangeListener listener;
	private float height;
	private float width;
	private float scrollx = 0;
	private float startx;
	private float startScrollx;
	private float itemWidth;
	private int currentFloorID;
	private long startTime;
	
	public FloorListView2(Context context) {
		super(context);
		
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The cell is 40 dp in pixels, so a density of 2.0 gives 80 px; the context has to be an
		// Activity for the cast.
		itemWidth = 40*metric.density;
	}
	
	
	private void drawItem(Canvas canvas, int ID){
		Paint paint = new Paint();
		float startx = scrollx + itemWidth*ID;
		paint.setTextSize(height/3);
		
		paint.setColor(0xff555555);
		canvas.drawText(infos.get(ID).name, startx + itemWidth/2 - paint.measureText(infos.get(ID).name)/2,
				height/2 - (paint.descent() + paint.ascent()) / 2, paint);
		
	}
	
	
	private void floorChange(int floor){
		// Centers cell floor: with width 400 and itemWidth 80, floor 0 gives 160, so cell 0 spans
		// 160 to 240 around 200.
		this.scrollx = this.width/2 - itemWidth/2 - itemWidth*floor;
		invalidate();
		if (floor != currentFloorID) {
			currentFloorID = floor;
			if (this.listener != null) {
				this.listener.onFloorChange(currentFloorID);
			}
		}
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(0xeeeeeeee);
		
		for (int i = 0; i < infos.size(); i++) {
			drawItem(canvas, i);
		}
		
		
		
		Paint paint = new Paint();
		
		// 中间上下两个三角形标出当前楼层
		RectF rectF = new RectF(width/2 - itemWidth*3/10, 0, width/2 + itemWidth*3/10, height);
		
		// Both triangles fill the center band, 0.6 itemWidth wide, and point inward to a depth of
		// 0.3 itemWidth.
		Path pathUp = new Path();
		pathUp.moveTo(rectF.left, rectF.top);
		pathUp.lineTo((rectF.left + rectF.right)/2, rectF.top + (rectF.right - rectF.left)/2);
		pathUp.lineTo(rectF.right, rectF.top);
		pathUp.close();
		
		Path pathDown = new Path();
		pathDown.moveTo(rectF.left, rectF.bottom);
		pathDown.lineTo((rectF.left + rectF.right)/2, rectF.bottom - (rectF.right - rectF.left)/2);
		pathDown.lineTo(rectF.right, rectF.bottom);
		pathDown.close();
		
		paint.setColor(0x220000ff);
		canvas.drawPath(pathUp, paint);
		canvas.drawPath(pathDown, paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;
		scrollx = this.width/2 - itemWidth/2;
		// Floor 0 is already centered by the line above, so only higher floors need floorChange
		// again.
		if (currentFloorID > 0) {
			floorChange(currentFloorID);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.startx = event.getX();
			startScrollx = scrollx;
			startTime = System.currentTimeMillis();
		}else if (event.getAction() == MotionEvent.ACTION_UP) {
			int i;
			// A release within 100 ms of the press counts as a tap and selects the cell under the
			// press point rather than the centered cell.
			if (System.currentTimeMillis() - startTime < 100) {
				i = (int)((startx - this.startScrollx)/this.itemWidth);
			}else {
				// The offset of the view center from item 0, divided by itemWidth: with width 400,
				// scrollx -40 and itemWidth 80 that is 240/80, floor 3.
				i = (int)((this.width/2 - this.scrollx)/this.itemWidth);
			}
			if (this.infos.size() > 0) {
				if (i >= this.infos.size()) {
					i = this.infos.size()-1;
					floorChange(i);
				}else if (i < 0) {
					i = 0;
					floorChange(i);
				}else {
					floorChange(i);
				}
			}
			
		}else {
			// Every action other than down and up follows the finger; the bounds keep the edge of
			// the first or last cell from moving past the center.
			scrollx = startScrollx + (event.getX() - startx);
			if (scrollx > width/2) {
				scrollx = width/2;
			}
			if (scrollx < width/2 - this.infos.size()*itemWidth) {
				scrollx = this.width/2 - this.infos.size()*itemWidth;
			}
		}
		invalidate();
		return true;
	}
	
	public void refreshFloors(ArrayList<MapDataUtil20.DataInfo> floors, int floor){
		this.infos = floors;
		// Forcing -1 makes the following floorChange treat a valid index as new and notify the
		// listener; an index not below the list size becomes 0.
		this.currentFloorID = -1;
		if (infos.size() > 0) {
			if (floors.size() > floor) {
				floorChange(floor);
			}else {
				floorChange(0);
			}
		}
	}
	
	public void setOnFloorChangeListener(FloorListView2.OnFloorChangeListener listener){
		this.listener = listener;
	}
	
	/**
	 * The first case-insensitive dataKeys match wins; null or no match leaves the selection
	 * unchanged and returns false.
	 */
	boolean showDataKeys(String dataKeys){
		if (dataKeys != null) {
			for (int i = 0; i < infos.size(); i++) {
				if (infos.get(i).dataKeys.equalsIgnoreCase(dataKeys)) {
					floorChange(i);
					return true;
				}
			}
		}
		return false;
	}
	
public interface OnFloorChangeListener {

	public void onFloorChange(int floorId);
}
}
