// Stand-in for the map engine's native library: MapController's private natives, as a Robolectric
// shadow. World coordinates are pixels of the lowest level (x right from mapRegion[0], y up from
// mapRegion[1]). The view keeps its zoom as screen pixels per world unit; the scale the app sets and
// reads is that zoom over the one at which the move bound just fits the view (scale 1 shows the whole
// bound). Animations jump to their end. A tap is tested against label buttons, markers, then
// clickable polygons, else it is a map click.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MapController.class)
public class ShadowMapController {
    private static final String[] BUTTONS = {"left", "center", "right"};
    private static final double METERS_PER_DEGREE = 6378137 * Math.PI / 180;

    @RealObject
    private MapController real;
    private MapController.MapCalculator calculator;
    private ByteBuffer level;
    private ByteBuffer skewAble;
    private ByteBuffer rotateAble;
    private ByteBuffer skewRegion;

    private double[] region = {-180, -90, 180, 270};
    private double[] bound = region;
    private double resolution = 1.40625;
    private int minLevel = 0;
    private int maxLevel = 9;
    private int currentLevel;
    private float normalScale = 1;
    private float density = 1;

    private float width;
    private float height;
    private float centerX;
    private float centerY;
    private float scale = 1;
    private float rotateZ;
    private float rotateX;
    private float[] scaleRange;
    private boolean overScale;

    private List<ShadowMapText> texts = new ArrayList<>();
    private List<ShadowMapLabel> labels = new ArrayList<>();
    private List<ShadowMapLine> lines = new ArrayList<>();
    private List<ShadowMapMarker> markers = new ArrayList<>();
    private List<ShadowMapObject> polygons = new ArrayList<>();
    // 显示中的序号：0 文字、1 标签、2 线、3 标记
    private int[][] shown = new int[4][0];

    private float[] touch;
    private float downX;
    private float downY;
    private boolean moved;

