/*
 * Drives one ACT run: it takes operation lists inferred on the edge side, decides whether each
 * list may run against the current page, passes runnable lists to a task scheduler, and uploads
 * the latest mined page data back to the edge. Control goes init, then start, then repeated
 * processEdgeData/execute calls. The scheduler reports back through onOpStart, onOpFinish and
 * onOpError, mining data arrives through onMiningDataReceived and triggers upLoad, and stop
 * releases the scheduler and timers. Shared state lives in the ActContext (page token, page cache,
 * reupload counts, upload flag) and in this executor's isAuthing flag, clientCtxFromEdge and
 * actResult, which each upload sends as the op result. start needs init first because it uses the
 * timing manager, and methods that read actConfig need start first.
 */
package com.alipay.mobileaix.act.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.common.bean.ActEdgeResponse;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.bean.ActOperationData;
import com.alipay.mobileaix.act.common.bean.ActRequestData;
import com.alipay.mobileaix.act.common.bean.ActResult;
import com.alipay.mobileaix.act.common.bean.AppExecutor;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;
import com.alipay.mobileaix.act.common.callback.ExcuteCallBack;
import com.alipay.mobileaix.act.common.callback.MiningDataCallBack;
import com.alipay.mobileaix.act.common.callback.OpExcuteCallBack;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;
import com.alipay.mobileaix.act.common.util.ActRecorder;
import com.alipay.mobileaix.act.common.util.ActThreadHelper;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One shared executor, reached through getInstance, that acts as both the scheduler's op callback
 * and the mining data callback, so its fields are written from scheduler callbacks, delayed
 * runnables and mining callbacks alike.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
/**
 * ACT指令执行器
 * 
 */
public class ActExecuter implements OpExcuteCallBack, MiningDataCallBack {

  private final static String TAG = "ActExecuter";
  ExceptionCallBack exceptionCallBack;
  ActContext context;
  /**
   * Null until start runs; isExcutable, onOpStart, upLoad and the page token handlers all
   * dereference it.
   */
  private EdgeMiningActConfig actConfig = null;
  /**
   * Set false when a scroll starts and true when it finishes; the delayed scroll runnable reads it
   * to build the result it uploads.
   */
  boolean scrollRes = false;
  private ExcuteCallBack excuteCallBack;
  private ActTaskScheduler taskScheduler = null;
  /**
   * Static lock, so the check-then-dispatch in execute runs for one op list at a time.
   */
  private final static Object excuteoplock = new Object();
  /**
   * Client context from the latest edge response; its pageToken is checked in isPageTokenMatch.
   * Clearing it on sopfinish_op or stop means the next check always passes.
   */
  private HashMap<String, String> clientCtxFromEdge = null;
  /**
   * True while an authorization page is being handled; it blocks uploads and every instruction
   * except end_op.
   */
  private boolean isAuthing = false;
  /**
   * Page token of an auth app page, kept apart from the context page token so the main page is not
   * replaced; doUserAuth dispatches with it.
   */
  private String authPageToken = "";
  private ActTimingManager actTimingManager = null;
  /**
   * Guards adds to and clears of the context page cache, which happen from mining callbacks,
   * uploads and isExcutable.
   */
  private final static Object cachelock = new Object();
  /**
   * One result object reused for every op and sent with every upload; init resets it.
   */
  ActResult actResult = new ActResult();
  private boolean isRunning = false;

  /**
   * 构造函数
   */
  public ActExecuter() {}

  @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
  public static class SingletonHolder {
    /**
     * Created eagerly when the holder class loads, which happens on the first getInstance call.
     */
    private static ActExecuter instance = new ActExecuter();
  }

