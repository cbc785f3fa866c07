/*
 * Android activity lifecycle listener. The constructor hands it an ActEventCenter instance, and
 * only two of the seven callbacks do work of their own. Every method first reads the static
 * changeQuickRedirect. When it is set, the call is offered to PatchProxy under a string key, and a
 * supported result ends most methods early. The other five callbacks do nothing beyond that offer.
 * onActivityDestroyed checks the destroyed activity against the assistant activity names in
 * ActManager's cached config and only writes a trace line on a match. onActivityStopped runs the
 * private stub body directly or passes through DexAOPEntry, depending on the runtime class.
 */
package com.alipay.mobileaix.act.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Application_ActivityLifecycleCallbacks_onActivityStopped_stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActEventCenter$1 implements Application.ActivityLifecycleCallbacks, Application_ActivityLifecycleCallbacks_onActivityStopped_stub {
   /**
    * Static, so it is shared by all instances and starts as null. While it is null, every method
    * here skips PatchProxy and runs its own body.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Final, so both constructor paths must assign it exactly once: either from the proxy's field
    * value 0 or from the argument.
    */
   final ActEventCenter actEventCenter;

   public ActEventCenter$1(ActEventCenter actEventCenter) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         // Each member of this class passes a distinct key to PatchProxy, "0" for the constructor
         // through "9" for onActivityStopped.
         ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{actEventCenter});
         if (proxy != null) {
            this.actEventCenter = (ActEventCenter) proxy.getFieldValue(0);
            // afterSuper runs with the field already set from getFieldValue(0), and the return
            // skips the plain assignment below.
            proxy.afterSuper((Object) this);
            return;
         }
      }
      this.actEventCenter = actEventCenter;
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null && PatchProxy.proxy(activity, this, changeQuickRedirect, "4", Activity.class, Void.TYPE).isSupported) {
         return;
      }
      try {
         // A null activity or no cached config skips straight out. The config is fetched from
         // ActManager twice, once to test it and once to read the list.
         if (activity != null && ActManager.getInstance().getCachedActConfig() != null) {
            List assistanctActivitys = ActManager.getInstance().getCachedActConfig().getAssistanctActivitys();
            // The match uses getLocalClassName, the activity's class name relative to the app
            // package, so list entries must use that form. A null list means no match. A match
            // only writes a trace line and triggers no other work here.
            if (assistanctActivitys != null && assistanctActivitys.contains(activity.getLocalClassName())) {
               LoggerFactory.getTraceLogger().info("#ACT#ActEventCenter", "use_chat_page_exit_broadcast,ignore myassitant onDestroyed");
            }
         }
      } catch (Throwable th) {
         // Any Throwable from the config lookup or the list check is logged and swallowed, so
         // failures in this block do not propagate out of the lifecycle callback.
         LoggerFactory.getTraceLogger().error("#ACT#ActEventCenter", th);
      }
   }

   /**
    * Shared body reached from onActivityStopped and __onActivityStopped_stub. It only offers the
    * call to PatchProxy under key "2" and has no other effect.
    */
   private void __onActivityStopped_stub_private(Activity activity) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         boolean isSupported = PatchProxy.proxy(activity, this, changeQuickRedirect, "2", Activity.class, Void.TYPE).isSupported;
      }
   }

   /**
    * Public entry declared by the implemented ..._stub interface. Unless PatchProxy handles key
    * "1", it forwards to the private body.
    */
   public void __onActivityStopped_stub(Activity activity) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null && PatchProxy.proxy(activity, this, changeQuickRedirect, "1", Activity.class, Void.TYPE).isSupported) {
         return;
      }
      __onActivityStopped_stub_private(activity);
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         boolean isSupported = PatchProxy.proxy(new Object[]{activity, bundle, Activity.class, Bundle.class, Void.TYPE}, this, changeQuickRedirect, "3").isSupported;
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         boolean isSupported = PatchProxy.proxy(activity, this, changeQuickRedirect, "5", Activity.class, Void.TYPE).isSupported;
      }
   }

   @Override
   public void onActivityResumed(Activity activity) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         boolean isSupported = PatchProxy.proxy(activity, this, changeQuickRedirect, "6", Activity.class, Void.TYPE).isSupported;
      }
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         boolean isSupported = PatchProxy.proxy(new Object[]{activity, bundle, Activity.class, Bundle.class, Void.TYPE}, this, changeQuickRedirect, "7").isSupported;
      }
   }

   @Override
   public void onActivityStarted(Activity activity) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      if (changeQuickRedirect != null) {
         boolean isSupported = PatchProxy.proxy(activity, this, changeQuickRedirect, "8", Activity.class, Void.TYPE).isSupported;
      }
   }

   @Override
   public void onActivityStopped(Activity activity) {
      ChangeQuickRedirect changeQuickRedirect = ActEventCenter$1.changeQuickRedirect;
      // The body runs only when no redirect is set or PatchProxy does not handle key "9". This is
      // the same outcome as the early returns elsewhere, written as an inverted condition.
      if (changeQuickRedirect == null || !PatchProxy.proxy(activity, this, changeQuickRedirect, "9", Activity.class, Void.TYPE).isSupported) {
         // An instance of a subclass skips DexAOPEntry and runs the private body directly. Only an
         // exact ActEventCenter$1 instance is passed to DexAOPEntry, together with its class and
         // the activity.
         if (getClass() != ActEventCenter$1.class) {
            __onActivityStopped_stub_private(activity);
            return;
         }
         DexAOPEntry.android_app_Application_ActivityLifecycleCallbacks_onActivityStopped_proxy(ActEventCenter$1.class, this, activity);
      }
   }
}
