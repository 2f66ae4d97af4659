/*
 * Keeps one static reference to the application object, set in onCreate, and plain slots for the
 * player service, its notification and a notification manager, so other code reaches them through
 * getInstance().
 */
package com.dorrobex.Application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.dorrobex.service.PlayerService;

/**
 * 应用对象：保存播放服务和播放通知，供模块、通知和广播接收器共用。
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs; ExampleHost checks for null before using it.
	 */
	private static MyApplication instance;
	/**
	 * Null until setService is called; Device.settle skips started-service intents while it is
	 * null.
	 */
	private PlayerService service;
	private Notification notification;
	private NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public PlayerService getService() {
		return service;
	}

	public void setService(PlayerService service) {
		this.service = service;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}
}
