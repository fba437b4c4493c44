/* Stand-in for Meizu push (see com.meizu.cloud.pushsdk.MzPushMessageReceiver). */
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

/**
 * Empty here, while Meizu's class carries the status code, message and tags.
 */
public class SubTagsStatus implements Serializable {
}