  /**
   * 获取单例
   * 
   * @return
   */
  public static ActExecuter getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * 初始化
   * 
   * @param excuteCallBack 执行结果回调
   * @param exceptionCallBack 执行报错回调
   * @param context act指令上下文
   * @param appExecutor 线程池
   */
  public void init(ExcuteCallBack excuteCallBack, ExceptionCallBack exceptionCallBack,
      ActContext context, AppExecutor appExecutor) {
    LoggerFactory.getTraceLogger().info(TAG, "init ActExecuter");
    this.excuteCallBack = excuteCallBack;
    this.exceptionCallBack = exceptionCallBack;
    this.context = context;
    // The scheduler is built with this executor, so op progress comes back through onOpStart,
    // onOpFinish and onOpError.
    ActTaskScheduler.initInstance(this, appExecutor);
    taskScheduler = ActTaskScheduler.getInstance();
    // Clears the previous run's result so it is not sent with the first upload of this run.
    actResult.reset();
    // Mining data reaches onMiningDataReceived only when off-screen rendering is on, because the
    // callback is registered only then.
    if (ActManager.getInstance().isOffScreenRender()) {
      EdgeMiningManager.getIndexingAlipayTask().registerDataCallBack(this);
    }
  	
  	//初始化超时处理器
    actTimingManager = new ActTimingManager(exceptionCallBack);
    isRunning = true;
  }

  /**
   * 启动
   * 
   * @param actConfig act策略配置
   */
  public void start(EdgeMiningActConfig actConfig) {
    this.actConfig = actConfig;
    // Starts the task-wide and per-page timeouts; when a threshold expires the timing manager
    // reports through the exception callback it was given in init.
    actTimingManager.startTaskTimining(actConfig.getTaskTimeOutThres(),
    	actConfig.getPageTimeOutThres());
    actResult.setSuccess(true);
  }

  /**
   * 执行指令
   * 
   * @param opList 指令列表
   * @param edgeContext
   */
  public void execute(List<ActOperationData> opList,
      HashMap<String, String> edgeContext) {
    try {
      // A null or empty list is dropped with no upload and no change to the discard flag.
      if (opList == null || opList.size() <= 0) {
        LoggerFactory.getTraceLogger().error(TAG, "ActResponseData opList is null");
        return;
      }
      synchronized (excuteoplock) {
        if (isExcutable(opList)) {
          // The discard flag is kept as the text "false" or "true" rather than a boolean.
          context.setDisCardIns("false");
          if (edgeContext != null) {
            context.setEdgeContext(edgeContext);
          }
          ActRecorder.getInstance().record("excute_op",
            opList.get(0).toString());
          if (taskScheduler != null) {
            // The list is dispatched with the current context page token, so the scheduler can tie
            // it to the page it was inferred for.
            taskScheduler.execute(opList, context.getPageToken());
          }
        } else {
          // A refused list during authorization is only marked discarded. Any other refusal forces
          // an upload of fresh page data so the edge can infer again for the page actually shown.
          if (isAuthing) {
            context.setDisCardIns("true");
            ActRecorder.getInstance().record("isauthing_ignoreins", null);
          } else {
            context.setUpload(true);
            context.setDisCardIns("true");
            ActRecorder.getInstance().record("ignoreins_upload", null);
            upLoad();
          }
        }
      }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(TAG, e);
    }
  }

  /**
   * 判断服务端返回pageToken是否与客户端保存pageToken一致
   * 
   * @return true:可以执行，false:不可执行
   */
  private boolean isPageTokenMatch() {
  	//判断pagetoken是否有效
    String pagetoken = clientCtxFromEdge != null
        && clientCtxFromEdge.containsKey("pageToken") ? clientCtxFromEdge
        .get("pageToken") : null;
    // A missing or empty token from the edge counts as a match; only a differing non-empty token
    // refuses. Example: edge "A" with client "B" returns false and records "B###A".
    if (!TextUtils.isEmpty(pagetoken)
        && !pagetoken.equals(context.getPageToken())) {
      LoggerFactory.getTraceLogger().error(
          TAG,
          "pageToken not match:" + pagetoken + ","
              + context.getPageToken());
      ActRecorder.getInstance().record(
          "pagetoken_notmatch",
          context.getPageToken() + "###" + pagetoken);
      return false;
    } else {
      return true;
    }
  }

