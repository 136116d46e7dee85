package com.talvavia.rhsdk;

import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;

public interface ShunbSdkListener {
    /** Given to initSdk; it also hears the login, logout and exit results. */
    interface InitListener {
        void onInit(InitResult result);

        void onLogin(LoginResult result);

        void onLogout(LogoutResult result);

        void onExit(ExitResult result);
    }

    interface PayListener {
        void onPay(PayResult result);
    }
}
