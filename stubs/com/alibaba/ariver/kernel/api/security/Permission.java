// Stand-in for the host container's JSAPI permission type (type only; the stand-in container grants every call).
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
}
