/*
 * Applies a backup server configuration for one channel: type 0 switches the TCP endpoint and type
 * 2 the HTTPS endpoint. On success the new address is saved in DnsFailover.accountSession with a
 * timestamp and written straight into ApiUrls, and then refreshUrls rebuilds the derived URLs.
 * resetReserved(type) runs at the end in every case: on success, when applying throws, and on
 * failure.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.http.HttpCallback;

import org.json.JSONObject;

final class ReserveConfigCallback extends HttpCallback {
    final int type;

    ReserveConfigCallback(int i) {
        this.type = i;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            ConfigInfoBean parseConfig = parseConfig(response);
            if (parseConfig != null) {
                if (this.type == 0) {
                    // The TCP failure counter is reset as soon as a config parses, even if the
                    // config has no usable TCP address.
                    DnsFailover.resetTcpFailures();
                    if (!(Utils.isBlank(parseConfig.getTcp_ip()) || Utils.isBlank(parseConfig.getTcp_port()))) {
                        DnsFailover.accountSession.saveString("reserve_tcp_ip", parseConfig.getTcp_ip());
                        ApiUrls.host = parseConfig.getTcp_ip();
                        DnsFailover.accountSession.saveString("reserve_tcp_port", parseConfig.getTcp_port());
                        // A non-numeric port makes parseInt throw; the empty catch below absorbs
                        // it.
                        ApiUrls.port = Integer.parseInt(parseConfig.getTcp_port());
                        DnsFailover.accountSession.saveLong("reserve_tcp_stamp", System.currentTimeMillis());
                        ApiUrls.refreshUrls();
                        ReportUtils.reportNetworkLog(ReportUtils.Protocol.TCP, "DNSUtil.getReserveConfigInfo TCP Success");
                        Utils.writeLogIfSpace("tcp 检查备用方案是否生效|" + ApiUrls.host + "|" + ApiUrls.port);
                    }
                } else if (this.type == 2) {
                    DnsFailover.resetHttpsFailures();
                    if (!(Utils.isBlank(parseConfig.getHttps_port()) || Utils.isBlank(parseConfig.getHttps_ip()))) {
                        DnsFailover.accountSession.saveString("reserve_https_port", parseConfig.getHttps_port());
                        ApiUrls.sdkVersion = Integer.parseInt(parseConfig.getHttps_port());
                        DnsFailover.accountSession.saveString("reserve_https_ip", parseConfig.getHttps_ip());
                        ApiUrls.baseUrl = "https://" + parseConfig.getHttps_ip() + ":" + ApiUrls.sdkVersion;
                        DnsFailover.accountSession.saveLong("reserve_https_stamp", System.currentTimeMillis());
                        ApiUrls.refreshUrls();
                        ReportUtils.reportNetworkLog(ReportUtils.Protocol.HTTPS, "DNSUtil.getReserveConfigInfo Https Success");
                        Utils.writeLogIfSpace("https 检查备用方案是否生效|" + ApiUrls.baseUrl);
                    }
                }
            }
        } catch (Exception e) {
        }
        // This call sits outside the try, so it runs whether or not the config could be applied.
        DnsFailover.resetReserved(this.type);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DnsFailover.resetReserved(this.type);
    }
}