  /**
   * 是否可以执行请求指令
   * 
   * @param opList 服务端响应指令
   * @return boolean true:可以执行，false:不可以执行
   */
  private boolean isExcutable(List<ActOperationData> opList) {
    // The first op's type alone decides for the whole list.
    String currentOp = opList.get(0).getType();
    // end_op always runs, even during authorization or a page token mismatch, so a run can always
    // be ended.
    if ("end_op".equals(currentOp)) {
      return true;
    }
    // Authorization is tested first, so a matching token cannot override it.
    if (isAuthing || isPageTokenMatch()) {
      if (isAuthing) {
        LoggerFactory.getTraceLogger().error(TAG, "isAuthing,ignore Ins");
        return false;
      }
      switch (currentOp) {
      case "open_app_op":
      case "preload_app_op":
      case "scroll_op":
      case "input_op":
      case "click_op":
      case "none_op":
      case "open_app_off_screen_op":
        //如果近期没有上传，指令直接入行
        if (context.getCachedPageDatas() != null
            && context.getCachedPageDatas().size() <= 0) {
          LoggerFactory.getTraceLogger().info(TAG,
            "CachedPageDatas is empty,can excute:" + currentOp);
          context.setCurrentOp(currentOp);
          return true;
        }
        //如果近期已经上传过，判断上传次数是否超过预设值
        String key = context.getPageToken();
        int reupload = context.getReUploadCount(key);
        // Example with reUploadTimes 3: counts 0, 1 and 2 take the compare path below, and at 3
        // the cache is cleared and the op runs, so a page that keeps changing cannot block ops
        // forever.
        if (reupload >= actConfig.getReUploadTimes()) {
          synchronized (cachelock) {
            context.clearPageCache();
          }
          context.setCurrentOp(currentOp);
          LoggerFactory.getTraceLogger().info(TAG,
            "reUpload>" + actConfig.getReUploadTimes()
                + ",clean CachedPageDatas,can excute:" + currentOp
                + ",key:" + key);
          return true;
        }
        //如果处于连续上传，判断页面信息是否变化，没有变化，指令入行
        List<String> pageDataList = new ArrayList<String>();
        pageDataList.add(context.getLatestEMData());
        // The latest page data is compared with the last uploaded list within diffLength. If they
        // are the same, the page has settled and the op runs. This branch leaves currentOp
        // unchanged.
        if (ActUtils.isSameAsLastUpload(pageDataList,
            context.getLastUploadPageInfoList(),
            actConfig.getDiffLength())) {
          LoggerFactory.getTraceLogger().info(TAG,
            "latest dom same as lastupload,can excute :"
                + currentOp);
          return true;
        } else {
          LoggerFactory.getTraceLogger().info(
            TAG,
            "reupload:" + reupload + ",maxCount:"
                + actConfig.getReUploadTimes()
                + "continue reUpload,do not excute:" + currentOp
                + ",key:" + key);
          // A changed page means the op was inferred from stale data, so the count for this page
          // token goes up and the list is refused. execute then uploads the new data.
          context.setReUploadCount(key, reupload + 1);
          return false;
        }
      // Any other op type runs once the token matches, whatever is in the cache.
      default:
        LoggerFactory.getTraceLogger().info(TAG,
          "can excute op:" + currentOp);
        context.setCurrentOp(currentOp);
        return true;
      }
    } else {
      // A token mismatch refuses the list; execute then uploads when not authorizing.
      return false;
    }
  }

