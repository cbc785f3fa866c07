/*
 * Holds the options for a snapshot pass as a mutable bean: eight boolean or int switches and three
 * string lists, each with a getter and a setter. The no-argument constructor sets the defaults,
 * and callers read or replace values through the accessors. Nothing here validates or copies what
 * is passed in. Every accessor first consults changeQuickRedirect; when PatchProxy reports the
 * call as supported, the patched result is used and the field is not touched. toString prints all
 * eleven fields.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMSnapshotConfig {

    /**
     * Static and shared by all instances; while it is null, every method runs its own body
     * directly.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean drawDimEnable;
    private boolean ignoreCanvasClip;
    /**
     * Starts as an empty ArrayList. The getter hands out this same list, so adding names through
     * it changes this config directly. The setter swaps in the caller's list, which may be null.
     */
    private List<String> mapViewWhiteList;
    /**
     * Defaults to 3; setMaxWindowSize stores any int unchecked, including zero or negative values.
     */
    private int maxWindowSize;
    private boolean needMapViewSnapshot;
    private boolean reSortViewList;
    private List<String> surfaceViewBlackList;
    private List<String> surfaceViewWhiteList;
    private boolean useHideViewMode;
    private boolean viewFilterModeEnable;
    private boolean imageStitchingModeEnable;

    public MAEMSnapshotConfig() {
        // If a patch supplies a ConstructorCode, afterSuper runs and the constructor returns
        // before the defaults below are set. Every boolean then stays false, maxWindowSize stays 0
        // and all three lists stay null, as Java field defaults.
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        // Defaults: view filtering, hide-view mode, dim drawing, canvas-clip ignoring and
        // re-sorting are on; image stitching and map-view snapshots are off.
        this.viewFilterModeEnable = true;
        this.imageStitchingModeEnable = false;
        this.needMapViewSnapshot = false;
        this.useHideViewMode = true;
        this.maxWindowSize = 3;
        this.drawDimEnable = true;
        this.ignoreCanvasClip = true;
        this.reSortViewList = true;
        // Each list gets its own new empty ArrayList, so separately built configs do not share
        // list instances unless a setter later makes them.
        this.surfaceViewWhiteList = new ArrayList();
        this.mapViewWhiteList = new ArrayList();
        this.surfaceViewBlackList = new ArrayList();
    }

    /**
     * Boolean getters cast proxy.result to Boolean and unbox it, so a patched result of any other
     * type throws ClassCastException, and a null result throws NullPointerException.
     */
    public boolean isViewFilterModeEnable() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "11", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return this.viewFilterModeEnable;
    }

    /**
     * Setters box the argument and pass it, its type and Void.TYPE to PatchProxy; the field is
     * written only when no patch reports the call as supported.
     */
    public void setViewFilterModeEnable(boolean viewFilterModeEnable) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(viewFilterModeEnable), this, changeQuickRedirect, "22", Boolean.TYPE, Void.TYPE).isSupported) {
            this.viewFilterModeEnable = viewFilterModeEnable;
        }
    }

    public boolean isImageStitchingModeEnable() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "7", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return this.imageStitchingModeEnable;
    }

    public void setImageStitchingModeEnable(boolean imageStitchingModeEnable) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(imageStitchingModeEnable), this, changeQuickRedirect, "14", Boolean.TYPE, Void.TYPE).isSupported) {
            this.imageStitchingModeEnable = imageStitchingModeEnable;
        }
    }

    public boolean isUseHideViewMode() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "10", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return this.useHideViewMode;
    }

    public void setUseHideViewMode(boolean useHideViewMode) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(useHideViewMode), this, changeQuickRedirect, "21", Boolean.TYPE, Void.TYPE).isSupported) {
            this.useHideViewMode = useHideViewMode;
        }
    }

    public List<String> getSurfaceViewWhiteList() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "4", List.class);
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        return this.surfaceViewWhiteList;
    }

    /**
     * Stores the reference as given. Later changes the caller makes to that list show up in this
     * config, and passing null makes the getter return null.
     */
    public void setSurfaceViewWhiteList(List<String> surfaceViewWhiteList) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(surfaceViewWhiteList, this, changeQuickRedirect, "20", List.class, Void.TYPE).isSupported) {
            this.surfaceViewWhiteList = surfaceViewWhiteList;
        }
    }

    public List<String> getSurfaceViewBlackList() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "3", List.class);
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        return this.surfaceViewBlackList;
    }

    public void setSurfaceViewBlackList(List<String> surfaceViewBlackList) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(surfaceViewBlackList, this, changeQuickRedirect, "19", List.class, Void.TYPE).isSupported) {
            this.surfaceViewBlackList = surfaceViewBlackList;
        }
    }

    public boolean isNeedMapViewSnapshot() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "8", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return this.needMapViewSnapshot;
    }

    public void setNeedMapViewSnapshot(boolean needMapViewSnapshot) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(needMapViewSnapshot), this, changeQuickRedirect, "17", Boolean.TYPE, Void.TYPE).isSupported) {
            this.needMapViewSnapshot = needMapViewSnapshot;
        }
    }

    /**
     * A patched result must be an Integer to unbox; the stored value comes back exactly as set,
     * with no clamping.
     */
    public int getMaxWindowSize() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "2", Integer.TYPE);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        return this.maxWindowSize;
    }

    public void setMaxWindowSize(int maxWindowSize) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Integer.valueOf(maxWindowSize), this, changeQuickRedirect, "16", Integer.TYPE, Void.TYPE).isSupported) {
            this.maxWindowSize = maxWindowSize;
        }
    }

    public List<String> getMapViewWhiteList() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "1", List.class);
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        return this.mapViewWhiteList;
    }

    public void setMapViewWhiteList(List<String> mapViewWhiteList) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(mapViewWhiteList, this, changeQuickRedirect, "15", List.class, Void.TYPE).isSupported) {
            this.mapViewWhiteList = mapViewWhiteList;
        }
    }

    public boolean isDrawDimEnable() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "5", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return this.drawDimEnable;
    }

    public void setDrawDimEnable(boolean drawDimEnable) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(drawDimEnable), this, changeQuickRedirect, "12", Boolean.TYPE, Void.TYPE).isSupported) {
            this.drawDimEnable = drawDimEnable;
        }
    }

    public boolean isIgnoreCanvasClip() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "6", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return this.ignoreCanvasClip;
    }

    public void setIgnoreCanvasClip(boolean ignoreCanvasClip) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(ignoreCanvasClip), this, changeQuickRedirect, "13", Boolean.TYPE, Void.TYPE).isSupported) {
            this.ignoreCanvasClip = ignoreCanvasClip;
        }
    }

    public boolean isReSortViewList() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "9", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return this.reSortViewList;
    }

    public void setReSortViewList(boolean reSortViewList) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(reSortViewList), this, changeQuickRedirect, "18", Boolean.TYPE, Void.TYPE).isSupported) {
            this.reSortViewList = reSortViewList;
        }
    }

    @Override
    public String toString() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "23", String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        // Fields print in a fixed order that differs from their declaration order. Lists print
        // through their own toString, and a null list prints as "null" under Java string
        // concatenation.
        return "MAEMSnapshotConfig{viewFilterModeEnable=" + this.viewFilterModeEnable + ", imageStitchingModeEnable=" + this.imageStitchingModeEnable + ", needMapViewSnapshot=" + this.needMapViewSnapshot + ", useHideViewMode=" + this.useHideViewMode + ", maxWindowSize=" + this.maxWindowSize + ", drawDimEnable=" + this.drawDimEnable + ", ignoreCanvasClip=" + this.ignoreCanvasClip + ", reSortViewList=" + this.reSortViewList + ", surfaceViewWhiteList=" + this.surfaceViewWhiteList + ", mapViewWhiteList=" + this.mapViewWhiteList + ", surfaceViewBlackList=" + this.surfaceViewBlackList + '}';
    }
}
