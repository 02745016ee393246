package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer. errCode 0 is success, -1 failure,
 * -2 cancelled by the user; getType names the kind of request answered (5 = pay).
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
