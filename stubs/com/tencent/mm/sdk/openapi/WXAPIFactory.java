package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. Billing: it never pays. It answers as a phone
 * without WeChat (not installed, API level 0). sendReq hands the request's answer back the way
 * WeChat does: it starts the app's own <package>.wxapi.WXPayEntryActivity with the answer in
 * extras, and handleIntent there passes it to the handler's onResp. The answer is -2 (cancelled)
 * unless a test has called setTestPayResult.
 */
public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static Integer testPayResult;

    /**
     * For tests only, never called from the app: makes WeChat look installed and answer every
     * request with errCode (0 pays). null goes back to a phone without WeChat.
     */
    public static void setTestPayResult(Integer errCode) {
        testPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String appId) {
                // appId is ignored here, unlike the SDK, which registers it.
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String packageName = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_ERR_CODE, testPayResult != null ? testPayResult : -2);
                context.startActivity(intent);
                // Always true here, even without WeChat; the SDK gives false when WeChat cannot
                // take the request.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testPayResult != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                return testPayResult != null ? Build.PAY_SUPPORTED_SDK_INT : 0;
            }
        };
    }
}
