/*
 * Opens an HttpURLConnection by delegating entirely to FreeFlowServiceUtil, which receives the
 * given config, URL, method and attribute setter.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.ximalaya.ting.android.opensdk.httputil.util.freeflow.FreeFlowServiceUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

public class FreeFlowHttp {
  public static Config config;
  
  /**
   * The config parameter is passed through as given, and the static field is not read here.
   */
  public static HttpURLConnection connect(String url, Config config, String method,
      FreeFlowServiceUtil.ISetHttpUrlConnectAttribute iSetHttpUrlConnectAttribute) throws IOException
  {
    return FreeFlowServiceUtil.openConnection(config, url, method, iSetHttpUrlConnectAttribute);
  }
}
