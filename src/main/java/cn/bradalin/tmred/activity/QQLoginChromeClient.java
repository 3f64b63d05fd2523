/*
 * WebChromeClient tied to QQWebLoginActivity that keeps every default WebChromeClient behaviour.
 */
package cn.bradalin.tmred.activity;

import android.webkit.WebChromeClient;

class QQLoginChromeClient extends WebChromeClient {
	
final QQWebLoginActivity activity;
	
	QQLoginChromeClient(QQWebLoginActivity activity) {
		super();
		this.activity = activity;
	}
}
