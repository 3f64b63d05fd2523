/*
 * Wraps the system WifiManager, taken from the application context, to store a snapshot of scan
 * results and configured networks, then filter, count or print it. startScan must run before the
 * result methods; until then they give null, 0 or an empty string. Connection info is read once in
 * the constructor, so getBssid and getSsid describe the connection as it was when the object was
 * created.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.bradalin.tmred.app.AppContextLike;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner {

    private List<ScanResult> scanResults;
    private List<WifiConfiguration> configuredNetworks;

    private WifiManager wifiManager;
    private WifiInfo connectionInfo;

    public WifiScanner() {
        wifiManager = (WifiManager) AppContextLike.getContext()
                .getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /**
     * 开始扫描，并保存扫描结果和已配置的网络
     */
    public void startScan() {
        // startScan only requests a new scan, and getScanResults returns whatever results the
        // system already holds, so they may come from before this request. An exception from
        // getScanResults leaves scanResults null.
        wifiManager.startScan();
        try {
            scanResults = wifiManager.getScanResults();

        } catch (Exception e) {
            scanResults = null;
        }
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    /**
     * 获得过滤掉运营商热点后的结果。
     */
    public List<ScanResult> getFilteredScanResults() {
        List<ScanResult> nlist = null;
        if (scanResults != null) {
            nlist = new ArrayList<ScanResult>();
            for (ScanResult s : scanResults) {

                // Matching is by substring and case-sensitive: "CMCC-EDU" is dropped, while "cmcc"
                // is kept. The method returns null, not an empty list, when no scan has been
                // stored.
                if (!s.SSID.contains("CMCC") && !s.SSID.contains("ChinaNet") && !s.SSID.contains("ChinaUnicom")) {
                    nlist.add(s);
                }
            }
        }

        return nlist;
    }

    public int getScanResultCount() {
        return scanResults == null ? 0 : scanResults.size();
    }

    /**
     * Two results give "[SSID:a,BSSID:b,RSSI:-40],[SSID:c,BSSID:d,RSSI:-70]", with a comma only
     * between entries.
     */
    public String describeScanResults() {
        StringBuffer scanResultStr = new StringBuffer();
        if (scanResults != null) {
            for (int i = 0; i < scanResults.size(); i++) {
                scanResultStr.append("[");
                scanResultStr.append("SSID:");
                scanResultStr.append(scanResults.get(i).SSID);
                scanResultStr.append(",");

                scanResultStr.append("BSSID:");
                scanResultStr.append(scanResults.get(i).BSSID);
                scanResultStr.append(",");
                scanResultStr.append("RSSI:");
                scanResultStr.append(scanResults.get(i).level);
                scanResultStr.append("]");
                if (i != scanResults.size() - 1) {
                    scanResultStr.append(",");
                }
            }
        }

        return scanResultStr.toString();
    }

    public String getBssid() {
        // Gives the literal string "NULL" when no connection info was available at construction.
        return connectionInfo == null ? "NULL"
                : connectionInfo.getBSSID();
    }

    public String getSsid() {
        // When the SSID decodes as UTF-8, WifiInfo returns it wrapped in double quotes; otherwise,
        // as with getBssid, the literal "NULL" stands for missing connection info.
        return connectionInfo == null ? "NULL"
                : connectionInfo.getSSID();
    }

}
