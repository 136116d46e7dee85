/*
 * Payment outcome handed to the PayListener that was given to pay.
 */
package com.talvavia.rhsdk.entity;

public class PayResult extends BaseResult<PayResult> {
}
