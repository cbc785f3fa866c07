/*
 * Checks a scene's permission for a simulated page action and then dispatches the action after a
 * delay. Both doAction overloads run the same path. checkScenePermission applies the scene's rules
 * from the lazily loaded simulateConfig, then the returned onScreen flag is matched against the
 * action's off-screen kind and the top app's state, and finally a runnable is posted to
 * ActThreadHelper's "COMMON_WAITING" queue. Map requests go through the first runnable, which
 * executes only ActX actions. Typed requests go through the second runnable, which calls back into
 * click, scroll, input, sleep, back, getDomData or the off-screen executor. Action outcomes reach
 * the caller through SimulateExecutorCallBack.result, not through return values.
 */
package com.alipay.mobileaix.simulateexcutor;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.nativeExtension.ActPageExtension;
import com.alipay.mobileaix.act.common.util.ActThreadHelper;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.mobileaix.act.util.ConfigUtil;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.simulateexcutor.actx.ActXJsDataCenter;
import com.alipay.mobileaix.simulateexcutor.actx.ActXJsManager;
import com.alipay.mobileaix.simulateexcutor.actx.ActXJsParam;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.mobileaix.simulateexcutor.client.DomSimulateExecutor;
import com.alipay.mobileaix.simulateexcutor.common.config.SceneConfig;
import com.alipay.mobileaix.simulateexcutor.common.config.SimulateConfig;
import com.alipay.mobileaix.simulateexcutor.common.param.BackParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ClickParam;
import com.alipay.mobileaix.simulateexcutor.common.param.CollectParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ExitOffScreenAppParam;
import com.alipay.mobileaix.simulateexcutor.common.param.InputParam;
import com.alipay.mobileaix.simulateexcutor.common.param.MAEMBaseActionParam;
import com.alipay.mobileaix.simulateexcutor.common.param.MoveAppToOnScreenParam;
import com.alipay.mobileaix.simulateexcutor.common.param.OfflineAppBaseActionParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ScrollParam;
import com.alipay.mobileaix.simulateexcutor.common.param.SleepParam;
import com.alipay.mobileaix.simulateexcutor.common.param.StartOffScreenAppParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks permissions for and dispatches simulated page actions.
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", Level = "base-component")
public class MAEMSimulateManager {
    private static final String TAG = "SimulateManager";
    public static ChangeQuickRedirect quickRedirect;

    public static MAEMSimulateManager getInstance(){
        // Like every method here, this first lets an installed redirect handle the call. A
        // supported redirect result replaces the body's work entirely.
        if (quickRedirect != null){
            PatchProxyResult proxy = PatchProxy.proxy(null, quickRedirect, "12", MAEMSimulateManager.class);
            if (proxy.isSupported) {
                return (MAEMSimulateManager) proxy.result;
            }
        }
        // The holder's instance is created when SingletonHolder is first initialised, which
        // happens on the first call here. Class initialisation makes that happen once.
        return SingletonHolder.instance;
    }

    @MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", Level = "base-component")
    public static class SingletonHolder {
        /**
         * The field initialiser runs during the holder's class initialisation rather than when
         * MAEMSimulateManager loads, which defers creation until getInstance.
         */
        private static MAEMSimulateManager instance = new MAEMSimulateManager();
        public static ChangeQuickRedirect quickRedirect;

        public SingletonHolder() {
            if (quickRedirect != null) {
                ConstructorCode code = PatchProxy.proxy(quickRedirect, "2");
                if (code != null) {
                    code.afterSuper(this);
                }
            }
        }
    }

    /**
     * The constructor stays public, so separately built instances are possible, each with its own
     * simulateConfig cache.
     */
    public MAEMSimulateManager() {
        if (quickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(quickRedirect, "2");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    /**
     * Holds the cached config shared by isAvailable and both checkScenePermission overloads. It
     * stays null until an enabled config has been parsed, and it is never replaced afterwards.
     * Later changes to "mobileaix_simulate_config" are therefore not seen by this instance.
     */
    private SimulateConfig simulateConfig;

    /**
     * Enabling check
     * @param scene
     * @return
     */
    public boolean isAvailable(String scene) {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(scene, this, quickRedirect, "16", String.class,
                    boolean.class);
            if (proxy.isSupported) {
                return (boolean) proxy.result;
            }
        }
        try {
            // A null or disabled parse is not cached, so each call reads the config again until an
            // enabled one appears. A parse that throws lands in the catch and also yields false.
            if (simulateConfig == null){
                String configValue = EdgeMiningUtil.getConfig("mobileaix_simulate_config");
                SimulateConfig simulateConfig = JSONObject.parseObject(configValue, SimulateConfig.class);
                if(simulateConfig==null || !simulateConfig.isEnabled()){
                    return false;
                }
                this.simulateConfig = simulateConfig;
            }
            // Available only means the scene key exists; the level, action and app rules are
            // checked later by checkScenePermission. For example, scenes {"s1":{...}} gives true
            // for "s1" and false for "s2".
            return simulateConfig.getScenes()!=null && simulateConfig.getScenes().containsKey(scene);
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, e+"");
        }
        return false;
    }

