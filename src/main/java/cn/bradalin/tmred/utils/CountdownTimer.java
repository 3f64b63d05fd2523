/*
 * Counts a duration down in interval-millisecond steps, reporting each step through onTick and the
 * end through onFinish. A TimerHandler bound to the Looper of the creating thread does the
 * counting. cancel, pause and resume only add or remove its queued messages, and remaining carries
 * over between them.
 */
package cn.bradalin.tmred.utils;

import android.os.Handler;

public abstract class CountdownTimer {
   private Handler handler = new TimerHandler(this);
   final long interval;
   long totalDuration;
   long remaining;

   public CountdownTimer(long totalDuration, long interval) {
      this.totalDuration = totalDuration;
      this.interval = interval;
      this.remaining = totalDuration;
   }

   public final void cancel(){
      handler.removeMessages(1);
      handler.removeMessages(2);
   }

   public final void resume(){
      handler.removeMessages(2);
      handler.sendMessageAtFrontOfQueue(handler.obtainMessage(1));
   }

   public final void pause(){
      handler.removeMessages(1);
      handler.sendMessageAtFrontOfQueue(handler.obtainMessage(2));
   }

   /**
    * If no time is left, onFinish runs at once on the caller's thread; otherwise the first tick
    * arrives one interval later.
    */
   public final synchronized CountdownTimer begin(){
      if (remaining <= 0) {
         onFinish();
      } else {
         handler.sendMessageDelayed(handler.obtainMessage(1), interval);
      }
      return this;
   }

   public abstract void onTick(long time, int progress);

   public abstract void onFinish();

}
