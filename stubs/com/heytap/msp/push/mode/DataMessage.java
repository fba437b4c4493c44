/* Stand-in for OPPO push (see com.heytap.msp.push.HeytapPushManager): present for the SDK's availability check. */
package com.heytap.msp.push.mode;

public class DataMessage {
}
