package com.talvavia.rhsdk.real.business.entity.result;

import com.talvavia.rhsdk.entity.LoginResult;

/** The game server's login answer: its code and msg. */
public class LoginResult0 extends LoginResult {
}
