package com.moor.cc.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.moor.cc.common.db.dao.InfoDao;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each broadcast restarts a 111-second countdown, and if none arrives in time the TCP link is
 * marked as down.
 */
public class HeartBeatReceiver extends BroadcastReceiver {
	static Timer timer = new Timer();
	// A new task each time: a TimerTask can be scheduled once, and a registered receiver is reused.
	private TimerTask task() {
		return new TimerTask() {
			@Override
			public void run() {
				InfoDao.getInstance().setTcpNoLink();
			}
		};
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cancel the pending timer before scheduling again.
		timer.cancel();
		timer.purge();
		timer = null;
		if (timer == null) {
			timer = new Timer();
		}
		// 111秒
		timer.schedule(task(), 111 * 1000L);
	}

}
