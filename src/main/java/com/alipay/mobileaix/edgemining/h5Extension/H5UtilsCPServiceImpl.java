/*
 * Exposes the edge-mining H5 helpers through the H5UtilsCPService interface. The query methods
 * call the static utilities directly. Node and pause callbacks go to a private helper instance
 * created in the constructor. Because that helper writes a static page reference, pages set here
 * also change what getTopPage returns for every other caller.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import android.support.v4.app.Fragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class H5UtilsCPServiceImpl implements H5UtilsCPService{
    /**
     * Used only by the node and pause callbacks; the query methods bypass it.
     */
    private EdgeMiningH5Utils utils;

    public H5UtilsCPServiceImpl(){
        utils = new EdgeMiningH5Utils();
    }

    public JSONObject queryAppInfo(String appId, String curUrl){
        return  EdgeMiningH5Utils.queryAppInfo( appId,  curUrl);
    }

    public App getTopApp(){
        return EdgeMiningH5Utils.getTopApp();
    }

    public Page getTopPage(){
        return EdgeMiningH5Utils.getTopPage();
    }

    @Override
    public void setNode(WeakReference<Page> page) {
        utils.setNode( page);
    }

    @Override
    public Class<Page> getNodeType() {
        return utils.getNodeType();
    }

    @Override
    public void onInitialized() {
        utils.onInitialized();
    }

    @Override
    public void onFinalized() {
        utils.onFinalized();
    }

    @Override
    public void onPause(Page page, Fragment fragment) {
        utils.onPause( page,  fragment);
    }
}
