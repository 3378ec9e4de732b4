package com.mm.dss.goolgeMap;

import java.util.HashMap;

/** The latest map and GPS information of each channel on the map, by channel id. */
public class DeviceGpsInfoManager {
    private static final DeviceGpsInfoManager instance = new DeviceGpsInfoManager();
    private final HashMap<String, DeviceGpsInfo> map = new HashMap<String, DeviceGpsInfo>();

    public static DeviceGpsInfoManager getInstance() {
        return instance;
    }

    public DeviceGpsInfo getDeviceGpsInfoBySzid(String szid) {
        return map.get(szid);
    }

    public void addGpsInfo(DeviceGpsInfo info) {
        map.put(info.getSzid(), info);
    }

    public HashMap<String, DeviceGpsInfo> getMap() {
        return map;
    }
}
