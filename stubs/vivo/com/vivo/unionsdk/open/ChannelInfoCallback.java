/* Stand-in for the Vivo union SDK (a sign-in and billing service no registry serves); see VivoUnionSDK. */
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channel);
}
