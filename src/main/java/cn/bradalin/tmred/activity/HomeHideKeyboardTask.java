/*
 * Runnable that hides the soft keyboard for the window holding the home activity's message input,
 * passing no flags.
 */
package cn.bradalin.tmred.activity;

class HomeHideKeyboardTask implements Runnable {
    final HomeActivity activity;

    HomeHideKeyboardTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
    }
}
