package com.alipay.mobileaix.edgemining.segment;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Segmentation service the host looks up by type: the Java engine over a folder of encrypted dictionaries.
 */
public interface SegmentManagerCPService {
    boolean initSegment(String assetFolderPath);

    Map<String, Object> segmentSentence(List<String> sentence);

    JSONObject segmentSentences(List<String> sentences, Map<String, Object> options);

    void release();

    String getDictVersion();

    String getHmmVersion();

    String getUserDictVersion();
}
