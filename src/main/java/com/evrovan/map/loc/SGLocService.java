/*
 * Android bound service that runs location tasks for SGLocClient. onCreate builds the shared
 * ContextHolder, the GPS and network sources and a started LocSession. Unless Consts.noc is set,
 * it also creates a DataCollector wired to the session's telephony, scanner, sensor and state
 * store. doRunTask copies the client's coordinate type, key and extra into the session, then picks
 * a runner from the client's strategy, the sensor state and network support. It returns a future
 * that is either completed at once with an error code or handed to that runner. onDestroy stops
 * the collector and the scanner and releases the holder.
 */
package com.evrovan.map.loc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicLong;

public class SGLocService extends Service {
	
	private final IBinder binder = new LocationBinder(this);
	
	Handler handler;
	LocSession locState;
	LocationSource gpsSource;
	LocationSource networkSource;
	
	ContextHolder config;
	private DataCollector dataCollector;
	CoordType coordSystem;
	
	AtomicLong lastFixTime;
	
	public SGLocService() {
		config = null;
		handler = null;
		lastFixTime = new AtomicLong(0);
		locState = null;
		dataCollector = null;
		coordSystem = CoordType.SG;
	}

	/**
	 * Reads locState, so it may only be called after onCreate has created the session.
	 */
	static boolean isGpsReady(SGLocService service) {
		return service.locState.isSensorReady();
	}

	final ResultFuture doRunTask(SGLocClient client, boolean ishia) {
		ResultFuture localResultFuture = new ResultFuture();
		this.coordSystem = client.coordSystem;
		locState.setCoordType(this.coordSystem);
		locState.setChannel(client.key);
		locState.setMode((byte) client.extra);

		byte b = client.getStrategy();
		LogUtil.log("service.doRunTask(" + ishia + ", " + b + ")");
		// Strategy 4 with network supported runs GpsTimedTask(5000, 0) when the sensor is ready
		// and AloneRunner(false) when it is not. Without network support it runs AloneRunner(true)
		// if the sensor is ready, and otherwise fails with GPS_NET_OFF.
		switch (b) {
		case 1:
			// When the flag is set, every strategy except 8 calls tryAddGpsKeeper, while strategy
			// 8 calls tryRmvGpsKeeper instead.
			if (ishia)
				client.tryAddGpsKeeper();
			if (locState.isSensorReady()){
                new AloneRunner(this, localResultFuture, true).run();
                }
			else{
                localResultFuture.set(new LocResult(2, "GPS_OFF"));
                }
			break;
		case 4:
			if (ishia)
				client.tryAddGpsKeeper();
			if (locState.isSupported())
				if (locState.isSensorReady()) {
					new GpsTimedTask(this, localResultFuture, 5000, 0).run();
				}else{
                    new AloneRunner(this, localResultFuture, false).run();
                }
            else if (locState.isSensorReady()){
                    new AloneRunner(this, localResultFuture, true).run();
            }
            else{
                    localResultFuture.set(new LocResult(2, "GPS_NET_OFF"));
            }
            break;
            case 8:
                if (ishia) {
                    client.tryRmvGpsKeeper();
                }
                if (locState.isSupported()){
                    new AloneRunner(this, localResultFuture, false).run();
                }
                else{
                    localResultFuture.set(new LocResult(2, "NET_OFF"));
                }
                break;
            default:
                if (ishia) {
                client.tryAddGpsKeeper();
                }
                if (locState.isSensorReady()){
                    if (locState.isSupported()) {
                        int gap;
                        // A sensor time more than 300000 ms (five minutes) old gives a gap of 0,
                        // otherwise 5000: a sensor time six minutes ago gives 0, one minute ago
                        // gives 5000.
                        if (LocUtils.getSysTime() - locState.getSensorTime() > 300000L){
                            gap = 0;
                        }
                        else{
                            gap = 5000;
                        }
                        new GpsTimedTask(this, localResultFuture, 0, gap).run();
					}else{
                        new AloneRunner(this, localResultFuture, true).run();
                    }
                }
				else if (locState.isSupported())
					new AloneRunner(this, localResultFuture, false).run();
				else
					localResultFuture.set(new LocResult(2, "GPS_NET_OFF"));
				break;
		}
		return localResultFuture;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		config = new ContextHolder(this);
		handler = config.getHandler();
		gpsSource = new GpsSource(this);
		networkSource = new NetworkSource(this);
		locState = new LocSession(config);
		locState.start();
		
		if(!Consts.noc) {
			dataCollector = new DataCollector(config, locState.telephony, locState.wifiScanner, locState.sensor, locState.stateStore);
			dataCollector.start();
		}
		
		if(Consts.enableSdcardLog) {
			LogUtil.log("enableSdcardLog");
		}
		
		if(Consts.enableUpDebug) {
			LogUtil.log("enableUpDebug");
		}
		
		if(Consts.logLevel != 4) {
			LogUtil.log("logLevel: " + Consts.logLevel);
		}
		
		if(!LocUtils.isEmpty(Consts.extra)) {
			LogUtil.log("extra: " + Consts.extra);
		}
	}
	
	@Override
	public void onDestroy() {
		LogUtil.log("service.onDestroy()");
		if(dataCollector!=null)
			dataCollector.stop();
		
		// The session's scanner is stopped even when Consts.noc prevented a collector from being
		// created.
		locState.wifiScanner.stop();
		config.release();
	}
}
