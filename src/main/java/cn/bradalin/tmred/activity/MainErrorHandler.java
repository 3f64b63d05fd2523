/*
 * HTTP error handler for the main screen. It returns null as the message for every error, whatever
 * the error and response content.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

class MainErrorHandler extends HttpErrorHandler {
   final MainActivity activity;

   MainErrorHandler(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public String getErrorMessage(Throwable error, String content) {
      return null;
   }
}
