package com.example.dpsdklib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the video platform's SDK and its server, which commands cameras and is not rebuilt.
 * It reads the platform's content (groups, devices, channels, recordings) from the JSON file that
 * the system property "dpsdk.file" names, and answers from it; GPS reports handed to it go to the
 * listener, as the server's pushes would.
 */
public final class DpsdkCore {
    public interface GpsListener {
        void onGps(String channelId, double longitude, double latitude, double speed, double angle, int status);
    }

    private static GpsListener gpsListener;

    private DpsdkCore() {
    }

    private static JSONObject load() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("dpsdk.file", "")).toPath()), "UTF-8"));
    }

    /** The organisation tree: "groups" (id, name, parent), "devices" (id, group, ...) and "channels" (id, device, ...); null when unreadable. */
    public static JSONObject getOrgTree() {
        try {
            JSONObject data = load();
            JSONObject tree = new JSONObject();
            for (String key : new String[]{"groups", "devices", "channels"}) {
                tree.put(key, data.optJSONArray(key) == null ? new JSONArray() : data.getJSONArray(key));
            }
            return tree;
        } catch (Exception e) {
            return null;
        }
    }

    /** The map entries of the channels inside the box, at most pageSize; null on error. */
    public static JSONArray queryChannels(double minX, double minY, double maxX, double maxY, int pageSize) {
        try {
            JSONObject data = load();
            JSONArray channels = data.getJSONArray("channels");
            JSONArray result = new JSONArray();
            for (int i = 0; i < channels.length() && result.length() < pageSize; i++) {
                JSONObject c = channels.getJSONObject(i);
                if (c.has("mapX") && c.getDouble("mapX") >= minX && c.getDouble("mapX") <= maxX
                        && c.getDouble("mapY") >= minY && c.getDouble("mapY") <= maxY) {
                    result.put(entry(data, c));
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** One channel's map entry, or null when the platform has no position for it. */
    public static JSONObject getChannel(String channelId) {
        try {
            JSONObject data = load();
            JSONObject c = find(data.getJSONArray("channels"), channelId);
            return c == null || !c.has("mapX") ? null : entry(data, c);
        } catch (Exception e) {
            return null;
        }
    }

    /** The number of recordings of a channel from a source that overlap [begin, end], or -1 on error. */
    public static int queryRecordCount(String channelId, int source, long begin, long end) {
        try {
            JSONObject data = load();
            if (find(data.getJSONArray("channels"), channelId) == null) {
                return -1;
            }
            JSONArray records = data.optJSONArray("records");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int count = 0;
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject r = records.getJSONObject(i);
                if (r.getString("channel").equals(channelId) && r.getInt("source") == source
                        && format.parse(r.getString("begin")).getTime() <= end
                        && format.parse(r.getString("end")).getTime() >= begin) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setGpsListener(GpsListener listener) {
        gpsListener = listener;
    }

    /** A GPS report of a car, passed on to the listener. */
    public static void reportGps(String channelId, double longitude, double latitude, double speed, double angle, int status) {
        if (gpsListener != null) {
            gpsListener.onGps(channelId, longitude, latitude, speed, angle, status);
        }
    }

    private static JSONObject find(JSONArray array, String id) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** A channel's map entry, with its device's type, maker and code and its group's name. */
    private static JSONObject entry(JSONObject data, JSONObject c) throws Exception {
        JSONObject device = find(data.getJSONArray("devices"), c.getString("device"));
        JSONObject group = device == null ? null : find(data.getJSONArray("groups"), device.optString("group"));
        return new JSONObject().put("channelId", c.getString("id")).put("name", c.getString("name"))
                .put("type", c.optInt("type")).put("mapX", c.getDouble("mapX")).put("mapY", c.getDouble("mapY"))
                .put("state", c.optInt("status")).put("deviceType", device == null ? 0 : device.optInt("type"))
                .put("manufacture", device == null ? "" : device.optString("manufacture"))
                .put("deviceCode", device == null ? "" : device.optString("code"))
                .put("orgName", group == null ? "" : group.optString("name"));
    }
}