  /**
   * 上传最新页面数据到端侧
   */
  final void upLoad() {
    // Locks on the instance, so uploads from mining callbacks, delayed runnables and execute never
    // overlap.
    synchronized (ActExecuter.this) {
      try {
        // The upload flag is set by op finish, click waits and authorization steps, and cleared
        // below, so each setting allows at most one upload.
        if (!context.canUpload()) {
          LoggerFactory.getTraceLogger().info(TAG, "can not upload");
          return;
        }
        if (isAuthing) {
          LoggerFactory.getTraceLogger().info(TAG,
            "is Authint do not upload");
          return;
        }
        List<String> pageDataList = new ArrayList<String>();
        String currDom = context.getLatestEMData();
        // On empty data it returns before clearing the flag, so the next mining callback can still
        // upload.
        if (TextUtils.isEmpty(currDom)) {
          LoggerFactory.getTraceLogger().error(TAG, "dom empty");
          return;
        } else {
          pageDataList.add(currDom);
          // Stamps the page token this upload belongs to into the client context.
          context.setClientContextPToken(context.getPageToken());
          context.setUpload(false);
          // Saved for isSameAsLastUpload in isExcutable and for resends in reloadPageInfoToEdge.
          context.setLastUploadPageInfoList(pageDataList);
          ActRequestData requestData = new ActRequestData();
          requestData.setServerContext(context.getSeverContext());
          requestData.setTaskInfo(context.getTaskInfo());
          requestData.setClientContext(context
              .getClientContext());
          requestData.setEdgeContext(context.getEdgeContext());
          requestData.setEdgeGlobalContext(context
              .getEdgeGlobalContext());
          requestData.setPageInfoList(pageDataList);
          requestData.setOpResult(actResult);
          LoggerFactory.getTraceLogger().info(TAG, "uploadToEdge");
          // uploadToEdge returns a cost string, which is recorded under snapshot_cost.
          String snapshotCost = ActUtils.uploadToEdge(requestData,
              context.getQueryId());
          ActRecorder.getInstance().record("snapshot_cost", snapshotCost);
          String recoredText = "";
          // Recorded text is cut to domTextLen. Example: limit 100 and 250 characters of text
          // gives the first 100. Without a record config or with a limit of 0, an empty text is
          // recorded.
          if (actConfig.getRecordConfig() != null
              && actConfig.getRecordConfig().getDomTextLen() > 0) {
            recoredText = context.getLatestEMDataTextStr();
            if (recoredText.length() > actConfig.getRecordConfig()
                .getDomTextLen()) {
              recoredText = recoredText.substring(
                0,
                actConfig.getRecordConfig().getDomTextLen());
            }
          }
          ActRecorder.getInstance().record("upload",
            context.getPageToken() + "###" + recoredText);
          // Clearing the cache after upload lets isExcutable accept the next ops at once, until
          // new mining data is cached.
          synchronized (cachelock) {
            context.clearPageCache();
          }
        }
      } catch (Throwable e) {
        LoggerFactory.getTraceLogger().error(TAG,
          "act data report failed >> " + e);
      }
    }
  }

  /**
   * 指令开始执行回调
   * 
   * @param operationData 指令数据
   */
  @Override
  public void onOpStart(ActOperationData operationData) {
    try {
      switch (operationData.getType()) {
      case "click_op":
        if (isAuthing) {
          LoggerFactory.getTraceLogger().info(TAG, "click in authing schedule,do nothing");
          return;
        }
        // With a click wait set, the upload runs after the delay. Otherwise only the flag is set,
        // and the upload happens on the next upLoad call, for example from mining data.
        if (actConfig.getOpConfig().getClkWait() > 0) {
          startWaitingClickDatas("WAITING_CLICK",
            actConfig.getOpConfig().getClkWait());
        } else {
          context.setUpload(true);
        }
        actResult.setSuccess(true);
        break;
      case "scroll_op":
        // Reset before the wait so a scroll that never finishes is reported as failed when the
        // wait ends.
        scrollRes = false;
        startWaitingScrollDatas("WAITING_SCROLL",
          actConfig.getOpConfig().getScrollWait());
        break;
      default:
        break;
      }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(TAG, e);
    }
  }

