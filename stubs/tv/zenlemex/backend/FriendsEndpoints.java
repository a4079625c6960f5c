// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The friends lists and other users' profiles: list pages (tab 1 lists women, tab 2 men), greetings
 * (once per pair; "greeting" on the sender or a default text), profiles (a user's extra: "signature",
 * "city", "baseInfo" map, "album" photo urls, "angels", the call prices; the count of their moments),
 * follow (MineEndpoints' follows) and block. Blocked pairs don't see, greet or follow each other.
 */
public final class FriendsEndpoints {
    static final int PAGE_SIZE = 20;
    static final String DEFAULT_GREETING = "你好，很高兴认识你~";

    /** Greetings and blocks: uid -> the uids that user greeted / blocked. */
    public static final class Store {
        public final Map<String, Set<String>> greetings = new ConcurrentHashMap<>();
        public final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();

        static boolean has(Map<String, Set<String>> map, String uid, String target) {
            return map.getOrDefault(uid, Collections.emptySet()).contains(target);
        }

        boolean blocked(String a, String b) {
            return has(blocks, a, b) || has(blocks, b, a);
        }
    }

    private FriendsEndpoints() {
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        Store store = state.friends;
        backend.route("friends/list", call -> {
            String me = call.requireUid();
            int sex = "1".equals(call.require("tab")) ? 2 : 1;
            int page = Math.max(1, Integer.parseInt(call.require("page")));
            List<User> users = new ArrayList<>();
            for (User user : state.users()) {
                if (user.sex == sex && !user.uid.equals(me) && !store.blocked(me, user.uid)) users.add(user);
            }
            users.sort(Comparator.comparingInt(u -> Integer.parseInt(u.uid)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (User user : users.subList(Math.min(users.size(), (page - 1) * PAGE_SIZE), Math.min(users.size(), page * PAGE_SIZE))) {
                Map<String, Object> row = new HashMap<>();
                row.put("uid", user.uid);
                row.put("nickname", String.valueOf(user.nickname));
                row.put("headPic", user.headPic);
                row.put("sex", user.sex);
                row.put("age", age(user));
                row.put("city", user.extra.getOrDefault("city", ""));
                row.put("isManualGreet", Store.has(store.greetings, me, user.uid) ? "1" : "0");
                row.put("audioUrl", "");
                row.put("distance", "");
                list.add(row);
            }
            return list;
        });
        backend.route("friends/sayHello", call -> {
            User me = state.user(call.requireUid());
            List<String> greeted = new ArrayList<>();
            for (String uid : call.require("uids").split(",")) {
                if (state.user(uid) == null) throw new ApiError(404, "用户不存在");
                if (uid.equals(me.uid) || store.blocked(me.uid, uid)) continue;
                if (store.greetings.computeIfAbsent(me.uid, k -> ConcurrentHashMap.newKeySet()).add(uid)) greeted.add(uid);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("content", me.extra.getOrDefault("greeting", DEFAULT_GREETING));
            answer.put("uids", greeted);
            return answer;
        });
        backend.route("user/otherInfo", call -> {
            String me = call.requireUid();
            User user = other(state, call);
            Map<String, Object> info = new HashMap<>();
            info.put("id", user.uid);
            info.put("nickname", user.nickname);
            info.put("headPic", user.headPic);
            info.put("isAttention", Store.has(state.follows, me, user.uid));
            info.put("isBlack", Store.has(store.blocks, me, user.uid));
            for (String key : new String[]{"beautyId", "signature", "voiceAuth", "voicePrice", "videoAuth", "videoPrice"}) {
                if (user.extra.containsKey(key)) info.put(key, String.valueOf(user.extra.get(key)));
            }
            List<Map<String, String>> baseInfo = new ArrayList<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) user.extra.getOrDefault("baseInfo", Collections.emptyMap())).entrySet()) {
                Map<String, String> item = new HashMap<>();
                item.put("name", String.valueOf(entry.getKey()));
                item.put("value", String.valueOf(entry.getValue()));
                baseInfo.add(item);
            }
            info.put("baseInfo", baseInfo);
            info.put("photos", user.extra.getOrDefault("album", Collections.emptyList()));
            List<?> angels = (List<?>) user.extra.getOrDefault("angels", Collections.emptyList());
            if (!angels.isEmpty()) info.put("angel", angels.get(0));
            info.put("dynamicInfo", Map.of("num", state.main.moments.stream().filter(m -> user.uid.equals(m.get("uid"))).count()));
            FamilyEndpoints.Family family = state.families.familyOf(user.uid);
            if (family != null) {
                Map<String, String> row = new HashMap<>();
                row.put("fid", family.fid);
                row.put("name", family.name);
                info.put("family", row);
            }
            return info;
        });
        backend.route("user/follow", call -> {
            String me = call.requireUid();
            User user = other(state, call);
            if (user.uid.equals(me)) throw new ApiError(400, "不能关注自己");
            if ("1".equals(call.require("value"))) {
                if (Store.has(store.blocks, user.uid, me)) throw new ApiError(403, "对方已将你拉黑，无法关注");
                MineEndpoints.follow(state, me, user.uid);
            } else if (state.follows.getOrDefault(me, Collections.emptySet()).remove(user.uid)) {
                state.user(me).extra.merge("attentionNum", -1, (a, b) -> (Integer) a - 1);
                user.extra.merge("fansNum", -1, (a, b) -> (Integer) a - 1);
            }
            return null;
        });
        backend.route("user/block", call -> {
            String me = call.requireUid();
            User user = other(state, call);
            if (user.uid.equals(me)) throw new ApiError(400, "不能拉黑自己");
            Set<String> blocked = store.blocks.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet());
            if ("1".equals(call.require("value"))) blocked.add(user.uid);
            else blocked.remove(user.uid);
            return null;
        });
    }

    private static User other(BackendState state, Call call) throws ApiError {
        User user = state.user(call.require("uid"));
        if (user == null) throw new ApiError(404, "用户不存在");
        return user;
    }

    private static int age(User user) {
        return user.birthday == null ? 0 : Period.between(LocalDate.parse(user.birthday), LocalDate.now()).getYears();
    }
}
