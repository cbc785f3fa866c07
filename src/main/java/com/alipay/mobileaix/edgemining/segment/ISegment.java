package com.alipay.mobileaix.edgemining.segment;

import java.util.List;
import java.util.Map;

/**
 * A segmentation engine: loads its dictionaries, cuts sentences, reports the dictionary versions.
 */
public interface ISegment {
    boolean initSegment(String filePrefix);

    Map<String, Object> segmentSentence(List<String> sentences);

    String getDictVersion();

    String getHmmVersion();

    String getUserDictVersion();

    void release();
}