  /**
   * 指令完成回调
   * 
   * @param operationData 指令数据
   */
  @Override
  public void onOpFinish(ActOperationData operationData) {
    LoggerFactory.getTraceLogger().info(TAG,
      "onFinish:" + operationData.getType());
    try {
      // Any finished op marks the shared result successful, before the type-specific handling.
      actResult.setSuccess(true);
      ActRecorder.getInstance().record("op_finish",
        operationData.getType());
      switch (operationData.getType()) {
      case "scroll_op":
        scrollRes = true;
        break;
      case "show_app_op":
        // show_app_op stops the run with true and end_op with false; the callback decides what
        // each value means.
        excuteCallBack.onStop(true);
        break;
      case "open_app_op":
      case "multiActions":
      case "input_op":
      case "none_op":
      case "retry_op":
        // These types only allow the next upload; the data itself goes up when mining data arrives
        // or a wait ends.
        context.setUpload(true);
        break;
      case "end_op":
        excuteCallBack.onStop(false);
        break;
      case "sopfinish_op":
      	//sop完成则停止计时
        actTimingManager.stopTiming();
        clientCtxFromEdge = null;
        break;
      case "report_op":
      	//后置上传数据
        reloadPageInfoToEdge(context, actResult);
        break;
      default:
        break;
      }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(TAG, e);
    }
  }

  /**
   * 指令执行错误回调
   * 
   * @param operationData 指令数据
   */
  @Override
  public void onOpError(ActOperationData operationData, ActError actError) {
    try {
      if (operationData != null) {
        LoggerFactory.getTraceLogger().error(TAG,
          "op:" + operationData.getType() + "," + actError);
      }
      // A scroll error only clears scrollRes, and the pending scroll wait reports OPSCROLL_FAILED
      // in its upload. Other errors, and a null operation, go to the exception callback.
      if (operationData != null && "scroll_op".equals(operationData.getType())) {
        scrollRes = false;
      } else {
        exceptionCallBack.onException(actError);
      }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(TAG, e);
    }
  }

  /**
   * 滑动指令启动倒计时
   * 
   * @param threadName 线程名称
   * @param delayMillis 延时时间
   */
  private void startWaitingScrollDatas(String threadName, int delayMillis) {
    LoggerFactory.getTraceLogger().info(TAG,
      "startWaitingPageDatas:" + delayMillis);
    // Drops any pending scroll wait, so each scroll leaves only one wait.
    ActThreadHelper.removeCallBacksAndMessages("WAITING_SCROLL");
    Runnable rn = new Runnable() {
      public void run() {
        try {
          LoggerFactory.getTraceLogger().info(TAG,
            "waiting mining end,start to upload");
          // Example: a scroll that never finished gives success false with the OPSCROLL_FAILED
          // code and message; a finished scroll clears both so earlier errors are not sent again.
          actResult.setSuccess(scrollRes);
          if (!scrollRes) {
            actResult
                .setErrCode(ActConstant.OPSCROLL_FAILED
                    .getCode());
            actResult
                .setErrMsg(ActConstant.OPSCROLL_FAILED
                    .getMsg());
          } else {
            actResult.setErrCode("");
            actResult.setErrMsg("");
          }
          context.setUpload(true);
          // upLoadDom is used so a missing latest page falls back to resending the last uploaded
          // list.
          upLoadDom();
        } catch (Throwable e) {
          LoggerFactory.getTraceLogger().error(TAG, e);
        }
      }
    };
    ActThreadHelper.postDelayed(rn,
      threadName, delayMillis);
  }

  /**
   * 点击指令启动倒计时
   * 
   * @param threadName 线程名称
   * @param delayMillis 延时时间
   */
  private void startWaitingClickDatas(String threadName, int delayMillis) {
    LoggerFactory.getTraceLogger().info(TAG,
      "startWaitingClickDatas:" + delayMillis);
    // Drops any pending click wait so repeated clicks leave only the latest one.
    ActThreadHelper.removeCallBacksAndMessages("WAITING_CLICK");
    Runnable rn = new Runnable() {
      public void run() {
        try {
          LoggerFactory.getTraceLogger().info(TAG,
            "waiting click mining end,start to upload");
          // Sets the flag right before upLoad, or canUpload would turn the call away.
          context.setUpload(true);
          upLoad();
        } catch (Throwable e) {
          LoggerFactory.getTraceLogger().error(TAG, e);
        }
      }
    };
    ActThreadHelper.postDelayed(rn,
      threadName, delayMillis);
  }

