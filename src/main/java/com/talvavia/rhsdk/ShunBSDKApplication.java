package com.talvavia.rhsdk;

import android.app.Application;

import com.talvavia.rhsdk.real.BaseT3Sdk;
import com.talvavia.sdk.vivo.VivoSdk2;

/**
 * The game's Application: creates the channel SDK, then marks init finished. The game reaches the
 * SDK through {@link #getSdk()}.
 */
public class ShunBSDKApplication extends Application {
    private BaseT3Sdk sdk;
    private volatile boolean initFinished;

    @Override
    public void onCreate() {
        super.onCreate();
        sdk = new VivoSdk2(this);
        initFinished = true;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public BaseT3Sdk getSdk() {
        return sdk;
    }
}
