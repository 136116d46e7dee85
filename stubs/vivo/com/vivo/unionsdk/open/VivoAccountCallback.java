/* Stand-in for the Vivo union SDK (a sign-in and billing service no registry serves); see VivoUnionSDK. */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
