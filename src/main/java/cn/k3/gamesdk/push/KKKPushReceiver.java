/*
 * Routes push-channel broadcasts to app code: onReceive reads the "execMethod" extra and picks one
 * of five branches, rebuilding a KKKPushMessage, KKKAlarmMessage or NotificationStyle from the
 * same Intent's extras. Apps subclass this receiver and implement the abstract callbacks. The
 * receiver first does the shared work, such as posting a notification, reporting a click, or
 * opening a URL, deep link or the app, and then hands the message on. One try block wraps every
 * branch, so any exception is logged and swallowed.
 */
package cn.k3.gamesdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.k3.gamesdk.push.entity.KKKAlarmMessage;
import cn.k3.gamesdk.push.entity.KKKPushMessage;
import cn.k3.gamesdk.push.entity.NotificationStyle;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.util.NotificationHelper;
import cn.k3.gamesdk.push.util.PushUtils;

public abstract class KKKPushReceiver extends BroadcastReceiver {	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return;
		}
		
		try {
			String execMethod = intent.getStringExtra("execMethod");
			// A missing "execMethod" extra makes this switch throw NullPointerException, which
			// lands in the catch below. An unrecognised value matches no case and does nothing.
			switch (execMethod) {
				case "onReceiveDeviceId":
					Log.v("KKKGamePush", "callback onReceiveDeviceId");
					String deviceId = intent.getStringExtra("deviceId");
					onReceiveDeviceId(deviceId);
					break;
					
				case "onReceiveForegroundPushMessage":
					Log.v("KKKGamePush", "callback onReceiveForegroundPushMessage");
					KKKPushMessage pushMessage = new KKKPushMessage(intent);
					boolean handled = onReceiveForegroundPushMessage(context, pushMessage);
					Log.v("KKKGamePush", "callback onReceiveForegroundPushMessage return " + handled);
					// The notification is posted only when the override returns true. The default
					// implementation returns false, so foreground pushes reach the app but are
					// never shown.
					if(handled) {
						NotificationStyle notificationStyle = new NotificationStyle(intent);
						NotificationHelper helper = new NotificationHelper();
						helper.sendPushNotification(context, pushMessage, notificationStyle);
					}
					break;
					
				case "onPushMessageClicked":
					Log.v("KKKGamePush", "callback onPushMessageClicked");
					KKKPushMessage pushClickedMessage = new KKKPushMessage(intent);
					NotificationStyle pushClickedStyle = new NotificationStyle(intent);
					// Receipt type 2 asks for a click receipt, so event type 4 is reported for the
					// task before any navigation happens.
					if(pushClickedStyle.getReceiptType() == 2) {
						PushManager2.getInstance().reportEvent(context, pushClickedMessage.getTaskId(), 4);
					}
					Log.v("KKKGamePush", "callback onPushMessageClicked -> clickType=" + pushClickedStyle.getClickType());
					// Click type 1 opens clickUrl as a web URL, 2 opens it as a deep link, and any
					// other value, such as 0, launches the package named in the style. If one of
					// these throws, onPushMessageClicked is skipped.
					if(pushClickedStyle.getClickType() == 1) {
						PushUtils.openUrl(context, pushClickedStyle.getClickUrl());
					} else if(pushClickedStyle.getClickType() == 2) {
						PushUtils.openDeepLink(context, pushClickedStyle.getClickUrl());
					} else {
						PushUtils.launchApp(context, pushClickedStyle.getPackageName());	
					}
					onPushMessageClicked(context, pushClickedMessage);
					break;
					
				case "onReceiveAlarmMessage":
					Log.v("KKKGamePush", "callback onReceiveAlarmMessage");
					KKKAlarmMessage alarmMessage = new KKKAlarmMessage(intent);
					onReceiveAlarmMessage(context, alarmMessage);
					break;
					
				case "onAlarmMessageClicked":
					Log.v("KKKGamePush", "callback onAlarmMessageClicked");
					KKKAlarmMessage alarmClickedMessage = new KKKAlarmMessage(intent);
					PushUtils.launchApp(context, alarmClickedMessage.getPackageName());
					onAlarmMessageClicked(context, alarmClickedMessage);
					break;
			}
		} catch (Exception e) {
			Log.e("KKKGamePush", "callback except. errMsg：" + e.getMessage());
			e.printStackTrace();
		}
 	}
	
	/**
	 * 收到设备ID
	 * @param deviceId		设备ID
	 */
	public abstract void onReceiveDeviceId(String deviceId);
	
	/**
	 * 收到前台推送消息
	 * @param context		上下文环境
	 * @param message			消息实体类
	 */
	public boolean onReceiveForegroundPushMessage(Context context, KKKPushMessage message) {
		return false;
	}
	
	/**
	 * 用户点击推送消息
	 * @param context	上下文环境
	 * @param message	消息实体类
	 */
	public abstract void onPushMessageClicked(Context context, KKKPushMessage message);
	
	
	/**
	 * 收到闹钟消息
	 * @param context	上下文环境
	 * @param message	消息实体类
	 */
	public abstract void onReceiveAlarmMessage(Context context, KKKAlarmMessage message);
	
	
	/**
	 * 用户点击闹钟消息
	 * @param context	上下文环境
	 * @param message	消息实体类
	 */
	public abstract void onAlarmMessageClicked(Context context, KKKAlarmMessage message);
	
}
