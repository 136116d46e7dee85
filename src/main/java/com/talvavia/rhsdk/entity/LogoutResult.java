/*
 * Logout outcome; a successful one resets BaseT3Sdk's stored login result.
 */
package com.talvavia.rhsdk.entity;

public class LogoutResult extends BaseResult<LogoutResult> {
}
