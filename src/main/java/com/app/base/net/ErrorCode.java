package com.app.base.net;

/**
 * 本地网络错误码
 */
public enum ErrorCode {
    HTTP_NO_NETWORK(1001, "网络不可用"),
    HTTP_DATA_PARSE_ERROR(1002, "数据解析错误"),
    HTTP_HOST_ERROR(1003, "服务器连接失败"),
    HTTP_IO_ERROR(1004, "网络连接超时"),
    HTTP_UNKNOWN(1005, "未知异常");

    private final int code;
    private String desc;

    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ErrorCode setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
