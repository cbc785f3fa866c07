/*
 * ActManager is a process-wide singleton that runs one "act" session at a time, driven by JSON
 * commands from the server or cube. processActData reads the status string and sends each command
 * down the start, reset, end, running or reconnect path. Each path uses either an off-screen
 * executor or one from AcrServiceBridge, chosen by consultParams.isAcr in the task info. The
 * shared state is the static context, actConfig and beginTime, plus actStatus, useCloudRender,
 * hasStart, isKeepAmpeAlive and isOnPayStart. Only init creates context, so command handling
 * relies on init having run. Errors flow through onException and dealException into one of two
 * render-specific handlers, which either stop the act or report to the edge app and arm a delayed
 * stop.
 */
package com.alipay.mobileaix.act.client;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.ActContext;
import com.alipay.mobileaix.act.common.ActExecuter;
import com.alipay.mobileaix.act.common.bean.ActEdgeResponse;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.bean.ActOperationData;
import com.alipay.mobileaix.act.common.bean.ActServerResponse;
import com.alipay.mobileaix.act.common.bean.AppExecutor;
import com.alipay.mobileaix.act.common.callback.DataCallBack;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;
import com.alipay.mobileaix.act.common.callback.ExcuteCallBack;
import com.alipay.mobileaix.act.common.callback.StatusCallBack;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;
import com.alipay.mobileaix.act.common.interceptor.ActAuthDialogInterceptor;
import com.alipay.mobileaix.act.common.util.ActRecorder;
import com.alipay.mobileaix.act.common.util.ActThreadHelper;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;
import com.alipay.mobileaix.edgemining.agent.ActManagerListener;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;
import com.alipay.mobileaix.edgemining.service.EdgeMiningService;
import com.alipay.multiplatform.phone.ariver_api.api.ProxyProviderCompService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * act 管理类
 *
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActManager implements ExceptionCallBack, DataCallBack, StatusCallBack, ActManagerListener,
	ExcuteCallBack {
	private static final String TAG = "#ACT#ActManager";
	/**
	 * Values stored in actStatus. ACT_PRELOADACR marks a cloud render preload in which the
	 * executor is wired but actExecuter.start has not been called.
	 */
	private static final int ACT_ENDED = 0;
	private static final int ACT_STARTED = 1;

	private static final int ACT_PRELOADACR = 2;

	/**
	 * Read without the monitor by isActRunning and the callbacks. Any value other than ACT_ENDED
	 * counts as running while the config is enabled.
	 */
	private AtomicInteger actStatus = new AtomicInteger(0);
	/**
	 * Set to true once by init and never reset. checkAndUpdateActConfig passes it in to choose
	 * between a full init and a config reload.
	 */
	private boolean isInited = false;

	/**
	 * Assigned ActExecuter.getInstance() on every start path. stopAct stops it but keeps the
	 * reference.
	 */
	ActExecuter actExecuter = null;
	/**
	 * Holds an OffScreenAppExecutor on the off-screen path or AcrServiceBridge's executor on the
	 * cloud render path. stopAct sets it to null, and sendMsgToAmpe treats null as a cue to try a
	 * reconnect.
	 */
	private AppExecutor appExecutor = null;
	/**
	 * Registered with this manager as its data receiver only inside init.
	 */
	private static ActDataCenter dataCenter = new ActDataCenter();

	/**
	 * Replaced by init and by checkAndUpdateActConfig; until then it is a default instance.
	 * parseTaskTimeOutThres also writes task thresholds into it.
	 */
	private static EdgeMiningActConfig actConfig = new EdgeMiningActConfig();

	private boolean isPreAuthed = false;
	/**
	 * Set only by parseCloudRenderConfig and cleared by stopAct. It selects the executor type, the
	 * error handler and how running ops are routed.
	 */
	private boolean useCloudRender = false;

	/**
	 * The status is stored before listeners are notified, so anything they read back through
	 * isActRunning already sees the new value.
	 */
	public void onStatusChange(int status) {
		actStatus.set(status);
		ActUtils.notifyActStatus(status, actConfig.getInterceptApis());
	}

	@Override
	public void onStop(boolean normal) {
		// Logging must run before stopAct, because stopAct nulls appExecutor and resets beginTime,
		// which this call reads for the app id, type and elapsed time.
		if (normal) {
			//正常结束
			EdgeMiningUtil.logActError(appExecutor.getAppId(), null, ActConstant.ACT_SUCCESS_END, context.getTaskInfo(),
				System.currentTimeMillis() - beginTime,
				appExecutor.getType(), context.getQueryId());
		}

		stopAct(normal);
	}

	/**
	 * Created once in init with the configured cache page size and shared with both executor
	 * kinds. stopAct releases it but keeps the object for the next session.
	 */
	static ActContext context;
	/**
	 * Zero means no session clock is running. The first updateContext of a session sets it and
	 * stopAct resets it; elapsed times in the logs are measured from it.
	 */
	private static long beginTime = 0;

	/**
	 * Tracks whether the cloud render wiring (event receiver, executor, ActExecuter.init) is done
	 * for this session, so repeated preload or start commands do not redo it.
	 */
	private boolean hasStart = false;
	/**
	 * Recomputed by shouldKeepAmpeAlive for each handled exception and cleared on start and end
	 * commands. It suppresses some error broadcasts and decides whether background errors stop the
	 * act.
	 */
	boolean isKeepAmpeAlive = false;
	/**
	 * Set through onPayStart and cleared by startActByCloudRender. It is read only through
	 * isIgnoreErrAfterPayStart.
	 */
	private boolean isOnPayStart = false;

	@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
	public static class SingletonHolder {
		private static ActManager instance = new ActManager();
	}

	public static ActManager getInstance() {

		return SingletonHolder.instance;
	}

	public void init() {

		// EdgeMiningManager.init and the config reload run on every call, even when act is
		// disabled or already initialized. The same log line covers both of those cases.
		synchronized (this) {

			try {

				EdgeMiningManager.getInstance().init();

				actConfig = ActUtils.getEMActConfig();
				if (!actConfig.isEnabled() || isInited) {
					LoggerFactory.getTraceLogger().error(TAG, "act not enabled");
				} else {
					LoggerFactory.getTraceLogger().info(TAG, "act init");
					dataCenter.registerDataReceiver(this);
					// This is the only place context is created. Processing commands before a
					// successful init would find it null.
					context = new ActContext(actConfig.getCachePageSize());
					isInited = true;

					EdgeMiningManager.getInstance().registerActAdaptor(this);
					ActUtils.autoRegisterIATasks(actConfig);
					ActRecorder.getInstance().setRecordable(actConfig.isReportDetail());
				}

			} catch (Throwable e) {
				// If an earlier step throws, isInited stays false, so a later
				// checkAndUpdateActConfig can call init again.
				LoggerFactory.getTraceLogger().error(TAG, e);
			}

		}

	}

	/**
	 * Off-screen start. A second start while ACT_STARTED is ignored. Each successful start builds
	 * a fresh OffScreenAppExecutor and gives it the context before ActExecuter.init.
	 */
	private void startAct(ActServerResponse serverResponse) {
		LoggerFactory.getTraceLogger().info(TAG, "startAct");

		if (actStatus.get() == ACT_STARTED) {
			LoggerFactory.getTraceLogger().info(TAG, "has startedAct,ignore this start");
			return;
		}

		onStatusChange(ACT_STARTED);

		ActEventCenter.getInstance().registerEventReceiver(this);
		try {
			ProxyProviderCompService proxyProviderCompService = ComponentService.get(
				ProxyProviderCompService.class);
			// Registers a "ACT" dialog factory so local permission dialogs become
			// ActAuthDialogInterceptor instances. A failure here is only logged and the start
			// continues.
			proxyProviderCompService.registerSceneDialogFactory("ACT",
				new ProxyProviderCompService.SceneDialogFactoryAdaptor() {
					@Override
					public LocalPermissionDialog createLocalPermissionDialog(Context context) {
						return new ActAuthDialogInterceptor(context);
					}
				});
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG, e + "");
		}

		appExecutor = new OffScreenAppExecutor();
		appExecutor.setExceptionCallback(this);
		appExecutor.setConfig(actConfig);
		appExecutor.setContext(context);
		actExecuter = ActExecuter.getInstance();
		actExecuter.init(this, this, context, appExecutor);

		actExecuter.start(actConfig);

		// The running state is checked again because callbacks into onStop or onException can end
		// the act between the status change and this point.
		if (isActRunning()) {
			actExecuter.execute(serverResponse.getOpList(), serverResponse.getEdgeContext());
		}

	}

	/**
	 * Cloud render start, guarded by the monitor. For "preload_cloudrender" the status becomes
	 * ACT_PRELOADACR and start is skipped. Example: a preload wires everything with hasStart=true;
	 * a later "start_cloud" skips the wiring, sets ACT_STARTED and calls start.
	 */
	private void startActByCloudRender(ActServerResponse serverResponse, String status) {
		synchronized (this) {
			LoggerFactory.getTraceLogger().info(TAG, "startAct");

			isOnPayStart = false;
			if (status.equals("preload_cloudrender")) {
				onStatusChange(ACT_PRELOADACR);
			} else {
				onStatusChange(ACT_STARTED);
			}

			if (!hasStart) {
				ActEventCenter.getInstance().registerEventReceiver(this);
				appExecutor = AcrServiceBridge.getAppExecutor();
				appExecutor.setExceptionCallback(this);
				appExecutor.setConfig(actConfig);
				actExecuter = ActExecuter.getInstance();
				actExecuter.init(this, this, context, appExecutor);
				hasStart = true;
			}

			if (!status.equals("preload_cloudrender")) {
				actExecuter.start(actConfig);
			}

			// The context is attached on every call, after start, so a reused executor always gets
			// the current context.
			appExecutor.setContext(context);

			if (isActRunning()) {
				actExecuter.execute(serverResponse.getOpList(), serverResponse.getEdgeContext());
			}

		}

	}

	/**
	 * Same setup as startActByCloudRender, but it leaves isOnPayStart alone and does not run the
	 * response's ops; connectAmpe runs its own open op after it returns.
	 */
	private void prepare(ActServerResponse serverResponse, String status) {

		LoggerFactory.getTraceLogger().info(TAG, "startAct:prepare");

		if (status.equals("preload_cloudrender")) {
			onStatusChange(ACT_PRELOADACR);
		} else {
			onStatusChange(ACT_STARTED);
		}

		if (!hasStart) {
			ActEventCenter.getInstance().registerEventReceiver(this);
			appExecutor = AcrServiceBridge.getAppExecutor();
			appExecutor.setExceptionCallback(this);
			appExecutor.setConfig(actConfig);
			actExecuter = ActExecuter.getInstance();
			actExecuter.init(this, this, context, appExecutor);
			hasStart = true;
		}

		if (!status.equals("preload_cloudrender")) {
			actExecuter.start(actConfig);
		}

		appExecutor.setContext(context);
	}

	/**
	 * The status goes to ACT_ENDED first, so callbacks fired by actExecuter.stop see
	 * isActRunning() as false. hasStart is reset so the next cloud render start wires things up
	 * again, and beginTime is reset so the next updateContext restarts the clock. actExecuter is
	 * stopped but kept; isOnPayStart is not touched here. A pending WAITING_AMPEACK stop is
	 * cancelled so it cannot fire into a later act.
	 */
	final void stopAct(boolean normal) {
		synchronized (this) {
			try {
				LoggerFactory.getTraceLogger().info(TAG, "stopAct");

				ActThreadHelper.removeCallBacksAndMessages("WAITING_AMPEACK");
				onStatusChange(ACT_ENDED);
				if (actExecuter != null) {
					actExecuter.stop(normal);
				}

				if (context != null) {
					// Only the contents are released; the object stays because nothing but init
					// creates a new one.
					context.release();
				}

				appExecutor = null;
				useCloudRender = false;
				beginTime = 0;

				hasStart = false;

				ActEventCenter.getInstance().unRegister();

				ActRecorder.getInstance().report();
			} catch (Throwable e) {
				// A throw from an earlier step skips the rest, so appExecutor, useCloudRender,
				// beginTime and hasStart then keep their values.
				LoggerFactory.getTraceLogger().error(TAG, e);
			}
		}
	}

    /**
     * ACT_PRELOADACR also counts as running. Turning the config off makes every running check
     * false, even in the middle of a session.
     */
    @Override
    public boolean isActRunning() {
        return actConfig.isEnabled() && actStatus.get() != ACT_ENDED;
    }

    @Override
    public void onException(ActError e) {
        try {

            if (isActRunning()) {

                // In cloud render, going to the background while fully started is ignored when the
                // cloud render parameters allow running in the background. This does not apply
                // during a preload.
                if (e.getCode().equals(ActConstant.ONBACKGROUND.getCode()) && actStatus.get() == ACT_STARTED
                        && useCloudRender) {
                    if (actConfig.getCloudRenderParam() != null && actConfig.getCloudRenderParam().isExcuteOnBg()) {
                        LoggerFactory.getTraceLogger().info(TAG, "cloudrender:isExcuteOnBg");
                        return;
                    }
                }

                LoggerFactory.getTraceLogger().info(TAG, e.toString());
				// Computed before dealException because dealByCloudRender and the delayed ack
				// runnable both read it.
				isKeepAmpeAlive = shouldKeepAmpeAlive(e);
				LoggerFactory.getTraceLogger().info(TAG, "isKeepAmpeAlive:" + isKeepAmpeAlive);
                dealException(e);

            }

        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }

    }

	/**
	 * Always false unless the context allows background execution. Background and quit-assistant
	 * errors keep the edge app alive. A cloud render failure keeps it alive only while appExecutor
	 * is valid and the "acrerr_fake_release" switch is not the literal "false"; a missing switch
	 * counts as on.
	 */
	private boolean shouldKeepAmpeAlive(ActError e) {

		if (!context.isExecuteOnBg()) {
			return false;
		}

		if (e.getCode().equals(ActConstant.ONBACKGROUND.getCode())
				|| e.getCode().equals(ActConstant.QUITASSIT.getCode())) {
			return true;
		} else if (e.getCode().equals(ActConstant.CLOUDRENDER_FAILED.getCode())) {
			if (appExecutor != null && appExecutor.isValid()) {
				if (!"false".equals(EdgeMiningUtil.getConfig("acrerr_fake_release"))) {
					return true;
				}

			}
		}

		return false;

	}

    @Override
    public void onEdgeDataReceived(ActEdgeResponse actEdgeResponse) {
        LoggerFactory.getTraceLogger().info(TAG, "onEdgeDataReceived");
        // Edge data arriving after the act ended is dropped, not queued.
        if (!isActRunning()) {
            LoggerFactory.getTraceLogger().info(TAG, "act has stopped,ignore edge data");
        } else {
            actExecuter.processEdgeData(actEdgeResponse);
        }
    }

    @Override
    public void onServerDataReceived(JSONObject jsonObject) {

        // Server and cube commands share one handling path.
        processActData(jsonObject);

    }

    public void onCubeDataReceived(JSONObject jsonObject) {

        LoggerFactory.getTraceLogger().info(TAG, "onCubeDataReceived");

        processActData(jsonObject);

    }

    /**
     * Parses the raw command into ActServerResponse. destination defaults to "both" when absent.
     * queryId and taskId default to "" when serverContext or taskInfo lacks them. An empty status
     * returns before anything is reported.
     */
    private void processActData(JSONObject jsonObject) {
		ActServerResponse serverResponse = JSON.toJavaObject(jsonObject, ActServerResponse.class);
		String status = serverResponse.getStatus();

		String destination = jsonObject.containsKey("destination") ? jsonObject.getString("destination") : "both";

		String queryId = "";

		if (TextUtils.isEmpty(status)) {
			LoggerFactory.getTraceLogger().error(TAG, "status is empty");
			return;
		}

		if (serverResponse.getServerContext() != null && serverResponse.getServerContext().containsKey("queryId")) {
			queryId = serverResponse.getServerContext().get("queryId");
		}

		String curTaskId = "";

		if (serverResponse.getTaskInfo() != null && serverResponse.getTaskInfo().containsKey("taskId")) {
			curTaskId = serverResponse.getTaskInfo().get("taskId");
		}

		ActUtils.reportLog(status, jsonObject.toJSONString(), curTaskId);

		// Unknown statuses fall through with no action after the log report.
		switch (status) {
			case "start":
			case "preload_cloudrender":
			case "start_cloud":
				EdgeMiningActConfig actConfig = ActManager.actConfig;
				if (actConfig != null && actConfig.isEnabled()) {
					String bizType = getBizType(serverResponse.getTaskInfo());

					// getBizType treats a task info without bizType as "smart_chat", so such tasks
					// must pass the assistant-activity check.
					if (bizType.equals("smart_chat") && !ActUtils.isMyassistantOn(
							actConfig.getAssistanctActivitys())) {
						EdgeMiningUtil.logActError(null, null, ActConstant.NOT_ASSISTANCTACTIVITY,
								serverResponse.getTaskInfo(), 0, "offscreen", queryId);

						ActUtils.reportLog("activity_check_fail", "", curTaskId);

						return;
					}

					// Only a plain "start" is logged as a start event; preload and start_cloud are
					// not.
					if (status.equals("start")) {
						EdgeMiningUtil.logActError(null, null,
								new ActError(status, ""), serverResponse.getTaskInfo(), 0, "cloudrender", queryId);
					}

					// A new preload while a preload is active stops the old session first, then
					// continues with the new one.
					if ("preload_cloudrender".equals(status) && actStatus.get() == ACT_PRELOADACR) {
						LoggerFactory.getTraceLogger().info(TAG, "re preload_cloudrender");
						stopAct(false);
						LoggerFactory.getTraceLogger().info(TAG, "continue preload");
					}

					// While started, a start for another task is rejected. Example: task "A"
					// running, start for "B" gives REPEAT_OPEN_ACT; start for "A" goes on.
					// startAct then returns early, but startActByCloudRender runs again. A preload
					// does not block a different task.
					if (actStatus.get() == ACT_STARTED && !curTaskId.equals(context.getTaskId())) {
						LoggerFactory.getTraceLogger().info(TAG, "has startedAct,ignore this start");
						EdgeMiningUtil.logActError(null, null,
							ActConstant.REPEAT_OPEN_ACT, serverResponse.getTaskInfo(),
							0, "offscreen", queryId);

						ActUtils.reportLog("REPEAT_OPEN_ACT", "", curTaskId);

						return;
					}

					isKeepAmpeAlive = false;

					// Must run before the executor choice, because it sets useCloudRender from the
					// task's consultParams.
					updateContext(serverResponse, status, queryId);

					if (useCloudRender) {
						startActByCloudRender(serverResponse, status);
					} else {
						startAct(serverResponse);
					}
				} else {
					LoggerFactory.getTraceLogger().info(TAG, "act config is empty or not enable");
					ActUtils.reportLog("no_config", jsonObject.toJSONString(), curTaskId);
					return;
				}

				break;
			case "reset":
				LoggerFactory.getTraceLogger().info(TAG, "reset");
				if (actStatus.get() == ACT_ENDED) {
					LoggerFactory.getTraceLogger().info(TAG, "act has stopped");
				} else {
					// This error object has no taskInfo. If appExecutor is null,
					// connectThenExecute rejects it and nothing reconnects.
					JSONObject errJsonObject = new JSONObject();
					errJsonObject.put("code", ActConstant.ACT_RESET.getCode());
					errJsonObject.put("msg", ActConstant.ACT_RESET.getMsg());

					sendMsgToAmpe("ACT_error", errJsonObject);

					stopAct(false);
				}
				break;
			case "end":
				isKeepAmpeAlive = false;
				endAct(serverResponse, queryId);
				break;
			case "running":
				runningAct(serverResponse, jsonObject, destination, queryId, status);
				break;
			case "reconnect":
				reconnect(status, serverResponse, queryId);
				break;

			default:
				//not support
		}
	}

	private void updateContext(ActServerResponse serverResponse, String status, String queryId) {

		// Only the first update of a session starts the clock; later updates keep the original
		// begin time.
		if (beginTime == 0) {
			beginTime = System.currentTimeMillis();
			ActRecorder.getInstance().setBeginTime(System.currentTimeMillis());
		}

		context.setTaskInfo(serverResponse.getTaskInfo());

		// Reads the task info just stored, so setTaskInfo must come first. Without an isAcr entry,
		// useCloudRender keeps its previous value.
		parseCloudRenderConfig(context.getTaskInfo());

		parseTaskTimeOutThres(context.getTaskInfo());

		ActRecorder.getInstance().record("server_" + status,
			"useCloudRender:" + useCloudRender + "###" + ((serverResponse.getServerContext() == null)
				? "null" : serverResponse.getServerContext().toString()) + "###" + context.getTaskId());

		// Without a serverContext, both the old server context and the old queryId are kept.
		if (serverResponse.getServerContext() != null) {
			context.setSeverContext(serverResponse.getServerContext());
			context.setQueryId(queryId);
		}
	}

	/**
	 * If the act already stopped, it reconnects when connectThenExecute allows and then continues;
	 * otherwise the end is dropped. Ops run only for the current task. In cloud render, a
	 * non-empty errMsg is logged as an edge inference failure first.
	 */
	private void endAct(ActServerResponse serverResponse, String queryId) {
		if (!isActRunning()) {
			if (connectThenExecute(serverResponse)) {
				LoggerFactory.getTraceLogger().info(TAG, "reconnect then execute");

				connectAmpe(serverResponse, queryId, "reconnect");

				ActUtils.reportLog("auto_reconnect", "reconnect then execute", context.getTaskId());
			} else {
				LoggerFactory.getTraceLogger().error(TAG, "act has stopped");
				return;
			}
		}

		if (context.isMatchCurTask(serverResponse.getTaskInfo())) {
			ActRecorder.getInstance().record("sever_end", null);
			// Checked again because connectAmpe, through prepare, has just moved the status off
			// ACT_ENDED.
			if (isActRunning()) {
				if (useCloudRender && serverResponse.getTaskInfo().containsKey("errMsg")) {
					String errMsg = serverResponse.getTaskInfo().get("errMsg");
					if (!TextUtils.isEmpty(errMsg)) {
						EdgeMiningUtil.logActError(appExecutor.getAppId(), null,
							new ActError(ActConstant.EDGE_INFER_FAILED, errMsg), context.getTaskInfo(),
							System.currentTimeMillis() - beginTime, appExecutor.getType(), context.getQueryId());

						ActUtils.reportLog("error", errMsg, context.getTaskId());
					}

				}

				actExecuter.execute(serverResponse.getOpList(), serverResponse.getEdgeContext());
			}
		}
	}

	/**
	 * Like endAct, it can reconnect a stopped act before handling the command. Commands for
	 * another task are ignored.
	 */
	private void runningAct(ActServerResponse serverResponse, JSONObject jsonObject, String destination, String queryId,
							String status) {
		if (serverResponse == null) {
			return;
		}

		ActRecorder.getInstance().record("sever_running",
			(serverResponse.getServerContext() == null) ? "null" : serverResponse.getServerContext().toString());

		if (!isActRunning()) {
			if (connectThenExecute(serverResponse)) {
				LoggerFactory.getTraceLogger().info(TAG, "act has stopped,reconnect then execute op");
				connectAmpe(serverResponse, queryId, status);
				ActUtils.reportLog("auto_reconnect", "", context.getTaskId());
			} else {
				LoggerFactory.getTraceLogger().error(TAG, "act has stopped");
				return;
			}
		}

		LoggerFactory.getTraceLogger().info(TAG, "runningAct");
		if (context.isMatchCurTask(serverResponse.getTaskInfo())) {
			// Unlike updateContext, this replaces the server context even when the message carries
			// none.
			context.setSeverContext(serverResponse.getServerContext());

			if (useCloudRender) {
				LoggerFactory.getTraceLogger().info(TAG, "destination:" + destination);
				// Example: "ampe" only forwards the whole JSON to the edge app; "native" only runs
				// the ops locally; "both" forwards first, then runs them. Off-screen mode ignores
				// destination.
				switch (destination) {
					case "ampe":
						sendMsgToAmpe("ACT_server_op", jsonObject);
						break;
					case "native":
						actExecuter.execute(serverResponse.getOpList(), serverResponse.getEdgeContext());
						break;
					case "both":
						sendMsgToAmpe("ACT_server_op", jsonObject);
						actExecuter.execute(serverResponse.getOpList(), serverResponse.getEdgeContext());
						break;
					default:
						LoggerFactory.getTraceLogger().error(TAG, "error destination:" + destination);
				}

			} else {
				actExecuter.execute(serverResponse.getOpList(), serverResponse.getEdgeContext());
			}

		} else {
			LoggerFactory.getTraceLogger().error(TAG, "not current Task,ignore");
		}
	}

	/**
	 * Every caller checks connectThenExecute first, which guarantees a non-empty op list. The
	 * first op's params then open the app with a single open_app_off_screen_op instead of the
	 * server's ops.
	 */
	private void connectAmpe(ActServerResponse serverResponse, String queryId, String status) {
		updateContext(serverResponse, status, queryId);

		prepare(serverResponse, status);

		List<ActOperationData> opList = new ArrayList<>();
		ActOperationData data = new ActOperationData();
		data.setType("open_app_off_screen_op");
		data.setParams(serverResponse.getOpList().get(0).getParams());
		opList.add(data);
		actExecuter.execute(opList, serverResponse.getEdgeContext());
	}

	/**
	 * Guarded by the monitor. A missing taskId aborts. Example: context task "A", reconnect for
	 * "A" only refreshes the context; reconnect for "B" logs it and, in cloud render mode, starts
	 * with status "reconnect", which sets ACT_STARTED. Off-screen reconnects only refresh the
	 * context.
	 */
	private void reconnect(String status, ActServerResponse serverResponse, String queryId) {
		synchronized (this) {
			try {
				String curTaskId = null;

				if (serverResponse.getTaskInfo() != null && serverResponse.getTaskInfo().containsKey("taskId")) {
					curTaskId = serverResponse.getTaskInfo().get("taskId");
				}

				if (curTaskId == null) {
					LoggerFactory.getTraceLogger().error(TAG, "curTaskId is null,return");
					return;
				} else {
					LoggerFactory.getTraceLogger().info(TAG, "curTaskId:" + curTaskId);
				}
				boolean isReconnect = true;

				if (context != null && curTaskId.equals(context.getTaskId())) {
					isReconnect = false;
					LoggerFactory.getTraceLogger().info(TAG, "task is running,do not reconnect:" + curTaskId);
					ActUtils.reportLog("reconnect", "task is running,do not reconnect", curTaskId);
				} else {
					LoggerFactory.getTraceLogger().info(TAG, "do reconnect:" + curTaskId);
					ActUtils.reportLog("reconnect", "do reconnect", curTaskId);

					EdgeMiningUtil.logActError(null, null,
						new ActError(status, ""), serverResponse.getTaskInfo(), 0, "cloudrender", queryId);
				}

				updateContext(serverResponse, status, queryId);

				if (useCloudRender && isReconnect) {
					startActByCloudRender(serverResponse, status);
				}

			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error(TAG, e);
			}
		}
	}

	private void dealException(ActError e) {
		if (isActRunning()) {
			if (e == null) {
				return;
			}

			try {

				LoggerFactory.getTraceLogger().error(TAG, "dealException:" + e.toString());

				// Errors during a preload stop the session without logging or showing anything to
				// the user.
				if (actStatus.get() == ACT_PRELOADACR) {
					LoggerFactory.getTraceLogger().info(TAG, "ACT_PRELOADACR do not show error");
					stopAct(false);
					return;
				}

				// The elapsed time comes from beginTime, so this reads both appExecutor and the
				// session clock before any stop clears them.
				EdgeMiningUtil.logActError(appExecutor.getAppId(), null, e, context.getTaskInfo(),
					System.currentTimeMillis() - beginTime, appExecutor.getType(), context.getQueryId());

				ActRecorder.getInstance().record("exception", e.getMsg());

				ActUtils.reportLog("error",  e.getCode() + "|" +  e.getMsg() + e.getSubMsg(), context.getTaskId());

				if (useCloudRender) {
					dealByCloudRender(e);
				} else {
					dealByOffScreen(e);
				}

			} catch (Throwable t) {
				// Any throw while handling an error still ends the act.
				LoggerFactory.getTraceLogger().error(TAG, t);
				stopAct(false);
			}
		}

	}

	private void dealByCloudRender(ActError e) {
		// Ignored after a payment started unless "act_pay_opt" is the literal "false". The
		// template is broadcast only when commonErrTpl exists or the task is smart_chat_car, and
		// not in keep-alive mode. smart_chat_car shows the error message instead of the template.
		if (e.getCode().equals(ActConstant.CLOUDRENDER_FAILED.getCode())) {

			//处理支付相关问题
			if (isIgnoreErrAfterPayStart()) {
				LoggerFactory.getTraceLogger().info(TAG, "isIgnoreErrAfterPayStart");
				ActUtils.reportLog("ignore_error", e.getCode() + "|" + e.getMsg(), context.getTaskId());
				return;
			}

			LoggerFactory.getTraceLogger().error(TAG, "CLOUDRENDER_FAILED,stop act");

			if (context.getTaskInfo() != null && (context.getTaskInfo().containsKey("commonErrTpl")
					|| smartChatCar()) && !isKeepAmpeAlive) {
				ActUtils.sendBroadCast("ACT_ERROR", "errTemplate",
						smartChatCar() ? e.getMsg() : context.getTaskInfo().get("commonErrTpl"), e);
			}

			stopAct(false);

			return;
		}

		// Same as a cloud render failure, except the broadcast does not depend on isKeepAmpeAlive.
		if (e.getCode().equals(ActConstant.CLOUDRENDER_SEND_FAILED.getCode())) {
			//处理支付相关问题
			if (isIgnoreErrAfterPayStart()) {
				LoggerFactory.getTraceLogger().info(TAG, "isIgnoreErrAfterPayStart");
				ActUtils.reportLog("ignore_error", e.getCode() + "|" + e.getMsg(), context.getTaskId());
				return;
			}

			LoggerFactory.getTraceLogger().error(TAG, "CLOUDRENDER_SEND_FAILED,stop act");

			if (context.getTaskInfo() != null && (context.getTaskInfo().containsKey("commonErrTpl")
					|| smartChatCar())) {
				ActUtils.sendBroadCast("ACT_ERROR", "errTemplate",
						smartChatCar() ? e.getMsg() : context.getTaskInfo().get("commonErrTpl"), e);
			}

			stopAct(false);
			return;
		}

		// With keep-alive, background and quit-assistant errors stop the act quietly. A background
		// error after a payment started leaves the session running.
		if (isKeepAmpeAlive && (e.getCode().equals(ActConstant.ONBACKGROUND.getCode())
				|| e.getCode().equals(ActConstant.QUITASSIT.getCode()))) {
			LoggerFactory.getTraceLogger().info(TAG, "isKeepAmpeAlive:" + isKeepAmpeAlive + "," + e.getMsg());
			if (isIgnoreErrAfterPayStart()
					&& e.getCode().equals(ActConstant.ONBACKGROUND.getCode())) {
				LoggerFactory.getTraceLogger().info(TAG, "isOnPayStart, onBackGround do not release" + isOnPayStart);
			} else {
				stopAct(false);
			}

			return;
		}

		// Any other cloud render error is reported to the edge app, which gets time to acknowledge
		// before the act stops.
		reportErrAndWait(e);

	}

	/**
	 * Sends ACT_error, then arms the WAITING_AMPEACK delayed stop for waitAmpeAckThres. It relies
	 * on cloud render parameters being configured. stopAct and onAcrEdgeStop cancel the pending
	 * stop.
	 */
	public void reportErrAndWait(ActError e) {
		LoggerFactory.getTraceLogger().info(TAG, "reportErrAndWait:" + e.getMsg());
		JSONObject errJsonObject = new JSONObject();
		errJsonObject.put("code", e.getCode());
		errJsonObject.put("msg", e.getMsg());

		sendMsgToAmpe("ACT_error", errJsonObject);

		startWaitingAmpeInfo("WAITING_AMPEACK",
				actConfig.getCloudRenderParam().getWaitAmpeAckThres());
	}

	final boolean smartChatCar() {

		// A null task info yields bizType "", so this is false.
		return "smart_chat_car".equals(getBizType(context.getTaskInfo()));

	}

	private void dealByOffScreen(ActError e) {
		// Network and Tangram failures show their template when the task info has one, then stop.
		// Edge inference failures stop without a broadcast.
		if (e.getCode().equals(ActConstant.NETWORK_FAILED.getCode())) {

			if (context.getTaskInfo() != null && context.getTaskInfo().containsKey("netErrTpl")) {
				ActUtils.sendBroadCast("ACT_ERROR", "errTemplate", context.getTaskInfo().get("netErrTpl"), e);
			} else {
				LoggerFactory.getTraceLogger().error(TAG, "netErrTpl not configed in taskInfo");
			}

			stopAct(false);

			return;
		}

		if (e.getCode().equals(ActConstant.TANGRAM_FAILED.getCode())) {
			LoggerFactory.getTraceLogger().error(TAG, "TANGRAM_FAILED,stop act");

			if (context.getTaskInfo() != null && context.getTaskInfo().containsKey("commonErrTpl")) {
				ActUtils.sendBroadCast("ACT_ERROR", "errTemplate", context.getTaskInfo().get("commonErrTpl"), e);
			} else {
				LoggerFactory.getTraceLogger().error(TAG, "commonErrTpl not configed in taskInfo");
			}

			stopAct(false);
			return;
		}

		if (e.getCode().equals(ActConstant.EDGE_INFER_FAILED.getCode())) {
			LoggerFactory.getTraceLogger().error(TAG, "edge infer failed,stop act");
			stopAct(false);
			return;
		}

		// Other off-screen errors are uploaded to the edge before stopping, while the context
		// still holds task data. This runs on a NORMAL task schedule executor, not the caller's
		// thread.
		Runnable errRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					ActUtils.upLoadErrToEdge(e, context);

					stopAct(false);

				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error(TAG, e);
				}
			}
		};

		TaskScheduleService taskScheduleSrv = LauncherApplicationAgent.getInstance()
			.getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		taskScheduleSrv.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(errRunnable);

	}

	@Override
	public EdgeMiningActConfig getCachedActConfig() {
		return actConfig;
	}

    public boolean isOffScreenRender() {
        return !useCloudRender;
    }

    @Override
    public boolean isActEnabled() {
        return actConfig.isEnabled();
    }

	/**
	 * An argument that is not an ActError throws ClassCastException before the overload's try
	 * block is reached.
	 */
	public void onException(Object e) {
		onException((ActError)e);
	}

	/**
	 * A null config string enables the given config and returns. The same string as the cached one
	 * reloads nothing. Example: cached "X", current "Y" runs init when not yet initialized, or
	 * otherwise reloads actConfig, then caches "Y".
	 */
	private void checkAndUpdateActConfig(EdgeMiningActConfig edgeMiningActConfig, boolean isInited) {
		try {
			String currentActConfigStr = EdgeMiningUtil.getConfig("mobileaix_edgemining_act_config");

			if (currentActConfigStr == null) {

				LoggerFactory.getTraceLogger().info(TAG, "checkAndUpdateActConfig:currentActConfigStr is null,"
					+ "act default enabled");
				edgeMiningActConfig.setEnabled(true);

				return;
			}

			if (!currentActConfigStr.equals(edgeMiningActConfig.getCachedCfgStr())) {
				if (!isInited) {
					init();

					LoggerFactory.getTraceLogger().info(TAG, "checkAndUpdateActConfig:init");

				} else {
					edgeMiningActConfig = actConfig = ActUtils.getEMActConfig();

					LoggerFactory.getTraceLogger().info(TAG, "checkAndUpdateActConfig:just modify actConfig");

				}

				edgeMiningActConfig.setCachedCfgStr(currentActConfigStr);
			}

		} catch (Throwable t) {

			LoggerFactory.getTraceLogger().error(TAG, t);
		}

	}

	/**
	 * 判断是否检测当前环境是否支持act 能力
	 * @return true 全部支持
	 */
	public boolean isSupportAct(JSONObject params) {
		// The config is refreshed first, so a changed remote config takes effect before the check.
		checkAndUpdateActConfig(actConfig, isInited);

		if (actConfig == null || !actConfig.isEnabled()) {
			LoggerFactory.getTraceLogger().info(TAG, "act config is empty");
			return false;
		}

		// For ACR requests only ACR support decides; the off-screen checks are never reached.
		if (params != null && params.containsKey("isAcr") && params.getBoolean("isAcr")) {

			if (ActUtils.isSupportAcr(params)) {
				return true;
			}

			//上报不支持
			EdgeMiningUtil.logActError(null, null,
				new ActError(ActConstant.ACT_NOTSUPPORT, "acr_invalid"), null, 0, "cloudrender", null);

			ActUtils.reportLog("not_support", "acr_invalid", "");

			return false;
		}

		if (isSupportOffScreen()) {
			return true;
		}

		EdgeMiningUtil.logActError(null, null, ActConstant.ACT_NOTSUPPORT,
			null, 0, "", null);

		return false;
	}

	/**
	 * Checks run in order and the first failure returns false: at least one dom task, the
	 * solutions list naming the act key, a non-empty act config, every dom task registered or
	 * registered now by retryRegister, an enabled and not circuit-broken edge mining config, and
	 * the interval list naming the act key.
	 */
	private boolean isSupportOffScreen() {

		if (actConfig == null || !actConfig.isEnabled() || actConfig.getDomTasks() == null
			|| actConfig.getDomTasks().size() < 1) {
			LoggerFactory.getTraceLogger().info(TAG, "act config is empty");
			return false;
		}

		String solutions = EdgeMiningUtil.getConfig("MaiDecision_Solutions");
		if (TextUtils.isEmpty(solutions) || solutions == null || !solutions.contains(
			"mobileaix_gemini_edge_act")) {
			LoggerFactory.getTraceLogger().info(TAG, "MaiDecision_Solutionsis empty");
			return false;
		}
		if (TextUtils.isEmpty(EdgeMiningUtil.getConfig("mobileaix_gemini_edge_act"))) {
			LoggerFactory.getTraceLogger().info(TAG, "mobileaix_gemini_edge_actis empty");
			return false;
		}
		for (String domtask : actConfig.getDomTasks()) {
			if ((EdgeMiningService.taskMap != null && EdgeMiningService.taskMap.containsKey(domtask))
				|| ActUtils.retryRegister(domtask, 1, actConfig)) {
				continue;
			} else {
				LoggerFactory.getTraceLogger().error(TAG, domtask + " task is not initialized");
				return false;
			}
		}

		EdgeMiningConig edgeMiningConig = EdgeMiningManager.getCachedConfig();
		if (edgeMiningConig == null || !edgeMiningConig.isNewMiningEnabled() || !edgeMiningConig.isEnabled()
			|| EdgeMiningManager.getInstance().isCircuit()) {
			LoggerFactory.getTraceLogger().info(TAG, "edgeMiningConfig is empty or not enabled or isCircuit");
			return false;
		}
		String configList = EdgeMiningUtil.getConfig("MobileaixTimeIntervalControl");
		if (TextUtils.isEmpty(configList) || configList == null || !configList.contains(
			"mobileaix_gemini_edge_act")) {
			LoggerFactory.getTraceLogger().info(TAG, "mobileaix_gemini_edge_act is empty");
			return false;
		}

		return true;
	}

	/**
	 * Only the off-screen path acts; cloud render returns false even for agreement. The result
	 * string is compared with "同意" and also used as the key of the op array in extInfo. If extInfo
	 * is missing, the caught exception still returns the agreement already computed.
	 */
	public boolean postUserAuth(JSONObject param) {
		if (!isActRunning()) {
			LoggerFactory.getTraceLogger().info(TAG, "act hasstopped userAuth return false");
			return false;
		}

		boolean isAgree = false;
		try {
			LoggerFactory.getTraceLogger().info(TAG, "param:" + param.toJSONString());

			if (useCloudRender) {
				LoggerFactory.getTraceLogger().info(TAG, " postUserAuth isUseCloudRender,do nothing");
				return false;
			}

			if (param.containsKey("result")) {
				String result = param.getString("result");

				isAgree = result.equals("同意");

				JSONObject extInfo = param.getJSONObject("extInfo");
				JSONArray opList = extInfo.getJSONArray(result);

				actExecuter.doUserAuth(opList, isAgree);
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}

		return isAgree;
	}

	public boolean postDeviceAuth(JSONObject param) {

		if (!isActRunning()) {
			LoggerFactory.getTraceLogger().info(TAG, "act hasstopped deviceAuth return false");
			return false;
		}

		// Returns true whenever running, including the cloud render case that does nothing. A
		// missing result counts as "Refuse", and a refusal goes through onException as
		// REJECT_DEVICEAUTH.
		if (useCloudRender) {
			LoggerFactory.getTraceLogger().info(TAG, "postDeviceAuth isUseCloudRender client do nothing");
		} else {
			String result = "Refuse";
			if (param.containsKey("result")) {
				result = param.getString("result");
			}
			if (TextUtils.equals(result, "Agree")) {

				ActAuthDialogInterceptor.postAuthResult(true);

				startWaitingClickDeviceAuth("WAITING_ONEPAGE", actConfig.getOpConfig().getDeviceAuthClickWait());
			} else {

				ActAuthDialogInterceptor.postAuthResult(false);
				ActRecorder.getInstance().record("refuse_deviceauth", null);
				onException(ActConstant.REJECT_DEVICEAUTH);
			}
		}

		return true;
	}

	/**
	 * Runs excuteAfterAuth after the configured click wait. stopAct cancels only the
	 * WAITING_AMPEACK tag, so this WAITING_ONEPAGE task is not cancelled by it.
	 */
	private void startWaitingClickDeviceAuth(String tag, int waitTime) {
		LoggerFactory.getTraceLogger().info(TAG, "startWaitingClickDeviceAuth:" + waitTime);
		Runnable waitClickDeviceAuth = new Runnable() {
			@Override
			public void run() {
				try {

					actExecuter.excuteAfterAuth("deviceAuth", true);
					ActRecorder.getInstance().record("agree_deviceauth", null);
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error(TAG, e);
				}
			}
		};
		ActThreadHelper.postDelayed(waitClickDeviceAuth, tag, waitTime);
	}

	/**
	 * When the wait runs out, the error template is broadcast unless keep-alive with background
	 * execution applies; smart_chat_car sends the literal "ACT_error". The act stops in every case
	 * that does not throw.
	 */
	private void startWaitingAmpeInfo(String tag, int waitTime) {
		LoggerFactory.getTraceLogger().info(TAG, "startWaitingAmpeInfo:" + waitTime);
		Runnable waitAmpeAck = new Runnable() {
			@Override
			public void run() {
				try {

					if (context.isExecuteOnBg() && isKeepAmpeAlive) {
						LoggerFactory.getTraceLogger().info(TAG, "isExecuteOnBg,isOnBackGround,"
							+ "do not send ACT_error");
					} else {
						if (context.getTaskInfo() != null && (context.getTaskInfo().containsKey("commonErrTpl")
								|| smartChatCar())) {
							ActUtils.sendBroadCast("ACT_ERROR", "errTemplate",
									smartChatCar() ? "ACT_error" : context.getTaskInfo().get("commonErrTpl"),
									null);
						}
					}

					stopAct(false);

				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error(TAG, e);
				}
			}
		};
		ActThreadHelper.postDelayed(waitAmpeAck, tag, waitTime);
	}

	public void onDeviceDataReceived(JSONObject deviceData) {

		// The executor is marked as authorizing before the render mode is checked, so actExecuter
		// must already be set.
		actExecuter.setAuthing(true);

		LoggerFactory.getTraceLogger().info(TAG, "onDeviceDataReceived");

		if (useCloudRender) {
			LoggerFactory.getTraceLogger().info(TAG, "onDeviceDataReceived isUseCloudRender,do nothing");
		} else if (actConfig.isAutoAgreeDeviceAuth()) {
			LoggerFactory.getTraceLogger().info(TAG, "autoAgreeDeviceAuth");
			ActAuthDialogInterceptor.postAuthResult(true);
			startWaitingClickDeviceAuth("WAITING_ONEPAGE", actConfig.getOpConfig().getDeviceAuthClickWait());
		} else {
			ActUtils.upLoadAuthData(deviceData, context);
		}

	}

	public String getActSessionId() {

		return context.getSessionId();
	}

	/**
	 * With an executor, the message is sent directly. Without one, msgData is parsed as a server
	 * response and, if connectThenExecute allows, the app is reopened through connectAmpe and the
	 * message sent. Any throw returns false.
	 */
	public boolean sendMsgToAmpe(String msgType, JSONObject msgData) {
		try {
			if (appExecutor != null) {
				LoggerFactory.getTraceLogger().info(TAG, "sendMsgToAmpe");
				return appExecutor.sendMessageToEdge(msgType, msgData);
			}

			LoggerFactory.getTraceLogger().info(TAG, "appExecutor is null");

			ActServerResponse serverResponse = JSON.toJavaObject(msgData, ActServerResponse.class);
			if (serverResponse == null) {
				return false;
			}

			if (!connectThenExecute(serverResponse)) {
				LoggerFactory.getTraceLogger().info(TAG, "not reconnect return false");
				return false;
			}

			LoggerFactory.getTraceLogger().info(TAG, "reconnect then execute");

			String queryId = "";
			if (serverResponse.getServerContext() != null && serverResponse.getServerContext().containsKey("queryId")) {
				queryId = serverResponse.getServerContext().get("queryId");
			}

			connectAmpe(serverResponse, queryId, "reconnect");

			return appExecutor.sendMessageToEdge(msgType, msgData);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error(TAG, t);
		}

		return false;
	}

	public String getActTaskId() {

		return context.getTaskId();
	}

	private void parseCloudRenderConfig(HashMap<String, String> taskInfo) {

		if (taskInfo == null) {
			return;
		}

		if (taskInfo.containsKey("consultParams")) {
			// consultParams is a JSON string inside the task info; only its isAcr entry is read.
			JSONObject consultParams = JSON.parseObject(taskInfo.get("consultParams"));
			if (consultParams != null && consultParams.containsKey("isAcr")) {
				useCloudRender = consultParams.getBoolean("isAcr");
			}

		}

	}

	/**
	 * Overrides land on the shared actConfig and persist for later tasks until it is reloaded.
	 * Example: a non-numeric taskTimeOutThres throws, so pageTimeOutThres from the same task is
	 * also skipped.
	 */
	private void parseTaskTimeOutThres(HashMap<String, String> taskInfo) {
		try {
			if (taskInfo != null && taskInfo.containsKey("taskTimeOutThres")) {
				int tto = Integer.parseInt(taskInfo.get("taskTimeOutThres"));
				LoggerFactory.getTraceLogger().info(TAG, "taskTimeOutThres:" + tto);
				actConfig.setTaskTimeOutThres(tto);
			}

			if (taskInfo != null && taskInfo.containsKey("pageTimeOutThres")) {
				int pto = Integer.parseInt(taskInfo.get("pageTimeOutThres"));
				LoggerFactory.getTraceLogger().info(TAG, "pageTimeOutThres:" + pto);
				actConfig.setPageTimeOutThres(pto);
			}

		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error(TAG, t);
		}
	}

	public boolean isUseCloudRender() {
		return useCloudRender;
	}

	/**
	 * The status is set to ended, the error is logged, a template is broadcast when commonErrTpl
	 * or smart_chat_car applies, and the act stops. Unlike dealByCloudRender, no pay or keep-alive
	 * checks apply.
	 */
	public void dealAcrEdgeError(ActError e) {
		if (isActRunning()) {
			if (e == null) {
				return;
			}
			try {
				LoggerFactory.getTraceLogger().error(TAG, "dealAcrEdgeError:" + e.toString());
				onStatusChange(ACT_ENDED);

				EdgeMiningUtil.logActError(appExecutor.getAppId(), null, e, context.getTaskInfo(),
					System.currentTimeMillis() - beginTime, appExecutor.getType(), context.getQueryId());

				ActRecorder.getInstance().record("exception", e.getMsg());

				if (context.getTaskInfo() != null && (context.getTaskInfo().containsKey("commonErrTpl")
						|| smartChatCar())) {
					ActUtils.sendBroadCast("ACT_ERROR", "errTemplate",
							smartChatCar() ? e.getMsg() : context.getTaskInfo().get("commonErrTpl"), e);
				}

				stopAct(false);

			} catch (Throwable t) {
				LoggerFactory.getTraceLogger().error(TAG, t);
			}
		}
	}

	public void onAcrEdgeStop() {
		try {
			LoggerFactory.getTraceLogger().info(TAG, "onAcrEdgeStop");

			ActThreadHelper.removeCallBacksAndMessages("WAITING_AMPEACK");

			stopAct(false);

		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error(TAG, t);
		}
	}

	public static void setScreenResolution(int width, int height) {
		AcrServiceBridge.setScreenResolution(width, height);
	}

	/**
	 * Example: null task info gives "", a task info without bizType gives "smart_chat", and
	 * otherwise the stored value is returned.
	 */
	private String getBizType(HashMap<String,String> task) {
		if (task == null) {
			return "";
		}
		if (!task.containsKey("bizType")) {
			return "smart_chat";
		}

		return task.get("bizType");
	}

	public boolean isKeepAmpeAlive() {

		return isKeepAmpeAlive;
	}

	/**
	 * Reconnect needs both executeOnBg and consultParams in taskInfo, and executeOnBg must be
	 * "true" or "1". An end whose first op is end_op never reconnects. An empty or missing op list
	 * counts as no reconnect, because connectAmpe opens the app with the first op's params.
	 */
	private boolean connectThenExecute(ActServerResponse actServerResponse) {
		// A response without a status throws inside the try and counts as no reconnect.
		try {
			if (actServerResponse != null && actServerResponse.getTaskInfo() != null
				&& actServerResponse.getTaskInfo().containsKey("executeOnBg")
				&& actServerResponse.getTaskInfo().containsKey("consultParams")) {

				if (actServerResponse.getOpList() == null || actServerResponse.getOpList().isEmpty()) {
					return false;
				}

				// an end command whose first op is end_op does not reconnect
				if (actServerResponse.getStatus().equals("end")
					&& actServerResponse.getOpList() != null
					&& "end_op".equals(actServerResponse.getOpList().get(0).getType())) {
					LoggerFactory.getTraceLogger().info(TAG, "end,but not show_app_op");
					return false;
				}

				String executeOnBg = actServerResponse.getTaskInfo().get("executeOnBg");

				LoggerFactory.getTraceLogger().info(TAG, "executeOnBgStr:" + executeOnBg);

				// Example: "true" or "1" reconnects; "TRUE" or "yes" does not.
				return "true".equals(executeOnBg) || "1".equals(executeOnBg);

			}
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error(TAG, t);
		}

		return false;
	}

	public void onPayStart(boolean isOnPayStart) {
		this.isOnPayStart = isOnPayStart;
	}

	/**
	 * Only the literal "false" turns the pay check off; a missing config leaves the pay flag in
	 * effect.
	 */
	private boolean isIgnoreErrAfterPayStart() {

		if ("false".equals(EdgeMiningUtil.getConfig("act_pay_opt"))) {
			return false;
		}

		return isOnPayStart;
	}

}
