// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main screen's endpoints: the MFConfig, the version check, the rewards of finished tasks (pushed
 * as "onNewTaskReward" when a task is finished), the moments (uploads, publishing, the feed, a moment's
 * detail) and the voice introduction.
 */
public final class MainEndpoints {

    /** The main screen's data. */
    public static final class Store {
        /** The MFConfig answered (its JSON names, e.g. "baseInfo"); tests fill it. */
        public final Map<String, Object> mfConfig = new ConcurrentHashMap<>();
        /** The newest version (UpdateInfo's JSON names); empty: no version known. */
        public final Map<String, Object> latestVersion = new ConcurrentHashMap<>();
        /** uid -> rewards not yet received: {taskId, name, num}. */
        public final Map<String, List<Map<String, Object>>> rewards = new ConcurrentHashMap<>();
        /** The moments, newest last: MomentModel's JSON names, "comments" a list of moments. */
        public final List<Map<String, Object>> moments = new CopyOnWriteArrayList<>();
    }

    private MainEndpoints() {
    }

    /** uid finished a task: its reward waits for them and their socket is told. */
    public static void finishTask(BackendServer backend, String uid, int taskId, String name, int num) {
        Map<String, Object> reward = new HashMap<>();
        reward.put("taskId", taskId);
        reward.put("name", name);
        reward.put("num", num);
        backend.state().main.rewards.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(reward);
        backend.push(uid, "onNewTaskReward", reward);
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        Store store = state.main;
        backend.route("config/getMFConfig", call -> {
            // the server's friends tabs, unless a test sets others
            Map<String, Object> config = new HashMap<>(store.mfConfig);
            config.putIfAbsent("businessTabs", Collections.singletonList(Map.of("name", "推荐", "type", 0)));
            return config;
        });
        backend.route("app/checkUpdate", call -> store.latestVersion);
        backend.route("task/rewardList", call -> {
            int taskId = Integer.parseInt(call.require("taskId"));
            List<Object> list = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> reward : store.rewards.getOrDefault(call.requireUid(), new ArrayList<>())) {
                if (taskId != 0 && !reward.get("taskId").equals(taskId)) continue;
                list.add(reward);
                ids.add(String.valueOf(reward.get("taskId")));
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("list", list);
            answer.put("taskIds", String.join(",", ids));
            return answer;
        });
        backend.route("task/receiveReward", call -> {
            List<String> ids = List.of(call.require("taskIds").split(","));
            List<Map<String, Object>> mine = store.rewards.getOrDefault(call.requireUid(), new ArrayList<>());
            if (mine.removeIf(r -> ids.contains(String.valueOf(r.get("taskId")))) ) return null;
            throw new ApiError(1301, "奖励已领取");
        });
        backend.route("dynamic/upload", call -> {
            call.requireUid();
            byte[] file = call.files.get("file");
            if (file == null) throw new ApiError(1302, "请选择文件");
            String url = backend.baseUrl() + "files/dynamic/" + UUID.randomUUID();
            state.files.put(url, file);
            return Map.of("url", url);
        });
        backend.route("dynamic/publish", call -> {
            User user = state.user(call.requireUid());
            String content = call.param("content");
            String images = call.param("images");
            String video = call.param("video");
            boolean empty = content == null || content.trim().isEmpty();
            if (empty && images == null && video == null) throw new ApiError(1303, "说点什么吧");
            Map<String, Object> moment = new HashMap<>();
            moment.put("id", UUID.randomUUID().toString());
            moment.put("uid", user.uid);
            moment.put("nickname", user.nickname);
            moment.put("content", empty ? "" : content.trim());
            moment.put("type", Integer.parseInt(call.require("type")));
            moment.put("images", images == null || images.isEmpty() ? List.of() : List.of(images.split(",")));
            moment.put("video", video);
            moment.put("comments", new CopyOnWriteArrayList<>());
            store.moments.add(moment);
            return null;
        });
        backend.route("dynamic/list", call -> {
            call.requireUid();
            String uid = call.param("uid");
            List<Map<String, Object>> feed = new ArrayList<>();
            for (Map<String, Object> moment : store.moments) {
                if (uid == null || uid.equals(moment.get("uid"))) feed.add(0, moment);
            }
            return feed;
        });
        backend.route("dynamic/detail", call -> {
            call.requireUid();
            String id = call.require("id");
            for (Map<String, Object> moment : store.moments) {
                if (id.equals(moment.get("id"))) return moment;
            }
            throw new ApiError(1304, "动态已删除");
        });
        backend.route("user/updateBaseInfo", call -> {
            Map<String, String> baseInfo = new HashMap<>();
            for (String line : call.require("baseInfo").split("\n")) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2 && !pair[1].isEmpty()) baseInfo.put(pair[0], pair[1]);
            }
            state.user(call.requireUid()).extra.put("baseInfo", baseInfo);
            return null;
        });
        backend.route("user/uploadVoice", call -> {
            User user = state.user(call.requireUid());
            byte[] voice = call.files.get("voice");
            if (voice == null) throw new ApiError(1302, "请选择文件");
            String url = backend.baseUrl() + "files/voice/" + user.uid + ".aac";
            state.files.put(url, voice);
            user.extra.put("voice", url);
            return null;
        });
    }
}
