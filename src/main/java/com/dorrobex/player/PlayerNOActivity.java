/*
 * Builds and keeps updated an ongoing media-control notification for a song list, and binds to
 * PlayerService to hand it that list. The constructor posts the notification first through
 * showCustomView, which stores it and the NotificationManager in MyApplication, and then binds.
 * Once the service connects, it receives the songs and a start index and is stored in
 * MyApplication. changeStatus then redraws the play/pause button from the service's playing state.
 * Both methods post under notification id 1, so each call replaces the single notification instead
 * of adding another.
 */
package com.dorrobex.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorrobex.Application.MyApplication;
import com.dorrobex.bean.Music;
import com.dorrobex.receiver.PlayerReceiver;
import com.dorrobex.service.PlayerService;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

public class PlayerNOActivity {
	NotificationManager manager;
	Context context;
	ServiceConnection serviceConnection;
	MyApplication myApplication;
	/**
	 * Points at the most recently constructed instance; each new construction overwrites it.
	 */
	public static PlayerNOActivity INSTANCE;
	/**
	 * Null until onServiceConnected runs, because binding completes asynchronously.
	 */
	PlayerService playerservice;

	public PlayerNOActivity(Context mcontext, final List<Music> musiclist, final int currentItem) {
		INSTANCE = this;
		myApplication = MyApplication.getInstance();
		context = mcontext;
		final int showIndex;
		// Falls back to the first song when currentItem lies past the end of the list; with three
		// songs and currentItem 3, the check 3 < 4 holds and showIndex becomes 0.
		if (musiclist.size() < currentItem + 1) {
			showIndex = 0;
		} else {
			showIndex = currentItem;
		}

		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d("onServiceDisconnected", "onServiceDisconnected");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				playerservice = ((PlayerService.LocalBinder) service).getService();
				playerservice.setSongs(musiclist);
				// nextMusic() advances to the selected song
				playerservice.setCurrentItem(showIndex - 1);
				playerservice.nextMusic();
				myApplication.setService(playerservice);
				// changeStatus reads the notification stored in MyApplication, which the
				// constructor's showCustomView call has already set before binding started.
				changeStatus(playerservice.isPlay());
			}
		};
		// Must run before bindService, so the notification and manager are already stored in
		// MyApplication when the connection callback calls changeStatus.
		showCustomView(musiclist.get(showIndex));
		Intent i = new Intent(mcontext, PlayerService.class);
		mcontext.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Swaps the icon and accessibility text of the play/pause button on the stored notification's
	 * content view, then reposts under id 1 to replace the visible notification; true shows the
	 * pause icon, false the play icon.
	 */
	public void changeStatus(boolean show) {
		if (show) { // 显示暂停
			myApplication.getNotification().contentView.setImageViewResource(
					UZResourcesIDFinder.getResIdID("paly_pause_music"),
					UZResourcesIDFinder.getResDrawableID("music_pausea"));
			myApplication
					.getNotification().contentView
					.setContentDescription(
							UZResourcesIDFinder.getResIdID("paly_pause_music"),
							"暂停");
			myApplication.getNotificationManager().notify(1, myApplication.getNotification());

		} else {// 显示播放
			myApplication.getNotification().contentView.setImageViewResource(
					UZResourcesIDFinder.getResIdID("paly_pause_music"),
					UZResourcesIDFinder.getResDrawableID("music_playa"));
			myApplication
					.getNotification().contentView
					.setContentDescription(
							UZResourcesIDFinder.getResIdID("paly_pause_music"),
							"播放");
			myApplication.getNotificationManager().notify(1, myApplication.getNotification());

		}
	}

	/**
	 * Looks up every layout, view and drawable ID by name through UZResourcesIDFinder, fills the
	 * two text fields from the song, wires each button to its own PendingIntent, and posts the
	 * result.
	 */
	public void showCustomView(Music music) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				UZResourcesIDFinder.getResLayoutID("music_notification"));
		remoteViews.setTextViewText(UZResourcesIDFinder.getResIdID("title_music_name"), music.getSingerName());
		remoteViews.setTextViewText(UZResourcesIDFinder.getResIdID("title_title"), music.getName());

		// the body brings back the screen that started the music
		Intent reActivity = new Intent(context, context.getClass());
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, reActivity, 0);
		remoteViews.setOnClickPendingIntent(UZResourcesIDFinder.getResIdID("ll_parent"), pIntent);
		
		// 上一首
		Intent preintent = new Intent(context, PlayerService.class);
		preintent.putExtra("action", "pre");
		// PendingIntents compare equal regardless of extras, so the three service intents use
		// request codes 0, 1 and 2; sharing one code under FLAG_UPDATE_CURRENT would overwrite the
		// extras and make every button send the last action.
		PendingIntent prepi = PendingIntent.getService(context, 0, preintent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(UZResourcesIDFinder.getResIdID("last_music"), prepi);
		// 播放或者暂停
		Intent pauaseOrStartIntent = new Intent(context, PlayerService.class);
		pauaseOrStartIntent.putExtra("action", "pause");
		PendingIntent pausepi = PendingIntent.getService(context,
				1, pauaseOrStartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(
				UZResourcesIDFinder.getResIdID("paly_pause_music"), pausepi);
		// 下一首
		Intent nextIntent = new Intent(context, PlayerService.class);
		nextIntent.putExtra("action", "next");
		PendingIntent nextpi = PendingIntent.getService(context,
				2, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(UZResourcesIDFinder.getResIdID("next_music"), nextpi);
		// 关闭
		Intent closeIntent = new Intent(context, PlayerReceiver.class);
		closeIntent.putExtra("action", "close");
		closeIntent.setAction("com.dorrobex.playerReceiver");
		// A broadcast PendingIntent is kept apart from service ones, so reusing request code 0
		// here does not collide with the previous-song intent.
		PendingIntent closepi = PendingIntent.getBroadcast(context,
				0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(UZResourcesIDFinder.getResIdID("close"), closepi);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// Ongoing means the user cannot swipe the notification away.
		builder.setContent(remoteViews)
				.setSmallIcon(UZResourcesIDFinder.getResDrawableID("music_play"))
				.setOngoing(true)
				.setTicker("");
		Notification notification = builder.build();
		// Stored so that changeStatus can later edit this same object's content view and repost
		// it.
		myApplication.setNotification(notification);
		manager.notify(1, notification);
		myApplication.setNotificationManager(manager);
	}
}
