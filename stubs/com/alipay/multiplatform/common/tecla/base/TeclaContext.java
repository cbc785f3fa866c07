// Stand-in for the host's cross-platform call context: the caller's context handed to every ability call.
package com.alipay.multiplatform.common.tecla.base;

public class TeclaContext {
}
