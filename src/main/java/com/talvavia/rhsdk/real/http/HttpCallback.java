/*
 * Single-method callback; ServerApi invokes it on the main looper.
 */
package com.talvavia.rhsdk.real.http;

public interface HttpCallback<T> {
    void callback(T result);
}
