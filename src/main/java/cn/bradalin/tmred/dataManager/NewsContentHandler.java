/*
 * Receives the raw reply for one news article, decodes it with JsonUtils.fromJson2 into a
 * NewsContentDataBean and hands it to the callback. When the article was opened from a push, the
 * first url_info entry is reported to NewsTracker with the content URL, the document id and the
 * source id. A failure passes on the status code together with the body text, or an empty string
 * when there is no body.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.NewsTracker;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

final class NewsContentHandler extends AsyncHttpResponseHandler {
    final TypedResponseHandler.HttpResultCallback callback;
    /**
     * Set by NewsDataManager.getNewsContent; only when it is true is the article reported to
     * NewsTracker.
     */
    final boolean isPush;

    NewsContentHandler(TypedResponseHandler.HttpResultCallback httpResultCallback, boolean isPush) {
        this.callback = httpResultCallback;
        this.isPush = isPush;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        // Starts empty, so the callback gets "" rather than null when the failure carries no body.
        String errorResponse = "";
        if (response != null) {
            errorResponse = new String(response);
        }
        this.callback.onFailure(statusCode, new String(errorResponse));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        Type type = new NewsContentType(this).getType();
        // Bytes are turned into text with the platform default charset, as the single-argument
        // String constructor does.
        String tmp = new String(response);
        try {
            NewsContentDataBean model = JsonUtils.fromJson2(tmp, type);
            this.callback.onSuccess(model);
            // Each level is checked before indexing, so a null model or a missing or empty
            // url_info skips the report; only element 0 is used.
            if (model != null && model.getUrl_info() != null && model.getUrl_info().size() > 0) {
                NewsContentDataBean.NewsContentInfo info = model.getUrl_info().get(0);
                if (this.isPush) {
                    // content opened from a push: report it with source "push"
                    NewsTracker.getInstance().source = "push";
                    // The numeric source id is sent as its decimal text, for example 17 becomes
                    // "17".
                    NewsTracker.getInstance().report(info.getTitle(), ApiUrls.discoverContentUrl, model.getDoc_id(), new StringBuilder(String.valueOf(info.getSourceid())).toString(), null);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while decoding or reporting ends in onSuccess(null), so the
            // callback must accept a null model.
            e.printStackTrace();
            this.callback.onSuccess(null);
        }
    }
}
