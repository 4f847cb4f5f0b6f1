/*
 * Draws a map callout: text in a rounded box above a downward arrow whose tip is pinned to a world
 * point, with up to three optional bitmap buttons. The constructor measures the text with the
 * shared paint to size the arrow and the box, then registers that geometry with native code and
 * keeps the returned handle in labelPtr. Each draw first asks native code for the current screen
 * positions of the tip, the box and the button regions, plus the pressed flags. It then fills the
 * outline, draws the buttons, strokes the border and draws the text. Button setters keep Java-side
 * bitmaps and listeners, and also pass the listener to native code by index; nativeOnClick finds a
 * label by its index in the controller's mapLabels list and calls the named button's listener.
 */
package com.zalmevex.mapview.cobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 标签
 */
public class MapLabel extends MapCObject {
	/**
	 * Called with the owning label when one of its buttons is clicked.
	 */
	public interface OnLabelButtonClickListener {
		void onClick(MapLabel label);
	}

	public Object obj;

	/**
	 * 标签文字
	 */
	public String text;

	/**
	 * 标签箭头尖的二维世界坐标
	 */
	public float[] world;

	/**
	 * Native label handle from newLabel; every native call for this label passes it, and finalize
	 * frees it.
	 */
	int labelPtr;

	/**
	 * Screen x and y of the arrow tip, refilled by getScreenPoints at the start of each draw.
	 */
	private float[] position = new float[2];

	/**
	 * Each region array holds left, top, right and bottom in screen pixels, filled by
	 * getScreenPoints; isButtonPressed is indexed 0 for left, 1 for center and 2 for right, the
	 * same indices the button setters send to native code.
	 */
	private float[] screenRegion = new float[4];
	private float[] leftRegion = new float[4];
	private float[] centerRegion = new float[4];
	private float[] rightRegion = new float[4];
	private boolean[] isButtonPressed = new boolean[3];
	/**
	 * Offset from the arrow tip to where the text baseline starts; set once in the constructor.
	 */
	private float[] textOffset = new float[2];
	private float arrowHeight;
	private float arrowWidth;
	/**
	 * The constructor replaces these defaults: radius becomes arrowWidth / 2 and strokeWidth
	 * becomes radius / 2.
	 */
	private float radius = 5;
	private LabelButton leftButton;
	private LabelButton centerButton;
	private LabelButton rightButton;
	/**
	 * backgroundColor is replaced by the constructor argument; borderColor keeps this default
	 * until setBorderColor is called.
	 */
	private int backgroundColor = 0xffeeeeee;
	private int borderColor = 0xff666666;
	private float strokeWidth = 1;
	/**
	 * A single Paint serves every drawing step; its text size is set only in the constructor, so
	 * draw must reset the style and color before each phase.
	 */
	private Paint paint = new Paint();

	private int textColor;

	private float textSize;

	/*
	 * 创建标签 (text)文字 (textSize )字体大小 (textColor )字体颜色 (bgColor)背景颜色
	 */
	public MapLabel(String text, float[] world, float textSize, int textColor,
			int bgColor) {
		this.backgroundColor = bgColor;

		this.textColor = textColor;
		this.textSize = textSize;
		this.text = text;
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		// Arrow height is the font's line height (descent minus a negative ascent), with a floor
		// of 10 applied below. For example, a line height of 8 gives arrowHeight 10, arrowWidth 5,
		// labelHeight 20, radius 2.5 and strokeWidth 1.25.
		this.arrowHeight = paint.descent() - paint.ascent();

		this.world = world;

		if (arrowHeight < 10) {
			arrowHeight = 10;
		}

		this.arrowWidth = arrowHeight / 2;

		// Null text becomes empty before measureText runs, so measuring and drawing always get a
		// string; an empty label is then exactly arrowHeight wide.
		if (text == null) {
			text = "";
			this.text = text;
		}

		// Pads the text width by one arrowHeight in total, which is half on each side once the
		// text is centred.
		float labelWidth = paint.measureText(text) + arrowHeight;

		if (labelWidth < arrowWidth) {
			labelWidth = arrowWidth;
		}

		float labelHeight = arrowHeight * 2;

		// The x offset centres the text on the tip. The y offset puts the middle of the text 2 *
		// arrowHeight above the tip, because (ascent + descent) / 2 is where the middle sits
		// relative to the baseline.
		textOffset[0] = -paint.measureText(text) / 2;
		textOffset[1] = -arrowHeight * 2 - (paint.ascent() + paint.descent())
				/ 2;

		// Native creation must come after the sizes are computed, since the sizes are passed in
		// here and are never sent again.
		labelPtr = newLabel(world, arrowHeight, labelHeight, labelWidth);
		radius = arrowWidth / 2;
		strokeWidth = radius / 2;

	}

