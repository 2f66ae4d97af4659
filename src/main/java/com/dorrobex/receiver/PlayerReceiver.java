/*
 * Handles the notification's "close" broadcast by pausing the service if it is playing and
 * cancelling notification 1; any other action is ignored.
 */
package com.dorrobex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrobex.Application.MyApplication;
import com.dorrobex.service.PlayerService;

/**
 * 通知上的“关闭”：停止播放并移除通知。
 */
public class PlayerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"close".equals(intent.getStringExtra("action"))) {
			return;
		}
		MyApplication application = MyApplication.getInstance();
		PlayerService service = application.getService();
		// pauseOrPlay toggles, so checking isPlay keeps a paused song from being restarted.
		if (service != null && service.isPlay()) {
			service.pauseOrPlay();
		}
		if (application.getNotificationManager() != null) {
			application.getNotificationManager().cancel(1);
		}
	}
}
