package com.syvolio.core.base;

import java.io.Serializable;

/**
 * The server's reply envelope: {"code": "...", "msg": "...", "data": ...}.
 * A code other than {@link #SUCCESS_CODE} reaches the callers as DealException (see MPMPSRest).
 */
public class HttpPSResponse<T> implements Serializable {
    public static final String SUCCESS_CODE = "200";

    private String code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