  /**
   * 客户端主动上传DOM
   */
  public void upLoadDom() {
    // Only null latest data triggers the resend; an empty string still goes to upLoad, which then
    // returns without uploading.
    if (context.getLatestEMData() != null) {
      upLoad();
    } else if (context.getLastUploadPageInfoList() != null
        && context.getLastUploadPageInfoList().size() > 0) {
    	//使用上一次数据上传
      LoggerFactory.getTraceLogger().info(TAG,
        "upLoadDom:use lastUploadPageInfoList");
      reloadPageInfoToEdge(context, actResult);
    }
  }

  /**
   * 停止执行器
   * 
   * @param force 强制停止
   */
  public void stop(boolean force) {
    // Unregistered first so no mining data reaches an executor that is stopping.
    EdgeMiningManager.getIndexingAlipayTask().unRegisterDataCallBack();
    isRunning = false;
    if (taskScheduler != null) {
      taskScheduler.release(force);
      // Cleared so execute and doUserAuth skip dispatching until init builds a new scheduler.
      taskScheduler = null;
    }
    clientCtxFromEdge = null;
    this.isAuthing = false;
    if (actTimingManager != null) {
      actTimingManager.stopTiming();
      // After this, init must run again before start, which uses the timing manager.
      actTimingManager = null;
    }
    authPageToken = "";
  }

  /**
   * 处理端侧策略推理完成结果
   * 
   * @param edgeResponse 推理结果
   */
  public void processEdgeData(ActEdgeResponse edgeResponse) {
    // Stored before the success check, so even a failed response replaces the token that
    // isPageTokenMatch checks.
    clientCtxFromEdge = edgeResponse.getClientContext();
    if (edgeResponse.getResult().isSuccess()) {
      LoggerFactory.getTraceLogger().error(TAG,
        "edge infer success,continue act");
      List<ActOperationData> opList = edgeResponse.getOpList();
      String edgeContextText = "context_null";
      // Recorded edge context is cut to edgeTextLen, the same way upLoad cuts page text;
      // "context_null" is recorded when it is absent or recording is off.
      if (edgeResponse.getEdgeContext() != null
          && actConfig.getRecordConfig() != null
          && actConfig.getRecordConfig().getEdgeTextLen() > 0) {
        edgeContextText = edgeResponse.getEdgeContext().toString();
        if (edgeContextText.length() > actConfig.getRecordConfig()
            .getEdgeTextLen()) {
          edgeContextText = edgeContextText.substring(0,
            actConfig.getRecordConfig().getEdgeTextLen());
        }
      }
      ActRecorder.getInstance().record("edge_success", edgeContextText);
      // Only non-null contexts replace the stored ones, so a response without them keeps the
      // earlier values.
      if (edgeResponse.getEdgeGlobalContext() != null) {
        context.setEdgeGlobalContext(edgeResponse
            .getEdgeGlobalContext());
      }
      if (edgeResponse.getServerContext() != null) {
        context.setSeverContext(edgeResponse.getServerContext());
      }
      // Goes through execute, so the page token and cache checks still apply to edge output.
      execute(opList, edgeResponse.getEdgeContext());
    } else {
      LoggerFactory.getTraceLogger().error(TAG,
        "edge infer failed,stop act");
      exceptionCallBack.onException(new ActError(
          ActConstant.EDGE_INFER_FAILED, edgeResponse.getResult()
              .getErrMsg()));
    }
  }

  /**
   * 设置授权状态
   * 
   * @param isAuthing true:授权中,false:未授权
   */
  public void setAuthing(boolean isAuthing) {
    this.isAuthing = isAuthing;
  }

