/*
 * HTTP error handler whose getErrorMessage returns null for any error and content, supplying no
 * message text.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

class ContactSortErrorHandler extends HttpErrorHandler {
		@Override public String getErrorMessage(Throwable error, String content)
		{
		    return null;
		}

		final PhoneContactSortActivity activity;

		ContactSortErrorHandler(PhoneContactSortActivity activity) {
			this.activity = activity;
		}
	}
