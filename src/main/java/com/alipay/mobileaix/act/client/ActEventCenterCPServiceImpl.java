/*
 * Service facade that forwards event-center calls (receiver registration, unregistration, UEP
 * events and edge errors) to the ActEventCenter obtained in its constructor. Each method first
 * offers the call to PatchProxy when the static changeQuickRedirect is set, returning early if the
 * result is supported. Otherwise it passes its argument straight to the held instance. The class
 * keeps no other state.
 */
package com.alipay.mobileaix.act.client;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActEventCenterCPServiceImpl implements ActEventCenterCPService {
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Assigned only in the constructor and never reassigned in this class; all four methods read
    * it.
    */
   private ActEventCenter actEventCenter;

   public ActEventCenterCPServiceImpl() {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenterCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // When PatchProxy returns constructor code, afterSuper runs and the constructor returns
         // before the getInstance() assignment below.
         ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0");
         if (proxy != null) {
            proxy.afterSuper((Object) this);
            return;
         }
      }
      this.actEventCenter = ActEventCenter.getInstance();
   }

   public void registerEventReceiver(ExceptionCallBack exceptionCallBack) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenterCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null && PatchProxy.proxy(exceptionCallBack, this, changeQuickRedirect, "3", ExceptionCallBack.class, Void.TYPE).isSupported) {
         return;
      }
      // The callback is passed on unchanged, with no null check here, so how a null callback is
      // treated depends entirely on ActEventCenter.
      this.actEventCenter.registerEventReceiver(exceptionCallBack);
   }

   public void unRegister() {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenterCPServiceImpl.changeQuickRedirect;
      // Inverted form of the guard: the body runs when no redirect is set or PatchProxy does not
      // handle key "4". This has the same effect as the early returns in the other methods.
      if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "4", Void.TYPE).isSupported) {
         this.actEventCenter.unRegister();
      }
   }

   public void onUepEvent(UEPEvent uepEvent) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenterCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null && PatchProxy.proxy(uepEvent, this, changeQuickRedirect, "2", UEPEvent.class, Void.TYPE).isSupported) {
         return;
      }
      // The UEP event goes to ActEventCenter as is; this class does no filtering of its own.
      this.actEventCenter.onUepEvent(uepEvent);
   }

   public void onEdgeError(ActError actError) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenterCPServiceImpl.changeQuickRedirect;
      if (changeQuickRedirect != null && PatchProxy.proxy(actError, this, changeQuickRedirect, "1", ActError.class, Void.TYPE).isSupported) {
         return;
      }
      this.actEventCenter.onEdgeError(actError);
   }
}
