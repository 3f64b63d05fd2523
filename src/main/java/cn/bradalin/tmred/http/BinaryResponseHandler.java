/*
 * Replaces the base text path. sendResponseMessage reads the entity as raw bytes on the worker
 * thread and posts onSuccess(int, byte[]) to the handler's thread, so the JSON success hooks are
 * never called.
 */
package cn.bradalin.tmred.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * 下载二进制内容（如语音文件）的回调：成功时交出响应的全部字节。
 */
public class BinaryResponseHandler extends AsyncHttpHandler {

	@Override
	void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() >= 300) {
			// Unlike the base class, a status of 3xx or higher passes no body to the failure path.
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), null);
			return;
		}
		try {
			HttpEntity entity = response.getEntity();
			// A response with no entity gives an empty array rather than null.
			final byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			final int statusCode = status.getStatusCode();
			postResult(new Runnable() {
				@Override
				public void run() {
					onSuccess(statusCode, data);
				}
			});
		} catch (IOException e) {
			sendFailureMessage(e, null);
		}
	}

	public void onSuccess(int statusCode, byte[] binaryData) {
	}
}
