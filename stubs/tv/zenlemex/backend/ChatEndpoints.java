// Part of the stand-in for the app's backend server (which cannot be had here): the one-to-one chat.
package tv.zenlemex.backend;

import android.net.Uri;

import com.gj.rong.model.MsgExtraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * The chat's checked send, gifts, the chat info, the balance, emoticons and suggestions. A message costs
 * the receiver's "messagePrice" (User.extra, default 10) from the sender's "mf_coin"; coins spent on a
 * pair raise its intimacy one for one; a picture needs PICTURE_INTIMACY. Checked messages go to the
 * receiver through the IM stand-in, gifts to the receiver's gift list (counted per gift).
 */
final class ChatEndpoints {
    static final int DEFAULT_MESSAGE_PRICE = 10;
    static final int PICTURE_INTIMACY = 20;
    /** id, name, price */
    private static final String[][] GIFTS = {{"1", "玫瑰", "10"}, {"2", "跑车", "500"}};
    private static final String[] EMOTICONS = {"hello", "love", "bye"};
    private static final String[] SUGGESTIONS = {"你好", "在吗？", "很高兴认识你"};

    private ChatEndpoints() {
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        backend.route("chat/sendMessage", call -> {
            User sender = state.user(call.requireUid());
            User target = peer(state, call);
            unblocked(state, sender, target);
            String objectName = call.require("objectName");
            int price = ((Number) target.extra.getOrDefault("messagePrice", DEFAULT_MESSAGE_PRICE)).intValue();
            if ("ImgMsg".equals(objectName) && intimacy(state, sender, target) < PICTURE_INTIMACY) {
                throw new ApiError(50202, "亲密度达到" + PICTURE_INTIMACY + "才能发图片");
            }
            pay(backend, sender, price);
            MessageContent content;
            if ("ImgMsg".equals(objectName) || "EmoMsg".equals(objectName)) {
                String url = call.param("content");
                if ("ImgMsg".equals(objectName)) {
                    url = backend.baseUrl() + "files/chat/" + sender.uid + "-" + System.nanoTime() + ".jpg";
                    state.files.put(url, call.files.get("pic"));
                }
                ImageMessage image = ImageMessage.obtain();
                image.setRemoteUri(Uri.parse(url));
                image.setMediaUrl(Uri.parse(url));
                content = image;
            } else {
                TextMessage text = TextMessage.obtain(call.require("content"));
                if ("CardMsg".equals(objectName)) text.setExtra("CardMsg");
                content = text;
            }
            RongIMClient.deliver(sender.uid, target.uid, Conversation.ConversationType.PRIVATE, sender.uid, content);
            Map<String, Object> data = intimacyInfo(state, sender, target, price);
            data.put("totalMfCoin", String.valueOf(coins(sender)));
            Map<String, Object> msgInfo = new HashMap<>();
            msgInfo.put("toUid", target.uid);
            msgInfo.put("content", call.param("content"));
            data.put("msgInfo", msgInfo);
            return data;
        });
        backend.route("chat/sendGift", call -> {
            User sender = state.user(call.requireUid());
            User target = peer(state, call);
            unblocked(state, sender, target);
            String[] gift = null;
            for (String[] g : GIFTS) if (g[0].equals(call.require("giftId"))) gift = g;
            if (gift == null) throw new ApiError(404, "礼物不存在");
            int cost = Integer.parseInt(gift[2]) * Integer.parseInt(call.require("count"));
            pay(backend, sender, cost);
            received(target, gift[1], Integer.parseInt(call.require("count")));
            Map<String, Object> data = intimacyInfo(state, sender, target, cost);
            data.put("gift", gift(backend, gift));
            data.put("balance", String.valueOf(coins(sender)));
            return data;
        });
        backend.route("chat/extraInfo", call -> {
            User sender = state.user(call.requireUid());
            User target = peer(state, call);
            Map<String, Object> data = intimacyInfo(state, sender, target, 0);
            Map<String, Object> info = new HashMap<>();
            info.put("toUid", target.uid);
            info.put("nickname", target.nickname);
            info.put("headPic", target.headPic);
            info.put("sex", String.valueOf(target.sex));
            info.put("showCard", true);
            data.put("toUserInfo", info);
            data.put("intimacyLimit", MsgExtraInfo.MAX_INTIMACY);
            return data;
        });
        backend.route("chat/gifts", call -> {
            call.requireUid();
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (String[] g : GIFTS) gifts.add(gift(backend, g));
            Map<String, Object> data = new HashMap<>();
            data.put("gifts", gifts);
            return data;
        });
        backend.route("chat/userAuthInfo", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("mfCoin", String.valueOf(coins(state.user(call.requireUid()))));
            return data;
        });
        backend.route("chat/emoticons", call -> {
            call.requireUid();
            String keyword = call.param("keyword");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String name : EMOTICONS) {
                if (keyword != null && !name.contains(keyword)) continue;
                Map<String, Object> emoticon = new HashMap<>();
                emoticon.put("url", backend.baseUrl() + "files/emoticon/" + name + ".png");
                emoticon.put("extra", name);
                list.add(emoticon);
            }
            return list;
        });
        backend.route("chat/suggestions", call -> {
            call.requireUid();
            return SUGGESTIONS;
        });
        backend.route("chat/intimacyRecord", call -> {
            call.requireUid();
            return null;
        });
    }

    private static User peer(BackendState state, Call call) throws ApiError {
        User target = state.user(call.require("targetId"));
        if (target == null) throw new ApiError(404, "用户不存在");
        return target;
    }

    /** A receiver who has blocked the sender refuses the sender's messages and gifts with 60000. */
    private static void unblocked(BackendState state, User sender, User target) throws ApiError {
        if (FriendsEndpoints.Store.has(state.friends.blocks, target.uid, sender.uid)) throw new ApiError(60000, "对方已将你拉黑");
    }

    private static int coins(User user) {
        return ((Number) user.extra.getOrDefault("mf_coin", 0)).intValue();
    }

    /** Takes the coins, or refuses with 50203 and the recharge page when the balance is short. */
    private static void pay(BackendServer backend, User sender, int cost) throws ApiError {
        if (coins(sender) < cost) {
            Map<String, Object> data = new HashMap<>();
            data.put("rechargeUrl", backend.baseUrl() + "dist/makeFriends/rechargeList.html");
            data.put("type", 0);
            throw new ApiError(50203, "余额不足", data);
        }
        sender.extra.put("mf_coin", coins(sender) - cost);
    }

    /** The gift joins the receiver's gift list (User.extra "gifts", which user/myGifts answers), counted per gift. */
    @SuppressWarnings("unchecked")
    private static synchronized void received(User target, String name, int count) {
        List<Map<String, Object>> gifts = (List<Map<String, Object>>) target.extra.computeIfAbsent("gifts", k -> new CopyOnWriteArrayList<>());
        for (Map<String, Object> g : gifts) {
            if (name.equals(g.get("name"))) {
                g.put("num", ((Number) g.get("num")).intValue() + count);
                return;
            }
        }
        gifts.add(new ConcurrentHashMap<>(Map.of("name", name, "num", count)));
    }

    private static String pair(User a, User b) {
        return a.uid.compareTo(b.uid) < 0 ? a.uid + ":" + b.uid : b.uid + ":" + a.uid;
    }

    private static int intimacy(BackendState state, User a, User b) {
        return state.intimacy.getOrDefault(pair(a, b), 0);
    }

    /** Adds the coins spent to the pair's intimacy; the level rises every 100. */
    private static Map<String, Object> intimacyInfo(BackendState state, User a, User b, int spent) {
        int intimacy = state.intimacy.merge(pair(a, b), spent, Integer::sum);
        Map<String, Object> data = new HashMap<>();
        data.put("intimacy", intimacy);
        data.put("intimacyLevel", intimacy / 100 + 1);
        data.put("levelName", "Lv" + (intimacy / 100 + 1));
        data.put("nextIntimacy", (intimacy / 100 + 1) * 100);
        return data;
    }

    private static Map<String, Object> gift(BackendServer backend, String[] g) {
        Map<String, Object> gift = new HashMap<>();
        gift.put("id", g[0]);
        gift.put("name", g[1]);
        gift.put("price", g[2]);
        gift.put("imgUrl", backend.baseUrl() + "files/gift/" + g[0] + ".png");
        gift.put("imgEffect", "");
        return gift;
    }
}
