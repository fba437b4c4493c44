package cn.k3.gamesdk.push.network;

import org.json.JSONObject;

/**
 * 后台接口应答
 */
public interface ResponseListener {

	/**
	 * @param retCode	0为成功，其它为失败
	 * @param retMsg	结果描述
	 * @param jpData	应答数据，失败时可能为空
	 */
	void onResponse(int retCode, String retMsg, JSONObject jpData);
}
