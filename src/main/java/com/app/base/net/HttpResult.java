package com.app.base.net;

/**
 * 网络请求返回的数据外壳 {code, msg, data}; "0000" 为成功
 */
public class HttpResult<T> {
    public String code;
    public String msg;
    public T data;

    public HttpResult() {
    }

    public HttpResult(ErrorCode errorCode) {
        this.code = String.valueOf(errorCode.getCode());
        this.msg = errorCode.getDesc();
    }

    /**
     * A response outside 2xx: the HTTP status becomes the code and its message the msg.
     */
    public HttpResult(int httpStatus, String message) {
        this.code = String.valueOf(httpStatus);
        this.msg = message;
    }
}
