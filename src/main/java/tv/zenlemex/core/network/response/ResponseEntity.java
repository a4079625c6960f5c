/*
 * Adds the envelope's data field, typed by T, to HttpResult.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * 带 data 的接口返回
 */
public class ResponseEntity<T> extends HttpResult {
    @SerializedName("data")
    public T data;
}
