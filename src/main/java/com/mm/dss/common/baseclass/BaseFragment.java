/*
 * Base fragment that posts messages to its host's handler and shows resource toasts; the host must
 * be a BaseActivity, or sendToActivity throws ClassCastException.
 */
package com.mm.dss.common.baseclass;

import android.support.v4.app.Fragment;

import com.dahua.common.utils.ToastUtils;

public class BaseFragment extends Fragment {
    /** Posts a message to the activity's handlerMessage. */
    protected void sendToActivity(int what, Object obj) {
        ((BaseActivity) getActivity()).handler.obtainMessage(what, obj).sendToTarget();
    }

    protected void showToast(int resId) {
        ToastUtils.show(getActivity(), resId);
    }
}
