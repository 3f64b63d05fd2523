package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

/**
 * Error handler whose getErrorMessage returns null for every throwable and URL.
 */
final class AutoAnswerErrorHandler extends HttpErrorHandler {

    @Override
    public String getErrorMessage(Throwable t, String url) {
        return null;
    }
}
