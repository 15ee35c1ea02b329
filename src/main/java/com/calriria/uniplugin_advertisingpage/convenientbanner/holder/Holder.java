package com.calriria.uniplugin_advertisingpage.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes one banner page's view and binds an item to it. The banner binds each page right after
 * creating its view.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
