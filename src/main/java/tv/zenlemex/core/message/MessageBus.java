/*
 * Routes messages to handlers by subscription name and delivers each one on the main thread.
 * Handlers subscribe with an owner. owners keeps each owner's subscriptions so unregister can drop
 * them in one call, and subscriptions is the flat list that post and dispatch scan. post takes an
 * already parsed payload, while dispatch parses a raw JSON string once for each handler type.
 */
package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 长连接消息总线：订阅者按命令名（cmd）注册处理器，以 owner 为单位注销
 */
public class MessageBus implements MessageDispatcher {

    private static final MessageBus INSTANCE = new MessageBus();

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each owner to its subscriptions; owners are compared by their equals and hashCode.
     */
    private final Map<Object, List<Subscription>> owners = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the scans in post, dispatch and deliver work on a snapshot and never fail
     * while handlers are added or removed.
     */
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    private static class Subscription {
        final MessageHandler<?> handler;
        final String name;
        final Object owner;

        Subscription(MessageHandler<?> handler, String name, Object owner) {
            this.handler = handler;
            this.name = name;
            this.owner = owner;
        }
    }

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public static MessageDispatcher getDefault() {
        return INSTANCE;
    }

    public void register(Object owner) {
        // Idempotent: a second call for the same owner keeps the existing list.
        owners.putIfAbsent(owner, new CopyOnWriteArrayList<>());
    }

    public void unregister(Object owner) {
        List<Subscription> list = owners.remove(owner);
        if (list != null) {
            // Subscription does not override equals, so removeAll matches by identity and removes
            // this owner's entries only.
            subscriptions.removeAll(list);
        }
    }

    public <T> void subscribe(MessageHandler<T> handler, String name, Object owner) {
        Subscription subscription = new Subscription(handler, name, owner);
        // register runs first, so owners.get below is never null for a new owner. Subscribing the
        // same handler and name twice adds two entries, and each message is then delivered twice.
        register(owner);
        owners.get(owner).add(subscription);
        subscriptions.add(subscription);
    }

    public <T> void addHandler(MessageHandler<T> handler, String name, Object owner) {
        subscribe(handler, name, owner);
    }

    /**
     * 分发已解析的消息：交给订阅了 context.name、且类型相符的处理器
     */
    @Override
    public void post(MessageContext context) {
        for (Subscription s : subscriptions) {
            // A handler whose type is String, for example, is skipped when data is an Integer,
            // even if the name matches.
            if (s.name.equals(context.name) && s.handler.type.isInstance(context.data)) {
                deliver(s.handler, context, context.data);
            }
        }
    }

    /**
     * 分发长连接收到的原始消息 {"cmd":..,"errno":..,"msg":..,"data":..}：整条消息按各处理器的类型解析
     */
    public void dispatch(String rawMessage) {
        JsonObject json = JsonParser.parseString(rawMessage).getAsJsonObject();
        String cmd = json.get("cmd").getAsString();
        // name and cmd both hold the command, and data is the raw text, not the parsed object.
        MessageContext context = new MessageContext(cmd, cmd, rawMessage);
        for (Subscription s : subscriptions) {
            if (s.name.equals(cmd)) {
                // The whole message object, not only its data field, is parsed into the handler's
                // type, once for each matching handler.
                deliver(s.handler, context, gson.fromJson(json, s.handler.type));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(MessageHandler<T> handler, MessageContext context, Object message) {
        mainHandler.post(() -> {
            // Checked when the runnable runs, so a handler removed by unregister after the post
            // but before the main thread reaches it is not called.
            if (subscriptions.stream().anyMatch(s -> s.handler == handler)) {
                handler.onMessageReceive(context, (T) message);
            }
        });
    }
}
