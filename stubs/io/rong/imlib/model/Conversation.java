// Stand-in for RongCloud IMLib (io.rong.imlib), which cannot be had here: a conversation and its local state.
package io.rong.imlib.model;

/** One conversation as the IM keeps it: top, do-not-disturb, draft, unread count and its latest message. */
public class Conversation {

    public enum ConversationType {
        /**
         * Only three of the library's conversation types are here, with the library's own numbers;
         * the library also has others, such as DISCUSSION (2) and CHATROOM (4).
         */
        PRIVATE(1), GROUP(3), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConversationNotificationStatus {
        /**
         * The library gives these statuses numeric values (DO_NOT_DISTURB 0, NOTIFY 1) that
         * getValue returns; here they carry none.
         */
        DO_NOT_DISTURB, NOTIFY
    }

    private ConversationType conversationType;
    private String targetId;
    private boolean top;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
    private String draft;
    private int unreadMessageCount;
    private MessageContent latestMessage;
    private int latestMessageId;
    private long sentTime;
    private long receivedTime;
    private String senderUserId;
    private String senderUserName;

    public static Conversation obtain(ConversationType type, String targetId) {
        Conversation conversation = new Conversation();
        conversation.conversationType = type;
        conversation.targetId = targetId;
        return conversation;
    }

    /** A copy, so that what the app holds does not change under it. */
    public Conversation copy() {
        Conversation c = obtain(conversationType, targetId);
        c.top = top;
        c.notificationStatus = notificationStatus;
        c.draft = draft;
        c.unreadMessageCount = unreadMessageCount;
        c.latestMessage = latestMessage;
        c.latestMessageId = latestMessageId;
        c.sentTime = sentTime;
        c.receivedTime = receivedTime;
        c.senderUserId = senderUserId;
        c.senderUserName = senderUserName;
        return c;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(int latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    @Override
    public String toString() {
        return "Conversation{" + conversationType + ":" + targetId + ", top=" + top + ", unread=" + unreadMessageCount
                + ", draft='" + draft + "', sentTime=" + sentTime + '}';
    }
}
