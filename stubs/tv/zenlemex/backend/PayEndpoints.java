// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pay endpoints: the recharge options with the user's balance, an order for one option (payId = its
 * rmb) for Alipay, WeChat, QQ wallet or UnionPay, and the balance. The balance is the user's
 * "mf_coin" (UserInfoConfig's name). Orders stay unpaid: no payment service confirms one here.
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
        backend.route("pay/alipayOrder", call -> {
            Order order = order(state, call, "alipay");
            Map<String, Object> data = new HashMap<>();
            data.put("orderInfo", "out_trade_no=" + order.orderNo + "&total_amount=" + order.rmb + "&subject=recharge&sign=" + LoginEndpoints.hex(16));
            return data;
        });
        backend.route("pay/wechatPayParams", call -> {
            Order order = order(state, call, "wechat");
            Map<String, Object> data = new HashMap<>();
            data.put("orderNo", order.orderNo);
            data.put("appId", "wx-app-1");
            data.put("partnerId", "1900000109");
            data.put("prepayId", "wx" + LoginEndpoints.hex(12));
            data.put("nonceStr", LoginEndpoints.hex(8));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", LoginEndpoints.hex(16));
            return data;
        });
        backend.route("pay/qqPayParams", call -> {
            order(state, call, "qq");
            Map<String, Object> data = new HashMap<>();
            data.put("tokenId", LoginEndpoints.hex(12));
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
            data.put("tn", LoginEndpoints.hex(10));
            return data;
        });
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
