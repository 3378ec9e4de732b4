/*
 * Fetches one channel's map entry by the channel's id in the background, using
 * GetGisChannelsTask's conversion, and passes it, or null, to the listener on the main thread.
 */
package com.mm.dss.goolgeMap.task;

import android.content.Context;
import android.os.AsyncTask;

import com.example.dpsdklib.DpsdkCore;
import com.mm.dss.groupTree.entity.ChannelInfo;
import com.mm.dss.webservice.entity.ChannelEntity;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the platform for one channel's map entry; null when it has no position for it. */
public class GetGisSingleChannelTask extends AsyncTask<Void, Void, ChannelEntity> {
    public interface GetGisSingleChannelListener {
        void onGetGisSingleChannelsResult(ChannelEntity entity);
    }

    private final ChannelInfo channelInfo;
    private final GetGisSingleChannelListener listener;

    public GetGisSingleChannelTask(Context context, ChannelInfo channelInfo, GetGisSingleChannelListener listener) {
        this.channelInfo = channelInfo;
        this.listener = listener;
    }

    @Override
    protected ChannelEntity doInBackground(Void... params) {
        JSONObject json = DpsdkCore.getChannel(channelInfo.getSzId());
        try {
            // A malformed answer also gives null, so the listener cannot tell it from a channel
            // without a position.
            return json == null ? null : GetGisChannelsTask.toChannelEntity(json);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ChannelEntity entity) {
        // The listener must accept null.
        listener.onGetGisSingleChannelsResult(entity);
    }
}
