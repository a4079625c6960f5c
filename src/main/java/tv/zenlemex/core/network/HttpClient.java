/*
 * Sends each API call as a POST built by reflection from a BaseRequest and turns the JSON reply
 * into an Rx Observable. post wraps execute in Observable.create. execute builds the body with
 * toBody, adds the token header, runs the call, and checks the HTTP status and the code field;
 * toData converts an error's data for ApiException. init must run before the first post, since it
 * sets the base url and the token source that all calls share.
 */
package tv.zenlemex.core.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.HttpResult;

/**
 * 网络请求入口：POST 表单（有 {@link Upload} 文件时为 multipart），应答为 {"code","message","data"}。
 * 返回类型是 {@link HttpResult} 及其子类时解析整个应答，否则解析 data。
 * code != 0 时发出 {@link NetworkException}，其 cause 为 {@link ApiException}。
 * 请求在 io 线程执行，结果在主线程发出。
 */
public final class HttpClient {

    /** 登录态的 token，请求头 X-Token 携带 */
    public interface TokenProvider {
        /**
         * Called again for each request rather than cached here.
         */
        String getToken();
    }

    private static final Gson GSON = new Gson();
    /**
     * One shared client for all calls; each call connects within 15 seconds and waits up to 20
     * seconds per read.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static String baseUrl;
    private static TokenProvider tokenProvider;

    private HttpClient() {
    }

    public static void init(String url, TokenProvider provider) {
        // Normalises the trailing slash so paths join with exactly one: a base ending in api
        // becomes api/, and login/phone then yields api/login/phone.
        baseUrl = url.endsWith("/") ? url : url + "/";
        tokenProvider = provider;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getToken() {
        // Null before init; execute treats null and empty alike and sends no header.
        return tokenProvider == null ? null : tokenProvider.getToken();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static <T> Observable<T> post(String path, BaseRequest request, Class<T> type) {
        return post(path, request, (Type) type);
    }

    public static <T> Observable<T> post(String path, BaseRequest request, Type type) {
        // create defers the work until subscription, so nothing is sent until someone subscribes.
        return Observable.<T>create(emitter -> {
            try {
                emitter.onNext(HttpClient.<T>execute(path, request, type, emitter));
                emitter.onComplete();
            } catch (RuntimeException e) {
                // execute declares no checked exceptions, so NetworkException and
                // IllegalStateException are unchecked and land here. tryOnError drops the error
                // once the subscriber has disposed, instead of raising it as undeliverable.
                emitter.tryOnError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> T execute(String path, BaseRequest request, Type type, ObservableEmitter<T> emitter) {
        Request.Builder builder = new Request.Builder().url(baseUrl + path).post(toBody(request));
        String token = getToken();
        if (token != null && !token.isEmpty()) {
            builder.header("X-Token", token);
        }
        JsonObject answer;
        Call call = client.newCall(builder.build());
        // Disposing the Observable cancels the OkHttp call; the blocked execute then fails with an
        // IOException that ends in tryOnError.
        emitter.setCancellable(call::cancel);
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new NetworkException(response.code(), "HTTP " + response.code(), null);
            }
            // The body is read inside try-with-resources, so the response is closed on every path.
            // A body that is not a JSON object fails here and becomes a NetworkException with code
            // -1.
            answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            // Rethrown unchanged, so the HTTP status stays the error code instead of -1.
            if (e instanceof NetworkException) {
                throw (NetworkException) e;
            }
            throw new NetworkException(-1, e.getMessage(), e);
        }
        // A reply without code counts as -1, which fails the check below like any other nonzero
        // code.
        int code = answer.has("code") ? answer.get("code").getAsInt() : -1;
        if (code != 0) {
            // A missing or null message becomes an empty string.
            String message = answer.has("message") && !answer.get("message").isJsonNull()
                    ? answer.get("message").getAsString() : "";
            ApiException error = new ApiException(code, message, toData(answer.get("data")));
            throw new NetworkException(code, message, error);
        }
        // When the raw class of the type is HttpResult or a subclass, the whole reply, including
        // code and message, is parsed. Generic types work too because TypeToken.get reads the raw
        // class.
        if (HttpResult.class.isAssignableFrom(TypeToken.get(type).getRawType())) {
            return GSON.fromJson(answer, type);
        }
        JsonElement data = answer.get("data");
        // A missing or null data is parsed from an empty object, so a class type such as
        // UserInfoConfig still yields an instance with default field values instead of null.
        return GSON.fromJson(data == null || data.isJsonNull() ? new JsonObject() : data, type);
    }

    private static RequestBody toBody(BaseRequest request) {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        // Walks from the request class up through its superclasses to Object, so fields inherited
        // from BaseRequest are sent too. A null request skips the loop and yields an empty form.
        for (Class<?> c = request == null ? null : request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields belong to the class, not to the request, and are never sent.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(request);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // Null fields are omitted, which lets one request class serve several calls that
                // fill different fields.
                if (value == null) {
                    continue;
                }
                Upload upload = field.getAnnotation(Upload.class);
                SerializedName name = field.getAnnotation(SerializedName.class);
                // A File is uploaded only when its field also carries Upload. The part is named by
                // Upload's value and uses ContentType's value, or application/octet-stream when
                // there is none.
                if (upload != null && value instanceof File) {
                    ContentType contentType = field.getAnnotation(ContentType.class);
                    MediaType mediaType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType.value());
                    File file = (File) value;
                    multipart.addFormDataPart(upload.value(), file.getName(), RequestBody.create(mediaType, file));
                    hasFile = true;
                } else if (name != null) {
                    // Each plain field goes into both builders because whether the body is
                    // multipart is known only after all fields are seen. Fields with neither
                    // SerializedName nor Upload are skipped.
                    form.add(name.value(), String.valueOf(value));
                    multipart.addFormDataPart(name.value(), String.valueOf(value));
                }
            }
        }
        // Example: a LoginRequest with phone and code set yields a form body phone=…&code=…; any
        // uploaded File switches the whole body to multipart with the same text parts.
        return hasFile ? multipart.build() : form.build();
    }

    private static Object toData(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        try {
            if (data.isJsonObject()) {
                // Object and array data become org.json types; if that parse fails, the text is
                // kept as a string, and a primitive comes back through getAsString.
                return new JSONObject(data.toString());
            }
            if (data.isJsonArray()) {
                return new JSONArray(data.toString());
            }
        } catch (JSONException e) {
            return data.toString();
        }
        return data.getAsString();
    }
}
