/*
 * Carries a server-side business failure: the message becomes the exception message, while the
 * code and the raw data string stay readable afterwards.
 */
package com.peltafen.common.http.exception;

/**
 * 服务端业务错误：返回体 code 不是成功码时抛出，code/msg/data 取自返回体
 */
public class DealException extends RuntimeException {
    private final String code;
    public String mData;

    public DealException(String code, String msg, String data) {
        super(msg);
        this.code = code;
        this.mData = data;
    }

    public String getCode() {
        return code;
    }
}
