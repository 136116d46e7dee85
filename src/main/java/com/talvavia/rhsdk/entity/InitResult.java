/*
 * Result type that onSdkInitCallback hands to InitListener.onInit.
 */
package com.talvavia.rhsdk.entity;

public class InitResult extends BaseResult<InitResult> {
}
