/*
 * Loads a list of car parks from a local cache file or a zipped JSON download, indexes them in a
 * grid by zoom level, and answers map and name queries over it. Requests run on a static looper
 * thread, which reads the cache, asks the server for its version number, downloads and re-saves
 * the list when the cache is missing or older, and posts results to a listener through a second
 * handler. Each built list keeps every park in allParks, with maptype 1 parks in front, plus a map
 * from "zoom-x-y" cell keys to the parks in that cell, filled by formatData. Map queries start at
 * a coarse zoom and step finer until enough parks turn up, while name queries filter by substring
 * and can sort by distance. The nested SinglePark and GateInfo types hold one park and one
 * entrance or exit as parsed from the JSON.
 */
package com.zalmevex.mapview.data;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.mapview.util.utils.URLUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarParkDataList {
	/**
	 * Volatile so the wait loops in the async methods, running on another thread, see the handler
	 * once the looper thread assigns it.
	 */
	static volatile Handler backgroundThreadHandler;
	@SuppressLint("SdCardPath") 
	public static String filePath = "/mnt/sdcard/boboMap/caparklist";
	/**
	 * Every park of this list, with maptype 1 parks ahead of the rest; formatData and all queries
	 * read it in this order.
	 */
	private ArrayList<SinglePark> allParks = new ArrayList<SinglePark>();
	/**
	 * Grid cells keyed by getKey's "zoom-x-y" text; each park sits in at most one cell per zoom.
	 */
	private HashMap<String, ArrayList<SinglePark>> parks = new HashMap<String, ArrayList<SinglePark>>();
	/**
	 * Lowest and highest zoom; the lowest stays 0 and formatData sets the highest.
	 */
	private int[] levelRegion = { 0, 0 };
	/**
	 * Cell size in degrees at the lowest zoom; each higher zoom halves it.
	 */
	private double maxResolution;
	private double minLongitude;
	private double minLatitude;
	private int version;
	/**
	 * Handler(Callback) binds to the looper of the thread that first loads this class, so
	 * listeners are called on that thread.
	 */
	static Handler mainThreadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			((OnCarParkListGetOKListener)((ArrayList<?>)message.obj).get(0)).onCarParkListGetOK((CarParkDataList) ((ArrayList<?>)message.obj).get(1));
			return false;
		}
	});

	// 初始化后台线程
	static {
		// One looper thread serves every request in turn, so file reads and downloads never
		// overlap. backgroundThreadHandler stays null until the thread starts, and the async methods wait
		// for that.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Looper.prepare above must come first, since this handler binds to the calling
				// thread's looper; Looper.loop then keeps the thread serving messages.
				backgroundThreadHandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message message) {
						// what is 1 only for asyncUpdateCarParkList requests; obj is the caller's
						// listener.
						getDataFunction(message.obj, message.what == 1);
						return false;
					}
				});
				Looper.loop();
			}
		}).start();
		
	}
	
	// 从文件或网络中获取可用车位列表（主线程）
	public static void asyncGetCarParkList(OnCarParkListGetOKListener listener) {
		// Polls every 200 ms on the caller's thread; an interrupt is only logged and the wait goes
		// on.
		while(backgroundThreadHandler == null)
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		backgroundThreadHandler.sendMessage(backgroundThreadHandler.obtainMessage(0, listener));
	}
	
	// 从网络中更新可用车位列表（主线程）
	public static void asyncUpdateCarParkList(OnCarParkListGetOKListener listener) {
		while(backgroundThreadHandler == null)
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		backgroundThreadHandler.sendMessage(backgroundThreadHandler.obtainMessage(1, listener));
	}
	
	// 从文件中获取车位信息（后台线程）
	private static CarParkDataList dataFromFile(String path) {
		CarParkDataList carParkDataList = null;
		BufferedReader reader = null;
		try {
			carParkDataList = new CarParkDataList();
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path))));
			// The first line must be an integer version; an empty or missing file makes this
			// throw, and null is returned.
			carParkDataList.version = Integer.valueOf(reader.readLine());
			carParkDataList.allParks.clear();
			// Each line after the version is one park's JSON object, the same layout saveToFile
			// writes. One bad line, or a bad version line, makes the whole cache unreadable and
			// null is returned.
			for (String data = reader.readLine(); data != null; data = reader.readLine()) {
				SinglePark singlePark = new SinglePark();
				singlePark.fromJSON(new JSONObject(data));
				// Each maptype 1 park is inserted at index 0, so they end up in reverse file order
				// ahead of the others: file order A(1), B(0), C(1) gives C, A, B.
				if (singlePark.maptype == 1) {
					carParkDataList.allParks.add(0, singlePark);
				}
				else {
					carParkDataList.allParks.add(singlePark);
				}
			}
			// The grid origin and size come from these fixed bounds, not from the parks' own
			// coordinates.
			double[] cm = new double[4];
			cm[0] = 103.930664;
			cm[1] = 30.572903;
			cm[2] = 104.206696;
			cm[3] = 30.786677;
			
			double cw = cm[2] - cm[0];
			double ch = cm[3] - cm[1];
			// The larger side sets the cell size: 0.276032 degrees wide against 0.213774 high, so
			// 0.276032 degrees per cell at the lowest zoom.
			carParkDataList.maxResolution = (cw > ch) ? cw : ch;
			carParkDataList.minLongitude = cm[0];
			carParkDataList.minLatitude = cm[1];
			// Must run after the parks and bounds are set, since getKey reads them.
			carParkDataList.formatData();
		} catch (Exception e) {
			e.printStackTrace();
			carParkDataList = null;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return carParkDataList;
	}
	
	// 按照JSON格式获取车位结构（后台线程）
	private static CarParkDataList dataFromJSON(JSONObject json) {
		CarParkDataList carParkDataList = null;
		try {
			carParkDataList = new CarParkDataList();
			// A missing versioncode becomes 0, while a missing parkData array throws and null is
			// returned.
			carParkDataList.version = getJSONInt(json, "versioncode", 0);
			JSONArray array = json.getJSONArray("parkData");
			int length = array.length();
			for (int q = 0; q < length; q++) {
				SinglePark singlePark = new SinglePark();
				singlePark.fromJSON(array.getJSONObject(q));
				// Same front-loading of maptype 1 parks and the same fixed bounds as dataFromFile.
				if (singlePark.maptype == 1) {
					carParkDataList.allParks.add(0, singlePark);
				}
				else {
					carParkDataList.allParks.add(singlePark);
				}
			}
			double[] cm = new double[4];
			cm[0] = 103.930664;
			cm[1] = 30.572903;
			cm[2] = 104.206696;
			cm[3] = 30.786677;
			
			double cw = cm[2] - cm[0];
			double ch = cm[3] - cm[1];
			carParkDataList.maxResolution = (cw > ch) ? cw : ch;
			carParkDataList.minLongitude = cm[0];
			carParkDataList.minLatitude = cm[1];
			carParkDataList.formatData();
		} catch (Exception e) {
			e.printStackTrace();
			carParkDataList = null;
		}
		return carParkDataList;
	}
	
	// 从文件或者网络获取可用车辆列表的函数（后台线程）
	static void getDataFunction(Object listener, boolean needUpdate) {
		String netAddress = URLUtil.getCarParkListURLZip();
		CarParkDataList carParkDataList = dataFromFile(filePath);
		// A plain get answers at once with a readable cache; if the server then reports a newer
		// version, the listener is called a second time, with the download or, when that fails,
		// the same cache.
		if (carParkDataList != null && needUpdate == false) {
			ArrayList<Object> tempList = new ArrayList<Object>();
			tempList.add(listener);
			tempList.add(carParkDataList);
			mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, tempList));
		}
		// This is 0 on any failure, so a failed check never downloads over a readable cache whose
		// version is 0 or higher.
		int version = getServerVersion();
		if (carParkDataList == null || carParkDataList.version < version) {
			BufferedReader reader = null;
			try {
				URL url = new URL(netAddress);
				ZipInputStream zipInputStream = new ZipInputStream(url.openStream());
				reader = new BufferedReader(new InputStreamReader(zipInputStream, "utf-8"));
				// Positions the stream at the first zip entry; only that entry is read.
				zipInputStream.getNextEntry();
				String dataString = "" + reader.readLine();
				// Lines are joined with no separator, building one JSON text.
				for (String data = reader.readLine(); data != null; data = reader.readLine()) {
					dataString = dataString + data;
				}
				// A failed download or parse keeps the cached list, if any.
				CarParkDataList netDataList = dataFromJSON(new JSONObject(dataString));
				netDataList.saveToFile(filePath);
				carParkDataList = netDataList;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null)
						reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached holding either the fresh download or, after a failed download, the cache.
			if (carParkDataList != null) {
				ArrayList<Object> tempList = new ArrayList<Object>();
				tempList.add(listener);
				tempList.add(carParkDataList);
				mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, tempList));
			}
		} else if (needUpdate) {
			// The cache is current, or the server cannot be reached: an update answers with it.
			ArrayList<Object> tempList = new ArrayList<Object>();
			tempList.add(listener);
			tempList.add(carParkDataList);
			mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, tempList));
		}
		// Null here only when there was no cache and the download failed; this is the one path
		// that hands the listener null.
		if (carParkDataList == null ) {
			ArrayList<Object> tempList = new ArrayList<Object>();
			tempList.add(listener);
			tempList.add(null);
			mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, tempList));
		}
	}
	
	/**
	 * These four helpers return the given default, which may be null, when the key is missing or
	 * its value can't be converted to the wanted type, instead of throwing.
	 */
	public static double getJSONDouble(JSONObject json, String index, double defaultValue) {
		try {
			return json.getDouble(index);
		} catch (JSONException e) {}
		return defaultValue;
	}
	
	public static int getJSONInt(JSONObject json, String index, int defaultValue) {
		try {
			return json.getInt(index);
		} catch (JSONException e) {}
		return defaultValue;
	}
	
	public static JSONArray getJSONJSONArray(JSONObject json, String index, JSONArray defaultValue) {
		try {
			return json.getJSONArray(index);
		} catch (JSONException e) {}
		return defaultValue;
	}
	
	public static String getJSONString(JSONObject json, String index, String defaultValue) {
		try {
			return json.getString(index);
		} catch (JSONException e) {}
		return defaultValue;
	}

	/**
	 * Clamps into levelRegion: with {0, 4}, 7 becomes 4 and -1 becomes 0.
	 */
	private int getLevel(int level) {
		if (level < levelRegion[0]) {
			level = levelRegion[0];
		} else if (level > levelRegion[1]) {
			level = levelRegion[1];
		}
		return level;
	}

	private ArrayList<SinglePark> getParksByLonLat(int zoom, double longitude, double latitude, int windowDoublings) {
		zoom = getLevel(zoom);
		ArrayList<String> keys = getKeys(zoom, longitude, latitude, windowDoublings);
		ArrayList<SinglePark> tempParks = new ArrayList<SinglePark>();
		for (int q = 0; q < keys.size(); q++) {
			String key = keys.get(q);
			if (parks.containsKey(key))
				tempParks.addAll(parks.get(key));
		}
		// With under 10 hits below the top zoom, it retries one zoom finer with the window
		// doubled: 3 cells of size r and 6 cells of size r/2 span the same 3r, so the area stays
		// the same. Lower zooms cap each cell's list, so the finer zoom can return parks the
		// coarser one left out; at the top zoom the result is returned whatever its size.
		if (tempParks.size() < 10 && zoom < levelRegion[1]) {
			zoom++;
			tempParks = getParksByLonLat(zoom, longitude, latitude, windowDoublings + 1);
		}
		return tempParks;
	}

	/**
	 * Reads the version URL's body, joins its lines and takes versioncode; network, parse or
	 * missing-field failures all give 0.
	 */
	private static int getServerVersion() {
		int version = 0;
		BufferedReader reader = null;
		try {
			URL url = new URL(URLUtil.getCarParkListVersionURL());
			reader = new BufferedReader(new InputStreamReader(url.openStream(), "utf-8"));

			String data = reader.readLine();
			for (String temp = reader.readLine(); temp != null; temp = reader.readLine()) {
				data = data + temp;
			}
			version = getJSONInt(new JSONObject(data), "versioncode", 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * Keeps parks whose name contains the given text, sets each one's meterLength from the point
	 * (midLon, midLat), and returns them nearest first.
	 */
	private ArrayList<SinglePark> sortResout(ArrayList<SinglePark> resout, String name, double midLon, double midLat) {
		ArrayList<SinglePark> sortList = new ArrayList<SinglePark>();
		int size = resout.size();
		for (int q = 0; q < size; q++) {
			SinglePark singlePark = resout.get(q);
			if (singlePark.name != null && singlePark.name.indexOf(name) >= 0) {
				// A degree of longitude shrinks with the cosine of the latitude.
				double dLon = (midLon - singlePark.longitude) * Math.cos(Math.toRadians(midLat));
				// Worked case: at midLat 30.6 (cosine about 0.8607), a park 0.01 degrees east and
				// 0.005 degrees south gives dLon 0.008607 and a distance of about 0.009954
				// degrees, roughly 1108 m below.
				double distance = Math.sqrt(dLon * dLon + (midLat - singlePark.latitude) * (midLat - singlePark.latitude));
				// 经纬度差换算为米
				singlePark.meterLength =  (float) (distance * 111319.49079327358);
				// meterLength is written on the shared park objects, so it stays set on the
				// allParks entries after this call.
				sortList.add(singlePark);
			}
		}
		int sortSize = sortList.size();
		// Pairwise exchange sort, ascending by meterLength, with n(n-1)/2 comparisons.
		for (int i = 0; i < sortSize - 1; i++) {
			for (int j = i + 1; j < sortSize; j++) {
				SinglePark tempi = sortList.get(i);
				SinglePark tempj = sortList.get(j);
				if (tempi.meterLength > tempj.meterLength) {
					sortList.set(i, tempj);
					sortList.set(j, tempi);
				}
			}
		}
		return sortList;
	}

	void formatData() {
		int size = allParks.size();
		levelRegion = new int[] { 0, 0 };
		// The top zoom counts halvings until the park count is 10 or less: 100 parks go 50, 25,
		// 12, 6, giving top zoom 4, while 10 or fewer parks leave a single zoom 0.
		while (size > 10) {
			size /= 2;
			levelRegion[1]++;
		}
		// Every park is filed at every zoom; parks is never cleared here, so this runs once per
		// freshly built list.
		for (int zoom = levelRegion[0]; zoom <= levelRegion[1]; zoom++) {
			for (int q = 0; q < allParks.size(); q++) {
				SinglePark singlePark = allParks.get(q);
				String key = getKey(zoom, singlePark.longitude, singlePark.latitude);
				if (!parks.containsKey(key))
					parks.put(key, new ArrayList<SinglePark>());
				ArrayList<SinglePark> value = parks.get(key);
				// Below the top zoom a cell stops taking parks once it holds more than 10, so it
				// keeps at most 11, and maptype 1 parks claim places first because of allParks
				// order. The top zoom takes every park.
				if (value.size() > 10 && zoom != levelRegion[1]) {
					continue;
				}
				value.add(singlePark);
			}
		}
	}

	/**
	 * Returns the list itself, so changes made by the caller alter this data set.
	 */
	public ArrayList<SinglePark> getAllParks() {
		return allParks;
	}

	/**
	 * Resolution halves for each zoom above the lowest, and the index truncates offset /
	 * resolution - 0.5 toward zero. Cell 0 therefore spans offsets from -0.5 to 1.5 cells while
	 * the others span one. At zoom 0, a point 0.3 degrees east of minLongitude gives 0.3 /
	 * 0.276032 - 0.5, about 0.587, so x is 0.
	 */
	String getKey(int zoom, double longitude, double latitude) {
		double resolution = maxResolution;
		for (int q = levelRegion[0]; q < zoom; q++) {
			resolution /= 2;
		}
		int x = (int) ((longitude - minLongitude) / resolution - 0.5);
		int y = (int) ((latitude - minLatitude) / resolution - 0.5);
		return getKey(zoom, x, y);
	}

	/**
	 * Negative indices stay in the text as they are, for example zoom 2, x -1, y 3 gives "2--1-3".
	 */
	String getKey(int zoom, int x, int y) {
		return zoom + "-" + x + "-" + y;
	}

	/**
	 * Both ranges are inclusive, giving (rx - lx + 1) * (by - ty + 1) keys; if right is west of
	 * left, or top has the larger latitude, no keys come back.
	 */
	ArrayList<String> getKeys(int zoom, double left, double top, double right, double buttom) {
		double resolution = maxResolution;
		for (int q = levelRegion[0]; q < zoom; q++) {
			resolution /= 2;
		}
		int lx = (int) ((left - minLongitude) / resolution - 0.5);
		int rx = (int) ((right - minLongitude) / resolution - 0.5);
		int ty = (int) ((top - minLatitude) / resolution - 0.5);
		int by = (int) ((buttom - minLatitude) / resolution - 0.5);
		ArrayList<String> keys = new ArrayList<String>();
		for (int x = lx; x <= rx; x++) {
			for (int y = ty; y <= by; y++) {
				keys.add(getKey(zoom, x, y));
			}
		}
		return keys;
	}

	ArrayList<String> getKeys(int zoom, double longitude, double latitude, int windowDoublings) {
		double resolution = maxResolution;
		for (int q = levelRegion[0]; q < zoom; q++) {
			resolution /= 2;
		}
		int y = (int) ((latitude - minLatitude) / resolution - 0.5);
		int x = (int) ((longitude - minLongitude) / resolution - 0.5);
		ArrayList<String> keys = new ArrayList<String>();
		// The window is 3 cells wide at windowDoublings 0, with offset 1 around the point's cell. Each step
		// doubles it, so windowDoublings 1 gives 6 cells on each axis, from x+3 down to x-2.
		int wcl = 3;
		int woff = 1;
		// After each doubling the offset is half the width, so the point's cell stays near the
		// window's middle; at windowDoublings 0 it is 1.
		for (int q = 0; q < windowDoublings; q++) {
			wcl *= 2;
			woff = wcl / 2;
		}
		// Returns wcl squared keys: 9, 36 and 144 for windowDoublings 0 to 2, and 1536 squared,
		// about 2.36 million, at windowDoublings 9.
		for (int wx = 0; wx < wcl; wx++) {
			for (int wy = 0; wy < wcl; wy++) {
				keys.add(getKey(zoom, x - wx + woff, y - wy + woff));
			}
		}
		return keys;
	}

	/**
	 * Appends to ans without clearing it. When more than 50 shown parks would fall out (80 shown
	 * and 20 found gives 60), all found parks are returned and true asks the caller to locate
	 * again; otherwise only parks not yet shown are added.
	 */
	public boolean getParksByLonLat(int zoom, double longitude, double latitude, ArrayList<SinglePark> shownParks, ArrayList<SinglePark> ans) {
		boolean needLocate = false;
		ArrayList<SinglePark> tempParks = getParksByLonLat(zoom, longitude, latitude, 0);
		int shownSize = shownParks.size();
		int parksize = tempParks.size();
		if (shownSize - parksize > 50) {
			ans.addAll(tempParks);
			needLocate = true;
		} else {
			// removeAll compares with equals, and SinglePark shows no override of it, so only the
			// very objects already shown are dropped.
			tempParks.removeAll(shownParks);
			ans.addAll(tempParks);
		}
		return needLocate;
	}

	/**
	 * Linear scan in allParks order; returns the first match, or null when none has this id.
	 */
	public SinglePark getSingleParkByParkID(int parkId) {
		for (int q = 0; q < allParks.size(); q++) {
			if (allParks.get(q).carparkid == parkId) {
				return allParks.get(q);
			}
		}
		return null;
	}

	/**
	 * Writes the layout dataFromFile reads: the version line, then one stored JSON line per park
	 * in allParks order. Writer and reader both use the platform default charset, and errors are
	 * only logged.
	 */
	void saveToFile(String filePath) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(filePath))));
			writer.write("" + version);
			writer.newLine();
			int size = allParks.size();
			for (int q = 0; q < size; q++) {
				writer.write(allParks.get(q).jsonString);
				writer.newLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The size check follows the add, so up to 101 parks come back.
	 */
	public ArrayList<SinglePark> search(String name) {
		ArrayList<SinglePark> ans = new ArrayList<SinglePark>();
		for (int q = 0; q < allParks.size(); q++) {
			SinglePark singlePark = allParks.get(q);
			if (singlePark.name != null && singlePark.name.indexOf(name) >= 0) {
				ans.add(singlePark);
				if (ans.size() > 100) {
					return ans;
				}
			}
		}
		return ans;
	}

	public ArrayList<SinglePark> searchAround(String name, double longitude, double latitude) {
		ArrayList<SinglePark> ans = new ArrayList<SinglePark>();
		// This widens the window at the top zoom until it holds at least 10 parks, up to windowDoublings 9 at
		// most. The name filter runs afterward, so fewer than 10 may come back, and none if no
		// window reached 10.
		for (int windowDoublings = 0; windowDoublings < 10; windowDoublings++) {
			// Searches start at the top zoom, whose cells hold every park, so only the window size
			// changes between passes.
			ArrayList<SinglePark> tempParks = getParksByLonLat(levelRegion[1], longitude, latitude, windowDoublings);
			if (tempParks.size() >= 10) {
				ans = sortResout(tempParks, name, longitude, latitude);
				break;
			}
		}
		return ans;
	}

	/**
	 * Called on mainThreadHandler's thread with the loaded list, or with null when neither cache
	 * nor download gave one.
	 */
	public interface OnCarParkListGetOKListener {
		public void onCarParkListGetOK(CarParkDataList carParkDataList);
	}

	/**
	 * One entrance or exit as built by SinglePark.getGateInfo; absent fields read as 0 or empty
	 * text.
	 */
	public static class GateInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;// 该车场的入口或者出口名字
		public double latitude;// 入口或者出口的纬度
		public double longitude;// 入口或者出口的经度
		public int parkid;// 出入口所属的车场ID
		public int floorid;// 出入口所属车场层ID
		public double wlatitude;// 世界坐标x值，0代表没有该值
		public double wlongitude;// 世界坐标y值，0代表没有该值

		public int getFloorid() {
			return floorid;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public String getName() {
			return name;
		}

		public int getParkid() {
			return parkid;
		}

		public double getWlatitude() {
			return wlatitude;
		}

		public double getWlongitude() {
			return wlongitude;
		}

		public void setFloorid(int floorid) {
			this.floorid = floorid;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setParkid(int parkid) {
			this.parkid = parkid;
		}

		public void setWlatitude(double wlatitude) {
			this.wlatitude = wlatitude;
		}

		public void setWlongitude(double wlongitude) {
			this.wlongitude = wlongitude;
		}

		public GateInfo() {
		}

		public GateInfo(String name, double latitude, double longitude, int parkid,
				int floorid, double wlatitude, double wlongitude) {
			super();
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
			this.parkid = parkid;
			this.floorid = floorid;
			this.wlatitude = wlatitude;
			this.wlongitude = wlongitude;
		}

	}

	/**
	 * Holds one park as parsed by fromJSON; meterLength is set only by sortResout.
	 */
	public static class SinglePark implements Serializable{
		private static final long serialVersionUID = 1L;
		public int carparkid;// 车场的ID
		public int category;// 车场分类的ID
		public String categoryName;// 车场分类的名字
		public int totalBerth;// 车位总数
		public int enableBerth;// 可用车位数
		public double beforePrice;// 首小时停车费用
		public double afterPrice;// 后续小时停车费用
		public int beforeMins;// 首小时停车时长
		public int afterMins;// 后续小时停车时长
		public int enstopnum;// 是否有充电桩和充电桩数目
		public ArrayList<String> picarr;// 该车场图像的存储路径
		public int maptype;// 地图中图片该如何显示；0代表该车场用小图标显示，1代表用大图表显示
		public int showLevel;// 车场最小显示层级，小于该层级时不显示小图标，只显示名字
		public String name;// 车场名字
		public boolean isAllowed;// 该车场当前是否可添加，对应值为1
		public ArrayList<GateInfo> entranceData;// 该车场的所有入口信息
		public ArrayList<GateInfo> exitData;	// 该车场的所有出口信息
		public boolean isAuthentication;// 该车场是否被认证，1代表已被认证
		public int parktype;// 车场类型，会所区，车位区
		public float meterLength;// 手机距离车位的物理距离
		public String province;// 该车位所在的省份
		public String city;// 该车位所在的城市
		public String county;// 该车位所属的区
		public String address;// 车场的地理位置
		public String opentime;// 车场开放时间
		public String closetime;// 车场关闭时间
		public String feeRates;// 收费标准的特殊显示字符串
		public double latitude;// 车位的纬度
		public double longitude;// 车位的经度
		/**
		 * Raw JSON text of this park, set by fromJSON and written back out by saveToFile.
		 */
		String jsonString;
		public SinglePark() {
			
		}
		/**
		 * Every key is optional: a missing or wrongly typed value leaves the helper's default
		 * rather than throwing.
		 */
		void fromJSON(JSONObject json) {
			// This is kept so saveToFile can write the park back exactly as received.
			jsonString = json.toString();
			carparkid = CarParkDataList.getJSONInt(json, "carparkid", 0);
			category = CarParkDataList.getJSONInt(json, "category", 0);
			totalBerth = CarParkDataList.getJSONInt(json, "totalBerth", 0);
			enableBerth = CarParkDataList.getJSONInt(json, "enableBerth", 0);
			beforeMins = CarParkDataList.getJSONInt(json, "beforeMins", 0);
			afterMins = CarParkDataList.getJSONInt(json, "afterMins", 0);
			maptype = CarParkDataList.getJSONInt(json, "maptype", 0);
			parktype = CarParkDataList.getJSONInt(json, "parktype", 0);
			enstopnum = CarParkDataList.getJSONInt(json, "enstopnum", 0);
			showLevel = CarParkDataList.getJSONInt(json, "showLevel", 0);
			name = CarParkDataList.getJSONString(json, "name", "");
			province = CarParkDataList.getJSONString(json, "province", "");
			city = CarParkDataList.getJSONString(json, "city", "");
			county = CarParkDataList.getJSONString(json, "county", "");
			address = CarParkDataList.getJSONString(json, "address", "");
			opentime = CarParkDataList.getJSONString(json, "opentime", "");
			closetime = CarParkDataList.getJSONString(json, "closetime", "");
			feeRates = CarParkDataList.getJSONString(json, "feeRates", "");
			categoryName = CarParkDataList.getJSONString(json, "categoryName", "");
			beforePrice = CarParkDataList.getJSONDouble(json, "beforePrice", 0);
			afterPrice = CarParkDataList.getJSONDouble(json, "afterPrice", 0);
			longitude = CarParkDataList.getJSONDouble(json, "longitude", 0);
			latitude = CarParkDataList.getJSONDouble(json, "latitude", 0);
			// Only the value 1 counts as true; any other value, or none, gives false.
			isAllowed = CarParkDataList.getJSONInt(json, "isAllowed", 0) == 1;
			isAuthentication = CarParkDataList.getJSONInt(json, "isAuthentication", 0) == 1;
			// picarr arrives as one comma-separated text and is split into paths; the text "null",
			// in any letter case, leaves the list empty.
			String picstring = CarParkDataList.getJSONString(json, "picarr", "");
			picarr = new ArrayList<String>();
			if (picstring != null && !picstring.equalsIgnoreCase("null")){
				String[] parts = picstring.split(",");
				for (int q = 0; q < parts.length;q ++){
					picarr.add(parts[q]);
				}
			}
			// An element that isn't a JSON object is logged and skipped, and the rest are still
			// read.
			JSONArray gates = CarParkDataList.getJSONJSONArray(json, "exitData", null);
			exitData = new ArrayList<GateInfo>();
			if (gates != null){
				int exitSize = gates.length();
				for (int q = 0; q < exitSize; q++){
					try {
						exitData.add(getGateInfo(gates.getJSONObject(q)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			gates = CarParkDataList.getJSONJSONArray(json, "entranceData", null);
			entranceData = new ArrayList<GateInfo>();
			if (gates != null){
				int entranceSize = gates.length();
				for (int q = 0; q < entranceSize; q++){
					try {
						entranceData.add(getGateInfo(gates.getJSONObject(q)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Missing keys give an empty name or 0, and GateInfo's own field notes treat 0 world
		 * coordinates as absent.
		 */
		GateInfo getGateInfo(JSONObject json) {
			GateInfo gateInfo = new GateInfo();
			gateInfo.name = CarParkDataList.getJSONString(json, "name", "");
			gateInfo.latitude = CarParkDataList.getJSONDouble(json, "lat", 0);
			gateInfo.longitude = CarParkDataList.getJSONDouble(json, "lon", 0);
			gateInfo.parkid = CarParkDataList.getJSONInt(json, "parkid", 0);
			gateInfo.floorid = CarParkDataList.getJSONInt(json, "floorid", 0);
			gateInfo.wlatitude = CarParkDataList.getJSONDouble(json, "weiditulat", 0);
			gateInfo.wlongitude = CarParkDataList.getJSONDouble(json, "weiditulon", 0);
			return gateInfo;
		}
		

	}
}
