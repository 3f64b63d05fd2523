/*
 * Task that refreshes the red points of the MyTabFragment held by the given MyReceiver.
 */
package cn.bradalin.tmred.fragment;

class ReceiverRunnable implements Runnable {
    final MyTabFragment.MyReceiver receiver;

    ReceiverRunnable(MyTabFragment.MyReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.tabFragment.updateRedPoints();
    } // up date ui
}
