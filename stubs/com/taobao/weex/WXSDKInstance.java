// Stand-in for the uni-app host SDK, which no registry serves: the page instance that a module
// runs in, giving the Android context that hosts it.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
