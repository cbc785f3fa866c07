/*
 * Turns an asynchronous ExtHubCaller JSAPI call into a blocking one for native code. callJSAPISync
 * checks the request and takes the top activity as the call context. It then registers a callback
 * that stores the answer and releases a CountDownLatch, and waits on that latch for the time
 * chosen by getWaitTime. Every failure path logs and returns null instead of throwing.
 */
package com.alipay.mobileaix.act.common.util;

import android.app.Activity;

import com.alibaba.exthub.api.ExtHubApiResponse;
import com.alibaba.exthub.api.ExtHubCallContext;
import com.alibaba.exthub.api.ExtHubCaller;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Helper for calling JSAPIs from native code
 */
@MpaasClassInfo(BundleName="android-phone-wallet-mobileaixedgemining", ExportJarName="unknown", Level="base-component", Product="端内容理解")
public class ActExtNativeHelper {
    private static final String TAG = "ExtNativeHelper";
    /** 最大等待api调用结果的时间 */
    private static final long MAX_WAIT_TIME_DEF = 5000;

    /**
     * Calls a JSAPI and blocks until it answers or the wait time runs out
     */
    public JSONObject callJSAPISync(JSONObject args) {
        try {
            if (args == null || args.isEmpty()) {
                LoggerFactory.getTraceLogger().info(TAG, "params invalid");
                return null;
            }
            // Expected keys in args are name (the JSAPI), params (passed on as is), appId and an
            // optional waitTime. A missing name becomes an empty string, which then goes through
            // the same availability check.
            String api = args.containsKey("name") ? args.getString("name") : "";
            if (!ExtHubCaller.isApiAvaliable(api)) {
                LoggerFactory.getTraceLogger().info(TAG, "api not available");
                return null;
            }

            // The call needs a live Activity, so a missing or already collected top activity ends
            // the call with null before anything is sent.
            WeakReference<Activity> topActivity = LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().getTopActivity();
            Activity activityContext = topActivity != null ? topActivity.get() : null;
            if (activityContext == null) {
                LoggerFactory.getTraceLogger().info(TAG, "topActivity is null,return");
                return null;
            }
            JSONObject transParams = args.containsKey("params") ? args.getJSONObject("params") : null;
            final long waitTime = getWaitTime(args);
            final String appId = args.getString("appId");

            // One-element arrays let the anonymous callback hand values back to this method, since
            // captured locals must be effectively final.
            final JSONObject[] result = new JSONObject[]{null};
            final Boolean[] validResult = new Boolean[]{false};
            // With a count of one, whichever success or fail callback comes first releases the
            // waiting thread.
            final CountDownLatch latch = new CountDownLatch(1);

            ExtHubApiResponse response = new ExtHubApiResponse() {
                @Override
                public void success(JSONObject jsapiRes) {
                    // A success with a null body still releases the latch but leaves result null,
                    // so the caller gets null just as it does on failure.
                    if (jsapiRes != null) {
                        LoggerFactory.getTraceLogger().info(TAG, "success jsapiRes:" + jsapiRes.toJSONString());
                        validResult[0] = true;
                        result[0]= jsapiRes;
                    }
                    latch.countDown();
                }

                @Override
                public void fail(JSONObject jsapiRes) {
                    if (jsapiRes != null) {
                        LoggerFactory.getTraceLogger().info(TAG, "fail jsapiRes:" + jsapiRes.toJSONString());
                    }
                    // Failure never sets result, so a fail answer makes the method return null.
                    latch.countDown();
                }
            };

            LoggerFactory.getTraceLogger().info(TAG,
                    String.format("invoke JSAPI: %s, appId: %s, data: %s,params:%s", api, appId, args, transParams));
            ExtHubCaller.call(new ExtHubCallContext(appId, "ant_act", activityContext, api, transParams, response));
            try {
                // Blocks the calling thread for at most waitTime ms, for example 5000 when args
                // has no valid waitTime. On timeout it still goes on to read whatever result holds
                // at that moment.
                boolean answered = latch.await(waitTime, TimeUnit.MILLISECONDS);
                if (!answered) {
                    LoggerFactory.getTraceLogger().info(TAG, "wait timeout");
                } else {
                    LoggerFactory.getTraceLogger().info(TAG, "wait end");
                }
            } catch (Throwable throwable) {
                // An interruption or any other error during the wait returns null at once.
                LoggerFactory.getTraceLogger().error(TAG, "wait error", throwable);
                return null;
            }
            JSONObject jsonObject = result[0];
            if (jsonObject != null) {
                return jsonObject;
            }
            LoggerFactory.getTraceLogger().info(TAG, "result is null");
            return null;
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "", throwable);
            return null;
        }
    }

    /**
     * Returns args.waitTime in ms when it is present and positive, so 3000 gives 3000. A missing,
     * zero or negative value, or one whose read throws, falls back to MAX_WAIT_TIME_DEF, which is
     * 5000.
     */
    private long getWaitTime(JSONObject args) {
        try {
            if (args != null && args.containsKey("waitTime")) {
                final long waitTime = args.getLongValue("waitTime");
                if (waitTime > 0) {
                    LoggerFactory.getTraceLogger().info(TAG, "getWaitTime valid: " + waitTime);
                    return waitTime;
                }
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "getWaitTime error", throwable);
        }

        LoggerFactory.getTraceLogger().info(TAG, "getWaitTime by default: " + MAX_WAIT_TIME_DEF);
        return MAX_WAIT_TIME_DEF;
    }
}