	/**
	 * Returns null for a null listener, so draw skips that button. Otherwise it bundles both
	 * bitmaps with the listener.
	 */
	private LabelButton createButton(OnLabelButtonClickListener listener,
			Bitmap bitmap, Bitmap bitmapPressed) {
		LabelButton button;

		// 按钮没有设置点击事件不绘制
		if (listener == null) {
			button = null;
		} else {
			button = new LabelButton(this);
			button.buttonBitmap = bitmap;
			button.buttonBitmapPressed = bitmapPressed;
			button.listener = listener;
		}

		return button;
	}

	/**
	 * Builds the outline from the arrays that getScreenPoints fills, so it is only meaningful
	 * inside draw, after that call. t and b are moved inward by radius so the corner arcs meet the
	 * region's top and the arrow band.
	 */
	private Path createPath() {
		float l = screenRegion[0], t = screenRegion[1] + radius, r = screenRegion[2];
		float b = screenRegion[3] - this.arrowHeight - radius;

		Path path = new Path();

		// Traces the arrow first: from its right base down to the tip at position, then back up to
		// its left base, arrowHeight above the tip.
		path.moveTo((this.position[0] + this.arrowWidth / 2),
				(this.position[1] - this.arrowHeight));
		path.lineTo(this.position[0], this.position[1]);
		path.lineTo((this.position[0] - this.arrowWidth / 2),
				(this.position[1] - this.arrowHeight));

		// Each arcTo draws a straight line from the current point, then a quarter circle centred
		// on a corner point. It runs clockwise from bottom-left to bottom-right. The outline's top
		// lands on screenRegion[1], its bottom arrowHeight above screenRegion[3], and its sides
		// radius outside l and r.
		path.arcTo(new RectF(l - radius, b - radius, l + radius, b + radius), 90,
				90);
		path.arcTo(new RectF(l - radius, t - radius, l + radius, t + radius), 180,
				90);
		path.arcTo(new RectF(r - radius, t - radius, r + radius, t + radius), 270,
				90);
		path.arcTo(new RectF(r - radius, b - radius, r + radius, b + radius), 0, 90);

		// Closing adds the bottom edge from the last corner back to the arrow's right base.
		path.close();

		return path;
	}

	private native void deleteLabel(int labelPtr);

	private native void getScreenPoints(int labelPtr, float[] position,
			float[] screenRegion, float[] leftRegion, float[] centerRegion,
			float[] rightRegion, boolean[] isButtonPressed);

	/**
	 * Matches the button name case-insensitively and ignores any other name. The label is taken
	 * from mapLabels at index i.
	 */
	private static void nativeOnClick(MapController mapController, int i,
			String button) {

		MapLabel label = mapController.mapLabels.get(i);

		if (button.equalsIgnoreCase("left")) {
			label.leftButton.listener.onClick(label);
		} else if (button.equalsIgnoreCase("center")) {
			label.centerButton.listener.onClick(label);
		} else if (button.equalsIgnoreCase("right")) {
			label.rightButton.listener.onClick(label);
		}

	}

	private native int newLabel(float[] world, float arrowHeight, float labelHeight, float labelWidth);

	private native void setOnClickListener(int labelPtr, int lborc,
			OnLabelButtonClickListener listener);

