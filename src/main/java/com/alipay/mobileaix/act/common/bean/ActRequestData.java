/*
 * Holds the data for one cloud-control request: context maps, image and page lists, page operation
 * data, the on-device result and task info returned by the cloud. It has nine fields with plain
 * getters and setters and no logic. Setters keep the reference they are given and getters return
 * it directly, so callers share the same maps and lists. Unset fields stay null.
 */
package com.alipay.mobileaix.act.common.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 云控请求数据
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product = "端内容理解", BundleName = "android-phone-wallet-mobileaixedgemining")
public class ActRequestData {
	/**
	 * clientContext数据
	 */
	private HashMap<String,String> clientContext;
	/**
	 * edgeContext数据
	 */
	private HashMap<String,String> edgeContext;
	/**
	 * edgeGlobalContext数据
	 */
	private HashMap<String,String> edgeGlobalContext;
	/**
	 * 图片数据
	 */
	private List<String> imageList;
	/**
	 * 页面接口数据
	 */
	private List<ActOperationData> opList;
	/**
	 * 端内执行结果数据
	 */
	private ActResult opResult;
	/**
	 * 云端返回页面接口数据
	 */
	private List<String> pageInfoList;
	/**
	 * serverContext数据
	 */
	private HashMap<String,String> serverContext;
	/**
	 * 云端返回的任务数据
	 */
	private HashMap<String,String> taskInfo;

	/**
	 * Returns null until setPageInfoList is called, so callers must check before iterating.
	 */
	public List<String> getPageInfoList() {
		return pageInfoList;
	}

	public void setPageInfoList(List<String> pageInfoList) {
		this.pageInfoList = pageInfoList;
	}

	public HashMap<String, String> getServerContext() {
		return serverContext;
	}

	public void setServerContext(HashMap<String, String> serverContext) {
		this.serverContext = serverContext;
	}

	public HashMap<String, String> getEdgeContext() {
		return edgeContext;
	}

	public void setEdgeContext(HashMap<String, String> edgeContext) {
		this.edgeContext = edgeContext;
	}

	public HashMap<String, String> getClientContext() {
		return clientContext;
	}

	public void setClientContext(HashMap<String, String> clientContext) {
		this.clientContext = clientContext;
	}

	public ActResult getOpResult() {
		return opResult;
	}

	public void setOpResult(ActResult opResult) {
		this.opResult = opResult;
	}

	/**
	 * Changes a caller makes to the returned map also change this request, because the same map is
	 * shared.
	 */
	public HashMap<String, String> getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(HashMap<String, String> taskInfo) {
		this.taskInfo = taskInfo;
	}

	public HashMap<String, String> getEdgeGlobalContext() {
		return edgeGlobalContext;
	}

	public void setEdgeGlobalContext(HashMap<String, String> edgeGlobalContext) {
		this.edgeGlobalContext = edgeGlobalContext;
	}

	public List<ActOperationData> getOpList() {
		return opList;
	}

	/**
	 * The list is stored as given, so later additions by the caller show up in this request.
	 */
	public void setOpList(List<ActOperationData> opList) {
		this.opList = opList;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
}
