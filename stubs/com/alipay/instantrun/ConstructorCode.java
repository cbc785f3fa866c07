// Stand-in for the host's hot-patch runtime: a constructor redirect's answer (never produced here).
package com.alipay.instantrun;

public class ConstructorCode {
    private final Object[] fields;

    public ConstructorCode(Object[] fields) {
        this.fields = fields;
    }

    public Object getFieldValue(int index) {
        return fields[index];
    }

    public void afterSuper(Object self) {
    }
}
