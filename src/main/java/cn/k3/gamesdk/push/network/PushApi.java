/*
 * Builds JSON request bodies for the push server's register, report, bind-tag and unbind-tag
 * endpoints and posts them through HttpClient. Every body starts with the same five fields: app id
 * and app key read from manifest meta-data, the package name, the push channel and the channel
 * device id. Report adds a task id and report type, and the tag calls add a tags array and the SDK
 * device id. Results arrive asynchronously in a ResponseListener, where retCode 0 means success.
 * Failures while building or posting are caught locally, so callers never see an exception.
 */
package cn.k3.gamesdk.push.network;

import android.content.Context;

import cn.k3.gamesdk.push.KKKPushCallback;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushApi {
	/**
	 * 注册接口-向服务器注册
	 * @param context		上下文环境
	 * @param pushChannel		推送渠道
	 * @param channelDeviceId	通道设备ID
	 * @param deviceIdCallback	设备ID回调-可以为空
	 */
	public static void register(Context context, String pushChannel, String channelDeviceId, final DeviceIdCallback deviceIdCallback) {
		try {
			JSONObject jpRequestObj = new JSONObject();
			jpRequestObj.put("app_id", PushUtils.getMetaData(context, "KKK_PUSH_APPID"));
			jpRequestObj.put("app_key", PushUtils.getMetaData(context, "KKK_PUSH_APPKEY"));
			jpRequestObj.put("package_name", context.getPackageName());
			jpRequestObj.put("push_channel", pushChannel);
			jpRequestObj.put("channel_device_id", channelDeviceId);
			// Only on retCode 0 is the server-issued device_id handed to the optional callback. On
			// a non-zero code it is only logged, so a caller waiting on deviceIdCallback hears
			// nothing.
			HttpClient.post(context, "https://push.example/push/register", jpRequestObj, new ResponseListener(){
				@Override
				public void onResponse(int retCode, String retMsg, JSONObject jpData) {
					if(retCode == 0) {
						String deviceId = jpData.optString("device_id");
						PushLog.logDetail("sdk register success. deviceId=" + deviceId);
						if(deviceIdCallback != null)    
							deviceIdCallback.onDeviceIdReceived(deviceId);    
					} else {
						PushLog.logError("sdk register fail. msg=" + retMsg);
					}	
				}
			});
		} catch (Exception e) {
			// A failure while building or posting the request is only printed, and
			// deviceIdCallback is not called in this case either.
			e.printStackTrace();
		}
	}
	
	/**
	 * 上报接口-向服务器上报行为
	 * @param context		上下文环境
	 * @param pushChannel		推送渠道
	 * @param channelDeviceId	通道设备ID
	 * @param taskId			任务ID
	 * @param reportType		上报类型
	 */
	public static void report(Context context, String pushChannel, String channelDeviceId, String taskId, int reportType) {
		try {
			JSONObject jpRequestObj = new JSONObject();
			jpRequestObj.put("app_id", PushUtils.getMetaData(context, "KKK_PUSH_APPID"));
			jpRequestObj.put("app_key", PushUtils.getMetaData(context, "KKK_PUSH_APPKEY"));
			jpRequestObj.put("package_name", context.getPackageName());
			jpRequestObj.put("push_channel", pushChannel);
			jpRequestObj.put("channel_device_id", channelDeviceId);
			jpRequestObj.put("task_id", taskId);
			// reportType is sent exactly as given. report takes no callback, so its outcome shows
			// up only in the log.
			jpRequestObj.put("report_type", reportType);
			HttpClient.post(context, "https://push.example/push/report", jpRequestObj, new ResponseListener(){
				@Override
				public void onResponse(int retCode, String retMsg, JSONObject jpData) {
					if(retCode == 0) {
						PushLog.logDetail("sdk report success.");
					} else {
						PushLog.logError("sdk report fail. msg=" + retMsg);
					}	
				}
			} );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定接口-向服务器绑定标签
	 * @param context		上下文环境
	 * @param pushChannel		推送渠道
	 * @param channelDeviceId	通道设备ID
	 * @param deviceId	设备ID
	 * @param tagIds			标签ID列表
	 * @param pushCallback	绑定回调-可以为空
	 */
	public static void bindTag(Context context, String pushChannel, String channelDeviceId, String deviceId, List<Integer> tagIds, final KKKPushCallback pushCallback) {
		try {
			JSONObject jpRequestObj = new JSONObject();
			jpRequestObj.put("app_id", PushUtils.getMetaData(context, "KKK_PUSH_APPID"));
			jpRequestObj.put("app_key", PushUtils.getMetaData(context, "KKK_PUSH_APPKEY"));
			jpRequestObj.put("package_name", context.getPackageName());
			jpRequestObj.put("push_channel", pushChannel);
			jpRequestObj.put("channel_device_id", channelDeviceId);
			JSONArray jpArrTagIds = new JSONArray();
			// Copies tag ids in list order, so [3, 7] is sent as "tags":[3,7]. A null list throws
			// here and ends in the catch, which reports failure to the callback.
			for(int i = 0; i < tagIds.size(); i++) {
				jpArrTagIds.put(tagIds.get(i));
			}
			jpRequestObj.put("tags", jpArrTagIds);
			jpRequestObj.put("device_id", deviceId);
			HttpClient.post(context, "https://push.example/push/tag/bind", jpRequestObj, new ResponseListener(){
				@Override
				public void onResponse(int retCode, String retMsg, JSONObject jpData) {
					// The callback gets true with a fixed message on success, or false with the
					// server's retMsg on any non-zero retCode.
					if(retCode == 0) {
						PushLog.logError("sdk bind tag success. ");
						if(pushCallback != null) 
							pushCallback.finish(true, "绑定标签ID成功");
					} else {
						PushLog.logError("sdk bind tag fail. msg=" + retMsg);
						if(pushCallback != null)			
							pushCallback.finish(false, retMsg);
					}	
				}
			} );
		} catch (Exception e) {
			// Exceptions raised before the request is queued still reach a non-null callback, as a
			// failure with a fixed message.
			e.printStackTrace();
			if(pushCallback != null)
				pushCallback.finish(false, "绑定标签ID失败");
		}
	}
	
	/**
	 * 解绑接口-向服务器解绑标签
	 * @param context		上下文环境
	 * @param pushChannel		推送渠道
	 * @param channelDeviceId	通道设备ID
	 * @param deviceId	设备ID
	 * @param tagIds			标签ID列表
	 * @param pushCallback	解绑回调-可以为空
	 */
	public static void unbindTag(Context context, String pushChannel, String channelDeviceId, String deviceId, List<Integer> tagIds, final KKKPushCallback pushCallback) {
		try {
			JSONObject jpRequestObj = new JSONObject();
			jpRequestObj.put("app_id", PushUtils.getMetaData(context, "KKK_PUSH_APPID"));
			jpRequestObj.put("app_key", PushUtils.getMetaData(context, "KKK_PUSH_APPKEY"));
			jpRequestObj.put("package_name", context.getPackageName());
			jpRequestObj.put("push_channel", pushChannel);
			jpRequestObj.put("channel_device_id", channelDeviceId);
			JSONArray jpArrTagIds = new JSONArray();
			// The body is the same as in bindTag; only the endpoint and the callback messages
			// differ, so field changes belong in both methods.
			for(int i = 0; i < tagIds.size(); i++) {
				jpArrTagIds.put(tagIds.get(i));
			}
			jpRequestObj.put("tags", jpArrTagIds);
			jpRequestObj.put("device_id", deviceId);
			HttpClient.post(context, "https://push.example/push/tag/unbind", jpRequestObj, new ResponseListener(){
				@Override
				public void onResponse(int retCode, String retMsg, JSONObject jpData) {
					if(retCode == 0) {
						PushLog.logError("sdk unbind tag success. ");
						if(pushCallback != null) 
							pushCallback.finish(true, "解绑标签ID成功");
					} else {
						PushLog.logError("sdk unbind tag fail. msg=" + retMsg);
						if(pushCallback != null)			
							pushCallback.finish(false, retMsg);
					}	
				}
			} );
		} catch (Exception e) {
			// As in bindTag, a local failure becomes finish(false, ...) for a non-null callback.
			e.printStackTrace();
			if(pushCallback != null)
				pushCallback.finish(false, "解绑标签ID失败");
		}
	}
}
