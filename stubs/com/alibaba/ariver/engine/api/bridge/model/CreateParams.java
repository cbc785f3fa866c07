// Stand-in for the host container's render-creation parameters (type only).
package com.alibaba.ariver.engine.api.bridge.model;

public class CreateParams {
}
