// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

/** An endpoint's error answer: {"code":code,"message":message,"data":data}. */
public class ApiError extends Exception {
    public final int code;
    public final Object data;

    public ApiError(int code, String message) {
        this(code, message, null);
    }

    public ApiError(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
