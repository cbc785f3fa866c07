/*
 * Service facade exposing ActManager's lifecycle, configuration, session, authorization and
 * messaging operations. Each method forwards to the ActManager captured in the constructor, with
 * the same arguments and result. Every method first checks the static changeQuickRedirect. Void
 * methods run their delegate only when it is null or PatchProxy reports the call unsupported.
 * Value-returning methods return the cast proxy.result when supported, otherwise the delegate's
 * result. Keys "0" to "26" are each used by exactly one member, and the class adds no checks of
 * its own.
 */
package com.alipay.mobileaix.act.client;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.bean.ActEdgeResponse;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActManagerCPServiceImpl implements ActManagerCPService {
   /**
    * Static and null by default. While it is null, every method skips PatchProxy and delegates
    * directly.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Assigned only on the constructor path where PatchProxy returns no constructor code; every
    * delegating method below except setScreenResolution reads it.
    */
   private ActManager actManager;

   public ActManagerCPServiceImpl() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // A non-null result runs afterSuper and returns early, skipping the
         // ActManager.getInstance() assignment.
         ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0");
         if (proxy != null) {
            proxy.afterSuper((Object) this);
            return;
         }
      }
      this.actManager = ActManager.getInstance();
   }

   public void onStatusChange(int status) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      // Primitive arguments are boxed (status becomes Integer.valueOf(status)) and described by
      // Integer.TYPE, followed by Void.TYPE for the void return. This is the one-argument
      // PatchProxy form used throughout.
      if (changeQuickRedirect == null || !PatchProxy.proxy(Integer.valueOf(status), this, changeQuickRedirect, "20", Integer.TYPE, Void.TYPE).isSupported) {
         this.actManager.onStatusChange(status);
      }
   }

   public void onStop(boolean normal) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(normal), this, changeQuickRedirect, "21", Boolean.TYPE, Void.TYPE).isSupported) {
         this.actManager.onStop(normal);
      }
   }

   public void init() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "5", Void.TYPE).isSupported) {
         this.actManager.init();
      }
   }

   public boolean isActRunning() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // A no-argument call passes only this, the redirect, the key and the return type. For
         // example, a supported result holding Boolean.TRUE makes this return true without
         // consulting ActManager.
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "7", Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.isActRunning();
   }

   public void onException(ActError actError) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(actError, this, changeQuickRedirect, "16", ActError.class, Void.TYPE).isSupported) {
         // The overload is chosen at compile time from the argument's static type. An ActError
         // reaches this method under key "16", but the same object held in an Object variable
         // reaches onException(Object) under key "17".
         this.actManager.onException(actError);
      }
   }

   public void onEdgeDataReceived(ActEdgeResponse actEdgeResponse) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(actEdgeResponse, this, changeQuickRedirect, "15", ActEdgeResponse.class, Void.TYPE).isSupported) {
         this.actManager.onEdgeDataReceived(actEdgeResponse);
      }
   }

   public void onServerDataReceived(JSONObject data) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(data, this, changeQuickRedirect, "19", JSONObject.class, Void.TYPE).isSupported) {
         this.actManager.onServerDataReceived(data);
      }
   }

   public void onCubeDataReceived(JSONObject data) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(data, this, changeQuickRedirect, "13", JSONObject.class, Void.TYPE).isSupported) {
         this.actManager.onCubeDataReceived(data);
      }
   }

   public void reportErrAndWait(ActError actError) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(actError, this, changeQuickRedirect, "24", ActError.class, Void.TYPE).isSupported) {
         // Only forwards the error. Whether the caller blocks depends entirely on
         // ActManager.reportErrAndWait, since nothing here waits.
         this.actManager.reportErrAndWait(actError);
      }
   }

   public EdgeMiningActConfig getCachedActConfig() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // A supported result is cast straight to EdgeMiningActConfig. Otherwise whatever
         // ActManager returns is passed through with no null handling here.
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "4", EdgeMiningActConfig.class);
         if (proxy.isSupported) {
            return (EdgeMiningActConfig) proxy.result;
         }
      }
      return this.actManager.getCachedActConfig();
   }

   public boolean isOffScreenRender() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "9", Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.isOffScreenRender();
   }

   public boolean isActEnabled() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "6", Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.isActEnabled();
   }

   public void onException(Object error) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(error, this, changeQuickRedirect, "17", Object.class, Void.TYPE).isSupported) {
         // Object overload, key "17". It is selected only when the caller's static type is not
         // ActError; the argument is passed untouched to ActManager's matching overload.
         this.actManager.onException(error);
      }
   }

   public boolean isSupportAct(JSONObject params) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // One-argument form with the JSONObject parameter type and Boolean.TYPE for the return.
         // The params object reaches ActManager unchanged.
         PatchProxyResult proxy = PatchProxy.proxy(params, this, changeQuickRedirect, "10", JSONObject.class, Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.isSupportAct(params);
   }

   public boolean postUserAuth(JSONObject param) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // User authorization uses key "23" and device authorization below uses "22". Both return
         // ActManager's boolean as is.
         PatchProxyResult proxy = PatchProxy.proxy(param, this, changeQuickRedirect, "23", JSONObject.class, Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.postUserAuth(param);
   }

   public boolean postDeviceAuth(JSONObject param) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         PatchProxyResult proxy = PatchProxy.proxy(param, this, changeQuickRedirect, "22", JSONObject.class, Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.postDeviceAuth(param);
   }

   public void onDeviceDataReceived(JSONObject deviceData) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(deviceData, this, changeQuickRedirect, "14", JSONObject.class, Void.TYPE).isSupported) {
         this.actManager.onDeviceDataReceived(deviceData);
      }
   }

   public String getActSessionId() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "2", String.class);
         if (proxy.isSupported) {
            // String results are returned by a direct cast, so a supported result of null is
            // returned as null.
            return (String) proxy.result;
         }
      }
      return this.actManager.getActSessionId();
   }

   public boolean sendMsgToAmpe(String msgType, JSONObject msgData) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // With two arguments, the arguments, their parameter types and the return type are packed
         // into one array: {msgType, msgData, String.class, JSONObject.class, Boolean.TYPE}.
         PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msgType, msgData, String.class, JSONObject.class, Boolean.TYPE}, this, changeQuickRedirect, "25");
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.sendMsgToAmpe(msgType, msgData);
   }

   public String getActTaskId() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "3", String.class);
         if (proxy.isSupported) {
            return (String) proxy.result;
         }
      }
      return this.actManager.getActTaskId();
   }

   public boolean isUseCloudRender() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "11", Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.isUseCloudRender();
   }

   public void dealAcrEdgeError(ActError actError) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(actError, this, changeQuickRedirect, "1", ActError.class, Void.TYPE).isSupported) {
         // Edge errors are passed to ActManager with no filtering or logging here.
         this.actManager.dealAcrEdgeError(actError);
      }
   }

   public void onAcrEdgeStop() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "12", Void.TYPE).isSupported) {
         this.actManager.onAcrEdgeStop();
      }
   }

   public void setScreenResolution(int width, int height) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      // Both ints are boxed and followed by two Integer.TYPE entries and Void.TYPE in one array,
      // the same packing as sendMsgToAmpe.
      if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{Integer.valueOf(width), Integer.valueOf(height), Integer.TYPE, Integer.TYPE, Void.TYPE}, this, changeQuickRedirect, "26").isSupported) {
         // Calls the static ActManager.setScreenResolution rather than the held instance, so this
         // line does not read the actManager field.
         ActManager.setScreenResolution(width, height);
      }
   }

   public boolean isKeepAmpeAlive() {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "8", Boolean.TYPE);
         if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
         }
      }
      return this.actManager.isKeepAmpeAlive();
   }

   public void onPayStart(boolean isOnPayStart) {
      ChangeQuickRedirect changeQuickRedirect = ActManagerCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect == null || !PatchProxy.proxy(Boolean.valueOf(isOnPayStart), this, changeQuickRedirect, "18", Boolean.TYPE, Void.TYPE).isSupported) {
         // The flag is forwarded unchanged for both true and false; ActManager alone decides what
         // each value does.
         this.actManager.onPayStart(isOnPayStart);
      }
   }
}
