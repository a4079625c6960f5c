/*
 * Gson model of the response envelope's code and message, matched to the JSON keys by
 * SerializedName.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的外层结构：{"code":0,"message":"...","data":...}
 */
public class HttpResult {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
}
