/*
 * Singleton that builds the organisation tree from the platform's JSON and indexes its devices and
 * channels by id. reload parses into new local maps and swaps them into rootNode and the indexes
 * only after every group, device and channel was read, so a failed load leaves the previous tree
 * in place. Listeners hear onReloadStart, then onReloadFinish, then onUpdate on success. The
 * copy-on-write list lets a listener register or unregister while being notified without
 * disturbing the loop.
 */
package com.mm.dss.groupTree;

import com.example.dpsdklib.DpsdkCore;
import com.mm.dss.exception.IDpsdkCoreException;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.ChannelNode;
import com.mm.dss.groupTree.entity.DeviceInfo;
import com.mm.dss.groupTree.entity.DeviceNode;
import com.mm.dss.groupTree.entity.GroupTreeNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the organisation tree that the platform answers: groups, their devices and channels.
 */
public class GroupTreeManager {
    public interface INotificationListener {
        void onReloadStart();

        void onReloadFinish(boolean bSucced, int errCode);

        void onUpdate();
    }

    private static final GroupTreeManager instance = new GroupTreeManager();
    private GroupTreeNode rootNode = null;
    /**
     * Linked, so channels iterate in the order the platform listed them.
     */
    private final LinkedHashMap<String, ChannelNode> channelNodeIndex = new LinkedHashMap<String, ChannelNode>();
    private final HashMap<String, DeviceNode> deviceNodeIndex = new HashMap<String, DeviceNode>();
    private final List<INotificationListener> listeners = new CopyOnWriteArrayList<INotificationListener>();

    public static GroupTreeManager getInstance() {
        return instance;
    }

    /** Null until a tree has been loaded. */
    public GroupTreeNode getRootNode() {
        return rootNode;
    }

    public LinkedHashMap<String, ChannelNode> getChannelNodeIndex() {
        return channelNodeIndex;
    }

    public ChannelNode getChannelNodeByChannelId(String channelId) {
        return channelNodeIndex.get(channelId);
    }

    /**
     * Null for an unknown id, or before any tree is loaded.
     */
    public ChannelInfoExt getChannelInfoByChannelId(String channelId) {
        ChannelNode node = channelNodeIndex.get(channelId);
        return node == null ? null : node.getChannelInfo();
    }

    /**
     * Unlike the lookups above, an unknown device gives an exception rather than null.
     */
    public List<ChannelInfoExt> getChannelsByDeviceId(String deviceId) throws IDpsdkCoreException {
        DeviceNode device = deviceNodeIndex.get(deviceId);
        if (device == null) {
            throw new IDpsdkCoreException("no device " + deviceId);
        }
        List<ChannelInfoExt> channels = new ArrayList<ChannelInfoExt>();
        for (GroupTreeNode node : device.getChildren()) {
            // The cast holds because load adds only ChannelNodes under a DeviceNode.
            channels.add(((ChannelNode) node).getChannelInfo());
        }
        return channels;
    }

    public void registerListener(INotificationListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(INotificationListener listener) {
        listeners.remove(listener);
    }

    /** Loads the tree from the platform and tells the listeners; a failed load keeps the old tree. */
    public void reload() {
        for (INotificationListener listener : listeners) {
            listener.onReloadStart();
        }
        boolean succeed;
        try {
            load(DpsdkCore.getOrgTree());
            succeed = true;
        } catch (JSONException | RuntimeException e) {
            succeed = false;
        }
        for (INotificationListener listener : listeners) {
            // Error code 0 means success and -1 any failure; onUpdate follows right after, per
            // listener, only on success.
            listener.onReloadFinish(succeed, succeed ? 0 : -1);
            if (succeed) {
                listener.onUpdate();
            }
        }
    }

    private void load(JSONObject tree) throws JSONException {
        HashMap<String, GroupTreeNode> groups = new HashMap<String, GroupTreeNode>();
        HashMap<String, DeviceNode> devices = new HashMap<String, DeviceNode>();
        LinkedHashMap<String, ChannelNode> channels = new LinkedHashMap<String, ChannelNode>();
        GroupTreeNode root = null;
        JSONArray array = tree.getJSONArray("groups");
        for (int i = 0; i < array.length(); i++) {
            JSONObject g = array.getJSONObject(i);
            // All groups are created first, so the second pass can link children whether or not a
            // parent is listed before its child; a repeated id keeps the later node.
            groups.put(g.getString("id"), new GroupTreeNode(1, g.getString("id"), g.getString("name")));
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject g = array.getJSONObject(i);
            // A group whose parent is absent or names no known group counts as root; if several
            // do, the last in array order wins.
            GroupTreeNode parent = groups.get(g.optString("parent"));
            if (parent == null) {
                root = groups.get(g.getString("id"));
            } else {
                parent.getChildren().add(groups.get(g.getString("id")));
            }
        }
        array = tree.getJSONArray("devices");
        for (int i = 0; i < array.length(); i++) {
            JSONObject d = array.getJSONObject(i);
            DeviceNode device = new DeviceNode(new DeviceInfo(d.getString("id"), d.getString("name"),
                    d.optInt("type"), d.optInt("status"), d.optInt("zeroEncode")));
            groups.get(d.getString("group")).getChildren().add(device);
            devices.put(device.getId(), device);
        }
        array = tree.getJSONArray("channels");
        for (int i = 0; i < array.length(); i++) {
            JSONObject c = array.getJSONObject(i);
            ChannelNode channel = new ChannelNode(new ChannelInfoExt(c.getString("id"), c.getString("name"),
                    c.optLong("right"), c.optInt("status")));
            devices.get(c.getString("device")).getChildren().add(channel);
            channels.put(channel.getId(), channel);
        }
        // Clearing and refilling the same maps means a map obtained earlier from
        // getChannelNodeIndex shows the new tree.
        rootNode = root;
        deviceNodeIndex.clear();
        deviceNodeIndex.putAll(devices);
        channelNodeIndex.clear();
        channelNodeIndex.putAll(channels);
    }
}