	public void draw(Canvas canvas) {
		// Must run before anything else here, since every later step reads the arrays it
		// refreshes.
		getScreenPoints(this.labelPtr, this.position, this.screenRegion,
				this.leftRegion, this.centerRegion, this.rightRegion,
				this.isButtonPressed);

		Path path = createPath();

		// Order matters: fill first, then buttons over the fill, then the border over the buttons,
		// then the text on top.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.backgroundColor);
		canvas.drawPath(path, paint);

		if (this.leftButton != null) {
			RectF rect = new RectF(this.leftRegion[0], this.leftRegion[1],
					this.leftRegion[2], this.leftRegion[3]);
			if (this.isButtonPressed[0]) {
				// A null source rect scales the whole bitmap into the button region; the pressed
				// bitmap is chosen from flag 0.
				canvas.drawBitmap(this.leftButton.buttonBitmapPressed, null,
						rect, null);
			} else {
				canvas.drawBitmap(this.leftButton.buttonBitmap, null, rect, null);
			}
		}

		if (this.centerButton != null) {
			RectF rect = new RectF(this.centerRegion[0], this.centerRegion[1],
					this.centerRegion[2], this.centerRegion[3]);
			if (this.isButtonPressed[1]) {
				canvas.drawBitmap(this.centerButton.buttonBitmapPressed, null,
						rect, null);
			} else {
				canvas.drawBitmap(this.centerButton.buttonBitmap, null, rect,
						null);
			}
		}

		if (rightButton != null) {
			RectF rect = new RectF(this.rightRegion[0], this.rightRegion[1],
					this.rightRegion[2], this.rightRegion[3]);
			if (this.isButtonPressed[2]) {
				canvas.drawBitmap(this.rightButton.buttonBitmapPressed, null,
						rect, null);
			} else {
				canvas.drawBitmap(this.rightButton.buttonBitmap, null, rect,
						null);
			}
		}

		// The border is stroked after the buttons so the outline stays visible over the button
		// bitmaps.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.strokeWidth);
		paint.setColor(this.borderColor);
		canvas.drawPath(path, paint);

		// Switches back to FILL; otherwise the text would be drawn as outlines at strokeWidth.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.textColor);

		canvas.drawText(this.text, this.position[0] + this.textOffset[0],
				this.position[1] + this.textOffset[1], paint);
	}

	@Override
	protected void finalize() throws Throwable {
		// Frees the native label; labelPtr must not be used after this.
		deleteLabel(labelPtr);
		super.finalize();
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * 设置中间按钮的属性
	 * 
	 * @param listener 按钮点击事件监听器
	 * @param bitmap 正常状态时位图
	 * @param bitmapPressed 点击状态时位图
	 * 
	 */
	public void setOnCenterButtonClickListener(
			OnLabelButtonClickListener listener, Bitmap bitmap,
			Bitmap bitmapPressed) {
		// Center uses index 1. A null listener removes the Java-side button, but the null is still
		// passed to native code.
		this.centerButton = createButton(listener, bitmap, bitmapPressed);
		setOnClickListener(labelPtr, 1, listener);
	}

	/**
	 * 设置左面按钮的属性
	 * 
	 * @param listener 按钮点击事件监听器
	 * @param bitmap 正常状态时位图
	 * @param bitmapPressed 点击状态时位图
	 * 
	 */
	public void setOnLeftButtonClickListener(OnLabelButtonClickListener listener,
			Bitmap bitmap, Bitmap bitmapPressed) {
		this.leftButton = createButton(listener, bitmap, bitmapPressed);
		setOnClickListener(labelPtr, 0, listener);
	}

	/**
	 * 设置右按钮的属性
	 * 
	 * @param listener 按钮点击事件监听器
	 * @param bitmap 正常状态时位图
	 * @param bitmapPressed 点击状态时位图
	 * 
	 */
	public void setOnRightButtonClickListener(OnLabelButtonClickListener listener,
			Bitmap bitmap, Bitmap bitmapPressed) {
		this.rightButton = createButton(listener, bitmap, bitmapPressed);
		setOnClickListener(labelPtr, 2, listener);
	}

	/**
	 * Holds one button's Java-side state: draw reads the two bitmaps, and nativeOnClick reads the
	 * listener.
	 */
	class LabelButton {
		Bitmap buttonBitmap;
		Bitmap buttonBitmapPressed;
		OnLabelButtonClickListener listener;
		final MapLabel owner;

		LabelButton(MapLabel mlabel) {
			owner = mlabel;
		}
	}

}
