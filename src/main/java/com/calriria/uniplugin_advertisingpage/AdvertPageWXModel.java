/*
 * Receives the JS call that opens the guidance pager. It copies each "list" entry's messageType,
 * messageId and imageUrl into GuidanceActivity's static list, stores the callback for the page's
 * results, and starts GuidanceActivity with the "time" and "skip" strings as extras.
 */
package com.calriria.uniplugin_advertisingpage;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class AdvertPageWXModel extends UniDestroyableModule {
    /**
     * uiThread = true has the framework run this method on the UI thread, the same thread on which
     * GuidanceActivity reads mList.
     */
    @UniJSMethod(uiThread = true)
    public void showAdvPageAsync(JSONObject options, UniJSCallback callback){

        Log.e("Tag+++","调用了");
        String time = options.getString("time");
        String skip = options.getString("skip");
        JSONArray array = options.getJSONArray("list");
        GuidanceActivity.mList.clear();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            GuidData data = new GuidData();
            data.setMessageType(object.getString("messageType"));
            data.setMessageId(object.getString("messageId"));
            data.setImageUrl(object.getString("imageUrl"));
            // mList is static, so it is cleared above and holds only this call's items.
            GuidanceActivity.mList.add(data);
        }
        // The callback is stored before the Activity starts, because the page invokes it when it
        // closes.
        GuidanceActivity.clickImage(callback);
        Intent intent = new Intent(mWXSDKInstance.getContext(),  GuidanceActivity.class);
        intent.putExtra("time",time);
        intent.putExtra("skip",skip);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @Override
    public void destroy() {

    }
}
