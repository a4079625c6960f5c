package tv.zenlemex.core.network.request;

/**
 * 请求参数基类：子类中带 {@link com.google.gson.annotations.SerializedName} 的字段即表单字段，
 * 带 {@link tv.zenlemex.core.network.annotation.Upload} 的 File 字段以 multipart 上传。
 */
public class BaseRequest {
}
