/*
 * Schedules heartbeat pings through AlarmManager and turns each fired alarm back into a ping. One
 * shared manager is created lazily by getInstance. It holds the Context, the AlarmManager and one
 * cached PendingIntent. schedulePing arms a one-shot alarm on the elapsed-realtime clock. When the
 * alarm fires, the nested Receiver checks the action and command extra and calls onPing. The
 * static alarmSet flag is raised by schedulePing and cleared by Receiver, and each further ping
 * needs another schedulePing call.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.f;
import anet.channel.util.ALog;

import java.util.Calendar;

/**
 * 心跳管理
 *
 */
public final class HeartbeatManager {
	
	/* 心跳时间间隔 */
	static private final int[] intervals = {20,65,70};
	/**
	 * Single shared instance; only the first Context passed to getInstance(Context) is kept, and
	 * later ones are ignored.
	 */
	static private HeartbeatManager instance = null;
	
	private Context context = null;	
	private AlarmManager alarmManager = null;	
	private PendingIntent pendingIntent = null;
	
	private int index = -1; //心跳间隔表,index
	private long lastTime = -1;
	private boolean started = false;
	
	private HeartbeatManager(Context context) {
		try {
			this.context = context;		
			this.index = 0;
			this.lastTime = System.currentTimeMillis();				
			alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);	
			
		} catch (Throwable e) {
			// If setup throws, the error is logged and alarmManager may stay null, so schedulePing(int)
			// then returns without scheduling.
			ALog.e("HeartbeatManager",null,e);
		}
	}

	/**
	 * 获取HeartbeatManager实例
	 * 
	 * @param context
	 *            上下文环境
	 * 
	 * @return HeartbeatManager 
	 */
	static public synchronized HeartbeatManager getInstance(Context context) {
		if (instance == null) {
	    	instance = new HeartbeatManager(context);
		}		
		return instance;
	}


	/**
	 * 获取心跳时间间隔
	 * @return
	 */
	public final int getInterval(){		
		// The constructor sets index to 0 and nothing shown changes it, so this returns the first
		// entry, 20.
		return intervals[index];
	}
	
	private int[] retryCounts = {0,0,0};
	
	/* 是否设置定时ping */
	static private boolean alarmSet = false;
	
	// 设置一个定时ping
	public final synchronized void schedulePing(int interval){
		if(alarmManager == null){
			return;
		}
		
		// The constructor already sets lastTime, so this only matters if construction failed
		// before that assignment.
		if(lastTime < 0){
			lastTime = System.currentTimeMillis();
		}
		
		// The PendingIntent is built once and reused, and AlarmManager replaces an alarm set with
		// the same PendingIntent, so repeated calls leave at most one pending ping.
		if (pendingIntent == null) {
			Intent intent = new Intent(context, Receiver.class);
			intent.setAction("anetwork.channel.intent.action.COMMAND");
			intent.putExtra("command", 1);
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);			
		}

		if (ALog.isLoggable(ALog.Level.D))
			ALog.d("heartbeat interval:"+interval+" ms",null);
		
		// 获取当前时刻
		Calendar calendar = Calendar.getInstance();
		// Calendar serves only as arithmetic on the elapsed-realtime clock, with interval in
		// milliseconds: elapsedRealtime 1,000,000 plus interval 20,000 gives a trigger at
		// 1,020,000 ms since boot, matching ELAPSED_REALTIME, which does not wake a sleeping
		// device.
		calendar.setTimeInMillis(SystemClock.elapsedRealtime());
		calendar.add(Calendar.MILLISECOND, interval);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// setExact失败时退回到set
			boolean exactSet = false;
			// From KitKat, set() may be deferred or batched, so setExact is tried first; if it
			// throws, the exception is logged and the finally block falls back to set() with the
			// same trigger time.
			try{
				alarmManager.setExact(AlarmManager.ELAPSED_REALTIME,
						calendar.getTimeInMillis(), pendingIntent);
				exactSet = true;
			}catch(Exception e){
				ALog.e(e.toString(), null);
				e.printStackTrace();
			}finally{
				if(!exactSet){
					alarmManager.set(AlarmManager.ELAPSED_REALTIME,
							calendar.getTimeInMillis(), pendingIntent);
				}
			}
		}
		else
			alarmManager.set(AlarmManager.ELAPSED_REALTIME,
					calendar.getTimeInMillis(), pendingIntent);
		// Raised only after an alarm call returns; Receiver clears it when the broadcast arrives.
		alarmSet = true;		
	}	
	
	public static class Receiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ALog.d("[onReceive]",null);
			// 清除定时标志
			alarmSet = false;
			// Only the action and command value written in schedulePing lead to a ping; any other
			// intent just clears the flag.
			if("anetwork.channel.intent.action.COMMAND".equals(intent.getAction())){
				int command = intent.getIntExtra("command",-1);
				if(command == 1)
				{
					// 定时ping
					f.getInstance().onPing();
				}				
			}
		}
	}
}
