/*
 * Static helpers for the ACT flow in edge mining. They read the act config, filter mining data by
 * page token and app whitelist, and build ActRequestData for auth operations and errors. Those
 * requests go out through uploadToEdge, which may first attach a Base64 screenshot captured on the
 * main thread through SnapshotCallable and snapshot. Other helpers send local broadcasts, register
 * DOM mining tasks, look up per-bizType ACR config over RPC and report events. acrConfigMap is the
 * only shared state; getConsultParams fills it and returns the same entry on later calls with that
 * bizType.
 */
package com.alipay.mobileaix.act.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.IsSupportAcrResult;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.geminiai.service.facade.interfaces.GeminiaiConfigurationService;
import com.alipay.geminiai.service.facade.model.GeminiConfigRequestPB;
import com.alipay.geminiai.service.facade.model.GeminiConfigResponsePB;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.base.config.SwitchConfigUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.logging.util.DeviceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobileaix.act.client.AcrServiceBridge;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.common.ActContext;
import com.alipay.mobileaix.act.common.ActExecuter;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.bean.ActOperationData;
import com.alipay.mobileaix.act.common.bean.ActRequestData;
import com.alipay.mobileaix.act.common.bean.ActResult;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;
import com.alipay.mobileaix.edgemining.agent.ActManagerListener;
import com.alipay.mobileaix.edgemining.indexingalipay.IndexingAlipayTask;
import com.alipay.mobileaix.edgemining.service.DomMiningService;
import com.alipay.mobileaix.edgemining.service.EdgeMiningService;
import com.alipay.mobileaix.simulateexcutor.client.DomSimulateExecutor;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product = "端内容理解", BundleName = "android-phone-wallet-mobileaixedgemining")
public class ActUtils {
    /**
     * SimulateResultCallback logs under this same literal tag, so its lines appear together with
     * this class's output.
     */
    private final static String TAG = "#ACT#ActUtils";
    /**
     * Every method here first checks this field: when it is non-null and PatchProxy reports the
     * call as supported, the proxied result is returned and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cache of per-bizType consult results, keyed by the bizType string and holding the JSONObject
     * built in getConsultParams. Entries are only added there and are never removed in this class.
     */
    private static Map<String, Object> acrConfigMap = new HashMap<>();

