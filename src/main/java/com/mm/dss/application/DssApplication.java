/*
 * Sets up the app's shared state: it prepares the favorites store, subscribes to the platform's
 * GPS reports and loads the group tree. Each report is posted to the main thread. There it creates
 * or updates that channel's entry in DeviceGpsInfoManager, then tells the registered listener, if
 * there is one, which channel changed.
 */
package com.mm.dss.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.example.dpsdklib.DpsdkCore;
import com.mm.dss.favorites.data.FavoritesDataService;
import com.mm.dss.goolgeMap.DeviceGpsInfo;
import com.mm.dss.goolgeMap.DeviceGpsInfoManager;
import com.mm.dss.groupTree.GroupTreeManager;
import com.mm.dss.groupTree.entity.ChannelInfoExt;

public class DssApplication extends Application {
    public interface OnGpsChangeListener {
        void onChanged(String szid);
    }

    private OnGpsChangeListener gpsChangeListener = null;
    /**
     * Bound to the main looper, so GPS updates are applied on the main thread whichever thread the
     * platform calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: createFavoritesDataClient reads a file that init sets, and that file is
        // null until then.
        FavoritesDataService.getInstance().init(this);
        DpsdkCore.setGpsListener(new DpsdkCore.GpsListener() {
            @Override
            public void onGps(final String channelId, final double longitude, final double latitude,
                              final double speed, final double angle, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onGpsChanged(channelId, longitude, latitude, speed, angle, status);
                    }
                });
            }
        });
        // Nothing here logs in, so the group tree is loaded at start.
        GroupTreeManager.getInstance().reload();
    }

    /** A car's GPS report: kept in DeviceGpsInfoManager, then handed to the listener. */
    private void onGpsChanged(String szid, double longitude, double latitude, double speed, double angle, int status) {
        DeviceGpsInfo info = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(szid);
        // The first report for a channel creates its entry; later reports only overwrite the
        // motion fields below.
        if (info == null) {
            info = new DeviceGpsInfo();
            info.setSzid(szid);
            info.setType(3);
            ChannelInfoExt channel = GroupTreeManager.getInstance().getChannelInfoByChannelId(szid);
            // Falls back to the channel id when the tree has no such channel, for example before a
            // reload has succeeded.
            info.setName(channel == null ? szid : channel.getSzName());
            DeviceGpsInfoManager.getInstance().addGpsInfo(info);
        }
        info.setLongitude(longitude);
        info.setLatidude(latitude);
        info.setSpeed(speed);
        info.setAngle(angle);
        info.setStatus(status);
        if (gpsChangeListener != null) {
            gpsChangeListener.onChanged(szid);
        }
    }

    public void registerGpsChangeListener(OnGpsChangeListener listener) {
        // Only one listener is kept; registering replaces the previous one.
        gpsChangeListener = listener;
    }

    public void unRegisterGpsChangeListener() {
        gpsChangeListener = null;
    }
}
