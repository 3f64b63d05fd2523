/*
 * An error handler bound to the invitation-code activity. Its parseError uses neither the error
 * nor the activity and always returns null.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

class InviteCodeErrorHandler extends HttpErrorHandler {
    final InputInvitationCodeActivity activity;

    InviteCodeErrorHandler(InputInvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String parseError(Throwable throwable, String errorMsg) {
        return null;
    }
}
