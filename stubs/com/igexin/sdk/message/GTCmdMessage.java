/* Stand-in for the Getui push SDK (see com.igexin.sdk.PushManager): the result of a command. */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
