// Stand-in for the map engine's native library: MapGuidRoadGroup's private natives, as a
// Robolectric shadow. It reads roads.json of the route folder (format in stubs/README.md) and finds
// the shortest path (Dijkstra) from the node nearest the start to the node nearest the end, split
// into one segment per floor. A road index is a floor; point indices count that floor's nodes.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapGuidRoadGroup;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapGuidRoadGroup.class)
public class ShadowMapGuidRoadGroup {
    private static final Charset GBK = Charset.forName("GBK");

    private String folder;
    private List<String> floors = new ArrayList<>();
    private List<List<Integer>> floorNodes = new ArrayList<>();
    private double[] lon;
    private double[] lat;
    private String[] names;
    private int[] floorOf;
    private List<List<Integer>> links = new ArrayList<>();
    private double[] distance;
    private int[] previous;
    // 结果：每段的节点
    private List<List<Integer>> segments = new ArrayList<>();

    @Implementation
    public int newMapGuidRoadGroup(String filePath, String fileName) {
        folder = fileName;
        return Engine.next();
    }

    @Implementation
    public boolean readFromFile(int mapGuidRoadGroupPtr) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(folder, "roads.json").toPath()), StandardCharsets.UTF_8));
            JSONArray nodes = json.getJSONArray("nodes"), edges = json.getJSONArray("edges");
            int n = nodes.length();
            lon = new double[n];
            lat = new double[n];
            names = new String[n];
            floorOf = new int[n];
            floors.clear();
            floorNodes.clear();
            links.clear();
            Map<Integer, Integer> byId = new HashMap<>();
            for (int i = 0; i < n; i++) {
                JSONObject node = nodes.getJSONObject(i);
                byId.put(node.getInt("id"), i);
                lon[i] = node.getDouble("lon");
                lat[i] = node.getDouble("lat");
                names[i] = node.optString("name");
                String floor = node.getString("floor");
                if (!floors.contains(floor)) {
                    floors.add(floor);
                    floorNodes.add(new ArrayList<Integer>());
                }
                floorOf[i] = floors.indexOf(floor);
                floorNodes.get(floorOf[i]).add(i);
                links.add(new ArrayList<Integer>());
            }
            for (int i = 0; i < edges.length(); i++) {
                int a = byId.get(edges.getJSONArray(i).getInt(0)), b = byId.get(edges.getJSONArray(i).getInt(1));
                links.get(a).add(b);
                links.get(b).add(a);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    public int getGuidRoadIndex(int mapGuidRoadGroupPtr, String dataKeys) {
        return floors.indexOf(dataKeys);
    }

    private double length(int a, double lonB, double latB) {
        return Math.hypot((lon[a] - lonB) * Math.cos(Math.toRadians(lat[a])), lat[a] - latB);
    }

    private int nearest(int floor, double[] pt) {
        int best = -1;
        for (int i : floorNodes.get(floor)) {
            if (best < 0 || length(i, pt[0], pt[1]) < length(best, pt[0], pt[1])) {
                best = i;
            }
        }
        return best;
    }

    @Implementation
    public boolean calculateResultTabelWithStartPoint(int mapGuidRoadGroupPtr, int startIndex, double[] pt) {
        int n = lon.length;
        distance = new double[n];
        previous = new int[n];
        Arrays.fill(distance, Double.MAX_VALUE);
        Arrays.fill(previous, -1);
        boolean[] done = new boolean[n];
        distance[nearest(startIndex, pt)] = 0;
        for (int u = nextNode(done); u >= 0; u = nextNode(done)) {
            done[u] = true;
            for (int v : links.get(u)) {
                double d = distance[u] + length(u, lon[v], lat[v]);
                if (d < distance[v]) {
                    distance[v] = d;
                    previous[v] = u;
                }
            }
        }
        return true;
    }

    /** The nearest reached node not done yet, or -1. */
    private int nextNode(boolean[] done) {
        int best = -1;
        for (int i = 0; i < done.length; i++) {
            if (!done[i] && distance[i] < Double.MAX_VALUE && (best < 0 || distance[i] < distance[best])) {
                best = i;
            }
        }
        return best;
    }

    @Implementation
    public boolean inflateResultWithEndPoint(int mapGuidRoadGroupPtr, int endIndex, double[] pt) {
        int end = nearest(endIndex, pt);
        segments.clear();
        if (end < 0 || distance[end] == Double.MAX_VALUE) {
            return false;
        }
        List<Integer> path = new ArrayList<>();
        for (int i = end; i >= 0; i = previous[i]) {
            path.add(0, i);
        }
        for (int i = 0; i < path.size(); i++) {
            if (i == 0 || floorOf[path.get(i)] != floorOf[path.get(i - 1)]) {
                segments.add(new ArrayList<Integer>());
            }
            segments.get(segments.size() - 1).add(path.get(i));
        }
        return true;
    }

    @Implementation
    public int[] getResultGuidRoadIndices(int mapGuidRoadGroupPtr) {
        int[] roads = new int[segments.size()];
        for (int i = 0; i < roads.length; i++) {
            roads[i] = floorOf[segments.get(i).get(0)];
        }
        return roads;
    }

    @Implementation
    public int[] getReusltPointIndicesWithResultIndex(int mapGuidRoadGroupPtr, int resultIndex) {
        List<Integer> segment = segments.get(resultIndex);
        int[] points = new int[segment.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = floorNodes.get(floorOf[segment.get(i)]).indexOf(segment.get(i));
        }
        return points;
    }

    /** The name of the node where the segment leaves its floor; none for the last segment. */
    @Implementation
    public byte[] getReusltGuidRoadActionWithResultIndex(int mapGuidRoadGroupPtr, int resultIndex) {
        if (resultIndex == segments.size() - 1) {
            return null;
        }
        List<Integer> segment = segments.get(resultIndex);
        return names[segment.get(segment.size() - 1)].getBytes(GBK);
    }

    @Implementation
    public boolean getPointsByIndices(int mapGuidRoadGroupPtr, double[] polyCoord, int pointsOffset, int guideRoadIndex, int[] pointIndices) {
        for (int i = 0; i < pointIndices.length; i++) {
            int node = floorNodes.get(guideRoadIndex).get(pointIndices[i]);
            polyCoord[pointsOffset + i * 2] = lon[node];
            polyCoord[pointsOffset + i * 2 + 1] = lat[node];
        }
        return true;
    }

    @Implementation
    public byte[] getDataKeysByMapGuidRoadIndex(int mapGuidRoadGroupPtr, int index) {
        return floors.get(index).getBytes(GBK);
    }
}
