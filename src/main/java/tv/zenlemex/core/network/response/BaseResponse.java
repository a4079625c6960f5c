package tv.zenlemex.core.network.response;

/**
 * 只关心成败、不取 data 的接口返回
 */
public class BaseResponse extends HttpResult {
}
