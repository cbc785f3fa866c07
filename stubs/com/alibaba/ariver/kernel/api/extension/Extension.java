// Stand-in for the host container's extension base: the init/finalize hooks the container calls on every registered extension.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
    void onInitialized();

    void onFinalized();
}
