/*
 * Runs the countdown for a CountdownTimer. Each message 1 takes one interval off remaining and
 * then either finishes, schedules a shorter last step, or ticks and schedules the next.
 */
package cn.bradalin.tmred.utils;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
   final CountdownTimer timer;

   TimerHandler(CountdownTimer timer) {
      this.timer = timer;
   }

   @Override
   public void handleMessage(Message msg) {
      synchronized (timer) {
         if (msg.what == 1) {
            timer.remaining -= timer.interval;
            // With 2500 ms total and 1000 ms steps, it ticks at 1500 left (progress 40), then
            // waits 500 ms at 500 left without a tick, then finishes.
            if (timer.remaining <= 0) {
               timer.onFinish();
            } else if (timer.remaining < timer.interval) {
               sendMessageDelayed(obtainMessage(1), timer.remaining);
            } else {
               timer.onTick(timer.remaining, new Long((timer.totalDuration - timer.remaining) * 100 / timer.totalDuration).intValue());
               sendMessageDelayed(obtainMessage(1), timer.interval);
            }
         } else if (msg.what == 2) {

         }
      }
   }

}
