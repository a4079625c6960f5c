// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Mine tab's endpoints: my settings (kept on the user under UserInfoConfig's JSON names, so
 * "user/getMyInfo" answers them), follow lists, phone binding, charge price, feedback, the familiar rank
 * (the users by their intimacy with the user, highest first) and the lists of the plain Mine pages.
 * Hosts-only settings need "isModerator", women-only ones sex 2.
 */
public final class MineEndpoints {
    private MineEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(BackendServer backend) {
        BackendState state = backend.state();
        Map<String, Set<String>> follows = state.follows;
        String[][] flags = {{"user/hideFamiliarRank", "hideFamiliarRank"}, {"user/hideAngel", "hideAngel"},
                {"user/hideGift", "hideGift"}, {"user/hideLevel", "hideLevel"},
                {"user/setOfflineRemind", "offlineRemind"}, {"user/hideAttention", "attention"}};
        for (String[] flag : flags) {
            backend.route(flag[0], call -> {
                me(state, call).extra.put(flag[1], on(call));
                return null;
            });
        }
        backend.route("user/setShowRechargeRecord", call -> {
            User user = me(state, call);
            if (!user.uid.equals(call.require("uid"))) throw new ApiError(403, "只能设置自己的充值记录");
            user.extra.put("showRecord", on(call) ? 1 : 0);
            return null;
        });
        backend.route("user/setOpenDirectPk", call -> {
            host(state, call).extra.put("isOpenDirectPk", on(call) ? 1 : 0);
            return null;
        });
        backend.route("user/setShowCostRank", call -> {
            host(state, call).extra.put("showCostRank", on(call) ? 1 : 0);
            // a success that carries its own message, which the page shows
            throw new ApiError(0, on(call) ? "消费榜已公开" : "消费榜已隐藏");
        });
        backend.route("friends/setAutoPickup", call -> {
            User user = me(state, call);
            if (user.sex != 2) throw new ApiError(403, "仅女用户可设置自动接通");
            user.extra.put("autoGreet", on(call) ? 1 : 0);
            return null;
        });
        backend.route("user/followList", call -> {
            String uid = call.require("uid");
            boolean fans = "1".equals(call.param("tab"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
                if (fans && entry.getValue().contains(uid)) list.add(card(state.user(entry.getKey())));
            }
            if (!fans) {
                for (String target : follows.getOrDefault(uid, Collections.emptySet())) list.add(card(state.user(target)));
            }
            return list;
        });
        backend.route("user/bindPhone", call -> {
            User user = me(state, call);
            String phone = call.require("phone");
            String code = call.param("code");
            if (code == null || !state.smsCodes.remove(phone, code)) throw new ApiError(1002, "验证码错误");
            if (state.userByPhone(phone) != null) throw new ApiError(1009, "该手机号已绑定其他账号");
            user.phone = phone;
            return null;
        });
        backend.route("user/setChargePrice", call -> {
            try {
                int price = Integer.parseInt(call.require("value"));
                User me = me(state, call);
                me.extra.put("voicePrice", price);
                me.extra.put("videoPrice", price);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "请输入正确的价格");
            }
            return null;
        });
        backend.route("user/feedback", call -> {
            String content = call.require("value");
            ((List<Object>) me(state, call).extra.computeIfAbsent("feedback", k -> new CopyOnWriteArrayList<>())).add(content);
            return null;
        });
        backend.route("user/familiarRank", call -> {
            String uid = call.param("uid") != null ? call.param("uid") : call.requireUid();
            List<Map.Entry<String, Integer>> pairs = new ArrayList<>();
            for (Map.Entry<String, Integer> pair : state.intimacy.entrySet()) {
                if (pair.getValue() > 0 && List.of(pair.getKey().split(":")).contains(uid)) pairs.add(pair);
            }
            pairs.sort((a, b) -> b.getValue() - a.getValue());
            List<Map<String, Object>> rank = new ArrayList<>();
            for (Map.Entry<String, Integer> pair : pairs) {
                String[] uids = pair.getKey().split(":");
                Map<String, Object> row = card(state.user(uids[0].equals(uid) ? uids[1] : uids[0]));
                row.put("uid", row.get("id"));
                rank.add(row);
            }
            return rank;
        });
        String[][] lists = {{"user/myGifts", "gifts"},
                {"user/myAngel", "angels"}, {"live/watchHistory", "watchHistory"}, {"user/fansMedals", "fansMedals"}};
        for (String[] list : lists) {
            backend.route(list[0], call -> {
                String uid = call.param("uid");
                return state.user(uid != null ? uid : call.requireUid()).extra.getOrDefault(list[1], Collections.emptyList());
            });
        }
    }

    /** uid now follows target; both users' counts, as getMyInfo answers them, follow. */
    public static void follow(BackendState state, String uid, String target) {
        if (!state.follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(target)) return;
        state.user(uid).extra.merge("attentionNum", 1, (a, b) -> (Integer) a + 1);
        state.user(target).extra.merge("fansNum", 1, (a, b) -> (Integer) a + 1);
    }

    private static User me(BackendState state, Call call) throws ApiError {
        return state.user(call.requireUid());
    }

    private static User host(BackendState state, Call call) throws ApiError {
        User user = me(state, call);
        if (!Boolean.TRUE.equals(user.extra.get("isModerator"))) throw new ApiError(403, "仅主播可设置");
        return user;
    }

    private static boolean on(Call call) throws ApiError {
        return "1".equals(call.require("value"));
    }

    private static Map<String, Object> card(User user) {
        Map<String, Object> card = new ConcurrentHashMap<>();
        card.put("id", user.uid);
        if (user.nickname != null) card.put("nickname", user.nickname);
        if (user.headPic != null) card.put("headPic", user.headPic);
        return card;
    }
}
