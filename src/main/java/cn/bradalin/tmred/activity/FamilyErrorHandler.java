/*
 * Error formatter for FamilyManagerActivity whose formatError returns null for every error and
 * message.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

class FamilyErrorHandler extends HttpErrorHandler {

    final FamilyManagerActivity activity;

    FamilyErrorHandler(FamilyManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * It gives no text for any failure; what a null result leads to is decided by
     * HttpErrorHandler's callers.
     */
    public String formatError(Throwable error, String message) {
        return null;
    }
}
