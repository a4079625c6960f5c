/*
 * Immutable envelope passed to each handler; when it comes from MessageBus.dispatch, name and cmd
 * hold the same command and data holds the raw message text.
 */
package tv.zenlemex.core.message;

/**
 * 一条总线消息：name 为订阅名，cmd 为来源命令，data 为内容
 */
public class MessageContext {
    public final String name;
    public final String cmd;
    public final Object data;

    public MessageContext(String name, String cmd, Object data) {
        this.name = name;
        this.cmd = cmd;
        this.data = data;
    }
}
