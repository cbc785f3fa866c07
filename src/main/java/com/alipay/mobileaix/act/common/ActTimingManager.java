/*
 * Runs two timeout timers for an ACT task: a task-wide timer and a per-page stay timer. Each timer
 * posts a delayed Runnable to a named ActThreadHelper thread ("TaskTimingT" or "PageTimingT"), and
 * that Runnable reports TASK_TIMEOUT or PAGESTAY_TIMEOUT through the shared ExceptionCallBack.
 * Call startTaskTimining first: startPageTiming does nothing unless the task flag is set.
 * stopTiming clears both timers and quits both threads.
 */
package com.alipay.mobileaix.act.common;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;
import com.alipay.mobileaix.act.common.util.ActThreadHelper;

/**
 *计时器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product = "端内容理解", BundleName = "android-phone-wallet-mobileaixedgemining")
public class ActTimingManager {
	private String TAG="TimingManager";
	/**
	 * 是否启动页面停留计时
	 */
	private boolean isStartPageTiming=false;
	/**
	 * 是否启动任务计时
	 */
	private boolean isStartTaskTiming=false;
	/**
	 * 任务超时时间
	 */
	private int taskTimeOutThres=600;
	/**
	 * 页面停留计时超时时间
	 */
	private int pageTimeOutThres=180;
    /**
     * Receives both timeout codes; it is called on the timer thread, not on the caller's thread.
     */
    ExceptionCallBack callBack;

	public ActTimingManager(ExceptionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
	 * 停止页面停留计时
	 */
	public void stopPageTiming(){
		try {
			// The flag makes repeated stops harmless: a second call only logs.
			if (this.isStartPageTiming) {
				this.isStartPageTiming = false;
				ActThreadHelper.removeCallBacksAndMessages("PageTimingT");
			}else {
				LoggerFactory.getTraceLogger().info(TAG, "has stopPageTiming");
			}
		}catch (Throwable E){
			LoggerFactory.getTraceLogger().error(TAG, E);
		}
	}

	/**
	 * Only stopTiming reaches this, after stopPageTiming has already cleared the page callbacks.
	 */
	private void stopTaskTimining(){
		LoggerFactory.getTraceLogger().info(TAG, "stopTaskTimining");
		try {
			if (this.isStartTaskTiming) {
				this.isStartTaskTiming = false;
				ActThreadHelper.removeCallBacksAndMessages("TaskTimingT");
				// Both threads are quit here, so a later start must recreate them inside
				// ActThreadHelper.
				ActThreadHelper.quitThis("PageTimingT");
				ActThreadHelper.quitThis("TaskTimingT");
			}else {
				LoggerFactory.getTraceLogger().info(TAG, "has do stopTaskTimining,ignore");
			}
		}catch (Throwable E){
			LoggerFactory.getTraceLogger().error(TAG, E);
		}
	}

	/**
	 * 启动页面停留计时
	 */
	public void startPageTiming(){
		try {
			// A page timer is armed only while a task is being timed, so pages after stopTiming
			// are ignored.
			if (this.isStartTaskTiming) {
				LoggerFactory.getTraceLogger().info(TAG, "startPageTiming");
				this.isStartPageTiming = true;
				// A new page restarts the count: the pending timeout of the previous page is dropped.
				ActThreadHelper.removeCallBacksAndMessages("PageTimingT");
				// Thresholds are in seconds: the default 180 becomes a delay of 180 * 1000 =
				// 180000.
				ActThreadHelper.postDelayed(new Runnable() {
					@Override
					public void run() {
						callBack.onException(ActConstant.PAGESTAY_TIMEOUT);
					}
				}, "PageTimingT", this.pageTimeOutThres * 1000);
			}else {
				LoggerFactory.getTraceLogger().info(TAG, "has stop taskTiming,do not startPageTiming");
			}
		}catch (Throwable E){
			LoggerFactory.getTraceLogger().error(TAG, E);
		}
	}

	/**
	 * 启动任务计时
	 */
	public void startTaskTimining(int taskTimeOutThres,int pageTimeOutThres){
		LoggerFactory.getTraceLogger().info(TAG, "startTaskTimining");
		// The page threshold stored here is the one every later startPageTiming call uses.
		this.taskTimeOutThres = taskTimeOutThres;
		this.pageTimeOutThres = pageTimeOutThres;
		try {
			this.isStartTaskTiming = true;
			ActThreadHelper.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						callBack.onException(ActConstant.TASK_TIMEOUT);
					}catch (Throwable E) {
						LoggerFactory.getTraceLogger().error(TAG, E);
					}
				}
			}, "TaskTimingT", this.taskTimeOutThres * 1000);
		}catch (Throwable E){
			LoggerFactory.getTraceLogger().error(TAG, E);
		}
	}

	/**
	 * 停止所有计时器
	 */
	public void stopTiming(){
		// Page first, then task: the task stop quits both threads, so clearing page callbacks must
		// come before it.
		this.stopPageTiming();
		this.stopTaskTimining();
	}

}
