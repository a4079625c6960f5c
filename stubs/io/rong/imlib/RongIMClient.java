// Stand-in for RongCloud IMLib's client and its cloud (io.rong.imlib), which cannot be had here.
package io.rong.imlib;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The IM client and, behind it, the IM cloud, kept in memory: each user's conversations (top,
 * do-not-disturb, draft, unread: the received messages not yet read) and messages (send states, history pages). {@link #connect} checks the
 * token with the app's backend ("im/connect"), which issued it at login. A sent message is stored and
 * delivered to its receiver's store (a group message to each other member the backend lists: "im/groupMembers"); a peer's message comes in through {@link #deliver}, which fires
 * the listeners the app set when its receiver is the connected user. Callbacks run on the caller's thread.
 */
public final class RongIMClient {

    /**
     * Only these six codes exist in this stub; the SDK's ErrorCode enum lists many more.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "not connected"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_CONN_REDIRECTED(31010, "redirected"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);
    }

    public interface ConnectionStatusListener {
        /**
         * Only five statuses exist in this stub; the SDK's enum also has others, such as
         * NETWORK_UNAVAILABLE.
         */
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    /** One user's data in the cloud. */
    private static final class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
    }

    private static final Map<String, Store> CLOUD = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Set<Class<? extends MessageContent>> TYPES = new HashSet<>();
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private static ReadReceiptListener readReceiptListener;

    static {
        TYPES.add(TextMessage.class);
        TYPES.add(ImageMessage.class);
    }

    private String currentUserId;
    private ConnectionStatusListener statusListener;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (TYPES) {
            TYPES.add(type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * This stub only stores the listener and never calls it, whereas the SDK calls it when the
     * peer's read receipt for a sent message arrives.
     */
    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    /** Clears the cloud (every user's data) and the connection. */
    public static synchronized void reset() {
        CLOUD.clear();
        INSTANCE.currentUserId = null;
        INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /**
     * The cloud pushing a message from {@code senderUserId} to {@code receiverUserId}; in a private
     * conversation the target is the sender. Returns the receiver's copy.
     */
    public static Message deliver(String senderUserId, String receiverUserId, ConversationType type, String targetId,
                                  MessageContent content) {
        synchronized (TYPES) {
            // An unregistered content type throws in this stub; the SDK instead receives such a
            // message as io.rong.message.UnknownMessage.
            if (!TYPES.contains(content.getClass())) {
                throw new IllegalArgumentException("message type not registered: " + content.getClass().getName());
            }
        }
        Message message = store(receiverUserId, type, targetId, senderUserId, Message.MessageDirection.RECEIVE,
                Message.SentStatus.RECEIVED, new Message.ReceivedStatus(0), content, System.currentTimeMillis());
        if (receiverUserId.equals(INSTANCE.currentUserId) && receiveListener != null) {
            // The left count is always 0 in this stub; the SDK passes how many messages of the
            // same batch are still to come.
            receiveListener.onReceived(message.copy(), 0);
        }
        return message.copy();
    }

    private static synchronized Message store(String owner, ConversationType type, String targetId, String sender,
                                              Message.MessageDirection direction, Message.SentStatus sentStatus,
                                              Message.ReceivedStatus receivedStatus, MessageContent content, long time) {
        Store store = CLOUD.computeIfAbsent(owner, k -> new Store());
        Message message = Message.obtain(targetId, type, content);
        message.setMessageId(NEXT_ID.getAndIncrement());
        message.setSenderUserId(sender);
        message.setMessageDirection(direction);
        message.setSentStatus(sentStatus);
        message.setReceivedStatus(receivedStatus);
        message.setSentTime(time);
        message.setReceivedTime(time);
        store.messages.add(message);
        Conversation conversation = store.conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = Conversation.obtain(type, targetId);
            store.conversations.put(key(type, targetId), conversation);
        }
        conversation.setLatestMessage(content);
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setSentTime(time);
        conversation.setReceivedTime(time);
        conversation.setSenderUserId(sender);
        if (direction == Message.MessageDirection.RECEIVE && !receivedStatus.isRead()) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return message;
    }

    private static String key(ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    // ---- connection ----

    static final class ConnectRequest extends BaseRequest {
        @SerializedName("token")
        String token;
    }

    static final class ConnectAnswer {
        @SerializedName("userId")
        String userId;
    }

    public void connect(String token, ConnectCallback callback) {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        ConnectRequest request = new ConnectRequest();
        request.token = token;
        HttpClient.post("im/connect", request, ConnectAnswer.class).subscribe(answer -> {
            currentUserId = answer.userId;
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) callback.onSuccess(answer.userId);
        }, error -> {
            boolean badToken = error.getCause() instanceof ApiException
                    && ((ApiException) error.getCause()).getCode() == ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.value;
            setStatus(badToken ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                    : ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            if (callback == null) return;
            if (badToken) callback.onTokenIncorrect();
            else callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        });
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (statusListener != null) statusListener.onChanged(status);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    /** The cloud signing the connected user out because the account logged in on another device. */
    public static void kickOffline() {
        INSTANCE.currentUserId = null;
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        currentUserId = null;
        disconnect();
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** The connected user's store, or null (with the callback told) when not connected. */
    private Store mine(ResultCallback<?> callback) {
        if (currentUserId == null) {
            if (callback != null) callback.onError(ErrorCode.IPC_DISCONNECT);
            return null;
        }
        return CLOUD.computeIfAbsent(currentUserId, k -> new Store());
    }

    private Conversation conversation(Store store, ConversationType type, String targetId) {
        return store.conversations.get(key(type, targetId));
    }

    // ---- conversations ----

    /**
     * A page of conversations: on the first page (timeStamp 0) the top ones, then the others by
     * latest message, newest first; a later page holds those older than timeStamp.
     */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          ConversationType... types) {
        Store store = mine(callback);
        if (store == null) return;
        List<Conversation> top = new ArrayList<>();
        List<Conversation> others = new ArrayList<>();
        synchronized (RongIMClient.class) {
            for (Conversation c : store.conversations.values()) {
                if (types.length > 0 && !java.util.Arrays.asList(types).contains(c.getConversationType())) continue;
                if (c.isTop()) {
                    if (timeStamp == 0) top.add(c.copy());
                } else if (timeStamp == 0 || c.getSentTime() < timeStamp) {
                    others.add(c.copy());
                }
            }
        }
        Collections.sort(top, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        Collections.sort(others, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        top.addAll(others.subList(0, Math.min(count, others.size())));
        callback.onSuccess(top);
    }

    /** All of the user's conversations of the types: the top ones, then the others, newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        getConversationListByPage(callback, 0, Integer.MAX_VALUE, types);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        Store store = mine(callback);
        if (store == null) return;
        int total = 0;
        synchronized (RongIMClient.class) {
            for (Conversation c : store.conversations.values()) total += c.getUnreadMessageCount();
        }
        callback.onSuccess(total);
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        Store store = mine(callback);
        if (store == null) return;
        Conversation c = conversation(store, type, targetId);
        if (c != null) c.setTop(isTop);
        if (callback != null) callback.onSuccess(c != null);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Store store = mine(callback);
        if (store == null) return;
        Conversation c = conversation(store, type, targetId);
        if (c != null) c.setNotificationStatus(notificationStatus);
        if (callback != null) callback.onSuccess(notificationStatus);
    }

    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = mine(callback);
        if (store == null) return;
        boolean removed;
        synchronized (RongIMClient.class) {
            removed = store.conversations.remove(key(type, targetId)) != null;
        }
        if (callback != null) callback.onSuccess(removed);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = mine(callback);
        if (store == null) return;
        synchronized (RongIMClient.class) {
            Conversation c = conversation(store, type, targetId);
            if (c != null) c.setUnreadMessageCount(0);
            for (Message m : store.messages) {
                if (m.getConversationType() == type && m.getTargetId().equals(targetId)) m.getReceivedStatus().setRead();
            }
        }
        if (callback != null) callback.onSuccess(true);
    }

    /** Tells the peer's devices that the conversation was read up to the time; the peer gets a read receipt. */
    public void syncConversationReadStatus(ConversationType type, String targetId, long timestamp, ResultCallback<Boolean> callback) {
        // In this stub no read status leaves the device: it only checks the connection and answers
        // true, while the SDK sends the sync through its cloud.
        if (mine(callback) == null) return;
        if (callback != null) callback.onSuccess(true);
    }

    public void saveTextMessageDraft(ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        Store store = mine(callback);
        if (store == null) return;
        Conversation c = conversation(store, type, targetId);
        if (c != null) c.setDraft(content);
        if (callback != null) callback.onSuccess(c != null);
    }

    // ---- messages ----

    /** A page of history, newest first: messages older than oldestMessageId (-1 or 0: from the latest). */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        Store store = mine(callback);
        if (store == null) return;
        List<Message> page = new ArrayList<>();
        synchronized (RongIMClient.class) {
            for (int i = store.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Message m = store.messages.get(i);
                if (m.getConversationType() == type && m.getTargetId().equals(targetId)
                        && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                    page.add(m.copy());
                }
            }
        }
        callback.onSuccess(page);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Store store = mine(callback);
        if (store == null) return;
        boolean removed = false;
        synchronized (RongIMClient.class) {
            for (int id : messageIds) removed |= store.messages.removeIf(m -> m.getMessageId() == id);
        }
        if (callback == null) return;
        if (removed) callback.onSuccess(true);
        else callback.onError(ErrorCode.PARAMETER_ERROR);
    }

    private boolean update(int messageId, java.util.function.Consumer<Message> change) {
        Store store = CLOUD.get(currentUserId);
        if (store == null) return false;
        synchronized (RongIMClient.class) {
            for (Message m : store.messages) {
                if (m.getMessageId() == messageId) {
                    change.accept(m);
                    return true;
                }
            }
        }
        return false;
    }

    /** Marking a received message read lowers its conversation's unread count: the received messages not yet read. */
    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Store store = mine(callback);
        if (store == null) return;
        boolean found = update(messageId, m -> {
            Conversation c = conversation(store, m.getConversationType(), m.getTargetId());
            if (c != null && m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                    && status.isRead()) {
                c.setUnreadMessageCount(c.getUnreadMessageCount() - 1);
            }
            m.setReceivedStatus(new Message.ReceivedStatus(status.getFlag()));
        });
        if (callback != null) callback.onSuccess(found);
    }

    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        if (mine(callback) == null) return;
        boolean found = update(message.getMessageId(), m -> m.setSentStatus(message.getSentStatus()));
        if (callback != null) callback.onSuccess(found);
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (mine(callback) == null) return;
        Message m = store(currentUserId, type, targetId, currentUserId, Message.MessageDirection.SEND, sentStatus,
                new Message.ReceivedStatus(1), content, sentTime);
        if (callback != null) callback.onSuccess(m.copy());
    }

    public void insertIncomingMessage(ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        if (mine(callback) == null) return;
        Message m = store(currentUserId, type, targetId, senderUserId, Message.MessageDirection.RECEIVE,
                Message.SentStatus.RECEIVED, receivedStatus, content, sentTime);
        if (callback != null) callback.onSuccess(m.copy());
    }

    /** Stores the message as sent and delivers it: a private one to the target's store. */
    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        Message sent = send(type, targetId, content);
        if (callback == null) return;
        callback.onAttached(sent);
        if (sent.getSentStatus() == Message.SentStatus.SENT) callback.onSuccess(sent);
        else callback.onError(sent, ErrorCode.IPC_DISCONNECT);
    }

    public void sendImageMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, SendImageMessageCallback callback) {
        Message sent = send(type, targetId, content);
        if (callback == null) return;
        callback.onAttached(sent);
        if (sent.getSentStatus() == Message.SentStatus.SENT) {
            // Progress is reported once, at 100, in this stub; the SDK reports it step by step
            // while the image uploads.
            callback.onProgress(sent, 100);
            callback.onSuccess(sent);
        } else {
            callback.onError(sent, ErrorCode.IPC_DISCONNECT);
        }
    }

    private Message send(ConversationType type, String targetId, MessageContent content) {
        boolean connected = currentUserId != null && status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (currentUserId == null) {
            Message failed = Message.obtain(targetId, type, content);
            failed.setSentStatus(Message.SentStatus.FAILED);
            return failed;
        }
        Message m = store(currentUserId, type, targetId, currentUserId, Message.MessageDirection.SEND,
                connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED, new Message.ReceivedStatus(1),
                content, System.currentTimeMillis());
        if (connected && type == ConversationType.PRIVATE) {
            deliver(currentUserId, targetId, type, currentUserId, content);
        }
        if (connected && type == ConversationType.GROUP) {
            deliverToGroup(currentUserId, targetId, content);
        }
        return m.copy();
    }

    static final class GroupRequest extends BaseRequest {
        @SerializedName("groupId")
        String groupId;
    }

    /** The cloud hands a group message to the group's other members, as the app's backend lists them. */
    private static void deliverToGroup(String sender, String groupId, MessageContent content) {
        GroupRequest request = new GroupRequest();
        request.groupId = groupId;
        HttpClient.post("im/groupMembers", request, String[].class).subscribe(members -> {
            for (String member : members) {
                if (!member.equals(sender)) deliver(sender, member, ConversationType.GROUP, groupId, content);
            }
        }, error -> { });
    }
}
