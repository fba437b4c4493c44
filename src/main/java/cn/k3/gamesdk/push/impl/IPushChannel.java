/*
 * One delivery channel behind the SDK, chosen by device brand and manifest meta-data as
 * ChannelTest shows; it receives the start-up calls and the privacy agreement.
 */
package cn.k3.gamesdk.push.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/**
 * 推送通道
 */
public interface IPushChannel {

    void init(Activity activity);

    void initApplication(Application application);

    void setAgreePrivacy();

    String getChannelVersion(Context context);

    ArrayList<String> getDangerousPermissions();
}
