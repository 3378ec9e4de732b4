package com.mm.dss.common.baseclass;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Every screen: messages sent to its handler, by itself or by its fragments, reach handlerMessage.
 */
public class BaseActivity extends FragmentActivity {
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerMessage(msg);
        }
    };

    public void handlerMessage(Message msg) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
