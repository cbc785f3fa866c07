package com.alipay.mobileaix.edgemining.segment.provider;

/**
 * Provided by the host: the encrypted key of the segmentation files, decrypted by the host's security store.
 */
public interface SecurityKeyProvider {
    String getSegmentFileKey();
}
