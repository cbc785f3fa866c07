// Stand-in for the host's config RPC facade: per-biz-type ACT config (cloud-render config) from the server.
package com.alipay.geminiai.service.facade.interfaces;

import com.alipay.geminiai.service.facade.model.GeminiConfigRequestPB;
import com.alipay.geminiai.service.facade.model.GeminiConfigResponsePB;

public interface GeminiaiConfigurationService {
    GeminiConfigResponsePB getConfig(GeminiConfigRequestPB request);
}
