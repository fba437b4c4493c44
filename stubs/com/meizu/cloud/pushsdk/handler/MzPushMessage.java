/* Stand-in for Meizu push (see com.meizu.cloud.pushsdk.MzPushMessageReceiver). */
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

/**
 * Empty here, while Meizu's message carries its title and content.
 */
public class MzPushMessage implements Serializable {
}
