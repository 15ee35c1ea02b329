// Stand-in for the uni-app host SDK, which no registry serves: the base of a module that the host
// creates, hands its instance in mWXSDKInstance, and destroys.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public abstract class UniDestroyableModule {
    public WXSDKInstance mWXSDKInstance;

    public abstract void destroy();
}