    public JSONObject getPageInfo() {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, quickRedirect, "13", JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
        }
        // Keys are added only for the parts that exist, so with no top app the result is an empty
        // object. An exception returns whatever was filled in before it.
        JSONObject pageInfo = new JSONObject();
        try {
            App app = EdgeMiningH5Utils.getTopApp();
            Page page = null;
            boolean isTinyApp = false;
            if (app!=null){
                pageInfo.put("appid", app.getAppId());
                page = app.getActivePage();
                // An app counts as off screen only when its "offScreenStatus" equals "offScreen"
                // exactly, the same test isOffScreenApp uses.
                boolean isOffScreen = TextUtils.equals("offScreen", app.getStringValue("offScreenStatus"));
                pageInfo.put("isoffscreen", isOffScreen);
                isTinyApp = app.isTinyApp();
            }
            if (page!=null){
                // pagetoken is the same token that click, scroll and input use to address the top
                // page.
                pageInfo.put("pagetoken", ActUtils.getPageToken(page));
                pageInfo.put("pageid", page.getPageId() );
                pageInfo.put("url", page.getPageURI());
                // For example, a tiny app whose active page has no embed page and is not used for
                // embed gives "lite". The same page in a non-tiny app, or any embedded page, stays
                // "h5".
                String pageType = "h5";
                if(isTinyApp){
                    if(page.getEmbedPage()==null && !page.isUseForEmbed()){
                        pageType = "lite";
                    }
                }
                pageInfo.put("pagetype", pageType);
            }
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, e+"");
        }
        return pageInfo;
    }

    /**
     * Processes an action described by a map
     * @param scene
     * @param params
     * @param callBack
     */
    public void doAction(String scene, Map<String, Object> params, SimulateExecutorCallBack callBack){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, params, callBack, String.class, Map.class,
                    SimulateExecutorCallBack.class, void.class}, this, quickRedirect, "10");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // Without a "type" key there is nothing to route, so the request fails before any
            // permission check runs.
            if (params==null || !params.containsKey("type")){
                callBack.result(false, MAEMConstant.INVALID_ACTION_TYPE.getCode(),
                        MAEMConstant.INVALID_ACTION_TYPE.getMsg(), null);
                return;
            }
            // A type value that is not a String throws ClassCastException, and the outer catch
            // reports that as EXECUTION_EXCEPTION.
            String type = (String) params.get("type");
            // Map the op name to its action type
            switch (type){
                // Names with no case are left unchanged, so an already-mapped name such as
                // "click", or an unknown name, goes on to the permission check as given.
                case "show_off_screen_op": type = "show_off_screen"; break;
                case "exit_off_screen_op": type = "exit_off_screen"; break;
                case "act_x_op": type = "doActXAction"; break;
                case "start_off_screen_op": type = "start_off_screen"; break;
                case "collect_op": type = "getDomData"; break;
                case "click_op": type = "click"; break;
                case "scroll_op": type = "scroll"; break;
                case "input_op": type = "input"; break;
                case "sleep_op": type = "sleep"; break;
                case "back_op": type = "back"; break;
            }
            // Whether the permission passes the verification.
            JSONObject checkRet = checkScenePermission(scene, type);
            // checkRet always carries "success": it is set to false first and turned true only
            // when every rule passes. So this branch returns the errorCode and errorMsg of the
            // first rule that failed.
            if (checkRet.containsKey("success") && !checkRet.getBoolean("success")){
                callBack.result(false, checkRet.getInteger("errorCode"), checkRet.getString("errorMsg"), null);
                return;
            }
            // Check the action and the top app against the scene's on-screen mode.
            int level = 0;
            if(checkRet.containsKey("level")){
                level = checkRet.getInteger("level");
            }
            // onScreen falls back to true only when a redirect supplies a result without it,
            // because every successful check puts the flag.
            boolean onScreen = true;
            if (checkRet.containsKey("onScreen")){
                onScreen = checkRet.getBoolean("onScreen");
            }
            // These three guards form a table. An on-screen scene refuses any "off_screen" action,
            // and it refuses every action while the top app is off screen. An off-screen scene
            // refuses a plain action unless the top app is off screen. For example, onScreen=false
            // with "click" and an on-screen top app gives NO_OFFSCREEN_APP, but the same request
            // with an off-screen top app passes.
            if(type.contains("off_screen") && onScreen){
                callBack.result(false, MAEMConstant.OFFSCREEN_NOT_SUPPORT.getCode(),
                        MAEMConstant.OFFSCREEN_NOT_SUPPORT.getMsg(), null);
                return;
            }
            App app = EdgeMiningH5Utils.getTopApp();
            if(isOffScreenApp(app) && onScreen){
                // Refusals from the top-app guards carry an empty JSONObject as payload rather
                // than null.
                JSONObject pageInfo = new JSONObject();
                callBack.result(false, MAEMConstant.OFFSCREEN_NOT_SUPPORT.getCode(),
                        MAEMConstant.OFFSCREEN_NOT_SUPPORT.getMsg(), pageInfo);
                return;
            }
            if(!type.contains("off_screen") && !isOffScreenApp(app) && !onScreen){
                JSONObject pageInfo = new JSONObject();
                callBack.result(false, MAEMConstant.NO_OFFSCREEN_APP.getCode(),
                        MAEMConstant.NO_OFFSCREEN_APP.getMsg(), pageInfo);
                return;
            }

            if(TextUtils.isEmpty(type)){
                callBack.result(false, MAEMConstant.INVALID_ACTION_TYPE.getCode(),
                        MAEMConstant.INVALID_ACTION_TYPE.getMsg(), null);
                return;
            }
            LoggerFactory.getTraceLogger().info(TAG, "op_type:"+type);
            // Dispatch after the configured delay (in seconds).
            long now = System.currentTimeMillis();
            long delaytime = 0;
            // delay is given in whole seconds and must be an Integer in the map; for example, 3
            // becomes 3000 ms. Without the key, the task is posted with no delay.
            if(params.containsKey("delay")){
                delaytime = (int) params.get("delay")*1000L;
            }
            // The whole params map travels with the task because transformParams later reads
            // "params" from it. now is passed along so the task can log how long it actually
            // waited.
            Runnable runnable = new MAEMSimulateManager$1(this, now, type, params, callBack);
            DexAOPEntry.java_lang_Runnable_newInstance_Created(runnable);
            // Control leaves this call here, and the result comes through callBack from the posted
            // task after this method has returned.
            ActThreadHelper.postDelayed(runnable, "COMMON_WAITING", delaytime);
        }catch (Throwable e){
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                    MAEMConstant.EXECUTION_EXCEPTION.getMsg()+"::"+e, null);
            LoggerFactory.getTraceLogger().error(TAG, "", e);
        }
    }

    /**
     * Processes an action given as a typed param
     * @param scene
     * @param params
     * @param callBack
     */
    public void doAction(String scene, MAEMBaseActionParam params, SimulateExecutorCallBack callBack){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, params, callBack, String.class,
                    MAEMBaseActionParam.class, SimulateExecutorCallBack.class, void.class}, this, quickRedirect, "9");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // Whether the permission passes the verification.
            JSONObject checkRet = checkScenePermission(scene, params);
            // This runs the same rule chain as the map overload, but the typed
            // checkScenePermission derives the action name from the param's class.
            if (checkRet.containsKey("success") && !checkRet.getBoolean("success")){
                callBack.result(false, checkRet.getInteger("errorCode"), checkRet.getString("errorMsg"), null);
                return;
            }
            // Check the action and the top app against the scene's on-screen mode.
            int level = 0;
            if(checkRet.containsKey("level")){
                level = checkRet.getInteger("level");
            }
            boolean onScreen = true;
            if (checkRet.containsKey("onScreen")){
                onScreen = checkRet.getBoolean("onScreen");
            }
            // Here the OfflineAppBaseActionParam base class marks an off-screen action instead of
            // a name containing "off_screen". Otherwise the three guards match the map overload.
            if(params instanceof OfflineAppBaseActionParam && onScreen){
                callBack.result(false, MAEMConstant.OFFSCREEN_NOT_SUPPORT.getCode(),
                        MAEMConstant.OFFSCREEN_NOT_SUPPORT.getMsg(), null);
                return;
            }
            App app = EdgeMiningH5Utils.getTopApp();
            if(isOffScreenApp(app) && onScreen){
                JSONObject pageInfo = new JSONObject();
                callBack.result(false, MAEMConstant.OFFSCREEN_NOT_SUPPORT.getCode(),
                        MAEMConstant.OFFSCREEN_NOT_SUPPORT.getMsg(), pageInfo);
                return;
            }
            if(!(params instanceof OfflineAppBaseActionParam) && !isOffScreenApp(app) && !onScreen){
                JSONObject pageInfo = new JSONObject();
                callBack.result(false, MAEMConstant.NO_OFFSCREEN_APP.getCode(),
                        MAEMConstant.NO_OFFSCREEN_APP.getMsg(), pageInfo);
                return;
            }
            // The type is resolved only after the screen-mode guards, so an unknown param class
            // gets INVALID_ACTION_TYPE only if those guards pass.
            String op_type = judgeActionType(params);
            if(TextUtils.isEmpty(op_type)){
                callBack.result(false, MAEMConstant.INVALID_ACTION_TYPE.getCode(),
                        MAEMConstant.INVALID_ACTION_TYPE.getMsg(), null);
                return;
            }
            LoggerFactory.getTraceLogger().info(TAG, "op_type:"+op_type);
            // Dispatch after the param's delay.
            long now = System.currentTimeMillis();
            // The delay goes to postDelayed unchanged, while the map overload multiplies its value
            // by 1000.
            long delaytime = params.getDelay();

            // The scene travels with the task because click, scroll, input and getDomData all need
            // it.
            Runnable runnable = new MAEMSimulateManager$2(this, now, op_type, scene, params, callBack);
            DexAOPEntry.java_lang_Runnable_newInstance_Created(runnable);
            ActThreadHelper.postDelayed(runnable, "COMMON_WAITING", delaytime);
        }catch (Throwable e){
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                    MAEMConstant.EXECUTION_EXCEPTION.getMsg()+"::"+e, null);
            LoggerFactory.getTraceLogger().error(TAG, "", e);
        }
    }

    /**
     * Permission verification
     * @param scene
     * @param type
     * @return
     */
    private JSONObject checkScenePermission(String scene, String type){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, type, String.class, String.class,
                    JSONObject.class}, this, quickRedirect, "6");
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
        }
        // The result starts as a failure and turns into success only at the end, so every early
        // return carries success=false with errorCode and errorMsg. The checks run in this order:
        // config enabled, scene present, off-screen process rule, level 0 to 2, action whitelist,
        // action blacklist, app blacklist, app whitelist.
        JSONObject result = new JSONObject();
        result.put("success", false);
        if (simulateConfig == null){
            String configValue = EdgeMiningUtil.getConfig("mobileaix_simulate_config");
            SimulateConfig simulateConfig = JSONObject.parseObject(configValue, SimulateConfig.class);
            if(simulateConfig==null || !simulateConfig.isEnabled()){
                result.put("errorCode", MAEMConstant.SE_NOT_ENABLED.getCode());
                result.put("errorMsg", MAEMConstant.SE_NOT_ENABLED.getMsg());
                return result;
            }
            this.simulateConfig = simulateConfig;
        }
        // An unknown scene skips every other rule and yields INVALID_SCENE_CODE.
        boolean sceneValid = simulateConfig.getScenes()!=null && simulateConfig.getScenes().containsKey(scene);
        if(sceneValid){
            // Any type containing "off_screen" counts here, so all three off-screen types fall
            // under the process rule.
            if (type.contains("off_screen")){
                if (!simulateConfig.isOffScreenLiteProcessEnabled() &&
                        !LoggerFactory.getProcessInfo().isMainProcess()){
                    // Off-screen actions outside the main process are rejected unless enabled for lite processes.
                    result.put("errorCode", MAEMConstant.OFFSCREEN_NOT_SUPPORT_IN_LITE.getCode());
                    result.put("errorMsg", MAEMConstant.OFFSCREEN_NOT_SUPPORT_IN_LITE.getMsg());
                    return result;
                }
            }
            // Each call converts the scene's JSON into a new SceneConfig; only the outer config is
            // cached.
            SceneConfig sceneConfig = JSON.toJavaObject(simulateConfig.getScenes().getJSONObject(scene), SceneConfig.class);
            int level = sceneConfig.getLevel();
            // For example, level 3 or -1 gives INVALID_LEVEL, while 0, 1 and 2 pass and are
            // returned under "level".
            if (level < 0 || level > 2){
                result.put("errorCode", MAEMConstant.INVALID_LEVEL.getCode());
                result.put("errorMsg", MAEMConstant.INVALID_LEVEL.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "level verification failed");
                return result;
            }
            // A null whitelist allows every action, while a present one, even an empty one, allows
            // only its own entries. For example, wAction ["click"] refuses "scroll".
            List<String> wActions=sceneConfig.getwAction();
            if (wActions!=null && !wActions.contains(type)){
                result.put("errorCode", MAEMConstant.NO_ACTION_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_ACTION_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "actionWl verification failed");
                return result;
            }
            // The blacklist is checked after the whitelist, so a type listed in both is still
            // refused.
            List<String> bActions = sceneConfig.getbAction();
            if (bActions!=null && bActions.contains(type)){
                result.put("errorCode", MAEMConstant.NO_ACTION_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_ACTION_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "actionBl verification failed");
                return result;
            }
            // The top app is read at check time, so the app rules apply to whichever app is on top
            // now, not the one on top when the action later runs.
            App app = EdgeMiningH5Utils.getTopApp();
            // App lists are matched against the top app's id; with no top app only a whitelist
            // refuses. Both app checks return NO_APP_PERMISSION, so their order only changes the
            // log line.
            List<String> bApps = sceneConfig.getBapp();
            if(bApps!=null && bApps.contains(app != null ? app.getAppId() : null)){
                result.put("errorCode", MAEMConstant.NO_APP_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_APP_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "appBlackList verification failed");
                return result;
            }
            List<String> wApps = sceneConfig.getWapp();
            if(wApps!=null && !wApps.contains(app != null ? app.getAppId() : null)){
                result.put("errorCode", MAEMConstant.NO_APP_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_APP_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "appWhiteList verification failed");
                return result;
            }
            // doAction reads onScreen and level only on success; failure results carry neither.
            result.put("success", true);
            result.put("onScreen", sceneConfig.isOnScreen());
            result.put("level", level);
            return result;
        }else {
            result.put("errorCode", MAEMConstant.INVALID_SCENE_CODE.getCode());
            result.put("errorMsg", MAEMConstant.INVALID_SCENE_CODE.getMsg());
            return result;
        }
    }

    /**
     * Permission verification
     * @param scene
     * @param param
     * @return
     */
    private JSONObject checkScenePermission(String scene, MAEMBaseActionParam param){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, param, String.class,
                    MAEMBaseActionParam.class, JSONObject.class}, this, quickRedirect, "5");
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
        }
        JSONObject result = new JSONObject();
        result.put("success", false);
        // The chain matches the String overload. Only the off-screen test and the action name used
        // against the lists differ.
        if (simulateConfig == null){
            String configValue = EdgeMiningUtil.getConfig("mobileaix_simulate_config");
            SimulateConfig simulateConfig = JSONObject.parseObject(configValue, SimulateConfig.class);
            if(simulateConfig==null || !simulateConfig.isEnabled()){
                result.put("errorCode", MAEMConstant.SE_NOT_ENABLED.getCode());
                result.put("errorMsg", MAEMConstant.SE_NOT_ENABLED.getMsg());
                return result;
            }
            this.simulateConfig = simulateConfig;
        }
        boolean sceneValid = simulateConfig.getScenes()!=null && simulateConfig.getScenes().containsKey(scene);
        if(sceneValid){
            // Here the OfflineAppBaseActionParam class marks an off-screen action instead of a
            // type string.
            if (param instanceof OfflineAppBaseActionParam){
                if (!simulateConfig.isOffScreenLiteProcessEnabled() &&
                        !LoggerFactory.getProcessInfo().isMainProcess()){
                    // Off-screen actions outside the main process are rejected unless enabled for lite processes.
                    result.put("errorCode", MAEMConstant.OFFSCREEN_NOT_SUPPORT_IN_LITE.getCode());
                    result.put("errorMsg", MAEMConstant.OFFSCREEN_NOT_SUPPORT_IN_LITE.getMsg());
                    return result;
                }
            }
            SceneConfig sceneConfig = JSON.toJavaObject(simulateConfig.getScenes().getJSONObject(scene), SceneConfig.class);
            int level = sceneConfig.getLevel();
            if (level < 0 || level > 2){
                result.put("errorCode", MAEMConstant.INVALID_LEVEL.getCode());
                result.put("errorMsg", MAEMConstant.INVALID_LEVEL.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "level verification failed");
                return result;
            }
            List<String> wActions=sceneConfig.getwAction();
            // The action lists see only two names: "getDomData" for a CollectParam and "default"
            // for every other param. For example, a ClickParam under wAction ["click"] is refused,
            // while wAction ["default"] admits clicks, scrolls and the rest alike.
            String type = "default";
            if(param instanceof CollectParam) {
                type = "getDomData";
            }
            if (wActions!=null && !wActions.contains(type)){
                result.put("errorCode", MAEMConstant.NO_ACTION_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_ACTION_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "actionWl verification failed");
                return result;
            }
            List<String> bActions = sceneConfig.getbAction();
            if (bActions!=null && bActions.contains(type)){
                result.put("errorCode", MAEMConstant.NO_ACTION_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_ACTION_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "actionBl verification failed");
                return result;
            }
            App app = EdgeMiningH5Utils.getTopApp();
            List<String> bApps = sceneConfig.getBapp();
            if(bApps!=null && bApps.contains(app != null ? app.getAppId() : null)){
                result.put("errorCode", MAEMConstant.NO_APP_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_APP_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "appBlackList verification failed");
                return result;
            }
            List<String> wApps = sceneConfig.getWapp();
            if(wApps!=null && !wApps.contains(app != null ? app.getAppId() : null)){
                result.put("errorCode", MAEMConstant.NO_APP_PERMISSION.getCode());
                result.put("errorMsg", MAEMConstant.NO_APP_PERMISSION.getMsg());
                LoggerFactory.getTraceLogger().info(TAG, "appWhiteList verification failed");
                return result;
            }
            result.put("success", true);
            result.put("onScreen", sceneConfig.isOnScreen());
            result.put("level", level);
            return result;
        }else {
            result.put("errorCode", MAEMConstant.INVALID_SCENE_CODE.getCode());
            result.put("errorMsg", MAEMConstant.INVALID_SCENE_CODE.getMsg());
            return result;
        }
    }

    /**
     * Obtain the DOM snapshot.
     * @param scene
     * @param param
     * @param callBack
     */
    public void getDomData(String scene, CollectParam param, SimulateExecutorCallBack callBack){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, param, callBack, String.class,
                    CollectParam.class, SimulateExecutorCallBack.class, void.class}, this, quickRedirect, "11");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // The receiver turns the collector's data, timeout or failure into one callback
            // result.
            MAEMSimulateManager$3 dataReceiver = new MAEMSimulateManager$3(this, callBack);
            // The task config is a fixed template with the scene id filled into AllScenes,
            // instantScenes and pageReadyScenes. Its limits (maxTotalTextLen 10000, maxTextLen
            // 1000) and modes are fixed, and only "scope" can be changed below.
            String defaultTaskConfig = String.format("{\"context\":{\"scenes\":{\"sceneMap\":{},\"subScenes\":" +
                            "{\"AllScenes\":[\"%s\"],\"instantScenes\":[\"%s\"],\"pageReadyScenes\":[" +
                            "\"%s\"]}},\"maxTotalTextLen\":10000,\"needUEP\":false,\"allScreenMode\":\"full\"," +
                            "\"firstScreenMode\":\"realTime\",\"invokeMode\":\"active\"},\"allScreenMode\":\"full\"," +
                            "\"scope\":{\"text\":[]},\"expTypes\":[\"AllScreen\"],\"allScreenEnabled\":true," +
                            "\"enabled\":true,\"maxTextLen\":1000,\"firstScreenMode\":\"realTime\"}",
                    scene, scene, scene);
            JSONObject config = JSONObject.parseObject(defaultTaskConfig);
            long timeout = param.getTimeout();
            // contentScope wins over option. option is copied through a JSON round trip so that
            // any bean becomes a JSONObject. If neither is set, the template's scope with an empty
            // text list stays.
            if(param.getContentScope()!=null){
                config.put("scope", param.getContentScope());
            } else if(param.getOption()!=null){
                JSONObject scope = JSONObject.parseObject(JSONObject.toJSONString(param.getOption()));
                config.put("scope", scope);
            }
            // The top page is read when the task runs, so collection targets whatever page is on
            // top at that moment.
            Page page = EdgeMiningH5Utils.getTopPage();
            DomSimulateExecutor.getInstance().getDomData(scene, page, config, dataReceiver, timeout);
        }catch (Exception e){
            // Failures here use the page-data exception code and the bare exception message, which
            // can be null, instead of the EXECUTION_EXCEPTION form used by the other actions.
            callBack.result(false, MAEMPageDataConstant.MINI_USE_COMMON_CODE_EXCEPTION.getCode(), e.getMessage(), null);
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * click
     * @param scene
     * @param param
     * @param callBack
     */
    public void click(String scene, ClickParam param, SimulateExecutorCallBack callBack){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, param, callBack, String.class,
                    ClickParam.class, SimulateExecutorCallBack.class, void.class}, this, quickRedirect, "7");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // The page is addressed by the token ActUtils derives from the current top page.
            // DomSimulateExecutor performs the click and answers the callback.
            String pageId = ActUtils.getPageToken(EdgeMiningH5Utils.getTopPage());
            DomSimulateExecutor.getInstance().clickWithPageId(scene, pageId, param, callBack);
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, e);
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                    MAEMConstant.EXECUTION_EXCEPTION.getMsg()+"::"+e, null);
        }
    }

    /**
     * scroll
     * @param scene
     * @param scrollParam
     * @param callBack
     */
    public void scroll(String scene, ScrollParam scrollParam, SimulateExecutorCallBack callBack){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, scrollParam, callBack, String.class,
                    ScrollParam.class, SimulateExecutorCallBack.class, void.class}, this, quickRedirect, "19");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // The top-page token is resolved the same way as in click. DomSimulateExecutor
            // performs the scroll and answers the callback.
            String pageId = ActUtils.getPageToken(EdgeMiningH5Utils.getTopPage());
            DomSimulateExecutor.getInstance().scrollWithPageId(scene, pageId, scrollParam, callBack);
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, e);
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                    MAEMConstant.EXECUTION_EXCEPTION.getMsg()+"::"+e, null);
        }
    }

    /**
     * input
     * @param scene
     * @param inputParam
     * @param callBack
     */
    public void input(String scene, InputParam inputParam, SimulateExecutorCallBack callBack) {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene, inputParam, callBack, String.class,
                    InputParam.class, SimulateExecutorCallBack.class, void.class}, this, quickRedirect, "15");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // The top-page token is resolved the same way as in click. DomSimulateExecutor enters
            // the text and answers the callback.
            String pageId = ActUtils.getPageToken(EdgeMiningH5Utils.getTopPage());
            DomSimulateExecutor.getInstance().inputWithPageId(scene, pageId, inputParam, callBack);
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, e);
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                    MAEMConstant.EXECUTION_EXCEPTION.getMsg()+"::"+e, null);
        }
    }

    /**
     * sleep
     * @param sleepParam
     * @param callBack
     */
    public void sleep(SleepParam sleepParam, SimulateExecutorCallBack callBack) {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sleepParam, callBack, SleepParam.class,
                    SimulateExecutorCallBack.class, void.class}, this, quickRedirect, "20");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // No waiting happens here, because doAction already delayed the task by the param's
            // delay. realDelay spans only the two clock reads, and configDelay echoes the
            // requested value.
            long begin = System.currentTimeMillis();
            JSONObject delayInfo = new JSONObject();
            delayInfo.put("realDelay", System.currentTimeMillis() - begin);
            delayInfo.put("configDelay", sleepParam.getDelay());
            LoggerFactory.getTraceLogger().info(TAG, "endsleep");
            callBack.result(true, -1, "", delayInfo);
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, "", e);
        }
    }

    /**
     * back
     * @param callBack
     */
    public void back(SimulateExecutorCallBack callBack) {

        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(callBack, this, quickRedirect, "4",
                    SimulateExecutorCallBack.class, void.class);
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            LoggerFactory.getTraceLogger().info(TAG, "exitPage");
            App app = EdgeMiningH5Utils.getTopApp();
            // For an off-screen app, back exits the active page and reports success only if
            // exitPage returns true. Any other top app gets a back press, and success is reported
            // right away without waiting for its effect.
            if (isOffScreenApp(app)){
                // The active page is cast to H5Page. A page of another type throws
                // ClassCastException, and the catch reports that as EXECUTION_EXCEPTION.
                H5Page page = (H5Page) app.getActivePage();
                if(page == null){
                    callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                            MAEMConstant.EXECUTION_EXCEPTION.getMsg(), null);
                    return;
                }
                if(page.exitPage()){
                    callBack.result(true, -1, "", null);
                    return;
                } else {
                    callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                            MAEMConstant.EXECUTION_EXCEPTION.getMsg(), null);
                    return;
                }
            } else {
                // With no top app there is nothing to go back from, so the action fails.
                if(app!=null){
                    app.backPressed();
                    callBack.result(true, -1, "", null);
                    return;
                } else {
                    callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                            MAEMConstant.EXECUTION_EXCEPTION.getMsg(), null);
                    return;
                }
            }
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, ""+e);
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                    MAEMConstant.EXECUTION_EXCEPTION.getMsg(), null);
        }
    }

    /**
     * The operation type is determined.
     * @param params
     * @return
     */
    private String judgeActionType(MAEMBaseActionParam params){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(params, this, quickRedirect, "18",
                    MAEMBaseActionParam.class, String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        // The classes are tested in this order, so a param that is an instance of two listed
        // classes matches the first. The returned strings must equal the case labels in the typed
        // runnable, and the off-screen ones contain "off_screen". An unmatched class returns "",
        // and doAction answers that with INVALID_ACTION_TYPE.
        if (params instanceof CollectParam){
            return "getDomData";
        }else if (params instanceof ClickParam){
            return "click";
        }else if (params instanceof ScrollParam){
            return "scroll";
        } else if (params instanceof InputParam){
            return "input";
        }else if(params instanceof SleepParam){
            return "sleep";
        }else if(params instanceof BackParam){
            return "back";
        }else if(params instanceof StartOffScreenAppParam){
            return "start_off_screen";
        } else if(params instanceof ExitOffScreenAppParam){
            return "exit_off_screen";
        } else if(params instanceof MoveAppToOnScreenParam){
            return "show_off_screen";
        }else{
            return "";
        }
    }

    /**
     * Checks whether the app is running off screen.
     * @param app
     * @return
     */
    private boolean isOffScreenApp(App app){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(app, this, quickRedirect, "17", App.class,
                    boolean.class);
            if (proxy.isSupported) {
                return (boolean) proxy.result;
            }
        }
        // A null app does not count as off screen. It passes the on-screen guards but fails an
        // off-screen scene's plain actions with NO_OFFSCREEN_APP.
        if (app!=null){
            return TextUtils.equals("offScreen", app.getStringValue("offScreenStatus"));
        } else {
            return false;
        }
    }



    public SimulateConfig getSimulateConfig() {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, quickRedirect, "14", SimulateConfig.class);
            if (proxy.isSupported) {
                return (SimulateConfig) proxy.result;
            }
        }
        // The result stays null until isAvailable or a permission check has loaded an enabled
        // config.
        return simulateConfig;
    }

    /**
     * ActX processing
     * @param param
     * @param callBack
     */
    static void doActXAction(ActXJsParam param, SimulateExecutorCallBack callBack){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{param, callBack, ActXJsParam.class,
                    SimulateExecutorCallBack.class, void.class}, null, quickRedirect, "8");
            if (proxy.isSupported) {
                return;
            }
        }
        try {
            // A null param, such as the one transformParams returns for unusable "params", fails
            // here with the UNKNOWN_FAILED code parsed as an int.
            if (param == null){
                callBack.result(false, Integer.parseInt(ActConstant.UNKNOWN_FAILED.getCode()),
                        "do ActX failed:input is null", null);
                return;
            }
            // A missing or empty "act_x_config" applies neither switch, so the action goes ahead.
            JSONObject actXConfigObject = ConfigUtil.getConfigJSONObject("act_x_config");
            // Check the overall switch and the per-app degrade list.
            if (actXConfigObject != null && !actXConfigObject.isEmpty()) {
                // Only the exact string "false" turns ActX off. A missing "enable" key or any
                // other value leaves it on.
                if (TextUtils.equals("false", actXConfigObject.getString("enable"))) {
                    // ActX is switched off entirely.
                    LoggerFactory.getTraceLogger().info(TAG, "ActX is all degrade");
                    callBack.result(false, Integer.parseInt(ActConstant.UNKNOWN_FAILED.getCode()),
                            "ActX is all degrade", null);
                    return;
                }
                // Check whether this operation of the app is degraded.
                if(actXConfigObject!=null) {
                    // degrade maps an app id to the op names turned off for that app. For example,
                    // {"degrade":{"A1":["tap"]}} refuses appId "A1" with name "tap", but still
                    // lets "A1" run "swipe" and lets other apps run "tap". An empty appId or name
                    // never matches.
                    if(actXConfigObject.containsKey("degrade")) {
                        JSONObject degrade = actXConfigObject.getJSONObject("degrade");
                        String appId = param.getAppId();
                        String opName = param.getName();
                        if(degrade!=null && !TextUtils.isEmpty(appId) && degrade.containsKey(appId)) {
                            JSONArray degradeOpList = degrade.getJSONArray(appId);
                            if(degradeOpList!=null && !TextUtils.isEmpty(opName) && degradeOpList.contains(opName)) {
                                LoggerFactory.getTraceLogger().info(TAG, "ActX is degrade, op: " + param.getName());
                                callBack.result(false, Integer.parseInt(ActConstant.UNKNOWN_FAILED.getCode()),
                                        "ActX is degrade, op: " + param.getName(), null);
                                return;
                            }
                        }
                    }
                }
            }
            // Obtain the callback.
            MAEMSimulateManager$4 actXCallback = new MAEMSimulateManager$4(callBack);
            // Generate the action ID.
            String pageUrl = "";
            // An empty URL is used when ActPageExtension has no top page. ActXJsDataCenter takes
            // the URL, the name "doActXAction" and the wrapped callback, and returns the id that
            // ties the later ActX result to actXCallback.
            if (ActPageExtension.getTopPage() != null) {
                pageUrl = ActPageExtension.getTopPage().getPageURI();
            }
            String actionId = ActXJsDataCenter.getInstance().generateAndCacheActionId(pageUrl, "doActXAction", actXCallback);
            // The script is injected with that id. The original callBack is passed along as well,
            // while the wrapped one waits under the id for the result.
            ActXJsManager.getInstance().injectJsScript(actionId, param, callBack);
        }catch (Throwable e){
            // Any Throwable becomes a failure that carries the UNKNOWN_FAILED code and the
            // throwable's text.
            LoggerFactory.getTraceLogger().error(TAG, "do ActX op exception: ", e);
            callBack.result(false, Integer.parseInt(ActConstant.UNKNOWN_FAILED.getCode()),
                    "do ActX failed " + e.toString(), null);
        }

    }

    /**
     * Converts the parameter format based on the operation type.
     * @param type
     * @param inputInfo
     * @return
     */
    final MAEMBaseActionParam transformParams(String type, Map<String, Object> inputInfo){
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, inputInfo, String.class, Map.class,
                    MAEMBaseActionParam.class}, this, quickRedirect, "21");
            if (proxy.isSupported) {
                return (MAEMBaseActionParam) proxy.result;
            }
        }
        //JSON format parameters.
        JSONObject inputJSON = new JSONObject(inputInfo);
        // Only "doActXAction" yields a param, and any other type returns null. The first runnable
        // calls this only for that type.
        switch (type){
            case "doActXAction": {
                // Check whether params exist.
                Object params = inputJSON.get("params");
                ActXJsParam actXParam;
                // params may arrive as a map, which is re-serialised and parsed into ActXJsParam,
                // or as a JSON string, which is parsed directly. Anything else, including a
                // missing key, returns null.
                if(params instanceof JSONObject || params instanceof HashMap) {
                    actXParam = JSONObject.parseObject(inputJSON.getJSONObject("params").toJSONString(), ActXJsParam.class);
                    LoggerFactory.getTraceLogger().info(TAG, "input is jsonobject");
                } else if (params instanceof String){
                    actXParam = JSONObject.parseObject( (String) inputInfo.get("params"),ActXJsParam.class);
                    LoggerFactory.getTraceLogger().info(TAG, "input is String");
                } else {
                    return null;
                }
                return actXParam;
            }
        }
        return null;
    }

}
