/*
 * Extends application startup to create one WeChat API handle, store it in the static
 * Constants.api field for the rest of the app, register the app ID, and register it again on each
 * refresh broadcast.
 */
package io.dcloud.HBuilder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.nornefen.test1.wxpay.Constants;

import io.dcloud.application.DCloudApplication;

public class AppContext extends DCloudApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Tag", "注册");
        // Assigned before the receiver is registered, so the receiver reads a handle that is
        // already set.
        Constants.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        Constants.api.registerApp("YOUR_WECHAT_APP_ID");
        // Re-register with WeChat whenever it asks apps to refresh their registration
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Constants.api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
