/*
 * Runs DpsdkCore.queryRecordCount off the main thread for the request's channel, source and time
 * span. Back on the main thread, it splits the result into an error code and a count for the
 * listener.
 */
package com.mm.dss.playback.task;

import android.os.AsyncTask;

import com.example.dpsdklib.DpsdkCore;
import com.mm.dss.entity.DssPlayBackVo;

/** Asks the platform how many recordings the request finds; nRet is 0 or the platform's error. */
public class QueryRecordTask extends AsyncTask<Void, Void, Integer> {
    public interface QueryRecordListener {
        void onQueryRecord(int nRet, int count);
    }

    private final DssPlayBackVo vo;
    private final QueryRecordListener listener;

    public QueryRecordTask(DssPlayBackVo vo, QueryRecordListener listener) {
        this.vo = vo;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return DpsdkCore.queryRecordCount(vo.getChannelId(), vo.getSource(), vo.getBeginTime(), vo.getEndTime());
    }

    @Override
    protected void onPostExecute(Integer count) {
        // A negative result is an error: -5 gives (-5, 0), 3 gives (0, 3), and 0 gives (0, 0),
        // meaning no records.
        listener.onQueryRecord(count < 0 ? count : 0, Math.max(count, 0));
    }
}