  /**
   * 授权成功后继续执行
   * 
   * @param key 授权类型
   * @param value 授权结果
   */
  public void excuteAfterAuth(String key, boolean value) {
    LoggerFactory.getTraceLogger().info(TAG, "excuteAfterAuth");
    // Ends authorization, adds the outcome to the client context, for example ("userAuth",
    // "true"), then allows and runs one upload reporting success.
    isAuthing = false;
    context.addToClient(key, String.valueOf(value));
    context.setUpload(true);
    ActRecorder.getInstance().record("excute_afterauth", null);
    actResult.setSuccess(true);
    upLoadDom();
  }

  /**
   * 用户打开按钮授权成功后回调
   * 
   * @param opData 响应数据
   * @param authRes 是否授权
   */
  public void doUserAuth(JSONArray opData, boolean authRes) {
    if (opData != null && opData.size() > 0) {
      // Only the first element is used; it is turned into an op and dispatched with the auth page
      // token, without the isExcutable checks.
      JSONObject data = (JSONObject) opData.get(0);
      ActOperationData actOperationData = JSONObject.parseObject(
        data.toJSONString(), ActOperationData.class);
      List<ActOperationData> opList = new ArrayList<ActOperationData>();
      opList.add(actOperationData);
      if (taskScheduler != null) {
        taskScheduler.execute(opList, authPageToken);
      }
      // After userAuthClickWait, authorization either continues the run or reports a rejection.
      startWaitingClickUserAuth(authRes, "WAITING_ONEPAGE",
        actConfig.getOpConfig().getUserAuthClickWait());
    }
  }

  /**
   * 用户打开按钮授权成功后延时指令
   * 
   * @param authRes 授权结果
   * @param threadName 线程名称
   * @param delayMillis 延时时间
   */
  private void startWaitingClickUserAuth(final boolean authRes,
      String threadName, int delayMillis) {
    LoggerFactory.getTraceLogger().info(TAG,
      "startWaitingClickUserAuth:" + delayMillis);
    Runnable rn = new Runnable() {
      public void run() {
        try {
          // Approval resumes through excuteAfterAuth; refusal reports REJECT_USERAUTH through the
          // exception callback.
          if (authRes) {
            excuteAfterAuth("userAuth", authRes);
            ActRecorder.getInstance().record("agree_userauth", null);
            LoggerFactory
                .getTraceLogger()
                .info(TAG,
                  "waiting startWaitingClickUserAuth end, upload");
          } else {
            ActRecorder.getInstance().record("refuse_userauth",
              null);
            exceptionCallBack
                .onException(ActConstant.REJECT_USERAUTH);
          }
        } catch (Throwable e) {
          LoggerFactory.getTraceLogger().error(TAG, e);
        }
      }
    };
    ActThreadHelper.postDelayed(rn, threadName,
      delayMillis);
  }

  /**
   * 端侧校验后mining数据回调
   * 
   * @param miningData 挖掘数据
   */
  public void onMiningDataReceived(JSONObject miningData) {
    try {
      JSONObject contentJson = (JSONObject) miningData
          .get("content");
      if (contentJson != null
          && contentJson.containsKey("text_txt")) {
        LoggerFactory
            .getTraceLogger()
            .info(TAG,
              "onMiningDataReceived text_txt:"
                  + contentJson.getJSONArray("text_txt")
                      .toString());
      }
      // The first auth page seen switches on authorization and goes to the auth upload without
      // being cached. While already authorizing, auth data falls through to validation, which is
      // told isAuthing.
      if (ActUtils.isAuthMiningData(miningData,
        actConfig.getAuthAppList()) && !isAuthing) {
        //用户授权页面数据
        isAuthing = true;
        JSONObject userAuthData = new JSONObject();
        userAuthData.put("authType",
          "userAuth");
        userAuthData.put("contentType",
          "authContent");
        userAuthData.put("data", miningData);
        ActUtils.upLoadAuthData(userAuthData, context);
        return;
      } else {
        //一般端侧数据
        if (!ActUtils.isValidMiningData(miningData,
          context.getPageToken(), actConfig.getAuthAppList(),
          isAuthing)) {
          LoggerFactory.getTraceLogger().error(TAG,
            "miningdata invalid");
          return;
        } else {
          // Valid data is cached and then offered to upLoad, which uploads only if the flag allows
          // it.
          synchronized (cachelock) {
            context.addToCache(miningData);
          }
          upLoad();
        }
      }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(TAG, e);
    }
  }

