/*
 * Static helpers that forward a tag and message, with or without a Throwable, to the trace logger
 * from LoggerFactory at info or error level.
 */
package com.alipay.mobileaix.edgemining.segment;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "")
public class Log
{
  /**
   * When set, each method first passes its arguments to PatchProxy with its own id string and
   * skips logging if the proxy reports the call as supported.
   */
  public static ChangeQuickRedirect 支;

  public Log()
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0");
      if (code != null)
      {
        code.afterSuper(this);
        return;
      }
    }
  }

  /**
   * Writes msg under tag at info level.
   */
  public static void i(String tag, String msg)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[5];
      args[0] = tag;
      args[2] = String.class;
      args[1] = msg;
      args[3] = String.class;
      args[4] = void.class;
      if (PatchProxy.proxy(args, null, redirect, "4").isSupported)
      {
        return;
      }
    }
    LoggerFactory.getTraceLogger().info(tag, msg);
  }

  /**
   * Writes msg under tag at error level.
   */
  public static void e(String tag, String msg)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[5];
      args[0] = tag;
      args[2] = String.class;
      args[1] = msg;
      args[3] = String.class;
      args[4] = void.class;
      if (PatchProxy.proxy(args, null, redirect, "1").isSupported)
      {
        return;
      }
    }
    LoggerFactory.getTraceLogger().error(tag, msg);
  }

  /**
   * Error level with the Throwable handed to the logger along with the message.
   */
  public static void e(String tag, String msg, Throwable e)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[7];
      args[0] = tag;
      args[3] = String.class;
      args[1] = msg;
      args[4] = String.class;
      args[2] = e;
      args[5] = Throwable.class;
      args[6] = void.class;
      if (PatchProxy.proxy(args, null, redirect, "2").isSupported)
      {
        return;
      }
    }
    LoggerFactory.getTraceLogger().error(tag, msg, e);
  }

  /**
   * Error level with only the Throwable, no message text.
   */
  public static void e(String tag, Throwable e)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[5];
      args[0] = tag;
      args[2] = String.class;
      args[1] = e;
      args[3] = Throwable.class;
      args[4] = void.class;
      if (PatchProxy.proxy(args, null, redirect, "3").isSupported)
      {
        return;
      }
    }
    LoggerFactory.getTraceLogger().error(tag, e);
  }
}
