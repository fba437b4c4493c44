/*
 * Describes how a notification is shown and what tapping it does: title, body, expanded text,
 * three integer type codes, a click URL, an icon and a package name. It copies those values to and
 * from Intent extras, and the constructor and toIntent share one key per field, so a style written
 * into an Intent can be rebuilt elsewhere. Unlike the two message classes it is not Serializable,
 * so it travels only as these extras.
 */
package cn.k3.gamesdk.push.entity;

import android.content.Intent;

public class NotificationStyle {
    /**
     * 通知标题
     */
    private String title;
    /**
     * 通知内容
     */
    private String body;
    /**
     * 通知大图文字内容
     */
    private String bigText;
    /**
     * 通知类型
     */
    private int notifyType;
    /**
     * 通知回执类型
     */
    private int receiptType;
    /**
     * 点击通知后需要执行的操作类型
     */
    private int clickType;
    /**
     * 通知点击后打开的链接
     */
    private String clickUrl;
    /**
     * 通知图标
     */
    private String icon;
    /**
     * 应用包名
     */
    private String packageName;

    public NotificationStyle() {
    }

    /**
     * A null intent leaves all fields at their defaults: null strings and zero integers.
     */
    public NotificationStyle(Intent intent) {
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra("title");
        body = intent.getStringExtra("body");
        bigText = intent.getStringExtra("bigText");
        // Absent integer extras default to 0, so a style read from an intent without these keys
        // has type codes of 0, the same as a freshly constructed one.
        notifyType = intent.getIntExtra("notifyType", 0);
        receiptType = intent.getIntExtra("receiptType", 0);
        clickType = intent.getIntExtra("clickType", 0);
        clickUrl = intent.getStringExtra("clickUrl");
        icon = intent.getStringExtra("icon");
        packageName = intent.getStringExtra("packageName");

    }

    public String getBody() {
        return body;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    /**
     * Writes the nine values under the keys the Intent constructor reads. The three codes go in as
     * int extras, matching the getIntExtra calls there, and a null intent is ignored.
     */
    public void toIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("bigText", bigText);
        intent.putExtra("notifyType", notifyType);
        intent.putExtra("receiptType", receiptType);
        intent.putExtra("clickType", clickType);
        intent.putExtra("clickUrl", clickUrl);
        intent.putExtra("icon", icon);
        intent.putExtra("packageName", packageName);
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public int getClickType() {
        return clickType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // The printed label is KKKNotificationStyle rather than the class name, so log searches
        // must use that prefix.
        return "KKKNotificationStyle{" +
                "title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", bigText='" + bigText + '\'' +
                ", notifyType=" + notifyType +
                ", receiptType=" + receiptType +
                ", clickType=" + clickType +
                ", clickUrl='" + clickUrl + '\'' +
                ", icon='" + icon + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
