/*
 * Horizontal strip of floor names for MapDataUtil.DataInfo items, in which the selected floor sits
 * centered between two triangles. scrollx is the x of item 0's left edge, and drawing, touch
 * handling and floorChange all read or write it. When a touch is released the strip snaps to a
 * floor, and floorChange reports each new index to the listener.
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

import com.zalmevex.mapview.util.datautil.MapDataUtil;

import java.util.ArrayList;

public class FloorListView extends View {
	
	ArrayList<MapDataUtil.DataInfo> infos = new ArrayList<MapDataUtil.DataInfo>();
	private FloorListView.OnFloorChangeListener listener;
	private float height;
	private float width;
	private float scrollx = 0;
	private float startx;
	private float startScrollx;
	private float itemWidth;
	private int currentFloorID;
	private long startTime;
	
	public FloorListView(Context context) {
		super(context);
		
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Each floor cell is 40 dp converted to pixels, and the cast means the context must be an
		// Activity.
		itemWidth = 40*metric.density;
	}
	
	
	private void drawItem(Canvas canvas, int ID){
		Paint paint = new Paint();
		float startx = scrollx + itemWidth*ID;
		paint.setTextSize(height/3);
		
		paint.setColor(0xff555555);
		// Centers the name in its cell; subtracting half of descent plus ascent puts the text's
		// vertical middle at height/2.
		canvas.drawText(infos.get(ID).name, startx + itemWidth/2 - paint.measureText(infos.get(ID).name)/2,
				height/2 - (paint.descent() + paint.ascent()) / 2, paint);
		
	}
	
	
	private void floorChange(int floor){
		// Puts the middle of cell floor at width/2: with width 400 and itemWidth 80, floor 2 gives
		// 200 - 40 - 160 = 0, so that cell spans 160 to 240.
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
		// Item 0 is centered by default, which is why the check below only recenters floors above
		// 0.
		scrollx = this.width/2 - itemWidth/2;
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
			if (System.currentTimeMillis() - startTime < 100) {
				// A quick tap picks the cell under the finger: with startScrollx 0 and itemWidth
				// 80, a tap at x 170 gives index 2.
				i = (int)((startx - this.startScrollx)/this.itemWidth);
			}else {
				// After a drag, the cell under the center wins; the int cast truncates toward
				// zero, and out-of-range results are clamped below.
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
			// Any other action, including moves, drags the strip; the clamps stop item 0's left
			// edge from passing the center and the last cell's right edge from passing left of it.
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
	
	public void refreshFloors(ArrayList<MapDataUtil.DataInfo> floors, int floor){
		this.infos = floors;
		// Reset to -1 so that floorChange treats a valid selection as new and notifies the
		// listener; an empty list selects nothing, and an index past the end falls back to 0.
		this.currentFloorID = -1;
		if (infos.size() > 0) {
			if (floors.size() > floor) {
				floorChange(floor);
			}else {
				floorChange(0);
			}
		}
	}
	
	public void setOnFloorChangeListener(FloorListView.OnFloorChangeListener listener){
		this.listener = listener;
	}
	
	/**
	 * Selects the first floor whose dataKeys match, ignoring case, and returns false for null or
	 * for no match.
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