  /**
   * 保存pagetoken 1.AUTH->HOME 2.HOME->AUTH
   * 
   * @param inputPageToken page Token
   * @param groupId 分组ID
   */
  public void setCurrPageToken(String inputPageToken, String groupId) {
    if (inputPageToken != null && context != null) {
      // Auth app pages only update authPageToken, so the main page token and its timing stay as
      // they were.
      if (actConfig.getAuthAppList().contains(groupId)) {
        LoggerFactory.getTraceLogger().info(TAG,
          "auth app pagetoken not update to context.pageToken");
        this.authPageToken = inputPageToken;
        return;
      }
      LoggerFactory.getTraceLogger().info(
        TAG,
        "setCurrPageToken currPageToken:"
            + context.getPageToken() + ",inputPageToken:"
            + inputPageToken);
      // The page timer restarts only when the token changes; a repeated token keeps the running
      // timer.
      if (inputPageToken != null
          && !inputPageToken.equals(context.getPageToken())) {
        LoggerFactory.getTraceLogger().info(TAG,
          "currPageToken changed");
      	//页面超时管理，页面变化则reset状态
        actTimingManager.startPageTiming();
        ActRecorder.getInstance().record("page_load",
          inputPageToken);
      }
      context.setPageToken(inputPageToken);
    } else {
      LoggerFactory.getTraceLogger().error(TAG,
        "currPageToken is null or context is null");
    }
  }

  /**
   * 页面消失处理 1.AUTH->HOME 2.HOME->AUTH
   * 
   * @param inputPageToken page Token
   * @param groupId 分组ID
   */
  public void onPageDisappear(String inputPageToken, String groupId) {
    if (actConfig.getAuthAppList().contains(groupId)) {
      LoggerFactory.getTraceLogger().info(TAG,
        "auth app,ignore page disappear");
      return;
    }
    LoggerFactory.getTraceLogger().info(
      TAG,
      "onPageDisappear inputPageToken:" + inputPageToken
          + ",cached pageToken:" + context.getPageToken());
    // "-1" marks that no page is shown, so any non-empty edge token mismatches until a new page
    // token is set.
    context.setPageToken("-1");
    actTimingManager.stopPageTiming();
    // Reupload counts start again for the next page.
    context.cleanReUploadCount();
    ActRecorder.getInstance()
        .record("page_disappear", inputPageToken);
  }

  /**
   * ACT开关
   * 
   * @return true:打开，false:关闭
   */
  public boolean isActOn() {
    // On only after init and before stop, and only with off-screen rendering.
    return isRunning && ActManager.getInstance().isOffScreenRender();
  }

  /**
   * 后置上传
   * 
   * @param context act指令上下文
   * @param actResult 指令结果
   */
  private void reloadPageInfoToEdge(ActContext context, ActResult actResult) {
    // Unlike upLoad, this has no upload flag or authorization check, does not clear the cache, and
    // sends the stored last page list even when it is null.
    context.setClientContextPToken(context.getPageToken());
    ActRequestData requestData = new ActRequestData();
    requestData.setServerContext(context.getSeverContext());
    requestData.setTaskInfo(context.getTaskInfo());
    requestData.setClientContext(context.getClientContext());
    requestData.setEdgeGlobalContext(context.getEdgeGlobalContext());
    requestData.setEdgeContext(context.getEdgeContext());
    requestData.setPageInfoList(context.getLastUploadPageInfoList());
    requestData.setOpResult(actResult);
    String snapshotCost = ActUtils.uploadToEdge(requestData,
        context.getQueryId());
    ActRecorder.getInstance().record("snapshot_cost", snapshotCost);
  }

}
