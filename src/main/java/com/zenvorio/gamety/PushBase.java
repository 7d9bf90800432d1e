/*
 * Base class for push plugins: it posts a local notification through the activity, and its other
 * public methods are empty defaults that Push overrides.
 */
package com.zenvorio.gamety;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class PushBase extends PluginBase {
	// utils
	public void sendLocalNotification(String title, String content) {
		try {
			// Tapping the notification reopens the current activity's class.
			Intent intent = new Intent(mActivity, mActivity.getClass());
			PendingIntent pendInt = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			NotificationManager nm = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			final String CHANNEL_ID = "channelid1";
			// Channels exist only from Android O on; creating the same id again keeps the existing
			// channel.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel nc = new NotificationChannel(CHANNEL_ID, "channelname", NotificationManager.IMPORTANCE_HIGH);
				nm.createNotificationChannel(nc);
			}
			Notification notice = new NotificationCompat.Builder(mActivity, CHANNEL_ID)
				.setContentTitle(title)
				.setContentText(content)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(Utils.getAppIcon())
				.setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), Utils.getAppIcon()))
				.setContentIntent(pendInt)
				.setAutoCancel(true)
				.build();
			// The fixed id 1 means each new notification replaces the one shown before.
			nm.notify(1, notice);
		}catch (Exception e) {
			// Any failure is printed and swallowed, so callers get no error.
			e.printStackTrace();
		}
	}

	// virtual function
	public void subscribe(String topic, String fromStr) {
	}

	public void unsubscribe(String topic, String fromStr) {
	}

	public String getAllTopic() {
		return "";
	}

	public String getRegId() {
		return "";
	}

	protected void log(String msg) {
		Utils.log(msg);
	}
}
