/* Stand-in for vivo push (see com.vivo.push.sdk.OpenClientPushMessageReceiver): a notification. */
package com.vivo.push.model;

import java.io.Serializable;

/**
 * Only msgId and skipContent here; vivo's class also carries title, content and more.
 */
public class UPSNotificationMessage implements Serializable {
    private long msgId;
    private String skipContent;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
