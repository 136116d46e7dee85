/*
 * Login outcome; BaseT3Sdk keeps the latest one as its login state.
 */
package com.talvavia.rhsdk.entity;

public class LoginResult extends BaseResult<LoginResult> {
}
