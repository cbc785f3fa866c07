/*
 * Exposes the segmentation service by forwarding each interface call to the SegmentManager
 * singleton obtained at construction. Every method first offers its arguments to PatchProxy and
 * returns the proxy's result when it is marked supported. Otherwise it returns the manager's
 * result unchanged. It keeps no state of its own beyond that manager reference.
 */
package com.alipay.mobileaix.edgemining.segment;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.Map;

/**
 * Delegates every call to the {@link SegmentManager} singleton.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解")
public class SegmentManagerCPServiceImpl implements SegmentManagerCPService {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned only on the plain construction path, not when a redirect takes over the
     * constructor.
     */
    private SegmentManager segmentManager;

                public SegmentManagerCPServiceImpl() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        // getInstance is called once here, so every call on this object goes to the same manager
        // instance held since construction.
        this.segmentManager = SegmentManager.getInstance();
    }

                @Override
    public boolean initSegment(String assetFolderPath) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // The proxy gets the argument plus its declared parameter and return types. A
            // supported result is unboxed to boolean, so a null result would throw
            // NullPointerException.
            PatchProxyResult result = PatchProxy.proxy(assetFolderPath, this, redirect, "4", String.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return segmentManager.initSegment(assetFolderPath);
    }

                @Override
    public Map<String, Object> segmentSentence(List<String> sentence) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(sentence, this, redirect, "6", List.class, Map.class);
            if (result.isSupported) {
                // Raw Map cast: the proxy's result is returned without checking its key or value
                // types.
                return (Map) result.result;
            }
        }
        return segmentManager.segmentSentence(sentence);
    }

                @Override
    public void release() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // release returns nothing, so only the supported flag of the proxy result is read.
        if (redirect != null && PatchProxy.proxy(this, redirect, "5", void.class).isSupported) {
            return;
        }
        segmentManager.release();
    }

                @Override
    public String getDictVersion() {
        // The three version getters take no arguments, so each proxy call carries only this object
        // and the String return type.
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "1", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return segmentManager.getDictVersion();
    }

                @Override
    public String getHmmVersion() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "2", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return segmentManager.getHmmVersion();
    }

                @Override
    public String getUserDictVersion() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "3", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return segmentManager.getUserDictVersion();
    }

                @Override
    public JSONObject segmentSentences(List<String> sentences, Map<String, Object> options) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // With two parameters, the arguments, both parameter types and the return type are
            // packed into one array for the proxy, unlike the single-argument calls above.
            Object[] args = new Object[]{sentences, options, List.class, Map.class, JSONObject.class};
            PatchProxyResult result = PatchProxy.proxy(args, this, redirect, "7");
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        // Both arguments are handed over unchanged, with no null checks in this class.
        return segmentManager.segmentSentences(sentences, options);
    }
}
