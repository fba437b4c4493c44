/* Stand-in for Huawei HMS (see com.huawei.agconnect.config.AGConnectServicesConfig): present for the SDK's availability check. */
package com.huawei.hms.push;

public class SendException {
}
