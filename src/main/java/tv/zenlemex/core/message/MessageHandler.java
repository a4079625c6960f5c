/*
 * Base for bus handlers. MessageBus uses type both to filter posted data and as the Gson target in
 * dispatch, and calls onMessageReceive on the main thread, which forwards to onMessage, a no-op
 * that subclasses override.
 */
package tv.zenlemex.core.message;

/**
 * 按命令名订阅的消息处理器，消息内容按 type 解析；在主线程回调
 */
public abstract class MessageHandler<T> {
    final Class<T> type;

    public MessageHandler(Class<T> type) {
        this.type = type;
    }

    public void onMessageReceive(MessageContext messageContext, T message) {
        onMessage(messageContext, message);
    }

    public void onMessage(MessageContext messageContext, T message) {
    }
}
