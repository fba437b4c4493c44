/* Stand-in for Xiaomi MiPush (see MiPushClient): result codes. */
package com.xiaomi.mipush.sdk;

/**
 * Holds only two codes, while MiPush's class defines many more.
 */
public class ErrorCode {
    public static final long SUCCESS = 0L;
    public static final long ERROR_INVALID_APP_INFO = 1L;
}
