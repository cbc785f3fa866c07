// Stand-in for the host's DexAOP runtime: no aspect is installed, so the flag is clear.
package com.alipay.dexaop;

public class DexAOPCenter {
    public static int sFlag = 0;
}
