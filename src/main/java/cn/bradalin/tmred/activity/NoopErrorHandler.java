/*
 * HTTP error handler whose parseError ignores both arguments and always returns null.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

/**
 * 错误处理器
 */
final class NoopErrorHandler extends HttpErrorHandler {
    @Override
    public String parseError(Throwable error, String rawMessage) {
        return null;
    }
}
