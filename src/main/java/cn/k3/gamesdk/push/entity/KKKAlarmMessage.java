/*
 * Carries one locally scheduled alarm notification as five string fields. It converts the message
 * to and from Intent extras, using the same key for each field in both directions, so a message
 * written with toIntent is rebuilt field for field by the Intent constructor. Being Serializable,
 * it can also be stored or passed whole.
 */
package cn.k3.gamesdk.push.entity;

import android.content.Intent;

import java.io.Serializable;

public class KKKAlarmMessage implements Serializable {

    /**
     * Fixed version number, so a serialized instance stays readable after changes that keep the
     * field layout compatible.
     */
    private static final long serialVersionUID = 2178835472808664774L;

    /**
     * 消息的唯一id
     */
    private String messageId;
    /**
     * 消息的包名
     */
    private String packageName;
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

    public KKKAlarmMessage() {
    }

    /**
     * Reads each field from the extra of the same name, and an absent extra leaves that field
     * null. The intent must not be null: this constructor has no null check, so getStringExtra
     * would throw NullPointerException.
     */
    public KKKAlarmMessage(Intent intent) {
        messageId = intent.getStringExtra("messageId");
        packageName = intent.getStringExtra("packageName");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        payload = intent.getStringExtra("payload");
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayload() {
        return payload;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null intent is ignored. Null fields are still written as extras, so any existing values
     * under these keys are replaced.
     */
    public void toIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra("messageId", messageId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("payload", payload);
    }

    @Override
    public String toString() {
        return "KKKAlarmMessage{" +
                "messageId='" + messageId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }
}
