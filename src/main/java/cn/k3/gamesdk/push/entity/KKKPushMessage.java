/*
 * Holds a received push message, made up of app, device and task ids plus its title, content and
 * payload, and moves it between Intent extras and plain fields. The Intent constructor and
 * toIntent use identical key names, so one component can flatten a message into an Intent and
 * another can rebuild it unchanged. The class is also Serializable, so the message can be passed
 * whole.
 */
package cn.k3.gamesdk.push.entity;

import android.content.Intent;

import java.io.Serializable;

public class KKKPushMessage implements Serializable {

    /**
     * Fixed version number, so serialized instances remain compatible across builds that keep
     * these fields.
     */
    private static final long serialVersionUID = -8407042624307166284L;
    /**
     * 应用程序的appId
     */
    private String appId;
    /**
     * 消息的包名
     */
    private String packageName;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 消息的id
     */
    private String taskId;
    /**
     * 消息的标题
     */
    private String title;
    /**
     * 消息的内容
     */
    private String content;
    /**
     * 消息的透传内容
     */
    private String payload;

    public KKKPushMessage() {
    }

    /**
     * A null intent leaves every field null instead of throwing, so callers may pass an intent
     * straight through. Each missing extra likewise yields null.
     */
    public KKKPushMessage(Intent intent) {
        if (intent == null) {
            return;
        }
        // Every value is read as a string extra. An extra stored under the same key with another
        // type reads back as null.
        appId = intent.getStringExtra("appId");
        packageName = intent.getStringExtra("packageName");
        deviceId = intent.getStringExtra("deviceId");
        taskId = intent.getStringExtra("taskId");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        payload = intent.getStringExtra("payload");
    }

    public String getAppId() {
        return appId;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayload() {
        return payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes all seven fields under the keys the Intent constructor reads. Null fields become null
     * extras, and a null intent is skipped.
     */
    public void toIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra("appId", appId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("payload", payload);
    }

    @Override
    public String toString() {
        return "KKKPushMessage{" +
                "appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }
}
