/*
 * Public operations of the push SDK. As the example shows, initApplication belongs in
 * Application.onCreate, and init belongs in the launcher activity after setPrivacyAgree. Tag calls
 * report through KKKPushCallback.
 */
package cn.k3.gamesdk.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.k3.gamesdk.push.entity.KKKAlarmMessage;

import java.util.Calendar;
import java.util.List;

/**
 * 推送SDK对外接口
 */
public interface IKKKPush {

	void initApplication(Application context);

	void init(Activity context);

	void setDebugMode(boolean debugMode);

	void setPrivacyAgree();

	void bindTag(Context context, List<Integer> tagIds, KKKPushCallback pushCallback);

	void unbindTag(Context context, List<Integer> tagIds, KKKPushCallback pushCallback);

	/**
	 * In AlarmTest a past time, a hint of 4 or -1, or an empty message id schedules nothing;
	 * cancelAlarm's taskId is matched against the message id given here.
	 */
	void setAlarm(Context context, KKKAlarmMessage alarmMessage, Calendar triggerTime, boolean isRepeat, int hint);

	void cancelAlarm(Context context, String taskId);
}
