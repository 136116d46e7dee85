/*
 * Carries a result's status, message and code behind fluent setters typed to the concrete
 * subclass, so a chain such as setFail().setCode(-1).setErrorMsg(m) keeps that subclass type to
 * the end.
 */
package com.talvavia.rhsdk.entity;

/** A result's status, message and code; the setters return the result's own type. */
public abstract class BaseResult<T extends BaseResult<T>> {
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;
    /** The cancel status, set by setChannel. */
    public static final int STATUS_CANCEL = 2;

    /**
     * A new result reads as failed until setSeccuss or setChannel changes it; msg starts empty and
     * code at 0.
     */
    private int status = STATUS_FAIL;
    private String msg = "";
    private int code;

    @SuppressWarnings("unchecked")
    private T self() {
        // The unchecked cast holds because each shown subclass names itself as T, or extends one
        // that does, as LoginResult0 does.
        return (T) this;
    }

    public T setSeccuss() {
        status = STATUS_SUCCESS;
        return self();
    }

    public T setFail() {
        status = STATUS_FAIL;
        return self();
    }

    public T setChannel() {
        status = STATUS_CANCEL;
        return self();
    }

    public T setErrorMsg(String msg) {
        this.msg = msg;
        return self();
    }

    public T setCode(int code) {
        this.code = code;
        return self();
    }

    public boolean isSeccuss() {
        return status == STATUS_SUCCESS;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", code=" + code + ", msg=" + msg + "}";
    }
}
