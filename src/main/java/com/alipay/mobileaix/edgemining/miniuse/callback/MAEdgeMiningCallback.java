/*
 * Bridges the typed page data callback to subclasses that want a plain map.
 * onSuccess(MAEdgeMiningPageData) converts the data through toSourceData and then calls the
 * abstract onSuccess(Map). onFail stays abstract from the interface, so a subclass implements
 * both. The map always has a "tid" and otherwise holds only the parts that are present.
 */
package com.alipay.mobileaix.edgemining.miniuse.callback;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningContent;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageData;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Adapts the processor's page data to the services' form: the result as a map (the source data) holding its
 * task id "tid" and its present parts.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public abstract class MAEdgeMiningCallback implements MAEdgeMiningPageDataCallback {

    /**
     * Receives the converted map, once for each typed onSuccess call.
     */
    public abstract void onSuccess(Map sourceData);

    @Override
    public void onSuccess(MAEdgeMiningPageData data) {
        // data must be non-null, because toSourceData calls data.getTid() first.
        onSuccess(toSourceData(data));
    }

    /**
     * Builds a new HashMap on each call, with nested "content" and "snapshot" maps. Example: data
     * with a null tid, snapshotId "s1" and content holding only appx gives {tid: random UUID,
     * snapshotId: "s1", content: {appx: ...}}. There is no "snapshot" key because snapshotInfo is
     * null.
     */
    static Map<String, Object> toSourceData(MAEdgeMiningPageData data) {
        Map<String, Object> map = new HashMap<>();
        map.put("tid", data.getTid() != null ? data.getTid() : UUID.randomUUID().toString());
        putIfPresent(map, "snapshotId", data.getSnapshotId());
        putIfPresent(map, "appState", data.getAppState());
        putIfPresent(map, "pageUepInfo", data.getPageUepInfo());
        putIfPresent(map, "context", data.getContext());
        MAEdgeMiningContent content = data.getContent();
        if (content != null) {
            Map<String, Object> contentMap = new HashMap<>();
            putIfPresent(contentMap, "miniUse", content.getMiniUse());
            putIfPresent(contentMap, "appx", content.getAppx());
            putIfPresent(contentMap, "nativeUse", content.getNativeUse());
            putIfPresent(contentMap, "fullDom", content.getFullDom());
            putIfPresent(contentMap, "fullDomId", content.getFullDomId());
            // An empty content map is still put when content exists but all of its parts are null.
            map.put("content", contentMap);
        }
        MAEdgeMiningSnapshotInfo snapshot = data.getSnapshotInfo();
        // A snapshot with no type counts as absent, whatever its image fields hold.
        if (snapshot != null && snapshot.getSnapshotType() != null) {
            Map<String, Object> snapshotMap = new HashMap<>();
            // These primitive fields are boxed and always written, so unset ones appear as 0 or
            // 0.0.
            snapshotMap.put("width", snapshot.getWidth());
            snapshotMap.put("height", snapshot.getHeight());
            snapshotMap.put("scale", snapshot.getScale());
            snapshotMap.put("quality", snapshot.getQuality());
            putIfPresent(snapshotMap, "snapshotType", snapshot.getSnapshotType());
            putIfPresent(snapshotMap, "format", snapshot.getFormat());
            putIfPresent(snapshotMap, "dataType", snapshot.getDataType());
            putIfPresent(snapshotMap, "aftsBizKey", snapshot.getAftsBizKey());
            putIfPresent(snapshotMap, "image", snapshot.getImage());
            putIfPresent(snapshotMap, "imageUrl", snapshot.getImageUrl());
            putIfPresent(snapshotMap, "imageId", snapshot.getImageId());
            putIfPresent(snapshotMap, "imageBase64", snapshot.getImageBase64());
            map.put("snapshot", snapshotMap);
        }
        return map;
    }

    /**
     * Skips null values, so an absent part leaves no key at all rather than a null entry.
     */
    private static void putIfPresent(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
