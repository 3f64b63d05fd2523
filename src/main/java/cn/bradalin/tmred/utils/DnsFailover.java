/*
 * Counts TCP and HTTPS failures and, once a count passes AppConfig.retryCount, asks the failover
 * server for spare server settings. Both paths share one URL and one client. requestConfig marks
 * each network type as requested and resetReserved clears that mark, so repeated failures in
 * between send no repeated requests. The reply goes to a ReserveConfigCallback that is told the
 * network type.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;

public class DnsFailover {
   private static int tcpFailCount = 0;
   private static int httpsFailCount = 0;
   private static AppHttpClient httpClient = new AppHttpClient();
   private static boolean tcpRequested = false;
   private static boolean httpsRequested = false;
   static PreferenceStore accountSession = PreferenceStore.getInstance();
   private static String buildFailoverUrl() {
      return "https://" + ApiUrls.hostName + ":" + ApiUrls.deviceKey + "/failover/server.do";
   }

   public static void requestTcpConfig() {
      String url = buildFailoverUrl();
      requestConfig(AppContextLike.getContext(), url, 0);
   }

   public static void requestHttpsConfig() {
      String url = buildFailoverUrl();
      requestConfig(AppContextLike.getContext(), url, 2);
   }

   public static void onTcpFailure() {
      tcpFailCount++;
      // With retryCount 3 the fourth failure is the first to trigger a request, and every later
      // one does too until resetTcpFailures; the requested flag keeps those calls from sending
      // again.
      if (tcpFailCount > AppConfig.retryCount) {
         requestTcpConfig();
      }
   }

   public static void onHttpsFailure() {
      httpsFailCount++;
      if (httpsFailCount > AppConfig.retryCount) {
         requestHttpsConfig();
      }
   }

   public static void resetTcpFailures() {
      tcpFailCount = 0;
   }

   public static void resetHttpsFailures() {
      httpsFailCount = 0;
   }

   // networkType: 0 = TCP, 2 = HTTPS; each type is requested at most once until reset
   private static void requestConfig(Context context, String url, int networkType) {
      if (networkType == 0) {
         if (tcpRequested) {
            return;
         }
         // The network log entry is written only when the request is actually sent, not for
         // suppressed repeats.
         ReportUtils.reportNetworkLog(ReportUtils.Protocol.TCP, "DNSUtil.getReserveConfigInfo()");
         tcpRequested = true;
      } else if (networkType == 2) {
         if (httpsRequested) {
            return;
         }
         ReportUtils.reportNetworkLog(ReportUtils.Protocol.HTTPS, "DNSUtil.getReserveConfigInfo()");
         httpsRequested = true;
      }
      // Any networkType other than 0 or 2 skips both guards and always sends.
      AppRequestParams params = new AppRequestParams();
      params.put("device", "android");
      httpClient.get(url, params, new ReserveConfigCallback(networkType));
   }

   static void resetReserved(int networkType) {
      if (networkType == 0) {
         tcpRequested = false;
      } else if (networkType == 2) {
         httpsRequested = false;
      }
   }

   /** A failed connection counts towards asking for the spare servers. */
   public static void handleConnectFailure() {
      onTcpFailure();
   }

   /** The server's name cannot be resolved: the spare servers are asked for at once. */
   public static void handleUnknownHost() {
      requestTcpConfig();
   }
}
