/*
 * Sends JSON POST requests through the Volley queue held by RequestManager and turns every
 * outcome, success or failure, into exactly one ResponseListener call.
 */
package cn.k3.gamesdk.push.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.k3.gamesdk.push.util.PushUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class HttpClient {
	/**
	 * 以JSON方式POST请求后台，应答{"code":…, "msg":…, "data":{…}}交给listener；网络或解析失败时code为-1。
	 * 清单meta-data KKK_PUSH_HOST存在时，以它替换url中的协议和主机。
	 */
	public static void post(Context context, String url, JSONObject jpRequestObj, final ResponseListener listener) {
		String host = PushUtils.getMetaData(context, "KKK_PUSH_HOST");
		if(!TextUtils.isEmpty(host)) {
			url = host + Uri.parse(url).getEncodedPath();
		}
		RequestManager.getInstance(context).addRequest(new JsonObjectRequest(Request.Method.POST, url, jpRequestObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A reply without a numeric code is reported as -1, the same as a failure,
						// and data is null when the reply has no object under "data".
						listener.onResponse(response.optInt("code", -1), response.optString("msg"), response.optJSONObject("data"));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport and parse errors end here, with the error's text as message
						// and a null data object.
						listener.onResponse(-1, error.toString(), null);
					}
				}));
	}
}
