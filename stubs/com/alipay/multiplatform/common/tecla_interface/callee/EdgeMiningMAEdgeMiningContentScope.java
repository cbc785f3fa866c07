// Stand-in for the host's cross-platform DOM content scope: the attributes wanted per content type.
package com.alipay.multiplatform.common.tecla_interface.callee;

import java.util.List;

public class EdgeMiningMAEdgeMiningContentScope {
    private List<String> textScope;
    private List<String> imageScope;
    private List<String> inputScope;
    private List<String> scrollScope;

    public List<String> getTextScope() {
        return textScope;
    }

    public void setTextScope(List<String> textScope) {
        this.textScope = textScope;
    }

    public List<String> getImageScope() {
        return imageScope;
    }

    public void setImageScope(List<String> imageScope) {
        this.imageScope = imageScope;
    }

    public List<String> getInputScope() {
        return inputScope;
    }

    public void setInputScope(List<String> inputScope) {
        this.inputScope = inputScope;
    }

    public List<String> getScrollScope() {
        return scrollScope;
    }

    public void setScrollScope(List<String> scrollScope) {
        this.scrollScope = scrollScope;
    }
}
