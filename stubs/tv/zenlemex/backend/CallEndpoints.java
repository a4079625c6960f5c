// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import com.google.gson.JsonObject;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One-to-one calls: the socket signalling and its pushes, the pending-call query, a user's profile and reports.
 * The caller pays the callee's "voicePrice" or "videoPrice" (User.extra; PRICE_PER_MINUTE when unset) in coins
 * (User.extra "mf_coin") as each minute begins, nothing for a free call: errno 101 when the first cannot be paid,
 * the call stopped (type 1) when a later one cannot. The other party is a second user that the peer* methods drive;
 * its Zego stream joins the call's room (the log id) once the call is accepted.
 */
public final class CallEndpoints {
    public static final int PRICE_PER_MINUTE = 10;

    public static final class CallLog {
        public final int logId;
        public final String from;
        public final String to;
        public final int type;
        /** ringing, talking or ended; endType 0 hung up, 1 no balance */
        public volatile String status = "ringing";
        public volatile int endType;
        long start;
        int paidMinutes;

        CallLog(int logId, String from, String to, int type) {
            this.logId = logId;
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    private final BackendServer backend;
    private final BackendState state;
    private final List<CallLog> calls = new CopyOnWriteArrayList<>();
    /** {reportId, reportType, content, by} */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private CallEndpoints(BackendServer backend) {
        this.backend = backend;
        this.state = backend.state();
    }

    static CallEndpoints register(BackendServer backend) {
        CallEndpoints c = new CallEndpoints(backend);
        backend.onSocket("requestCall", (uid, data) -> c.request(uid, data.get("uid").getAsString(), data.get("type").getAsInt()));
        backend.onSocket("cancelCall", (uid, data) -> c.end(c.find(uid, null, "ringing"), uid, 0, extra(data)));
        backend.onSocket("acceptCall", (uid, data) -> c.accept(c.find(data.get("roomId").getAsString(), uid, "ringing"), false));
        backend.onSocket("refuseCall", (uid, data) -> c.end(c.find(data.get("uid").getAsString(), uid, "ringing"), uid, 0, extra(data)));
        backend.onSocket("stopCall", (uid, data) -> c.end(c.talking(uid), uid, 0, null));
        backend.onSocket("heartbeat", (uid, data) -> c.bill(c.talking(uid)));
        backend.route("call/getRequestCall", call -> c.pending(call.requireUid()));
        backend.route("user/getUserInfo", call -> {
            User user = c.state.user(call.require("uid"));
            if (user == null) throw new ApiError(404, "用户不存在");
            Map<String, Object> info = new HashMap<>();
            info.put("id", user.uid);
            info.put("nickname", user.nickname);
            info.put("headPic", user.headPic);
            return info;
        });
        backend.route("user/report", call -> {
            Map<String, String> report = new HashMap<>(call.form);
            report.put("by", call.requireUid());
            c.reports.add(report);
            return null;
        });
        return c;
    }

    private static String extra(JsonObject data) {
        return data.has("extra") && !data.get("extra").isJsonNull() ? data.get("extra").getAsString() : null;
    }

    public static int balance(User user) {
        return ((Number) user.extra.getOrDefault("mf_coin", 0)).intValue();
    }

    public void setBalance(String uid, int coins) {
        state.user(uid).extra.put("mf_coin", coins);
    }

    public CallLog last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    private CallLog find(String from, String to, String status) {
        for (CallLog call : calls) {
            if (call.status.equals(status) && (from == null || call.from.equals(from)) && (to == null || call.to.equals(to))) return call;
        }
        return null;
    }

    private CallLog talking(String uid) {
        CallLog call = find(uid, null, "talking");
        return call != null ? call : find(null, uid, "talking");
    }

    private synchronized void request(String from, String to, int roleType) throws ApiError {
        User caller = state.user(from), callee = state.user(to);
        if (callee == null) throw new ApiError(404, "用户不存在");
        int type = roleType == 1 ? 1 : 0;
        if (balance(caller) < price(callee, type, PRICE_PER_MINUTE)) {
            backend.push(from, "onRequestCall", "101", "余额不足，请先充值", null);
            return;
        }
        if (talking(to) != null || find(null, to, "ringing") != null) {
            backend.push(from, "onRequestCall", "102", "对方正在通话中，请稍后再试", null);
            return;
        }
        CallLog call = new CallLog(calls.size() + 1, from, to, type);
        calls.add(call);
        Map<String, Object> answer = new HashMap<>();
        answer.put("uid", to);
        answer.put("img", callee.headPic);
        answer.put("type", call.type);
        backend.push(from, "onRequestCall", answer);
        Map<String, Object> incoming = new HashMap<>();
        incoming.put("uid", Integer.parseInt(from));
        incoming.put("type", call.type);
        incoming.put("nickname", caller.nickname);
        backend.push(to, "requestCall", incoming);
    }

    private synchronized void accept(CallLog call, boolean byPeer) throws ApiError {
        if (call == null) throw new ApiError(1, "通话已结束");
        call.status = "talking";
        call.start = System.currentTimeMillis();
        Map<String, Object> data = callData(call);
        backend.push(call.from, "onAcceptCall", data);
        backend.push(call.to, "onAcceptCall", data);
        bill(call);
        if (call.status.equals("talking")) ZegoLiveRoom.remoteJoin("" + call.logId, byPeer ? call.to : call.from);
    }

    /** Charges the minutes begun; warns when the next one cannot be paid. */
    private synchronized void bill(CallLog call) {
        if (call == null || !call.status.equals("talking")) return;
        User caller = state.user(call.from);
        int price = price(state.user(call.to), call.type, PRICE_PER_MINUTE);
        long minutes = (System.currentTimeMillis() - call.start) / 60000 + 1;
        while (call.paidMinutes < minutes) {
            if (balance(caller) < price) {
                end(call, null, 1, null);
                return;
            }
            setBalance(call.from, balance(caller) - price);
            call.paidMinutes++;
        }
        if (balance(caller) < price) backend.push(call.from, "onMissCoin", "0", "余额不足一分钟，请及时充值", null);
    }

    /** The user's price a minute for a call of the type (1 voice, 0 video), as set in ChargeSetting; absent when unset. */
    static int price(User user, int type, int absent) {
        return Integer.parseInt(String.valueOf(user.extra.getOrDefault(type == 1 ? "voicePrice" : "videoPrice", absent)));
    }

    /** by: who hung up, cancelled or refused (null: the server) */
    private synchronized void end(CallLog call, String by, int type, String extra) {
        if (call == null || call.status.equals("ended")) return;
        boolean talked = call.status.equals("talking");
        call.status = "ended";
        call.endType = type;
        Map<String, Object> data = callData(call);
        data.put("duration", talked ? (System.currentTimeMillis() - call.start) / 1000 : 0);
        data.put("type", type);
        data.put("extra", extra);
        data.put("useReward", 1);
        if (!talked && call.from.equals(by)) {
            Map<String, Object> cancelled = new HashMap<>();
            cancelled.put("uid", Integer.parseInt(call.from));
            cancelled.put("type", call.type);
            backend.push(call.to, "cancelCall", cancelled);
            backend.push(call.from, "onStopCall", data);
        } else if (!talked) {
            backend.push(call.from, "onStopCall", data);
            backend.push(call.to, "onStopCall", data);
        } else {
            for (String uid : new String[]{call.from, call.to}) {
                backend.push(uid, uid.equals(by) ? "onStopCall" : "stopCall", data);
                ZegoLiveRoom.remoteLeave("" + call.logId, uid);
            }
        }
    }

    private static Map<String, Object> callData(CallLog call) {
        Map<String, Object> data = new HashMap<>();
        data.put("fromUid", call.from);
        data.put("toUid", call.to);
        data.put("type", call.type);
        data.put("logId", call.logId);
        data.put("duration", 0);
        return data;
    }

    /** The call ringing for uid; a call uid is in is announced again (onCallResume). */
    private Map<String, Object> pending(String uid) {
        CallLog talking = talking(uid);
        if (talking != null) {
            Map<String, Object> resume = callData(talking);
            resume.put("duration", (System.currentTimeMillis() - talking.start) / 1000);
            backend.push(uid, "onCallResume", resume);
        }
        CallLog call = find(null, uid, "ringing");
        Map<String, Object> data = new HashMap<>();
        data.put("uid", call == null ? 0 : Integer.parseInt(call.from));
        data.put("type", call == null ? 0 : call.type);
        data.put("nickname", call == null ? null : state.user(call.from).nickname);
        return data;
    }

    /** roleType 0 video, 1 audio */
    public void peerCalls(String peer, String me, int roleType) throws ApiError {
        request(peer, me, roleType);
    }

    public void peerAccepts() throws ApiError {
        CallLog call = last();
        accept(call != null && call.status.equals("ringing") ? call : null, true);
    }

    public void peerRefuses() {
        CallLog call = last();
        end(call, call.to, 0, null);
    }

    public void peerCancels() {
        CallLog call = last();
        end(call, call.from, 0, null);
    }

    public void peerHangsUp(String peer) {
        end(talking(peer), peer, 0, null);
    }

    /** A minute of the current call passes. */
    public void passMinute() {
        CallLog call = last();
        call.start -= 60000;
        bill(call);
    }
}
