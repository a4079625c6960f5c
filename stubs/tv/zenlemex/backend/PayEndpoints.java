// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.network.HttpClient;

/**
 * Pay endpoints: the recharge options with the user's balance, an order for one option (payId = its
 * rmb) for Alipay, WeChat, QQ wallet or UnionPay, and the balance. The balance is the user's
 * "mf_coin" (UserInfoConfig's name). An order stays unpaid until a billing stand-in answers a payment
 * paid and, as a pay service does, confirms it to the server ({@link #notifyPaid}, "pay/notify"): the order
 * is then paid and its option's coins are added to "mf_coin".
 */
public final class PayEndpoints {
    /** rmb, coin, corner; the first is the first-recharge offer, shown while the user has paid no order. */
    private static final String[][] OPTIONS = {{"6", "120", "首充特惠"}, {"30", "300", ""}, {"98", "1000", "送20"}, {"298", "3100", "送120"}};
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    /** An order the user placed for a recharge option. */
    public static final class Order {
        public final String orderNo;
        public final String uid;
        public final String channel;
        public final String rmb;
        /** What the app hands the pay service for this order: the prepayId, QQ's tokenId, UnionPay's tn. */
        public final String ticket = LoginEndpoints.hex(12);
        public boolean paid;

        Order(String orderNo, String uid, String channel, String rmb) {
            this.orderNo = orderNo;
            this.uid = uid;
            this.channel = channel;
            this.rmb = rmb;
        }
    }

    private PayEndpoints() {
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        backend.route("pay/rechargeList", call -> {
            User user = state.user(call.requireUid());
            boolean first = state.payOrders.values().stream().noneMatch(o -> o.uid.equals(user.uid) && o.paid);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = first ? 0 : 1; i < OPTIONS.length; i++) {
                Map<String, Object> option = new HashMap<>();
                option.put("rmb", OPTIONS[i][0]);
                option.put("coin", OPTIONS[i][1]);
                option.put("corner", OPTIONS[i][2]);
                option.put("isFirst", i == 0);
                list.add(option);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("rechargeList", list);
            data.put("mfCoins", String.valueOf(balance(user)));
            return data;
        });
        backend.route("pay/balance", call -> balance(state.user(call.requireUid())));
        backend.route("pay/notify", call -> {
            String ref = call.require("ref");
            for (Order order : state.payOrders.values()) {
                if (!ref.equals(order.orderNo) && !ref.equals(order.ticket)) continue;
                order.paid = true;
                User user = state.user(order.uid);
                for (String[] option : OPTIONS) if (option[0].equals(order.rmb)) user.extra.put("mf_coin", balance(user) + Long.parseLong(option[1]));
            }
            return null;
        });
        backend.route("pay/alipayOrder", call -> {
            Order order = order(state, call, "alipay");
            Map<String, Object> data = new HashMap<>();
            // The sign is random hex in this stub, unlike a real server, which signs these order
            // parameters with its merchant key so that Alipay can verify them.
            data.put("orderInfo", "out_trade_no=" + order.orderNo + "&total_amount=" + order.rmb + "&subject=recharge&sign=" + LoginEndpoints.hex(16));
            return data;
        });
        backend.route("pay/wechatPayParams", call -> {
            Order order = order(state, call, "wechat");
            Map<String, Object> data = new HashMap<>();
            data.put("orderNo", order.orderNo);
            data.put("appId", "wx-app-1");
            data.put("partnerId", "1900000109");
            data.put("prepayId", order.ticket);
            data.put("nonceStr", LoginEndpoints.hex(8));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", LoginEndpoints.hex(16));
            return data;
        });
        backend.route("pay/qqPayParams", call -> {
            Order order = order(state, call, "qq");
            Map<String, Object> data = new HashMap<>();
            data.put("tokenId", order.ticket);
            data.put("nonce", LoginEndpoints.hex(8));
            data.put("bargainorId", "1900000109");
            data.put("sig", LoginEndpoints.hex(16));
            data.put("sigType", "HMAC-SHA1");
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            return data;
        });
        backend.route("pay/unionPayOrder", call -> {
            Order order = order(state, call, "union");
            Map<String, Object> data = new HashMap<>();
            data.put("orderNo", order.orderNo);
            data.put("tn", order.ticket);
            return data;
        });
    }

    /** A pay service confirming a paid payment to the app's server; ref is the orderNo or the order's ticket. */
    public static void notifyPaid(String ref) {
        Request request = new Request.Builder().url(HttpClient.getBaseUrl() + "pay/notify")
                .post(new FormBody.Builder().add("ref", ref).build()).build();
        try (Response ignored = HttpClient.getClient().newCall(request).execute()) {
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long balance(User user) {
        Object coins = user.extra.get("mf_coin");
        return coins == null ? 0 : ((Number) coins).longValue();
    }

    /** A new unpaid order for the option whose rmb is payId. */
    private static Order order(BackendState state, Call call, String channel) throws ApiError {
        String uid = call.requireUid();
        String rmb = call.require("payId");
        boolean known = false;
        for (String[] option : OPTIONS) known |= option[0].equals(rmb);
        if (!known) throw new ApiError(2001, "充值金额有误");
        Order order = new Order("P" + (1000 + NEXT_ORDER.getAndIncrement()), uid, channel, rmb);
        state.payOrders.put(order.orderNo, order);
        return order;
    }
}
