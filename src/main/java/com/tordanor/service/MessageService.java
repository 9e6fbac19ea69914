/*
 * Polls the server for a notice once a minute on a background thread for as long as the service
 * exists, and posts a sound notification that opens BuyListActivity when a non-empty notice comes
 * back. onCreate starts the thread and onDestroy stops it by clearing isRunning and interrupting
 * its sleep. Each poll runs getServerMessage, which stores the notice in DEF_msgTitle, then
 * getMessage, which rebuilds the notification objects, then run, which fills in the text and posts
 * it.
 */
package com.tordanor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.utils.uploadImgUtils;
import com.belrizo.xsjzb333.R;

public class MessageService extends Service {
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Grows by one after each post, so each notice gets a fresh ID.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	private RemoteViews contentView = null;

	private String DEF_msgTitle;
	/**
	 * Pause between polls; 60 gives a 60000 ms sleep.
	 */
	int Times = 60;// seconds

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		messageThread.isRunning = false;
		// Wakes the thread from its sleep; the catch swallows the interrupt and the loop ends
		// because isRunning is already false.
		messageThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	class MessageThread extends Thread {
		public volatile boolean isRunning = true;

		public void run() {
			while (isRunning) {
				try {
					getMessage();
					System.out.println("DEF_msgTitle:" + DEF_msgTitle);
					// DEF_msgTitle is non-empty only when getMessage has just built contentView,
					// messageIntent and the manager, so those fields are set here.
					if (DEF_msgTitle != null && (!DEF_msgTitle.equals(""))) {
						contentView.setTextViewText(R.id.text, DEF_msgTitle);
						messageIntent.putExtra("type", 1);
						messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0,
								messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						messageNotification.contentIntent = messagePendingIntent;
						messageNotificatioManager.notify(messageNotificationID,
								messageNotification);
						// Removes the previous notice so only the newest stays; posting 1001
						// cancels 1000.
						messageNotificatioManager.cancel(messageNotificationID
								- 1);
						messageNotificationID++;
					}
					Thread.sleep(Times * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 得到服务器信息
	 */
	private void getMessage() {
		String s = getServerMessage();
		System.out.println("serverMessage:"+s);
		if (s == null || (!s.equals("ok"))) {
			return;
		} else {
			// 更改通知信息:
			messageNotification = new Notification();
			messageNotification.icon = R.drawable.main_icon; // 通知图标
			messageNotification.tickerText = DEF_msgTitle; // 通知内容

			// 创建新的Layout
			contentView = new RemoteViews(getPackageName(),
					R.layout.msgview);

			messageNotification.contentView = contentView;
			messageNotification.defaults |= Notification.DEFAULT_SOUND;
			messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			// 获取通知管理器
			messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			messageIntent = new Intent(MessageService.this, BuyListActivity.class).putExtra("type", 1);
		}
	}

	/**
	 * 向服务器发出请求
	 * 
	 * @return server message.
	 */
	public String getServerMessage() {

		try {
			// Cleared on every poll so an old notice is not posted again; any exception also
			// yields "error".
			DEF_msgTitle = "";
			String notice=uploadImgUtils.getMessageNotice();
			if(!notice.equals("")){
				DEF_msgTitle=notice;
				return "ok";
			}else{
				return "error";
			}
		} catch (Exception e) {
			return "error";
		}

	}
}
