/*
 * Checks that a socket push reaches only the subscribers of its command name, and none after their
 * owner is unregistered. Two handlers are registered under one owner object. The socket is started
 * after the user's token is in SessionStore, and pushes are sent through the backend for that uid.
 * The socket is stopped after each test.
 */
package tv.zenlemex.core.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.store.SessionStore;
import com.gj.basemodule.websocket.service.WebSocketManager;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Socket pushes from the backend stand-in reach the bus subscribers by command name. */
public class MessageBusTest extends AppTest {
    /**
     * Typed body for onNewTaskReward; the pushed map lands in data, so the taskId "7" is read back
     * as data.taskId.
     */
    public static class TaskReward extends ResultBean<TaskReward.Data> {
        public static class Data {
            public String taskId;
        }
    }

    @After
    public void closeSocket() {
        // Stopping here keeps one test's connection from outliving it.
        WebSocketManager.getInstance().stop();
    }

    @Test
    public void pushedMessageReachesItsSubscribersUntilUnregistered() throws Exception {
        String uid = backend.state().createUser("13800000002").uid;
        SessionStore.getInstance().put("token", backend.state().login(uid));
        Object owner = new Object();
        AtomicReference<TaskReward> reward = new AtomicReference<>();
        AtomicReference<Result> other = new AtomicReference<>();
        MessageBus.getInstance().subscribe(new MessageHandler<TaskReward>(TaskReward.class) {
            @Override
            public void onMessage(MessageContext messageContext, TaskReward message) {
                reward.set(message);
            }
        }, "onNewTaskReward", owner);
        MessageBus.getInstance().subscribe(new MessageHandler<Result>(Result.class) {
            @Override
            public void onMessageReceive(MessageContext messageContext, Result result) {
                other.set(result);
            }
        }, "onAcceptCall", owner);

        WebSocketManager.getInstance().start(null);
        // Gives the socket time to connect before the first push is sent.
        Thread.sleep(300);
        backend.push(uid, "onNewTaskReward", Collections.singletonMap("taskId", "7"));
        waitFor(() -> reward.get() != null);
        assertEquals("7", reward.get().data.taskId);
        assertEquals("0", reward.get().errno);
        // The onAcceptCall handler must stay untouched by an onNewTaskReward push.
        assertNull(other.get());

        MessageBus.getInstance().unregister(owner);
        backend.push(uid, "onAcceptCall", null);
        // A message that must not arrive cannot be awaited, so a fixed sleep plus waitFor gives
        // any delivery a chance before checking that none happened.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(other.get());
    }
}
