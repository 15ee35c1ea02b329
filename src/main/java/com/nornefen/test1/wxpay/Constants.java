package com.nornefen.test1.wxpay;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The WeChat handle that AppContext creates at start and reuses when WeChat asks for a refresh.
 */
public class Constants {
    public static IWXAPI api;
}
