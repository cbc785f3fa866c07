package com.alipay.mobileaix.act.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.HostApp;
import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.quinox.utils.ContextHolder;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** What tests of the ACT client share: the host's broadcasts, a page calling JSAPIs, waiting on the run. */
class ActTestSupport {
    /** Local broadcasts the host listens to, as received. */
    static class Broadcasts extends BroadcastReceiver {
        final List<Intent> got = new CopyOnWriteArrayList<Intent>();

        Broadcasts(String... actions) {
            IntentFilter filter = new IntentFilter();
            for (String a : actions) {
                filter.addAction(a);
            }
            LocalBroadcastManager.getInstance(ContextHolder.getContext()).registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(intent);
        }

        Intent last(String action) {
            Intent found = null;
            for (Intent i : got) {
                if (action.equals(i.getAction())) {
                    found = i;
                }
            }
            return found;
        }

        void close() {
            LocalBroadcastManager.getInstance(ContextHolder.getContext()).unregisterReceiver(this);
        }
    }

    /** Sends the ACT data broadcast the way the host's sync channel or edge agent does. */
    static void sendActData(String notificationName, JSONObject act) {
        Intent intent = new Intent(ActDataCenter.ACTION_ACT_DATA);
        intent.putExtra("notificationName", notificationName);
        intent.putExtra("act", act.toJSONString());
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
    }

    /** Calls a JSAPI from a page of a mini-program and returns its answer. */
    static JSONObject callJsApi(String name, JSONObject params) {
        HostApp app = HostContainer.startApp("2021000000000001", true, null);
        return callJsApi(HostContainer.openPage(app, "https://example.com/index.html"), name, params);
    }

    /** Calls a JSAPI from the given page and returns its answer (waiting for an asynchronous one). */
    static JSONObject callJsApi(HostPage page, String name, JSONObject params) {
        final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
        BridgeDispatcher.dispatch(page, name, params, new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject response) {
                answer.set(response);
            }
        });
        if (answer.get() == null) {
            waitFor(() -> answer.get() != null);
        }
        return answer.get();
    }

    static JSONObject doActAction(String action, JSONObject params) {
        JSONObject request = new JSONObject();
        request.put("action", action);
        request.put("params", params);
        return callJsApi("doActAction", request);
    }

    /** Runs the main looper, letting the clock go on 50 ms a step, until the condition holds (up to 5 s real time). */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }
}
