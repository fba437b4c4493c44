/*
 * Public entry point of the push SDK: a lazily created singleton with no state of its own, whose
 * every method forwards its arguments unchanged to PushManager2's singleton, where initialisation,
 * privacy consent, debug mode, tags, alarms and channel data are actually handled.
 */
package cn.k3.gamesdk.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.k3.gamesdk.push.entity.KKKAlarmMessage;
import cn.k3.gamesdk.push.impl.PushManager2;

import java.util.Calendar;
import java.util.List;

public class KKKPushSdk implements IKKKPush {
	public static final String VERSION = "2.2.0";
	private static KKKPushSdk instance;

	private KKKPushSdk(){}  
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static KKKPushSdk getInstance() {
		if(instance == null) {
			instance = new KKKPushSdk();
		}
		
		return instance;
	}
	
	@Override
	public void initApplication(Application context) {
		PushManager2.getInstance().initApplication(context);
	}
	
	@Override
	public void init(Activity context){
		PushManager2.getInstance().init(context);
	} 
	
	@Override
	public void setDebugMode(boolean debugMode) {
		PushManager2.getInstance().setDebugMode(debugMode);
	}
	
	@Override
	public void setPrivacyAgree() {
		PushManager2.getInstance().setPrivacyAgree();
	}
	
	/**
	 * 绑定TagId
	 * @param context		上下文
	 * @param tagIds		标签ID列表
	 * @param pushCallback	绑定回调-可以为空
	 */
	@Override
	public void bindTag(Context context, List<Integer> tagIds, KKKPushCallback pushCallback) {
		PushManager2.getInstance().bindTag(context, tagIds, pushCallback);
	}
	
	/**
	 * 解除绑定TagId
	 * @param context		上下文
	 * @param tagIds		标签ID列表
	 * @param pushCallback	解绑回调-可以为空
	 */
	@Override
	public void unbindTag(Context context, List<Integer> tagIds, KKKPushCallback pushCallback) {
		PushManager2.getInstance().unbindTag(context, tagIds, pushCallback);
	}	
	
	/**
	 * 设置闹钟
	 * @param context		上下文
	 * @param alarmMessage	闹钟消息体
	 * @param triggerTime	首次触发时间
	 * @param isRepeat		是否重复
	 * @param hint			提示显示范围
	 */
	@Override
	public void setAlarm(final Context context, KKKAlarmMessage alarmMessage, final Calendar triggerTime, boolean isRepeat, int hint) {
		// The alarm arguments reach PushManager2 unchanged; triggerTime is the first firing time,
		// isRepeat asks for repetition and hint is an int interpreted there.
		PushManager2.getInstance().setAlarm(context, alarmMessage, triggerTime, isRepeat, hint);
	}
	
	/**
	 * 取消闹钟
	 * @param context		上下文
	 * @param taskId		  任务ID
	 */
	@Override
	public void cancelAlarm(Context context, String taskId) {
		PushManager2.getInstance().cancelAlarm(context, taskId);
	}

	/**
	 * 获取推送通道
	 */
	public String getPushChannel() {
		// Both getters read channel data held by PushManager2: the channel type here, and the
		// channel's own device token, looked up with the given context, below.
		return PushManager2.getInstance().getChannelType();
	}

	/**
	 * 获取推送通道令牌
	 */
	public String getPushChannelToken(Context context) {
		return PushManager2.getInstance().getChannelDeviceId(context);
	}
}