    /**
     * The class is used only through its static members, so the constructor does nothing beyond
     * the redirect hook.
     */
    public ActUtils() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "2");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    /**
     * Accepts mining data only when timing is not "PageDisappear", data_source is not "JST2" and
     * scenes is present. The data's pageToken must then equal currentPageToken, except while
     * isAuthing, when a mismatch is still accepted. currentTabList is not read. Example: timing
     * "PageAppear", source "JST1", scenes set, pageToken "a" against current "b", isAuthing false,
     * gives false; with isAuthing true it gives true.
     */
    public static boolean isValidMiningData(JSONObject miningData, String currentPageToken, List<String> currentTabList, boolean isAuthing) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{miningData, currentPageToken, currentTabList, isAuthing,
                    JSONObject.class, String.class, List.class, boolean.class, boolean.class}, null, redirect, "13");
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // scenes must already be stored in the object as a String[]; a value of any other type
        // makes this cast throw.
        String[] scenes = (String[]) miningData.get("scenes");
        String timing = miningData.getString("timing");
        String dataSource = miningData.getString("data_source");
        // TextUtils.equals tolerates null, so data with no timing or data_source passes the first
        // two checks.
        if (!TextUtils.equals(timing, "PageDisappear") && !TextUtils.equals(dataSource, "JST2") && scenes != null) {
            if (!TextUtils.equals(miningData.getString("pageToken"), currentPageToken)) {
                if (isAuthing) {
                    LoggerFactory.getTraceLogger().info(TAG, "is authing,ignore pagetoken");
                    return true;
                }
                LoggerFactory.getTraceLogger().debug(TAG, "current pageToken:" + currentPageToken + " miningData PageToken:" + miningData.getString("pageToken"));
                return false;
            }
            return true;
        } else {
            LoggerFactory.getTraceLogger().debug(TAG, "source:" + miningData.getString("data_source"));
            return false;
        }
    }

    /**
     * Tries to attach a page snapshot to the request, converts the whole request to JSON and hands
     * it to the edge agent asynchronously under fixed task and result ids, with logId as bizLog.
     * Returns the timing string from uploadImage. That string is "" when the snapshot was skipped,
     * or when the exception came from uploadImage.
     */
    public static String uploadToEdge(ActRequestData actRequestData, String logId) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{actRequestData, logId,
                    ActRequestData.class, String.class, String.class}, null, redirect, "24");
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String imgInfo = "";
        try {
            // Must run before the toJSON call, because uploadImage writes the image list into
            // actRequestData and that list has to be part of bzData.
            imgInfo = uploadImage(actRequestData);
            JSONObject bzData = (JSONObject) JSONObject.toJSON(actRequestData);
            HashMap triggerParams = new HashMap();
            triggerParams.put("data", bzData);
            triggerParams.put("_edge_sync", 1);
            triggerParams.put("bizLog", logId);
            String zybTaskId = "20231016114622650332";
            String zybResultId = "20240105135226159794";
            EdgeMiningUtil.getAgent().triggerAsync(zybTaskId, zybResultId, triggerParams);
        } catch (Throwable t) {
            // Failures are only logged. imgInfo keeps whatever uploadImage returned, so the caller
            // cannot tell whether triggerAsync ran.
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
        return imgInfo;
    }

    /**
     * Returns true when the act_unlimit_activity config is exactly "true", or when the top
     * activity's local class name is listed in diswhitelist. A null list, a missing top activity
     * or a collected reference all give false.
     */
    public static boolean isMyassistantOn(List<String> diswhitelist) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(diswhitelist, null, redirect, "10", List.class, boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // This switch skips the activity check entirely.
        if ("true".equals(EdgeMiningUtil.getConfig("act_unlimit_activity"))) {
            LoggerFactory.getTraceLogger().info(TAG, "act_unlimit_activity");
            return true;
        }
        WeakReference<Activity> topActivity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
        if (topActivity != null) {
            Activity activity = topActivity.get();
            if (activity != null) {
                String localClassName = activity.getLocalClassName();
                Log.i(TAG, "topActivity:" + localClassName);
                if (diswhitelist != null && diswhitelist.contains(localClassName)) {
                    return true;
                }
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "isMyassistantOn false");
        return false;
    }

    /**
     * Builds a new config object on every call from the mobileaix_edgemining_act_config switch,
     * with no caching here. An empty or missing value yields a default object with enabled set to
     * true. Otherwise the JSON is parsed and the raw string is kept through setCachedCfgStr.
     */
    public static EdgeMiningActConfig getEMActConfig() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, redirect, "5", EdgeMiningActConfig.class);
            if (proxyResult.isSupported) {
                return (EdgeMiningActConfig) proxyResult.result;
            }
        }
        EdgeMiningActConfig actConfig = new EdgeMiningActConfig();
        try {
            String config = EdgeMiningUtil.getConfig("mobileaix_edgemining_act_config");
            if (TextUtils.isEmpty(config)) {
                LoggerFactory.getTraceLogger().info(TAG, "mobileaix_edgemining_act_config empty,set enabled true,from 10.6.6");
                actConfig.setEnabled(true);
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "mobileaix_edgemining_act_config:" + config);
                EdgeMiningActConfig parsedConfig = JSONObject.parseObject(config, EdgeMiningActConfig.class);
                parsedConfig.setCachedCfgStr(config);
                // actConfig is replaced only after parsing and setCachedCfgStr both succeed. If
                // either throws, the catch returns the default object, and its enabled flag is not
                // set to true on that path.
                actConfig = parsedConfig;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, " mobileaix_edgemining_act_config getConfig failed", t);
        }
        return actConfig;
    }

    /**
     * Wraps the single content string in a list, adds user, platform, time, device, OS,
     * client-version and session fields, and sends it synchronously through the edge agent under a
     * fixed id.
     */
    public static void reportData(String content) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(content, null, redirect, "15", String.class, void.class).isSupported) {
            return;
        }
        List<String> contentList = new ArrayList<>();
        contentList.add(content);
        Map<String, Object> logData = new HashMap<>();
        String currentLoginUserId = getLoginUserId();
        // A missing user id is sent as "" rather than null; utdid and clientVersion below follow
        // the same rule.
        logData.put("userId", TextUtils.isEmpty(currentLoginUserId) ? "" : currentLoginUserId);
        logData.put("platformId", LoggerFactory.getLogContext().getProductId());
        logData.put("eventTime", Long.valueOf(System.currentTimeMillis()));
        logData.put("utdid", TextUtils.isEmpty(DeviceUtil.getUtdid(ContextHolder.getContext())) ? "" : DeviceUtil.getUtdid(ContextHolder.getContext()));
        logData.put("sysVersion", Build.VERSION.RELEASE);
        logData.put("clientVersion", !TextUtils.isEmpty(LoggerFactory.getLogContext().getProductVersion()) ? LoggerFactory.getLogContext().getProductVersion() : "");
        logData.put("deviceModel", Build.MODEL);
        logData.put("eventId", "1020666");
        logData.put("bizType", "emsecuritycommon");
        logData.put("data", contentList);
        logData.put("sessionId", LoggerFactory.getLogContext().getSessionId());
        LoggerFactory.getTraceLogger().info(TAG, "logData: " + logData.toString());
        EdgeMiningUtil.getAgent().triggerSync("20230914171529153242", logData);
    }

    /**
     * Returns null when AccountService cannot be found; otherwise it returns whatever the service
     * reports, which can also be null or empty.
     */
    public static String getLoginUserId() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, redirect, "6", String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String userId = null;
        AccountService accountService = (AccountService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(AccountService.class.getName());
        if (accountService != null) {
            userId = accountService.getCurrentLoginUserId();
        }
        return userId;
    }

    /**
     * True only when miningData has an appId key and authWhiteList contains that appId. A null
     * whitelist gives false. Any exception, such as one thrown for a null miningData, is logged
     * and also gives false.
     */
    public static boolean isAuthMiningData(JSONObject miningData, List<String> authWhiteList) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{miningData, authWhiteList,
                    JSONObject.class, List.class, boolean.class}, null, redirect, "9");
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        try {
            if (!miningData.containsKey("appId") || authWhiteList == null || !authWhiteList.contains(miningData.getString("appId"))) {
                return false;
            }
            return true;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
            return false;
        }
    }

    /**
     * Captures the configured view when imgUploadConfig exists and the first page info's url
     * matches a whitelist entry. The Base64 image is stored as the request's only image, and the
     * method returns "capture,compress,encode" in milliseconds. Returns "" when the config or page
     * list is missing, when the url is not whitelisted, or on any error. An absent or empty
     * whitelist lets every url through.
     */
    private static String uploadImage(ActRequestData actRequestData) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(actRequestData, null, redirect, "23", ActRequestData.class, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String costTime = "";
        try {
            EdgeMiningActConfig actConfig = getEMActConfig();
            if (actConfig == null || actConfig.getImgUploadConfig() == null) {
                LoggerFactory.getTraceLogger().debug(TAG, "upload image config empty");
            } else if (actRequestData.getPageInfoList() == null || actRequestData.getPageInfoList().isEmpty()) {
                LoggerFactory.getTraceLogger().debug(TAG, "upload image pageInfo empty");
            } else {
                // Only the first page info is used. It is JSON text holding url and extInfo, and
                // extInfo.scale is itself a JSON string that contains client_rect.
                JSONObject pageInfo = JSON.parseObject(actRequestData.getPageInfoList().get(0));
                String url = pageInfo.getString("url");
                LoggerFactory.getTraceLogger().debug(TAG, "uploadImg url:" + url);
                JSONObject extInfo = pageInfo.getJSONObject("extInfo");
                JSONObject scaleObj = JSONObject.parseObject(extInfo.getString("scale"));
                // client_rect gives the target bitmap size when resizing is on.
                int height = scaleObj.getJSONObject("client_rect").getInteger("height").intValue();
                int width = scaleObj.getJSONObject("client_rect").getInteger("width").intValue();
                LoggerFactory.getTraceLogger().debug(TAG, "uploadActImage scale:" + height + ":" + width);
                JSONObject imgUploadConfig = actConfig.getImgUploadConfig();
                JSONArray whiteList = imgUploadConfig.getJSONArray("whiteList");
                if (whiteList != null && !whiteList.isEmpty()) {
                    boolean find = false;
                    for (int i = 0; i < whiteList.size(); i++) {
                        // Substring match: one whitelist entry found anywhere in the url is
                        // enough.
                        if (url.contains(whiteList.getString(i))) {
                            find = true;
                        }
                    }
                    if (!find) {
                        LoggerFactory.getTraceLogger().debug(TAG, "upload image not upload");
                        return "";
                    }
                }
                String imgFormat = imgUploadConfig.getString("format");
                int quality = imgUploadConfig.getInteger("quality").intValue();
                // Clamps to a valid compress quality: 150 or -5 becomes 100, and 80 stays 80.
                int imgQuality = (quality < 0 || quality > 100) ? 100 : quality;
                // With resize off, -1 tells snapshot to keep the view's own pixel size.
                if (!imgUploadConfig.getBooleanValue("resize")) {
                    width = -1;
                    height = -1;
                }
                // Falls back to the default view name and package below when the config does not
                // name them.
                String elementId = imgUploadConfig.containsKey("viewName") ? imgUploadConfig.getString("viewName") : "h5_web_content";
                String packageName = imgUploadConfig.containsKey("packageName") ? imgUploadConfig.getString("packageName") : "com.alipay.mobile.nebula";
                List<String> imgList = new ArrayList<>();
                // getPageSnapshot fills the three slots only on success. Otherwise they stay null
                // and the joined string becomes "null,null,null".
                String[] costTimes = new String[3];
                String data = getPageSnapshot(elementId, packageName, imgFormat, imgQuality, width, height, costTimes);
                LoggerFactory.getTraceLogger().debug(TAG, "uploadActImage len:" + data.length());
                imgList.add(data);
                // Replaces any existing image list, including with a one-element list holding ""
                // when capture produced nothing.
                actRequestData.setImageList(imgList);
                costTime = costTimes[0] + "," + costTimes[1] + "," + costTimes[2];
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "uploadImage e", t);
        }
        return costTime;
    }

    /**
     * Local broadcast of the act state. A status of 1 is labelled "started" and any other value
     * "ended"; the raw code is sent alongside the label.
     */
    public static void notifyActStatus(int status, JSONObject interceptApis) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{status, interceptApis,
                int.class, JSONObject.class, void.class}, null, redirect, "14").isSupported) {
            return;
        }
        Intent intent = new Intent("MA_EM_ACT_STATUS_CHANGE_NOTIFY");
        intent.putExtra("status", status == 1 ? "started" : "ended");
        intent.putExtra("statusCode", status);
        // interceptApiList is added only when given, and it is sent as JSON text.
        if (interceptApis != null) {
            intent.putExtra("interceptApiList", interceptApis.toString());
        }
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
    }

    /**
     * Wraps a SnapshotCallable in a FutureTask, posts it to the main looper and blocks on get()
     * until the capture finishes. It then compresses the bitmap, using PNG for "png" and JPEG for
     * any other format, and Base64-encodes the bytes. Must not be called on the main thread,
     * because get() would wait for a task queued behind the current message. Returns "" if no
     * bitmap arrives or anything throws.
     */
    private static String getPageSnapshot(String viewName, String packageName, String imageFormat, int quality, int imgWidth, int imgHeight, String[] costTime) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewName, packageName, imageFormat, quality, imgWidth, imgHeight, costTime,
                    String.class, String.class, String.class, int.class, int.class, int.class, String[].class, String.class}, null, redirect, "7");
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        try {
            long captureStart = System.currentTimeMillis();
            SnapshotCallable snapshotCallable = new SnapshotCallable(viewName, packageName, imgWidth, imgHeight);
            DexAOPEntry.juc_Callable_newInstance_Created(snapshotCallable);
            FutureTask<Object> futureTask = new FutureTask<>(snapshotCallable);
            DexAOPEntry.java_lang_Runnable_newInstance_Created(futureTask);
            // The view is read on the main thread, so the capture runs there while this thread
            // waits.
            new Handler(Looper.getMainLooper()).post(futureTask);
            Object screenShotData = futureTask.get();
            long captureTime = System.currentTimeMillis() - captureStart;
            // A null from snapshot falls through to the final return of "".
            if (screenShotData instanceof Bitmap) {
                long compressStart = System.currentTimeMillis();
                Bitmap bitmap = (Bitmap) screenShotData;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // For PNG, Bitmap.compress ignores the quality value.
                bitmap.compress("png".equals(imageFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, baos);
                long comporessTime = System.currentTimeMillis() - compressStart;
                long encodeStart = System.currentTimeMillis();
                // NO_WRAP, so the string has no line breaks.
                String imgData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                // The bitmap is recycled once its bytes are encoded; the caller only ever receives
                // the string.
                bitmap.recycle();
                long encodeTime = System.currentTimeMillis() - encodeStart;
                // Slots 0, 1 and 2 hold the capture, compress and encode times; uploadImage joins
                // them in that order.
                costTime[0] = String.valueOf(captureTime);
                costTime[1] = String.valueOf(comporessTime);
                costTime[2] = String.valueOf(encodeTime);
                return imgData;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "getPageSnapshot e", t);
        }
        return "";
    }

    /**
     * Captures the view called viewName in packageName from the top activity's drawing cache. The
     * result is scaled to imgWidth × imgHeight, or kept at the original size when either value is
     * -1. Returns null when there is no top activity or drawing cache, or when an exception is
     * thrown. It is reached on the main thread through SnapshotCallable.
     */
    static Bitmap snapshot(String viewName, String packageName, int imgWidth, int imgHeight) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewName, packageName, imgWidth, imgHeight,
                    String.class, String.class, int.class, int.class, Bitmap.class}, null, redirect, "19");
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        try {
            LoggerFactory.getTraceLogger().info(TAG, "snapshot with new api cutting");
            WeakReference<Activity> topActivity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
            if (topActivity == null) {
                return null;
            }
            Activity activity = topActivity.get();
            if (activity == null) {
                return null;
            }
            LoggerFactory.getTraceLogger().info(TAG, "snapshot with new api cutting:" + activity.getLocalClassName());
            // The id is resolved by resource name at run time, so the view must exist in the top
            // activity under this name and package.
            int id = activity.getResources().getIdentifier(viewName, "id", packageName);
            View view = activity.findViewById(id);
            LoggerFactory.getTraceLogger().info(TAG, "view id:" + view);
            // Turning the drawing cache on lets getDrawingCache render the view. It is turned off
            // again afterwards, once the scaled copy no longer depends on the cache.
            view.setDrawingCacheEnabled(true);
            Bitmap scaledBitmap = null;
            Bitmap drawingCache = view.getDrawingCache();
            if (drawingCache != null) {
                int originW = drawingCache.getWidth();
                int originH = drawingCache.getHeight();
                int newW = originW;
                int newH = originH;
                if (imgWidth != -1 && imgHeight != -1) {
                    newW = imgWidth;
                    newH = imgHeight;
                }
                Matrix matrix = new Matrix();
                // Scale factors are target over origin on each axis. Example: a 1080×2000 cache
                // with a 540×1000 target gives 0.5 and 0.5; with -1 targets both factors are 1.
                matrix.postScale(((float) newW) * 1.0f / originW, ((float) newH) * 1.0f / originH);
                LoggerFactory.getTraceLogger().info(TAG, "snapshot: origin " + drawingCache.getWidth() + " h: " + drawingCache.getHeight() + " target:" + newW + " h:" + newH);
                // createBitmap makes a new filtered bitmap, so the result stays usable after the
                // cache is disabled.
                scaledBitmap = Bitmap.createBitmap(drawingCache, 0, 0, drawingCache.getWidth(), drawingCache.getHeight(), matrix, true);
            }
            view.setDrawingCacheEnabled(false);
            return scaledBitmap;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "snapshot e:", e);
            return null;
        }
    }

    /**
     * Wraps authData as a single "auth_op" operation with a successful result and copies the task
     * and context fields from actContext. It then sends the request through uploadToEdge with the
     * query id. A null edge context is replaced by an empty map. Errors are logged and not thrown.
     */
    public static void upLoadAuthData(JSONObject authData, ActContext actContext) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{authData, actContext,
                JSONObject.class, ActContext.class, void.class}, null, redirect, "20").isSupported) {
            return;
        }
        try {
            ActOperationData operationData = new ActOperationData();
            operationData.setType("auth_op");
            operationData.setParams(authData.toJSONString());
            List<ActOperationData> opList = new ArrayList<>();
            opList.add(operationData);
            ActResult result = new ActResult();
            result.setSuccess(true);
            ActRequestData requestData = new ActRequestData();
            requestData.setServerContext(actContext.getSeverContext());
            requestData.setTaskInfo(actContext.getTaskInfo());
            requestData.setClientContext(actContext.getClientContext());
            requestData.setEdgeContext(actContext.getEdgeContext() == null ? new HashMap<>() : actContext.getEdgeContext());
            requestData.setEdgeGlobalContext(actContext.getEdgeGlobalContext());
            // An empty page list makes uploadImage skip the screenshot for this upload.
            requestData.setPageInfoList(new ArrayList<>());
            requestData.setOpList(opList);
            requestData.setOpResult(result);
            LoggerFactory.getTraceLogger().info(TAG, "upLoadAuthData");
            uploadToEdge(requestData, actContext.getQueryId());
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }

    /**
     * Reports a failed ActResult carrying the error's code and message, along with the task and
     * context fields from actContext. Unlike upLoadAuthData, there is no try block here, and a
     * null edge context is passed through as is.
     */
    public static void upLoadErrToEdge(ActError error, ActContext actContext) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{error, actContext,
                ActError.class, ActContext.class, void.class}, null, redirect, "21").isSupported) {
            return;
        }
        LoggerFactory.getTraceLogger().error(TAG, "upLoadErrToEdge:" + error.toString());
        // The current page token is stored on actContext before the contexts are copied into the
        // request below.
        actContext.setClientContextPToken(actContext.getPageToken());
        ActResult result = new ActResult();
        result.setSuccess(false);
        result.setErrCode(error.getCode());
        result.setErrMsg(error.getMsg());
        ActRequestData requestData = new ActRequestData();
        requestData.setServerContext(actContext.getSeverContext());
        requestData.setTaskInfo(actContext.getTaskInfo());
        requestData.setClientContext(actContext.getClientContext());
        requestData.setEdgeGlobalContext(actContext.getEdgeGlobalContext());
        requestData.setEdgeContext(actContext.getEdgeContext());
        requestData.setPageInfoList(new ArrayList<>());
        requestData.setOpResult(result);
        uploadToEdge(requestData, actContext.getQueryId());
    }

    /**
     * Compares only string lengths, pair by pair, and reports the lists as the same when every
     * pair differs by less than threshold. Null lists or differing sizes give false, and two empty
     * lists give true. Example with threshold 50: lengths 1000 and 1040 match, while 1000 and 1060
     * do not. With threshold 0, any non-empty pair gives false.
     */
    public static boolean isSameAsLastUpload(List<String> oldPageInfo, List<String> newPageInfo, int threshold) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{oldPageInfo, newPageInfo, threshold,
                    List.class, List.class, int.class, boolean.class}, null, redirect, "11");
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        if (oldPageInfo == null || newPageInfo == null || oldPageInfo.size() != newPageInfo.size()) {
            return false;
        }
        boolean isSame = true;
        for (int i = 0; i < oldPageInfo.size(); i++) {
            LoggerFactory.getTraceLogger().info(TAG, "old length:" + oldPageInfo.get(i).length() + ",new length:" + newPageInfo.get(i).length());
            if (Math.abs(oldPageInfo.get(i).length() - newPageInfo.get(i).length()) >= threshold) {
                isSame = false;
                break;
            }
        }
        return isSame;
    }

    /**
     * Records the page token and app id on ActExecuter and registers the page's H5 web view with
     * DomSimulateExecutor under that token. It then injects the simulate script from the cached
     * act config, and the outcome arrives later in SimulateResultCallback. Returns false for a
     * null page or app, a refused registration or an exception. True only means the injection was
     * requested.
     */
    public static boolean updatePtAndInjectScr(Page page) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(page, null, redirect, "22", Page.class, boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        try {
            if (page == null || page.getApp() == null) {
                LoggerFactory.getTraceLogger().info(TAG, "page or app is null ");
                return false;
            }
            String currPt = getPageToken(page);
            String appId = page.getApp().getAppId();
            ActExecuter.getInstance().setCurrPageToken(currPt, appId);
            Render render = page.getRender();
            APWebView h5WebView = null;
            if (render != null) {
                h5WebView = ((WebViewUtilsCompService) ComponentService.get(WebViewUtilsCompService.class)).getH5WebView(render);
            }
            // A null web view is still passed to registerView; whether it is refused is decided
            // there.
            if (h5WebView == null) {
                LoggerFactory.getTraceLogger().info(TAG, "registerView, h5WebView is null");
            }
            // The script is injected only after registration succeeds.
            if (!DomSimulateExecutor.getInstance().registerView(currPt, h5WebView)) {
                return false;
            }
            String simulateSrc = ActManager.getInstance().getCachedActConfig().getSimulateSrc();
            SimulateResultCallback simulateResultCallback = new SimulateResultCallback();
            ((WebViewUtilsCompService) ComponentService.get(WebViewUtilsCompService.class)).injectScript(page, simulateSrc, new JSONArray(), simulateResultCallback);
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().info(TAG, "" + e);
            return false;
        }
    }

    /**
     * Returns "" for a null page or missing page data. Any non-null page must be an H5Page,
     * otherwise the cast throws.
     */
    public static String getPageToken(Page page) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(page, null, redirect, "8", Page.class, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if (page == null) {
            return "";
        }
        H5PageData h5PageData = ((H5Page) page).getPageData();
        return h5PageData != null ? h5PageData.getPageToken() : "";
    }

    /**
     * Sends a local broadcast whose extras hold the single key/value pair. When an error is given,
     * its code, msg and subMsg are added. Exceptions are logged and not thrown.
     */
    public static void sendBroadCast(String action, String key, String value, ActError error) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{action, key, value, error,
                String.class, String.class, String.class, ActError.class, void.class}, null, redirect, "18").isSupported) {
            return;
        }
        try {
            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            if (error != null) {
                bundle.putString("code", error.getCode());
                bundle.putString("msg", error.getMsg());
                bundle.putString("subMsg", error.getSubMsg());
            }
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
            LoggerFactory.getTraceLogger().info(TAG, "sendBroadCast:" + action + "," + key + ",bundle:" + bundle.toString());
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }

    /**
     * Registers every DOM task id from the config, but only when the config is enabled and the
     * ActManagerListener exists and reports act as enabled. Any exception, such as one from a null
     * config or task list, is logged.
     */
    public static void autoRegisterIATasks(EdgeMiningActConfig actConfig) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(actConfig, null, redirect, "3", EdgeMiningActConfig.class, void.class).isSupported) {
            return;
        }
        ActManagerListener actManagerListener;
        try {
            if (actConfig.isEnabled() && (actManagerListener = EdgeMiningManager.getInstance().getActManagerListener()) != null && actManagerListener.isActEnabled()) {
                List<String> domTaskList = actConfig.getDomTasks();
                DomMiningService service = EdgeMiningManager.getDomMiningService();
                IndexingAlipayTask indexingAlipayTask = EdgeMiningManager.getIndexingAlipayTask();
                for (String domTaskId : domTaskList) {
                    service.autoRegister(domTaskId, indexingAlipayTask, actConfig, true);
                }
                Log.i(TAG, "act domTaskList:" + domTaskList.toString());
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }

    /**
     * Takes acrConfig from itemInfo itself when that key is present; otherwise it looks it up by
     * bizType through getConsultParams. The config needs both appName and bizName before
     * AcrServiceBridge is asked about cloud-render support. Returns false for null input, no
     * acrConfig and no bizType, an incomplete config or a null bridge result.
     */
    public static boolean isSupportAcr(JSONObject itemInfo) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(itemInfo, null, redirect, "12", JSONObject.class, boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        JSONObject acrConfig = null;
        if (itemInfo == null) {
            LoggerFactory.getTraceLogger().info(TAG, "acrConfig is lost");
            return false;
        }
        // An inline acrConfig key wins over bizType, even when its value is null, and a null value
        // then ends in false.
        if (itemInfo.containsKey("acrConfig")) {
            acrConfig = itemInfo.getJSONObject("acrConfig");
        } else if (itemInfo.containsKey("bizType")) {
            // On the first call for a bizType, this runs a blocking RPC; later calls use the
            // cache.
            JSONObject bizConfig = getConsultParams(itemInfo.getString("bizType"));
            if (bizConfig != null && bizConfig.containsKey("acrConfig")) {
                acrConfig = bizConfig.getJSONObject("acrConfig");
            }
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "do not have bizType,return false");
            return false;
        }
        if (acrConfig == null) {
            LoggerFactory.getTraceLogger().info(TAG, "acrConfig is lost");
            return false;
        } else if (!acrConfig.containsKey("appName") || !acrConfig.containsKey("bizName")) {
            LoggerFactory.getTraceLogger().info(TAG, "acrConfig is invalid");
            return false;
        } else {
            String appName = acrConfig.getString("appName");
            String bizName = acrConfig.getString("bizName");
            IsSupportAcrResult supportResult = new AcrServiceBridge().isSupportCloudRender(appName, bizName, "20002146");
            if (supportResult == null) {
                LoggerFactory.getTraceLogger().info(TAG, "result:" + (supportResult != null ? supportResult.getResultMessage() : null));
                return false;
            }
            return supportResult.isSupport();
        }
    }

    /**
     * Calls autoRegister size times; zero or a negative size means no attempt. It then reports
     * whether taskId is now in EdgeMiningService.taskMap. Example: size 3 gives three attempts,
     * and the result depends only on the map's state afterwards.
     */
    public static boolean retryRegister(String taskId, int size, EdgeMiningActConfig actConfig) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{taskId, size, actConfig,
                    String.class, int.class, EdgeMiningActConfig.class, boolean.class}, null, redirect, "17");
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        DomMiningService service = EdgeMiningManager.getDomMiningService();
        IndexingAlipayTask indexingAlipayTask = EdgeMiningManager.getIndexingAlipayTask();
        int index = size;
        while (index > 0) {
            LoggerFactory.getTraceLogger().error(TAG, taskId + " retry to register, size = " + index);
            service.autoRegister(taskId, indexingAlipayTask, actConfig, true);
            index--;
        }
        if (EdgeMiningService.taskMap == null || !EdgeMiningService.taskMap.containsKey(taskId)) {
            return false;
        }
        return true;
    }

    /**
     * The first call for a bizType fetches the config by RPC and caches it, and later calls return
     * that same JSONObject instance. Empty input, a null response, a missing acrConfig or any
     * exception gives null. None of these failures is cached, so the next call retries. The result
     * has the form {isAcr, acrConfig:{acrSubBizType, appName, bizName, backToLast}}, which is what
     * isSupportAcr reads.
     */
    public static JSONObject getConsultParams(String bizTypeDimension) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(bizTypeDimension, null, redirect, "4", String.class, JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        try {
            if (TextUtils.isEmpty(bizTypeDimension)) {
                LoggerFactory.getTraceLogger().info(TAG, "bizType is null");
                return null;
            } else if (acrConfigMap.containsKey(bizTypeDimension)) {
                LoggerFactory.getTraceLogger().info(TAG, "has cache for:" + bizTypeDimension);
                return (JSONObject) acrConfigMap.get(bizTypeDimension);
            } else {
                RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
                GeminiaiConfigurationService geminiaiConfigurationService = (GeminiaiConfigurationService) rpcService.getRpcProxy(GeminiaiConfigurationService.class);
                GeminiConfigRequestPB request = new GeminiConfigRequestPB();
                request.userId = getLoginUserId();
                request.bizType = bizTypeDimension;
                request.extendInfo = null;
                // Synchronous RPC call; the current thread waits for the response.
                GeminiConfigResponsePB responsePB = geminiaiConfigurationService.getConfig(request);
                if (responsePB == null || responsePB.acrConfig == null) {
                    LoggerFactory.getTraceLogger().info(TAG, "get acrConfig from rpc failed");
                    return null;
                }
                JSONObject config = new JSONObject();
                JSONObject acrConfig = new JSONObject();
                config.put("isAcr", responsePB.isAcr);
                acrConfig.put("acrSubBizType", responsePB.acrSubBizType);
                acrConfig.put("appName", responsePB.acrConfig.appName);
                acrConfig.put("bizName", responsePB.acrConfig.bizName);
                acrConfig.put("backToLast", responsePB.acrConfig.backToLast);
                config.put("acrConfig", acrConfig);
                // Only successful responses are stored, so a transient failure does not stick.
                acrConfigMap.put(bizTypeDimension, config);
                LoggerFactory.getTraceLogger().info(TAG, "cache acrConfig for" + bizTypeDimension + "," + config.toJSONString());
                return config;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "getAcrConfig failed", t);
            return null;
        }
    }

    /**
     * Sends an AntEvent with the stage, task id and extra info whenever
     * EdgeMiningUtil.getReportEventRatio allows it for this config key. A null taskId or extraInfo
     * is sent as "".
     */
    public static void reportLog(String stage, String extraInfo, String taskId) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{stage, extraInfo, taskId,
                String.class, String.class, String.class, void.class}, null, redirect, "16").isSupported) {
            return;
        }
        try {
            if (EdgeMiningUtil.getReportEventRatio("mobileaix_act_report_control", 100)) {
                AntEvent.Builder taskBuilder = new AntEvent.Builder();
                taskBuilder.setEventID("1020414");
                taskBuilder.setBizType("aixedgemining");
                taskBuilder.setLoggerLevel(2);
                taskBuilder.addExtParam("stage", stage);
                taskBuilder.addExtParam("taskId", taskId == null ? "" : taskId);
                taskBuilder.addExtParam("appId", "");
                taskBuilder.addExtParam("extra_info", extraInfo == null ? "" : extraInfo);
                taskBuilder.build().send();
                // When this switch is "true", the aixedgemining log is flushed and uploaded right
                // after the event instead of waiting.
                if ("true".equals(SwitchConfigUtils.getConfigValue("act_upload_aftersync"))) {
                    LoggerFactory.getLogContext().flush("aixedgemining", false);
                    LoggerFactory.getLogContext().uploadAfterSync("aixedgemining");
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }
}
