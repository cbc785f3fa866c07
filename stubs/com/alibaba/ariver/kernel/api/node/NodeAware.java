// Stand-in for the host container's node-aware extension: the container hands it the page/app node it runs for.
package com.alibaba.ariver.kernel.api.node;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.lang.ref.WeakReference;

public interface NodeAware<T> extends Extension {
    void setNode(WeakReference<T> node);

    Class<T> getNodeType();
}
