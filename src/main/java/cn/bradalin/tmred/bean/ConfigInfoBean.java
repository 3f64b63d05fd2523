/*
 * Carries server configuration: TCP, HTTP, HTTPS, IPS and web endpoints as separate host and port
 * strings, a failover HTTPS pair, a few int settings, update-check fields and a nested Android
 * version record. Every accessor is a direct field read or write with no parsing or validation.
 * Ports stay strings, so any number conversion happens in callers.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class ConfigInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tcp_ip;
	/**
	 * Each port is a string paired with the host in the field above it. Nothing here checks that a
	 * host and its port are both set.
	 */
	private String tcp_port;
	private String http_ip;
	private String http_port;
	private String https_ip;
	private String https_port;
	private String ipsIp;
	private String ipsPort;
	private String web_ip;
	private String web_port;
	/**
	 * Set to 0, which is also Java's default for an int field, so a config that never calls
	 * setAppGeo reports 0.
	 */
	private int appGeo = 0;
	private String qq_bind_ru;
	/**
	 * A separate host and port pair kept beside https_ip and https_port. The class does not choose
	 * between the two.
	 */
	private String failover_https_ip;
	private String failover_https_port;
	private int reject_internal;
	private int nat_interval;
	/**
	 * Update check result: download links, newest version, package checksum and channel.
	 */
	private String android_link;
	private String app_version;
	private String ios_link;
	private String md5;
	private String partner_id;

	public String getTcp_ip() {
		return tcp_ip;
	}

	public void setTcp_ip(String tcp_ip) {
		this.tcp_ip = tcp_ip;
	}

	public String getTcp_port() {
		return tcp_port;
	}

	public void setTcp_port(String tcp_port) {
		this.tcp_port = tcp_port;
	}

	public String getHttp_ip() {
		return http_ip;
	}

	public void setHttp_ip(String http_ip) {
		this.http_ip = http_ip;
	}

	public String getHttp_port() {
		return http_port;
	}

	public void setHttp_port(String http_port) {
		this.http_port = http_port;
	}

	public String getHttps_ip() {
		return https_ip;
	}

	public void setHttps_ip(String https_ip) {
		this.https_ip = https_ip;
	}

	public String getHttps_port() {
		return https_port;
	}

	public void setHttps_port(String https_port) {
		this.https_port = https_port;
	}

	/**
	 * Public and created up front, so getAndroidV returns a non-null record on a fresh object
	 * unless setAndroidV replaces it with null.
	 */
	public AndroidVersion androidV = new AndroidVersion();

	public AndroidVersion getAndroidV() {
		return androidV;
	}

	public void setAndroidV(AndroidVersion androidV) {
		this.androidV = androidV;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to its enclosing ConfigInfoBean
	 * and can only be created through one. Serialising an AndroidVersion therefore also writes
	 * that outer config. Every field is a string, including versionCode and update_required.
	 */
	public class AndroidVersion implements Serializable {
		private static final long serialVersionUID = 1L;
		public String version;
		public String url;
		public String fileMD5;
		public String versionCode;
		public String update_required;
		public String feature;
		public String manualUpdateCode;
	}

	public String getIpsIp() {
		return ipsIp;
	}

	public void setIpsIp(String ipsIp) {
		this.ipsIp = ipsIp;
	}

	public String getIpsPort() {
		return ipsPort;
	}

	public void setIpsPort(String ipsPort) {
		this.ipsPort = ipsPort;
	}

	public int getAppGeo() {
		return appGeo;
	}

	public void setAppGeo(int appGeo) {
		this.appGeo = appGeo;
	}

	public String getQq_bind_ru() {
		return qq_bind_ru;
	}

	public void setQq_bind_ru(String qq_bind_ru) {
		this.qq_bind_ru = qq_bind_ru;
	}

	public String getWeb_ip() {
		return web_ip;
	}

	public void setWeb_ip(String web_ip) {
		this.web_ip = web_ip;
	}

	public String getWeb_port() {
		return web_port;
	}

	public void setWeb_port(String web_port) {
		this.web_port = web_port;
	}

	public String getFailover_https_ip() {
		return failover_https_ip;
	}

	public void setFailover_https_ip(String failover_https_ip) {
		this.failover_https_ip = failover_https_ip;
	}

	public String getFailover_https_port() {
		return failover_https_port;
	}

	public void setFailover_https_port(String failover_https_port) {
		this.failover_https_port = failover_https_port;
	}

	public int getReject_internal() {
		return reject_internal;
	}

	public void setReject_internal(int reject_internal) {
		this.reject_internal = reject_internal;
	}

	public int getNat_interval() {
		return nat_interval;
	}

	public void setNat_interval(int nat_interval) {
		this.nat_interval = nat_interval;
	}

	public void setAndroid_link(String android_link) {
		this.android_link = android_link;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setIos_link(String ios_link) {
		this.ios_link = ios_link;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}
}
