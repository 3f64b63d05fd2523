/*
 * HTTP error handler that ignores its arguments and always returns null from parseError.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

/**
 * 静默错误处理器
 */
final class QuietErrorHandler2 extends HttpErrorHandler {
    @Override
    public String parseError(Throwable error, String rawMessage) {
        return null;
    }
}
