// Stand-in for the host's DexAOP runtime: the un-proxied body of a Runnable.
package com.alipay.dexaop.stub.java.lang;

public interface Runnable_run__stub {
    void __run_stub();
}
