/*
 * Receives the raw news list reply, decodes it with JsonUtils.fromJson2 through the NewsListType
 * token into a NewsListDataBean, and passes it to the callback. A failure passes on only the
 * status code, with null as the message.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.JsonUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

final class NewsListHandler extends AsyncHttpResponseHandler {
    final TypedResponseHandler.HttpResultCallback callback;

    NewsListHandler(TypedResponseHandler.HttpResultCallback httpResultCallback) {
        this.callback = httpResultCallback;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        this.callback.onFailure(statusCode, null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        Type type = new NewsListType(this).getType();
        // Bytes become text with the platform default charset.
        String tmp = new String(response);
        try {
            NewsListDataBean model = JsonUtils.fromJson2(tmp, type);
            this.callback.onSuccess(model);
        } catch (Exception e) {
            // A decoding exception is turned into onSuccess(null), so the callback must handle a
            // null model.
            e.printStackTrace();
            this.callback.onSuccess(null);
        }
    }
}
