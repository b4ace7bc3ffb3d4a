package com.sdk.platform.network;

public class ApiResult<T> {
    private int code;
    private boolean apiError;
    private String msg;
    private String errorData;
    private T data;

    public ApiResult(int code, String msg) {
        this(code, false, msg, null);
    }

    public ApiResult(int code, boolean apiError, String msg, T data) {
        this.code = code;
        this.apiError = apiError;
        this.msg = msg;
        this.data = data;
    }

    /**
     * code 为0表示成功
     */
    public boolean ok() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isApiError() {
        return apiError;
    }

    public void setApiError(boolean apiError) {
        this.apiError = apiError;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorData() {
        return errorData;
    }

    public void setErrorData(String errorData) {
        this.errorData = errorData;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "code=" + code +
                ", apiError=" + apiError +
                ", msg='" + msg + '\'' +
                ", errorData='" + errorData + '\'' +
                ", data=" + data +
                '}';
    }
}
