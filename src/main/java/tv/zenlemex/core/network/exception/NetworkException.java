/*
 * Unchecked request failure carrying an int code. The message lives in its own field, so
 * setMessage can later change what getMessage returns, while the cause set at construction stays
 * fixed.
 */
package tv.zenlemex.core.network.exception;

/**
 * 请求失败：业务错误时 cause 为 {@link ApiException}，code 为其错误码；网络或协议错误时 cause 为原始异常
 */
public class NetworkException extends RuntimeException {
    private final int code;
    private String message;

    public NetworkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
