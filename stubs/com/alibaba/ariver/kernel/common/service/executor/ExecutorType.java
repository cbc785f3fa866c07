// Stand-in for the host container's executor kinds named by @ThreadType.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    NORMAL
}
