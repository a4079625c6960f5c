// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Video dates. Each user's dating video is kept on the user (User.extra "video_url", "img_url" and its review
 * status "videoStatus": 0 to be reviewed, -1 failed, 1 passed; the moderator sets it), with the dating switch
 * "datingStatus" and the real-person verification "realVerify". The list shows the other users whose video
 * passed and whose dating is on. Only women switch dating on, and only with an avatar (50202), verified (50214),
 * a passed video (50215) and video calls priced (ChargeSetting's "videoPrice", the one that calls bill, 50213).
 */
public final class VideoDateEndpoints {
    static final int PAGE_SIZE = 10;

    private VideoDateEndpoints() {
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        backend.route("videoDate/list", call -> {
            String me = call.requireUid();
            List<User> dating = new ArrayList<>();
            for (User user : state.users()) {
                if (!user.uid.equals(me) && status(user, "videoStatus", -1) == 1 && status(user, "datingStatus", 0) == 1) dating.add(user);
            }
            dating.sort(Comparator.comparing(u -> Integer.parseInt(u.uid)));
            int page = Math.max(1, Integer.parseInt(call.require("page")));
            List<Map<String, Object>> cards = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(dating.size(), page * PAGE_SIZE); i++) cards.add(card(dating.get(i)));
            return cards;
        });
        backend.route("videoDate/switch", call -> {
            User user = state.user(call.requireUid());
            if (user.sex != 2) throw new ApiError(403, "仅女用户可开启视频交友");
            boolean open = "1".equals(call.require("status"));
            if (open && user.headPic == null) throw new ApiError(50202, "请先上传头像");
            if (open && !Boolean.TRUE.equals(user.extra.get("realVerify"))) throw new ApiError(50214, "请先完成真人认证");
            if (open && status(user, "videoStatus", -1) != 1) throw new ApiError(50215, "交友视频未通过审核");
            if (open && CallEndpoints.price(user, 0, 0) <= 0) throw new ApiError(50213, "请先开启视频通话");
            user.extra.put("datingStatus", open ? 1 : 0);
            return null;
        });
        backend.route("videoDate/getSetting", call -> {
            User user = state.user(call.requireUid());
            Map<String, Object> setting = new HashMap<>();
            setting.put("video_fee", CallEndpoints.price(user, 0, 0));
            setting.put("video_url", user.extra.get("video_url"));
            setting.put("img_url", user.extra.get("img_url"));
            setting.put("status", status(user, "videoStatus", -1));
            return setting;
        });
        backend.route("videoDate/submit", call -> {
            User user = state.user(call.requireUid());
            byte[] video = call.files.get("video"), img = call.files.get("img");
            if (video == null || img == null) throw new ApiError(400, "请上传视频和封面");
            String name = backend.baseUrl() + "files/videoDate/" + user.uid + "-" + UUID.randomUUID();
            state.files.put(name + ".mp4", video);
            state.files.put(name + ".jpg", img);
            user.extra.put("video_url", name + ".mp4");
            user.extra.put("img_url", name + ".jpg");
            user.extra.put("videoStatus", 0);
            return null;
        });
        backend.route("user/realVerify", call -> {
            state.user(call.requireUid()).extra.put("realVerify", true);
            return null;
        });
    }

    private static int status(User user, String key, int absent) {
        return ((Number) user.extra.getOrDefault(key, absent)).intValue();
    }

    private static Map<String, Object> card(User user) {
        Map<String, Object> card = new HashMap<>();
        card.put("uid", user.uid);
        card.put("nickname", user.nickname);
        card.put("headPic", user.headPic);
        card.put("location", user.extra.get("location"));
        card.put("age", user.birthday == null ? 0 : Period.between(LocalDate.parse(user.birthday), LocalDate.now()).getYears());
        card.put("coin", CallEndpoints.price(user, 0, 0));
        card.put("video", user.extra.get("video_url"));
        return card;
    }
}