    @Implementation
    public int newObject(int[] renderObjectsPtr) {
        int handle = Engine.add(this);
        for (int i = 0; i < renderObjectsPtr.length; i++) {
            renderObjectsPtr[i] = Engine.next();
        }
        skewAble = ByteBuffer.allocateDirect(1).put(0, (byte) 1);
        rotateAble = ByteBuffer.allocateDirect(1).put(0, (byte) 1);
        skewRegion = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder()).putFloat(0, -45).putFloat(4, 0);
        ReflectionHelpers.setField(real, "skewAble", skewAble);
        ReflectionHelpers.setField(real, "rotateAble", rotateAble);
        ReflectionHelpers.setField(real, "needRefresh", ByteBuffer.allocateDirect(1));
        ReflectionHelpers.setField(real, "skewRegion", skewRegion);
        calculator = real.new MapCalculator();
        level = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        ReflectionHelpers.setField(calculator, "level", level);
        ReflectionHelpers.setField(calculator, "calculatorPtr", handle);
        calculator.underMostImages = new ArrayList<>();
        return handle;
    }

    @Implementation
    public void deleteObject(int objectPtr) {
        Engine.remove(objectPtr);
    }

    @Implementation
    public synchronized void init(int objectPtr, float ratio, double[] mapRegion, double[] mapMoveBound,
            double maxResolution, int[] levelRegion, float density) {
        region = mapRegion;
        bound = mapMoveBound;
        resolution = maxResolution;
        minLevel = levelRegion[0];
        maxLevel = levelRegion[1];
        this.density = density;
        normalScale = ratio * density;
        centerX = (float) ((region[2] - region[0]) / 2 / resolution);
        centerY = (float) ((region[3] - region[1]) / 2 / resolution);
        rotateZ = 0;
        rotateX = 0;
        applyScale(normalScale);
    }

    @Implementation
    public MapController.MapCalculator getMapCaculator(int objectPtr) {
        return calculator;
    }

    synchronized void toWorld(double[] map, float[] world) {
        for (int i = 0; i + 1 < map.length && i + 1 < world.length; i += 2) {
            world[i] = (float) ((map[i] - region[0]) / resolution);
            world[i + 1] = (float) ((map[i + 1] - region[1]) / resolution);
        }
    }

    synchronized void toMap(float[] world, double[] map) {
        for (int i = 0; i + 1 < map.length && i + 1 < world.length; i += 2) {
            map[i] = region[0] + world[i] * resolution;
            map[i + 1] = region[1] + world[i + 1] * resolution;
        }
    }

    synchronized float meterFromWorld(float world) {
        return (float) (world * resolution * METERS_PER_DEGREE);
    }

    synchronized float worldFromMeter(float meter) {
        return (float) (meter / resolution / METERS_PER_DEGREE);
    }

    /** {a, b, c, d}: a world offset (dx, dy) from the centre lies (a*dx + b*dy, c*dx + d*dy) from the view centre. */
    private float[] linear() {
        double turn = Math.toRadians(-rotateZ);
        float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
        float tilt = scale * (float) Math.cos(Math.toRadians(rotateX));
        return new float[] {scale * cos, scale * sin, tilt * sin, -tilt * cos};
    }

    synchronized float[] toScreen(float[] world) {
        float[] m = linear(), screen = new float[world.length];
        for (int i = 0; i + 1 < world.length; i += 2) {
            float dx = world[i] - centerX, dy = world[i + 1] - centerY;
            screen[i] = width / 2 + m[0] * dx + m[1] * dy;
            screen[i + 1] = height / 2 + m[2] * dx + m[3] * dy;
        }
        return screen;
    }

    synchronized float[] fromScreen(float x, float y) {
        float[] m = linear();
        float det = m[0] * m[3] - m[1] * m[2], dx = x - width / 2, dy = y - height / 2;
        return new float[] {centerX + (m[3] * dx - m[1] * dy) / det, centerY + (m[0] * dy - m[2] * dx) / det};
    }

    /** World-to-screen matrix values for android.graphics.Matrix. */
    synchronized void matrix(float[] values) {
        float[] m = linear();
        values[0] = m[0];
        values[1] = m[1];
        values[2] = width / 2 - m[0] * centerX - m[1] * centerY;
        values[3] = m[2];
        values[4] = m[3];
        values[5] = height / 2 - m[2] * centerX - m[3] * centerY;
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
    }

    /** The region's height in world units: the world y of its top edge. */
    synchronized float regionHeight() {
        return (float) ((region[3] - region[1]) / resolution);
    }

    /** Fills {level, fromX, fromY, toX, toY} (rows counted down from the top) of the tiles under the view; returns a tile's side in world units. */
    synchronized float tiles(int[] range) {
        float size = 256f / (1 << (currentLevel - minLevel));
        float[] a = fromScreen(0, 0), b = fromScreen(width, 0), c = fromScreen(0, height), d = fromScreen(width, height);
        float minX = Math.min(Math.min(a[0], b[0]), Math.min(c[0], d[0])), maxX = Math.max(Math.max(a[0], b[0]), Math.max(c[0], d[0]));
        float minY = Math.min(Math.min(a[1], b[1]), Math.min(c[1], d[1])), maxY = Math.max(Math.max(a[1], b[1]), Math.max(c[1], d[1]));
        range[0] = currentLevel;
        range[1] = Math.max(0, (int) Math.floor(minX / size));
        float top = regionHeight();
        range[2] = Math.max(0, (int) Math.floor((top - maxY) / size));
        range[3] = Math.min((int) Math.ceil((region[2] - region[0]) / resolution / size) - 1, (int) Math.floor(maxX / size));
        range[4] = Math.min((int) Math.ceil(top / size) - 1, (int) Math.floor((top - minY) / size));
        return size;
    }

    private void applyScale(float s) {
        scale = Math.max(normalScale / 4, Math.min(s, 4 << (maxLevel - minLevel)));
        int wanted = minLevel + (int) Math.ceil(Math.log(scale) / Math.log(2));
        currentLevel = Math.max(minLevel, Math.min(maxLevel, wanted));
        level.putInt(0, currentLevel);
        if (scaleRange != null && scale / fit() > scaleRange[0] != overScale) {
            overScale = !overScale;
            ReflectionHelpers.callStaticMethod(MapController.class, "onScale", ClassParameter.from(MapController.class, real),
                    ClassParameter.from(float.class, scale / fit()), ClassParameter.from(boolean.class, overScale));
        }
    }

    private void clampCenter() {
        float[] b = new float[4];
        toWorld(bound, b);
        centerX = Math.max(b[0], Math.min(b[2], centerX));
        centerY = Math.max(b[1], Math.min(b[3], centerY));
    }

    @Implementation
    public synchronized void setCenter(int objectsPtr, double[] center) {
        float[] world = new float[2];
        toWorld(center, world);
        centerX = world[0];
        centerY = world[1];
        clampCenter();
    }

    @Implementation
    public void animateToLonlat(int objectsPtr, double[] lonlat) {
        setCenter(objectsPtr, lonlat);
    }

    @Implementation
    public synchronized void screenChange(int objectsPtr, float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    public synchronized float getWorldPerPx(int objectsPtr) {
        return 1 / scale;
    }

    /** Screen pixels per world unit at which the move bound just fits the view (1 before the view has a size). */
    private float fit() {
        float[] b = new float[4];
        toWorld(bound, b);
        return width > 0 && height > 0 ? Math.min(width / (b[2] - b[0]), height / (b[3] - b[1])) : 1;
    }

    @Implementation
    public synchronized void setScale(int objectsPtr, float scale) {
        applyScale(scale * fit());
    }

    @Implementation
    public synchronized float getScale(int objectsPtr) {
        return scale / fit();
    }

    @Implementation
    public synchronized void animateZoomIn(int objectsPtr) {
        applyScale(scale * 2);
    }

    @Implementation
    public synchronized void animateZoomOut(int objectsPtr) {
        applyScale(scale / 2);
    }

    @Implementation
    public synchronized void setRotateZ(int objectsPtr, float angle) {
        rotateZ = angle;
    }

    @Implementation
    public synchronized float getRotateZ(int objectsPtr) {
        return rotateZ;
    }

    @Implementation
    public synchronized void setRotateX(int objectsPtr, float angle) {
        rotateX = angle;
    }

    @Implementation
    public synchronized float getRotateX(int objectsPtr) {
        return rotateX;
    }

    @Implementation
    public void animateToRotate(int objectsPtr, float angle) {
        setRotateZ(objectsPtr, angle);
    }

    @Implementation
    public void animateToSkew(int objectsPtr, float angle) {
        setRotateX(objectsPtr, angle);
    }

    @Implementation
    public synchronized void animateToNormal(int objectsPtr) {
        rotateZ = 0;
        rotateX = 0;
        applyScale(normalScale);
    }

    @Implementation
    public synchronized void setOnScaleListener(int objectsPtr, float[] range, MapController.OnScaleListener listener) {
        scaleRange = listener == null ? null : range;
        overScale = scaleRange != null && scale / fit() > scaleRange[0];
    }

    /** The shadows of the objects in the MapController list named field; overlays get this controller as owner. */
    private <T> List<T> adopt(String field) {
        List<T> list = new ArrayList<>();
        for (Object o : (List<?>) ReflectionHelpers.getField(real, field)) {
            T shadow = Shadow.extract(o);
            if (shadow instanceof Overlay) {
                ((Overlay) shadow).owner = this;
            }
            list.add(shadow);
        }
        return list;
    }

    @Implementation
    public synchronized void refreshMapTexts(int objectPtr, int[] ptrs) {
        texts = adopt("mapTexts");
        shown[0] = new int[0];
    }

    @Implementation
    public synchronized void refreshMapLabels(int objectPtr, int[] ptrs) {
        labels = adopt("mapLabels");
        shown[1] = new int[0];
    }

    @Implementation
    public synchronized void refreshMapLines(int objectPtr, int[] ptrs) {
        lines = adopt("mapLines");
        shown[2] = new int[0];
    }

    @Implementation
    public synchronized void refreshMapMarkers(int objectPtr, int[] ptrs) {
        markers = adopt("mapMarkers");
        shown[3] = new int[0];
    }

    @Implementation
    public synchronized void refreshMapPolygons(int objectPtr, int[] ptrs) {
        polygons = adopt("mapPolygons");
    }

    /** Indices of the overlays on the screen; with taken, only texts that overlap none taken before. */
    private int[] visible(List<? extends Overlay> list, List<float[]> taken) {
        int[] ids = new int[list.size()];
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            float[] b = list.get(i).box();
            if (b == null || b[2] < 0 || b[0] > width || b[3] < 0 || b[1] > height) {
                continue;
            }
            if (taken != null) {
                boolean free = true;
                for (float[] t : taken) {
                    free &= b[2] <= t[0] || t[2] <= b[0] || b[3] <= t[1] || t[3] <= b[1];
                }
                if (!free) {
                    continue;
                }
                taken.add(b);
            }
            ids[n++] = i;
        }
        return Arrays.copyOf(ids, n);
    }

    @Implementation
    public synchronized void refreshShowTexts(int objectPtr) {
        shown[0] = visible(texts, new ArrayList<float[]>());
    }

    @Implementation
    public synchronized void refreshShowOverlaysExceptTexts(int objectPtr) {
        shown[1] = visible(labels, null);
        shown[2] = visible(lines, null);
        shown[3] = visible(markers, null);
    }

    @Implementation
    public synchronized int[] getShowMapOverlaysIndices(int objectsPtr, int type) {
        return shown[type];
    }

    /** touch: one or two fingers as x,y pairs, or empty when the last finger is lifted. */
    @Implementation
    public synchronized void onTouch(int objectPtr, float[] t) {
        if (t.length == 0) {
            if (touch != null && !moved) {
                tap(downX, downY);
            }
            release();
            touch = null;
            return;
        }
        if (touch == null) {
            downX = t[0];
            downY = t[1];
            moved = false;
            press(t[0], t[1]);
        } else if (t.length == 2 && touch.length == 2) {
            float[] a = fromScreen(touch[0], touch[1]), b = fromScreen(t[0], t[1]);
            centerX += a[0] - b[0];
            centerY += a[1] - b[1];
            clampCenter();
            if (Math.hypot(t[0] - downX, t[1] - downY) > 8 * density) {
                moved = true;
                release();
            }
        } else if (t.length == 4 && touch.length == 4) {
            pinch(touch, t);
            moved = true;
            release();
        }
        touch = t.clone();
    }

    /** Two fingers: their distance zooms, their turn rotates, their vertical move skews. */
    private void pinch(float[] a, float[] b) {
        double from = Math.hypot(a[2] - a[0], a[3] - a[1]), to = Math.hypot(b[2] - b[0], b[3] - b[1]);
        if (from > 0) {
            applyScale((float) (scale * to / from));
        }
        if (rotateAble.get(0) != 0) {
            rotateZ -= (float) Math.toDegrees(Math.atan2(b[3] - b[1], b[2] - b[0]) - Math.atan2(a[3] - a[1], a[2] - a[0]));
        }
        if (skewAble.get(0) != 0) {
            float r0 = skewRegion.getFloat(0), r1 = skewRegion.getFloat(4);
            float skew = rotateX + (b[1] + b[3] - a[1] - a[3]) / 10;
            rotateX = Math.max(Math.min(r0, r1), Math.min(Math.max(r0, r1), skew));
        }
    }

    /** Label index * 3 + button (0 left, 1 centre, 2 right) of the topmost button at (x, y), or -1. */
    private int labelAt(float x, float y) {
        for (int k = shown[1].length - 1; k >= 0; k--) {
            int button = labels.get(shown[1][k]).buttonAt(x, y);
            if (button >= 0) {
                return shown[1][k] * 3 + button;
            }
        }
        return -1;
    }

    private int markerAt(float x, float y) {
        for (int k = shown[3].length - 1; k >= 0; k--) {
            ShadowMapMarker marker = markers.get(shown[3][k]);
            float[] b = marker.box();
            if (marker.clickable && x >= b[0] && x <= b[2] && y >= b[1] && y <= b[3]) {
                return shown[3][k];
            }
        }
        return -1;
    }

    private void press(float x, float y) {
        int label = labelAt(x, y), marker = markerAt(x, y);
        if (label >= 0) {
            labels.get(label / 3).pressed[label % 3] = true;
        } else if (marker >= 0) {
            markers.get(marker).pressed = true;
        }
    }

    private void release() {
        for (ShadowMapLabel label : labels) {
            Arrays.fill(label.pressed, false);
        }
        for (ShadowMapMarker marker : markers) {
            marker.pressed = false;
        }
    }

    private void tap(float x, float y) {
        ClassParameter<MapController> controller = ClassParameter.from(MapController.class, real);
        int label = labelAt(x, y), marker = markerAt(x, y);
        if (label >= 0) {
            ReflectionHelpers.callStaticMethod(MapLabel.class, "nativeOnClick", controller,
                    ClassParameter.from(int.class, label / 3), ClassParameter.from(String.class, BUTTONS[label % 3]));
            return;
        }
        if (marker >= 0) {
            ReflectionHelpers.callStaticMethod(MapMarker.class, "nativeOnClick", controller, ClassParameter.from(int.class, marker));
            return;
        }
        float[] world = fromScreen(x, y);
        double[] lonlat = new double[2];
        toMap(world, lonlat);
        ClassParameter<?>[] point = {ClassParameter.from(float[].class, new float[] {x, y}),
                ClassParameter.from(float[].class, world), ClassParameter.from(double[].class, lonlat)};
        int hit = polygons.size() - 1;
        while (hit >= 0 && !polygons.get(hit).contains(world)) {
            hit--;
        }
        for (ShadowMapObject polygon : polygons) {
            polygon.selected = false;
        }
        if (hit >= 0) {
            polygons.get(hit).selected = true;
            ReflectionHelpers.callStaticMethod(MapPolygon.class, "nativeOnClick", controller,
                    ClassParameter.from(int.class, hit), point[0], point[1], point[2]);
        } else {
            ReflectionHelpers.callStaticMethod(MapController.class, "onClick", controller, point[0], point[1], point[2]);
        }
    }
}
