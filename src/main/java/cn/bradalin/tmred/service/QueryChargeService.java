/*
 * Runs one pending timeout for a charge query. A bound client calls startQuery through the binder,
 * which posts a 60-second delayed message to QueryChargeHandler. If nothing cancels that message
 * first, onTimeout stores a timeout record and sends a local broadcast. A new startQuery replaces
 * any pending timeout, so at most one is queued. A local receiver for the success action is
 * registered in onCreate and unregistered in onDestroy.
 */
package cn.bradalin.tmred.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.QueryChargeBean;
import cn.bradalin.tmred.database.QueryChargeDao;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.ArrayList;

public class QueryChargeService extends Service{
	private final IBinder binder = new QueryChargeBinder();
	/**
	 * QueryChargeHandler tests for the same literal 4, so the two values must stay equal.
	 */
	private static final int MSG_TYPE_TIMEOUT = 4;
	
	private ArrayList<Integer> ids = new ArrayList<>();
	private Handler handler = new QueryChargeHandler(this);
	private BroadcastReceiver receiver = new QueryChargeReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrovan.x1.query.action.success");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
	public class QueryChargeBinder extends  Binder{
		
		public void startQuery(QueryChargeBean queryChargeBean, int id){
			scheduleTimeout(queryChargeBean, id);
		}
		
		public void cancelQuery(){
			cancelTimeout();
		}
		
		public void cancelAllQueries(){
			cancelAll();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	private void scheduleTimeout(QueryChargeBean queryChargeBean, int id){
		// Removing the queued timeout first makes a second startQuery restart the 60 s window
		// instead of adding a second timer.
		if(handler.hasMessages(MSG_TYPE_TIMEOUT)){
			handler.removeMessages(MSG_TYPE_TIMEOUT);
		}
		
		Message msg = new Message();
		msg.what = MSG_TYPE_TIMEOUT;
		msg.obj = queryChargeBean;
		handler.sendMessageDelayed(msg, 60 * 1000);
	}
	
	final void cancelTimeout(){
		handler.removeMessages(MSG_TYPE_TIMEOUT);
	}
	
	private void cancelAll(){
		// Passing null clears every message and callback on this handler, not just timeouts.
		handler.removeCallbacksAndMessages(null);
	}
	
	void onTimeout(int id, QueryChargeBean queryChargeBean){
		LogUtils.log("Timer timeout");
		// A new bean is built instead of changing the one carried by the message, so only the
		// identifying and query fields are carried over.
		QueryChargeBean bean = new QueryChargeBean();
		bean.userId = queryChargeBean.userId;
		bean.babyId = queryChargeBean.babyId;
		bean.queryType = queryChargeBean.queryType;
		bean.type = 3;// 3：超时
		bean.content = getString(R.string.query_charge_timeout);
		bean.stamp = System.currentTimeMillis();
		bean.overtime = queryChargeBean.overtime;
		QueryChargeDao.getInstance().insertQueryCharge(bean);
		// The broadcast carries no extras, so receivers get no bean with it.
		Intent intent = new Intent("com.evrovan.x1.query.action.timeout");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
