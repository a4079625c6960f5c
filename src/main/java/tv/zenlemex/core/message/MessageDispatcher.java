/*
 * Single entry point for posting a parsed MessageContext; MessageBus implements it.
 */
package tv.zenlemex.core.message;

/**
 * 消息分发
 */
public interface MessageDispatcher {
    void post(MessageContext context);
}
