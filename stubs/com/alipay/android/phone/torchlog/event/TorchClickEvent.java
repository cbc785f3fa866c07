// Stand-in for the host's click-event tracker: a click event on a view (biz code, spm) is written as a log
// line and kept, so the host (a test, the example) can see which clicks were sent.
package com.alipay.android.phone.torchlog.event;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TorchClickEvent {
    private static final List<TorchClickEvent> SENT = new ArrayList<TorchClickEvent>();
    public final View view;
    public String bizCode;
    public String spm;

    public TorchClickEvent(View view) {
        this.view = view;
    }

    public TorchClickEvent bizCode(String bizCode) {
        this.bizCode = bizCode;
        return this;
    }

    public TorchClickEvent spm(String spm) {
        this.spm = spm;
        return this;
    }

    public void click() {
        Log.i("TorchClickEvent", "click bizCode=" + bizCode + ",spm=" + spm + ",view=" + view);
        synchronized (SENT) {
            SENT.add(this);
        }
    }

    /** Host side: the click events sent so far. */
    public static List<TorchClickEvent> getSentEvents() {
        synchronized (SENT) {
            return new ArrayList<TorchClickEvent>(SENT);
        }
    }
}
