/* Stand-in for Huawei HMS (see com.huawei.agconnect.config.AGConnectServicesConfig). */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
