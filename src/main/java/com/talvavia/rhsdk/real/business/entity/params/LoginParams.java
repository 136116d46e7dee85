/*
 * Collects the server's login fields into one JSONObject through setters that can be chained;
 * toJson serialises it for ServerApi.login. Setting a key again overwrites its value, and with
 * org.json a null value removes the key.
 */
package com.talvavia.rhsdk.real.business.entity.params;

import org.json.JSONException;
import org.json.JSONObject;

/** What the game server's login is given. */
public class LoginParams {
    private final JSONObject json = new JSONObject();

    private LoginParams put(String name, String value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // Rethrown unchecked, so the setters that can be chained need no throws clause.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public LoginParams setUid(String uid) {
        return put("uid", uid);
    }

    public LoginParams setExt(String ext) {
        return put("ext", ext);
    }

    public LoginParams setUserName(String userName) {
        return put("userName", userName);
    }

    public LoginParams setPf(String pf) {
        return put("pf", pf);
    }

    public LoginParams setNickName(String nickName) {
        return put("nickName", nickName);
    }

    public LoginParams setAvatar(String avatar) {
        return put("avatar", avatar);
    }

    public String toJson() {
        return json.toString();
    }
}
