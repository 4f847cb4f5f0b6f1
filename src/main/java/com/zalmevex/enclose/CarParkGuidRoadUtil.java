/*
 * Drives route guidance on a floor map. Label callbacks let the user pick an end and then a start.
 * The picks are stored, and startSearchRoad shows a touch-blocking overlay and runs a background
 * task. That task splits the start keys, fetches a server route version once, reuses or
 * re-downloads a zipped road set under external storage, and computes the roads. Back on the UI
 * thread, addGuidRoads draws each road as a coloured line with start, end and step labels that
 * recentre the map, then reports through SearchRoadListener.
 */
package com.zalmevex.enclose;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup.Road;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;
import com.zalmevex.mapview.views.FloorMapView2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class CarParkGuidRoadUtil {
	/**
	 * Start keys split on commas. Parts 0 and 1 name the cached road set, and part 1 picks the
	 * download URLs, so the start keys need at least two parts.
	 */
	String[] dataKeys;
	private View searchRoadDisableView;
	private ViewGroup disableRootView;
	/**
	 * Pending choice label offered while picking. It is null once a choice is made or guidance
	 * stops.
	 */
	MapLabel guidUnknowLabel = null;
	MapLabel guidEndLabel = null;
	/**
	 * Routes drawn since the last resetGuidRoad. Each new route's colour is derived from it.
	 */
	private int guidRoadCount;
	private boolean isguid = false;
	/**
	 * Stays -1 until a version fetch succeeds, so every search retries the fetch until then.
	 */
	long netGuidRoadVersion = -1;
	Context context;
	SearchRoadListener listener;
	private FloorMapView2.FloorItemsManager floorItemsManager;
	FloorMapView2 floorMapView;
	MapView.LMap lMap;
	/**
	 * Start and end picked through the labels, read by the no-argument startSearchRoad.
	 */
	private String readlyGuidStartDataKeys;
	private double[] readlyGuidStartLonlat;
	private String readlyGuidEndDataKeys;
	private double[] readlyGuidEndLonlat;

	/**
	 * onSearchRoadEnd gets true only when a non-empty route was drawn. onGuidEndSelected fires
	 * when the user confirms an end through its label.
	 */
	public interface SearchRoadListener {
		void onSearchRoadEnd(boolean ok);

		void onGuidEndSelected();
	}

	public CarParkGuidRoadUtil(Context context, SearchRoadListener listener,
			ViewGroup disableRootView, FloorMapView2 floorMapView,
			FloorMapView2.FloorItemsManager floorItemsManager) {
		this.context = context;
		this.floorMapView = floorMapView;
		this.listener = listener;
		lMap = floorMapView.getLMap();
		this.floorItemsManager = floorItemsManager;
		this.disableRootView = disableRootView;
		// The overlay is built once. It is attached by startSearchRoad and detached by
		// addGuidRoads, or by onPostExecute when the search fails.
		RelativeLayout layout = new RelativeLayout(disableRootView.getContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.TRANSPARENT);
		TextView progressTextView = new TextView(disableRootView.getContext());
		progressTextView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressTextView.setGravity(Gravity.CENTER);
		progressTextView.setText("正在路径规划...");
		progressTextView.setTextColor(Color.WHITE);
		progressTextView.setTextSize(20);
		// consume touches while a route search is running
		progressTextView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		progressTextView.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(progressTextView);
		layout.setGravity(Gravity.CENTER);
		searchRoadDisableView = layout;
	}

	/**
	 * Runs on the UI thread from onPostExecute. It first ends picking mode and removes the
	 * overlay, then walks the roads in order, converting each road's map points to world
	 * coordinates and drawing them as a line. Each label is filed under its own road's data keys.
	 */
	final void addGuidRoads(ArrayList<Road> roads) {
		prepareStop();
		disableRootView.removeView(searchRoadDisableView);
		try {
			int i;
			// The colour depends on guidRoadCount; a count of 0 gives rgb(164, 0, 0).
			int color = Color.rgb((guidRoadCount + 1) * 164,
					guidRoadCount * 56, guidRoadCount * 128);
			// Line width is 3 scaled by density, so 6 at density 2.
			float width = 3.0f * lMap.getDensity();
			String lastDataKeys = null;
			i = 0;
			while (i < roads.size()) {
				float[] coords;
				Road road = roads.get(i);
				// Points are flat x,y pairs, so the world array has the same length.
				float[] result = new float[road.points.length];
				lMap.getMapCalculator().transformMapToWorld2f(road.points,
						result);
				floorItemsManager.addLine(road.dataKeys, "guidLine",
						new MapLine(result, width, color));
				// From the second road on, a back label sits at this road's start. Clicking it
				// shows the previous road's keys and centres the map on that road's last point.
				// Its step number is i + 1, so the second road (i = 1) reads step 2.
				if (lastDataKeys != null) {
					MapLabel mapLabel = new MapLabel("上一步-(第" + (i + 1) + "步)",
							new float[] { result[0], result[1] },
							10.0f * lMap.getDensity(), Color.WHITE, color);
					ArrayList<Object> arrayList = new ArrayList();
					Road lastRoad = roads.get(i - 1);
					arrayList.add(lastDataKeys);
					arrayList
							.add(new double[] {
									lastRoad.points[lastRoad.points.length - 2],
									lastRoad.points[lastRoad.points.length - 1] });
					// The label carries its target, keys first and then a map point, in obj for
					// the click handler to read back.
					mapLabel.obj = arrayList;
					mapLabel.setOnCenterButtonClickListener(
							new MapLabel.OnLabelButtonClickListener() {
								public void onClick(MapLabel mapLabel) {
									ArrayList<Object> arrayList = (ArrayList) mapLabel.obj;
									String dataKeys = (String) arrayList
											.get(0);
									floorMapView.showDataKeys(dataKeys);
									lMap.setMapCenter((double[]) arrayList
											.get(1));
								}
							}, ImageUtil.createColorBitmap(color),
							ImageUtil.createColorBitmap(Color.GRAY));
					floorItemsManager.addLabel(road.dataKeys, "guidLabel",
							mapLabel);
				}
				lastDataKeys = road.dataKeys;
				// The first road gets the start label at its first point, and the map animates to
				// that road.
				if (i == 0) {
					coords = new float[2];
					coords[0] = result[0];
					coords[1] = result[1];
					MapLabel label = new MapLabel("起点", coords,
							10.0f * lMap.getDensity(), Color.WHITE, color);
					floorItemsManager.addLabel(road.dataKeys, "guidLabel",
							label);
					lMap.animateToLonlat(road.points);
				}

				// The last road gets the end label at its final point. A one-road route gets both
				// labels on that same road.
				if (i == roads.size() - 1) {
					coords = new float[2];
					coords[0] = result[result.length - 2];
					coords[1] = result[result.length - 1];
					MapLabel label = new MapLabel("终点", coords,
							10.0f * lMap.getDensity(), Color.WHITE, color);
					floorItemsManager.addLabel(road.dataKeys, "guidLabel",
							label);
				}
				// A road with an action that is followed by another road gets an action label at
				// its end. Clicking it shows the next road's keys and centres the map on that
				// road's first point.
				if (!(road.action == null || roads.size() <= i + 1)) {
					String nextRoadKey = roads.get(i + 1).dataKeys;
					coords = new float[2];
					coords[0] = result[result.length - 2];
					coords[1] = result[result.length - 1];
					MapLabel mapLabel = new MapLabel(road.action + "-(第" + (i + 1) + "步)",
							coords, 10.0f * lMap.getDensity(), Color.WHITE, color);
					ArrayList<Object> arrayList = new ArrayList();
					Road nextRoad = roads.get(i + 1);
					arrayList.add(nextRoadKey);
					arrayList.add(new double[] { nextRoad.points[0],
							nextRoad.points[1] });
					mapLabel.obj = arrayList;
					mapLabel.setOnCenterButtonClickListener(
							new MapLabel.OnLabelButtonClickListener() {
								public void onClick(MapLabel mapLabel) {
									ArrayList<Object> arrayList = (ArrayList) mapLabel.obj;
									String dataKeys = (String) arrayList
											.get(0);
									floorMapView.showDataKeys(dataKeys);
									lMap.setMapCenter((double[]) arrayList
											.get(1));
								}
							}, ImageUtil.createColorBitmap(color),
							ImageUtil.createColorBitmap(Color.GRAY));
					floorItemsManager.addLabel(road.dataKeys, "guidLabel",
							mapLabel);
				}
				i++;
			}
			// Only a non-empty route advances the counter and reports success. An empty list
			// reports failure.
			if (roads.size() > 0) {
				guidRoadCount = guidRoadCount + 1;
				if (listener != null) {
					listener.onSearchRoadEnd(true);
				}
			} else if (listener != null) {
				listener.onSearchRoadEnd(false);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onSearchRoadEnd(false);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Runs the search off the UI thread. The params are start keys, start point, end keys and end
	 * point, in that order.
	 */
	static class SearchRoadTask extends
			AsyncTask<Object, String, ArrayList<Road>> {
		final CarParkGuidRoadUtil owner;

		SearchRoadTask(CarParkGuidRoadUtil owner) {
			this.owner = owner;
		}

		@Override
		protected ArrayList<Road> doInBackground(Object... params) {
			try {
				String startDataKeys = (String) params[0];
				double[] startLonlat = (double[]) params[1];
				String endDataKeys = (String) params[2];
				double[] endLonlat = (double[]) params[3];
				// Split before the version fetch, because that fetch reads dataKeys[1].
				owner.dataKeys = startDataKeys.split(",");
				// Fetches the server route version once the keys are known. Until it succeeds,
				// netGuidRoadVersion stays -1, and a cached version counts as stale only when it is
				// below that value.
				if (owner.netGuidRoadVersion < 0) {
					// Called directly rather than executed, so the version fetch runs
					// synchronously on this worker thread before the cache check.
					new UpateRoadTast(owner).doInBackground();
				}
				// Example: start keys "a,b,c" give the roadName "a,b", cached in the subfolder
				// "a,b" of the guidRoad directory.
				String roadName = owner.dataKeys[0] + "," + owner.dataKeys[1];
				String cacheRoadPath = owner.context.getExternalFilesDir("guidRoad")
						.toString();
				MapGuidRoadGroup roadGroup = new MapGuidRoadGroup(roadName,
						cacheRoadPath + "/" + roadName);
				File localVersionFile = new File(cacheRoadPath + "/" + roadName
						+ "/version.txt");
				// A missing or unreadable version file leaves isNeedUpdate false, so cached data
				// is kept as long as it reads.
				boolean isNeedUpdate = false;
				if (localVersionFile.exists()) {
					BufferedReader versionReader = null;
					try {
						versionReader = new BufferedReader(
								new InputStreamReader(new FileInputStream(
										localVersionFile)));
						if (Long.parseLong(versionReader.readLine()) < owner.netGuidRoadVersion) {
							isNeedUpdate = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (versionReader != null) {
							versionReader.close();
						}
					}
				}
				// Downloads when the cache is stale or cannot be read, and unpacks the zip into
				// the cache directory.
				if (isNeedUpdate || !roadGroup.readFromFile()) {
					HttpURLConnection conn = null;
					ZipInputStream netStream = null;
					try {
						conn = (HttpURLConnection) new URL(
								URLUtil.getNavigationRoadURL(owner.dataKeys[1]))
								.openConnection();
						conn.setConnectTimeout(6000);
						conn.setReadTimeout(8000);
						netStream = new ZipInputStream(
								conn.getInputStream());
						ZipFilesUtil.unzipToPath(netStream, cacheRoadPath
								+ "/" + roadName);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (netStream != null) {
							netStream.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
				// Read again after any download. If the data still cannot be read, null reports
				// failure to onPostExecute.
				if (!roadGroup.readFromFile()) {
					return null;
				}
				return roadGroup.calculate(startDataKeys,
						startLonlat, endDataKeys, endLonlat);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Road> result) {
			if (result != null) {
				owner.addGuidRoads(result);
			} else {
				owner.disableRootView.removeView(owner.searchRoadDisableView);
				if (owner.listener != null) {
					owner.listener.onSearchRoadEnd(false);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the server road version for dataKeys[1]. It is invoked only through a direct
	 * doInBackground call on the search task's thread. The first line of the reply must be a JSON
	 * object with a numeric version field.
	 */
	static class UpateRoadTast extends AsyncTask<String, Object, Object> {
		final CarParkGuidRoadUtil owner;

		UpateRoadTast(CarParkGuidRoadUtil owner) {
			this.owner = owner;
		}

		@Override
		protected Object doInBackground(String... params) {
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			try {
				conn = (HttpURLConnection) new URL(
						URLUtil.getNavigationRoadVersionURL(owner.dataKeys[1]))
						.openConnection();
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(8000);
				reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				// Any failure leaves netGuidRoadVersion at -1, so the next search tries again.
				owner.netGuidRoadVersion = new JSONObject(reader.readLine())
						.getLong("version");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}
	}

	/**
	 * Stores a chosen start and end for the no-argument startSearchRoad. It does not start a
	 * search itself.
	 */
	private void readlyGuid(String guidStartDataKeys, double[] guidStartLonlat,
			String guidEndDataKeys, double[] guidEndLonlat) {
		readlyGuidEndDataKeys = guidEndDataKeys;
		readlyGuidEndLonlat = guidEndLonlat;
		readlyGuidStartDataKeys = guidStartDataKeys;
		readlyGuidStartLonlat = guidStartLonlat;
	}

	public MapLabel getGuidEndLabel() {
		return guidEndLabel;
	}

	/**
	 * Returns whichever of the choice and end labels exist, the choice label first. The list is
	 * empty when neither is set.
	 */
	public ArrayList<MapLabel> getGuidLabels() {
		ArrayList<MapLabel> labels = new ArrayList();
		if (guidUnknowLabel != null) {
			labels.add(guidUnknowLabel);
		}
		if (guidEndLabel != null) {
			labels.add(guidEndLabel);
		}
		return labels;
	}

	public boolean isGuid() {
		return isguid;
	}

	/**
	 * Acts only in guidance mode. It fixes the end label at a point directly and drops any pending
	 * choice. Unlike the label built in prepareSetWorld, this end label has no click handler.
	 */
	public void prepareSetEndLabel(float[] world, DataInfo info) {
		if (isguid) {
			guidEndLabel = new MapLabel("终点-" + info.name, world,
					15.0f * lMap.getDensity(), Color.BLUE, -1118482);
			guidEndLabel.obj = info;
			guidUnknowLabel = null;
		}
	}

	/**
	 * Acts only in guidance mode. With no end yet, the pending label offers the point as the end.
	 * Once an end exists, it offers the point as the start, and clicking that label starts the
	 * search. Each call replaces the previous pending label.
	 */
	public void prepareSetWorld(float[] world, DataInfo info) {
		if (isguid) {
			if (guidEndLabel == null) {
				guidUnknowLabel = new MapLabel("选为终点", world,
						15.0f * lMap.getDensity(), Color.BLUE, -1118482);
				guidUnknowLabel.obj = info;
				guidUnknowLabel
						.setOnCenterButtonClickListener(
								new MapLabel.OnLabelButtonClickListener() {
									public void onClick(
											MapLabel endChoiceLabel) {
										// Clicking turns the choice into the end label, clears the
										// choice and notifies the listener. The next
										// prepareSetWorld then offers a start.
										guidEndLabel = new MapLabel(
												"终点-"
														+ ((DataInfo) endChoiceLabel.obj).name,
												endChoiceLabel.world,
												15.0f * lMap.getDensity(),
												Color.BLUE, -1118482);
										guidEndLabel.obj = endChoiceLabel.obj;
										guidUnknowLabel = null;
										if (listener != null) {
											listener.onGuidEndSelected();
										}
									}
								},
								ImageUtil.createColorBitmap(-1118482),
								ImageUtil.createColorBitmap(Color.GRAY));
			} else {
				guidUnknowLabel = new MapLabel("选为起点", world,
						15.0f * lMap.getDensity(), Color.BLUE, -1118482);
				guidUnknowLabel.obj = info;
				guidUnknowLabel
						.setOnCenterButtonClickListener(
								new MapLabel.OnLabelButtonClickListener() {
									// The parameter is the clicked start label. The end label
									// is the field, reached through
									// CarParkGuidRoadUtil.this.
									public void onClick(MapLabel startChoiceLabel) {
										// Both label points are converted from world coordinates
										// back to map coordinates, the form that the search
										// receives.
										double[] guidStartLonlat = new double[2];
										double[] guidEndLonlat = new double[2];
										lMap.getMapCalculator()
												.transformWorld2fToMap(
														startChoiceLabel.world,
														guidStartLonlat);
										lMap.getMapCalculator()
												.transformWorld2fToMap(
														CarParkGuidRoadUtil.this.guidEndLabel.world,
														guidEndLonlat);
										// The picks are stored before searching, so a later
										// no-argument startSearchRoad repeats the same route.
										readlyGuid(
												((DataInfo) startChoiceLabel.obj).dataKeys,
												guidStartLonlat,
												((DataInfo) CarParkGuidRoadUtil.this.guidEndLabel.obj).dataKeys,
												guidEndLonlat);
										startSearchRoad();
									}
								},
								ImageUtil.createColorBitmap(-1118482),
								ImageUtil.createColorBitmap(Color.GRAY));
			}
		}
	}

	/**
	 * Enters guidance mode with no end or choice label, dropping any earlier picks.
	 */
	public void prepareStart() {
		prepareStop();
		isguid = true;
	}

	/**
	 * addGuidRoads also calls this, so drawing a route ends picking mode. The stored start and end
	 * for startSearchRoad are kept.
	 */
	public void prepareStop() {
		guidEndLabel = null;
		guidUnknowLabel = null;
		isguid = false;
	}

	/**
	 * Resets the colour sequence so the next route drawn uses the first colour, rgb(164, 0, 0).
	 */
	public void resetGuidRoad() {
		guidRoadCount = 0;
	}

	/**
	 * Repeats the search with the last stored picks. Before any pick these are null, so the
	 * worker's split on the null start keys throws, the task returns null and failure is reported.
	 */
	public void startSearchRoad() {
		startSearchRoad(readlyGuidStartDataKeys, readlyGuidStartLonlat,
				readlyGuidEndDataKeys, readlyGuidEndLonlat);
	}

	public void startSearchRoad(String startDataKeys, double[] startLonlat,
			String endDataKeys, double[] endLonlat) {
		// The blocking overlay goes up before the task starts. onPostExecute or addGuidRoads
		// removes it when the search ends, whether it succeeded or failed.
		disableRootView.addView(searchRoadDisableView);
		new SearchRoadTask(this).execute(new Object[] { startDataKeys,
				startLonlat, endDataKeys, endLonlat });
	}
}
