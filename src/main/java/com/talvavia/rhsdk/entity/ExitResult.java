/*
 * Result type that onExitCallback hands to InitListener.onExit.
 */
package com.talvavia.rhsdk.entity;

public class ExitResult extends BaseResult<ExitResult> {
}
