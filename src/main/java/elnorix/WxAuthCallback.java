package elnorix;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

/**
 * 微信授权结果回调接口，用于传递授权错误码和授权码。
 */
public interface WxAuthCallback {
    /**
     * 授权完成后的回调。
     *
     * @param authErrCode 授权错误码，见 {@link OAuthErrCode}
     * @param authCode    授权码
     */
    void onAuthResult(OAuthErrCode authErrCode, String authCode);
}
