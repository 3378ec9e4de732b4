/*
 * Runs the box query off the main thread, turns each returned JSON object into a ChannelEntity and
 * hands the list to the listener on the main thread. A progress dialog covers the query unless
 * showDialog(false) was called first. toChannelEntity is shared with GetGisSingleChannelTask, so
 * both tasks expect the same keys.
 */
package com.mm.dss.goolgeMap.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.dpsdklib.DpsdkCore;
import com.mm.dss.mobile.R;
import com.mm.dss.webservice.entity.ChannelEntity;
import com.mm.dss.webservice.entity.QueryChannelsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Asks the platform for the channels inside a map box; an error answers an empty list. */
public class GetGisChannelsTask extends AsyncTask<Void, Void, List<ChannelEntity>> {
    public interface GetGisChannelsListener {
        void onGetGisChannelsResult(List<ChannelEntity> channelEntities);
    }

    private final Context context;
    private final QueryChannelsEntity query;
    private final GetGisChannelsListener listener;
    private boolean showDialog = true;
    private ProgressDialog dialog = null;

    public GetGisChannelsTask(Context context, QueryChannelsEntity query, GetGisChannelsListener listener) {
        this.context = context;
        this.query = query;
        this.listener = listener;
    }

    /**
     * Takes effect only before execute, because onPreExecute reads the flag.
     */
    public void showDialog(boolean show) {
        showDialog = show;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
        }
    }

    @Override
    protected List<ChannelEntity> doInBackground(Void... params) {
        List<ChannelEntity> entities = new ArrayList<ChannelEntity>();
        JSONArray array = DpsdkCore.queryChannels(query.getMinMapX(), query.getMinMapY(),
                query.getMaxMapX(), query.getMaxMapY(), query.getPageSize());
        try {
            // A null answer ends the loop at once and yields an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                entities.add(toChannelEntity(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // One malformed entry empties the whole list, discarding entries already converted.
            entities.clear();
        }
        return entities;
    }

    @Override
    protected void onPostExecute(List<ChannelEntity> channelEntities) {
        // Null when the dialog was turned off.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The listener is called even for an empty list, so it cannot tell an error from a box
        // with no channels.
        listener.onGetGisChannelsResult(channelEntities);
    }

    /**
     * Every key is required: a missing key, or a value JSONObject cannot coerce, throws
     * JSONException; numeric strings such as "1" are still accepted by getInt and getDouble.
     */
    static ChannelEntity toChannelEntity(JSONObject json) throws JSONException {
        ChannelEntity entity = new ChannelEntity();
        entity.setChannelId(json.getString("channelId"));
        entity.setName(json.getString("name"));
        entity.setType(json.getInt("type"));
        entity.setMapX(json.getDouble("mapX"));
        entity.setMapY(json.getDouble("mapY"));
        entity.setState(json.getInt("state"));
        entity.setDeviceType(json.getInt("deviceType"));
        entity.setManufacture(json.getString("manufacture"));
        entity.setOrgName(json.getString("orgName"));
        entity.setDeviceCode(json.getString("deviceCode"));
        return entity;
    }
}
