/*
 * Client handle for asking for one location or a repeating watch, and for registering result and
 * error listeners. requestLocation gets the service through serviceConnector and runs it with a
 * callback. Results reach listeners through dispatchResult, which posts a ResultDispatcher to
 * handler. watchLocation, resume, pause and clearWatch only set interval or stopped and post
 * delayedRestart or stopTask, so the actual work runs later on the handler's thread. The service
 * reads strategy, key, extra and coordSystem when it runs a task, and it calls tryAddGpsKeeper or
 * tryRmvGpsKeeper to hold or release a GPS registration.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.LinkedHashSet;
import java.util.Set;

public class SGLocClient {

  public static final int Extra_Region = 1;
  /**
   * The service handles strategies 1, 4 and 8 in their own branches; every other value, 2
   * included, takes its default branch.
   */
  public static final int GPS_FIRST = 2;
  public static final int GPS_ONLY = 1;
  public static final int NETWORK_FIRST = 4;
  public static final int NETWORK_ONLY = 8;
  
  /**
   * -1 means no watch is set; watchLocation stores a positive period in ms, and tryAddGpsKeeper
   * uses this value as the GPS minimum time.
   */
  int interval;
  boolean stopped;
  /**
   * LinkedHashSet keeps listeners in the order they were added and ignores a listener that is
   * added twice.
   */
  Set<SGLocListener> locListeners;
  Set<SGErrorListener> errListeners;
  long lastRunTime;
  Handler handler;

  boolean running;
  private boolean gpsRegistered;
  private final LocationListener gpsListener;
  private final LocationManager locationManager;
  
  ServiceConnector serviceConnector;
  String key;
  CoordType coordSystem;
  int extra;
  /**
   * setStrategy casts to byte, so values outside -128..127 wrap around before the service compares
   * them.
   */
  private byte strategy;
  
  final Runnable delayedRestart = new DelayedRestartTask(this);
  private final Runnable stopTask = new WatchStopTask(this);
  final Runnable singleRunTask = new SingleRunTask(this);
  ResultFuture currentWatch;

  public SGLocClient(Context ctx) {
    coordSystem = CoordType.SG;
    extra = 0;
    strategy = NETWORK_ONLY;
    currentWatch = null;
    // new Handler() binds to the Looper of the constructing thread, so the client must be created
    // on a thread that has a Looper; all posted tasks and results run there.
    handler = new Handler();
    locListeners = new LinkedHashSet<SGLocListener>();
    errListeners = new LinkedHashSet<SGErrorListener>();
    interval = -1;
    stopped = false;
    running = false;
    gpsRegistered = false;
    gpsListener = new GpsRunnableT(this);
    lastRunTime = -1L;

    locationManager = LocUtils.getLocationManager(ctx);
    serviceConnector = new ServiceConnector(ctx, (byte) 0);
  }

  static void dispatchResult(SGLocClient client, LocResult result) {
    client.handler.post(new ResultDispatcher(client, result));
  }

  final void onResultGot(LocResult result) {
    dispatchResult(this, result);
  }

  final byte getStrategy() {
    return strategy;
  }

  public void addErrorListener(SGErrorListener listener) {
    LogUtil.log("addErrorListener");
    errListeners.add(listener);
  }

  public void addLocListener(SGLocListener listener) {
    LogUtil.log("addLocListener");
    locListeners.add(listener);
  }

  public void clearErrorListener() {
    LogUtil.log("clearErrorListener");
    errListeners.clear();
  }

  public void clearLocListener() {
    LogUtil.log("clearLocListener");
    locListeners.clear();
  }

  public synchronized void clearWatch() {
    interval = -1;
    LogUtil.log((new StringBuilder(String.valueOf(toString()))).append(
        ".clearWatch()").toString());
    handler.post(stopTask);
  }

  /**
   * The stop task is only posted, so it runs on the handler after unbind has already returned.
   */
  public synchronized void destroy() {
    pause();
    LogUtil.log((new StringBuilder(String.valueOf(toString()))).append(
        ".destroy()").toString());
    serviceConnector.unbind();
  }

  public synchronized void pause() {
    LogUtil.log((new StringBuilder(String.valueOf(toString()))).append(
        ".pause()").toString());
    stopped = true;
    handler.post(stopTask);
  }

  public void removeErrorListener(SGErrorListener listener) {
    LogUtil.log("removeErrorListener");
    errListeners.remove(listener);
  }

  public void removeLocListener(SGLocListener listener) {
    LogUtil.log("removeLocListener");
    locListeners.remove(listener);
  }

  public synchronized void requestLocation() {
    LogUtil.log((new StringBuilder(String.valueOf(toString()))).append(
        ".requestLocation()").toString());
    ResultCallback callback = new ResultCallback(this);
    // The service future from acquireService runs ServiceRunCallback when it completes, and that
    // callback carries the ResultCallback for this request.
    ResultFuture service = serviceConnector.acquireService();
    ServiceRunCallback runCallback = new ServiceRunCallback(this, callback);
    service.then(runCallback);
  }

  public synchronized void resume() {
    LogUtil.log((new StringBuilder(String.valueOf(toString()))).append(
        ".resume()").toString());
    stopped = false;
    handler.post(delayedRestart);
  }

  public void setExtra(int k) {
    extra = k;
  }

  public void setKey(String s) {
    key = s;
  }

  public void setProp(String prop, String value) {
    HttpUtils.applyProp(this, prop, value);
  }

  public void setStrategy(int s) {
    strategy = (byte) s;
  }

  @Override
  public String toString() {
    return "Client";
  }

  /**
   * Registers for GPS updates with interval as the minimum time in ms and 100 m as the minimum
   * distance. gpsRegistered is set even if the request throws, so no new request is made until
   * tryRmvGpsKeeper clears the flag.
   */
  protected synchronized void tryAddGpsKeeper() {
    if (!gpsRegistered) {
      try {
        locationManager.requestLocationUpdates("gps", interval, 100, gpsListener);
      } catch (Exception e) {
      }

      gpsRegistered = true;
    }
  }

  protected synchronized void tryRmvGpsKeeper() {
    if (gpsRegistered) {
      locationManager.removeUpdates(gpsListener);
      gpsRegistered = false;
    }
  }

  /**
   * A negative or zero period becomes 1000 ms: -5 is raised to 0 and then replaced by 1000, while
   * 3000 stays 3000.
   */
  public synchronized void watchLocation(int n) {
    n = Math.max(0, n);
    n = n <= 0 ? 1000 : n;
    interval = n;
    LogUtil.log((new StringBuilder(String.valueOf(toString()))).append(
        ".watchLocation(").append(interval).append(")").toString());
    handler.post(delayedRestart);
  }




}
