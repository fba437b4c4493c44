package cn.k3.gamesdk.push;

/**
 * 推送接口结果回调
 */
public interface KKKPushCallback {

	/**
	 * @param success	是否成功
	 * @param msg		结果描述
	 */
	void finish(boolean success, String msg);
}
