// Stand-in for the host's DexAOP runtime: the un-proxied body of a Callable.
package com.alipay.dexaop.stub.java.util.concurrent;

public interface Callable_call__stub {
    Object __call_stub() throws Exception;
}
