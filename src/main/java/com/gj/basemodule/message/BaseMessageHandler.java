/*
 * Base for handlers that take raw message strings, parse them with Gson type tokens and post the
 * results to the default MessageBus dispatcher. A subclass implements handleRawMessage, calls
 * parseResultBean or parseResultListBean, then one of the send methods.
 */
package com.gj.basemodule.message;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageContext;
import tv.zenlemex.core.message.MessageDispatcher;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 基础消息处理类
 */
public abstract class BaseMessageHandler {

    /**
     * 消息分发
     */
    public MessageDispatcher messageDispatcher = MessageBus.getDefault();

    /**
     * 接收到原始消息后调用
     *
     * @param rawMessage 原始消息
     */
    public abstract void handleRawMessage(String rawMessage);

    /**
     * 发送结果给消息总线
     */
    public void sendResult(Result result, String cmd) {
        // The result's own cmd goes first and the caller's cmd second; a null result throws when
        // result.cmd is read.
        messageDispatcher.post(new MessageContext(result.cmd, cmd, result));
    }

    /**
     * 发送结果中的错误信息给消息总线
     */
    public void sendError(Result message, String cmd) {
        // Posts under the fixed ON_ERROR, the same string as RoomEventNames.ERROR, whatever the
        // message's own cmd is.
        messageDispatcher.post(new MessageContext("ON_ERROR", cmd, message));
    }

    /**
     * 发送绑定到结果的bean给消息总线
     */
    public void sendResultBean(ResultBean bean, String cmd) {
        messageDispatcher.post(new MessageContext(bean.cmd, cmd, bean));
    }

    public <T> ResultBean<T> parseResultBean(Class<T> tClass, String json) {
        // T is erased at runtime, so the full type is built from tClass; without it Gson would
        // fill T-typed fields with maps.
        Type listType = TypeToken.getParameterized(ResultBean.class, tClass).getType();
        return JsonUtil.getInstance().fromJson(json, listType);
    }

    public <T> ResultListBean<T> parseResultListBean(Class<T> tClass, String json) {
        Type listType = TypeToken.getParameterized(ResultListBean.class, tClass).getType();
        return JsonUtil.getInstance().fromJson(json, listType);
    }
}
