/*
 * Serves native page-data requests by running an MAEMPageDataProcessor with its first flag false
 * and adapting the outcome for the caller. The processor reports through an MAEdgeMiningCallback.
 * On success the raw map is wrapped in an MAEdgeMiningPageData whose id is the map's "tid". On
 * failure the error is passed through unchanged. In both branches the caller's callback runs
 * before removeView on the same processor and config, so the caller gets its answer before any
 * view cleanup starts.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageData;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageDataConfig;
import com.alipay.mobileaix.edgemining.miniuse.callback.MAEdgeMiningCallback;
import com.alipay.mobileaix.edgemining.miniuse.callback.MAEdgeMiningPageDataCallback;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningManagerCPServiceImpl extends MAEdgeMiningManagerCPService {

    private static final String TAG = "[MA_EM]" + MAEdgeMiningManagerCPServiceImpl.class.getSimpleName();

    /**
     * A new processor is built for each request, so separate requests share no processor state.
     * The anonymous callback captures that processor so removeView is called on the instance that
     * did the work.
     */
    public void getPageData(MAEdgeMiningPageDataConfig config, MAEdgeMiningPageDataCallback callback) {
        Map taskContext = config.getContext();
        LoggerFactory.getTraceLogger().info(TAG, "start getPageData, taskContext: " + taskContext);
        MAEMPageDataProcessor maemPageDataProcessor = new MAEMPageDataProcessor();
        maemPageDataProcessor.process(false, config, new MAEdgeMiningCallback() {
            @Override
            public void onSuccess(Map sourceData) {
                // A null map gives an empty tid, but a map with no "tid" key gives null, so
                // callers can see either value.
                String tid = sourceData!=null ? ((String)sourceData.get("tid")) : "";
                LoggerFactory.getTraceLogger().info(TAG, "getPageData onSuccess: " + tid);
                MAEdgeMiningPageData maEdgeMiningPageData = new MAEdgeMiningPageData();
                maEdgeMiningPageData.setTid(tid);
                maEdgeMiningPageData.setPageData(sourceData);
                callback.onSuccess(maEdgeMiningPageData);
                //try to remove view
                maemPageDataProcessor.removeView(false,config);
            }

            @Override
            public void onFail(MAEdgeMiningError error) {
                LoggerFactory.getTraceLogger().info(TAG, "getPageData onFail: " + error.getErrorMessage());
                callback.onFail(error);
                //try to remove view
                maemPageDataProcessor.removeView(false,config);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
