/*
 * Unchecked exception for a server-side business error. It keeps the server's error code and its
 * optional payload alongside the message, both exposed through getters.
 */
package tv.zenlemex.core.network.exception;

/**
 * 服务端返回的业务错误（code != 0）；data 为错误附带的数据（JSONObject/JSONArray/基本类型），可为 null
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
