// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Families: the square (day/week/all ranks), joining and applying, the detail with its members, kicking,
 * the owner's apply list (accept one, reject a range) and invites. A user is in one family at most; the
 * user's "fid" (in getMyInfo) follows. Errors: 50209 no such family (or none of mine), 50210 full,
 * 50211 the applicant is in another family, 50212 no pending application, 50213 already a member (the
 * pending application counts as accepted, as the app then shows it).
 */
public final class FamilyEndpoints {
    static final int PAGE_SIZE = 20;

    public static final class Family {
        public String fid;
        public String name;
        public String announcement = "";
        public String ownerId;
        public int limit = 50;
        /** Member uids in joining order, the owner first. */
        public final Set<String> members = new LinkedHashSet<>();
        /** Contribution on each rank: "day", "week", "all". */
        public final Map<String, Integer> scores = new ConcurrentHashMap<>();
    }

    public static final class Application {
        public int id;
        public String fid;
        public String uid;
        public String reason;
        /** 0 pending, 1 accepted, 2 refused. */
        public int status;
    }

    /** The families, applications and open invites. */
    public static final class Store {
        private final AtomicInteger nextFid = new AtomicInteger(1);
        private final AtomicInteger nextApplyId = new AtomicInteger(1);
        public final Map<String, Family> families = new ConcurrentHashMap<>();
        public final List<Application> applications = new ArrayList<>();
        /** inviteCode -> {fid, invitee uid}. */
        public final Map<String, String[]> invites = new ConcurrentHashMap<>();

        public synchronized Family create(BackendState state, String ownerId, String name) {
            Family family = new Family();
            family.fid = String.valueOf(nextFid.getAndIncrement());
            family.name = name;
            family.ownerId = ownerId;
            families.put(family.fid, family);
            join(state, family, ownerId);
            return family;
        }

        public synchronized Family familyOf(String uid) {
            for (Family family : families.values()) {
                if (family.members.contains(uid)) return family;
            }
            return null;
        }

        public synchronized Application apply(String fid, String uid, String reason) {
            Application application = new Application();
            application.id = nextApplyId.getAndIncrement();
            application.fid = fid;
            application.uid = uid;
            application.reason = reason;
            applications.add(application);
            return application;
        }

        /** A member of the family invites uid; the code comes with the invite message. */
        public String invite(String fid, String uid) {
            String code = UUID.randomUUID().toString();
            invites.put(code, new String[]{fid, uid});
            return code;
        }

        public synchronized void join(BackendState state, Family family, String uid) {
            family.members.add(uid);
            state.user(uid).extra.put("fid", family.fid);
        }
    }

    private FamilyEndpoints() {
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        Store store = state.families;
        backend.route("family/square", call -> {
            String uid = call.requireUid();
            String type = call.require("type");
            List<Family> all = new ArrayList<>(store.families.values());
            all.sort(Comparator.comparing((Family f) -> -f.scores.getOrDefault(type, 0)).thenComparing(f -> Integer.parseInt(f.fid)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Family family : page(all, call)) list.add(family(state, family, uid, type));
            Family mine = store.familyOf(uid);
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            data.put("userFamily", mine == null ? null : family(state, mine, uid, type));
            return data;
        });
        backend.route("family/join", call -> {
            checkCanJoin(store, family(store, call.require("fid")), call.requireUid());
            return null;
        });
        backend.route("family/apply", call -> {
            String uid = call.requireUid();
            Family family = family(store, call.require("fid"));
            checkCanJoin(store, family, uid);
            store.apply(family.fid, uid, call.param("reason"));
            return null;
        });
        backend.route("family/create", call -> {
            String uid = call.requireUid();
            String name = call.require("name");
            if (store.familyOf(uid) != null) throw new ApiError(50201, "你已经有家族了");
            return family(state, store.create(state, uid, name), uid, "all");
        });
        backend.route("family/detail", call -> {
            String uid = call.requireUid();
            Family family = family(store, call.require("fid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String member : page(new ArrayList<>(family.members), call)) {
                Map<String, Object> row = new HashMap<>();
                row.put("uid", member);
                row.put("nickname", state.user(member).nickname);
                list.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("family", family(state, family, uid, "all"));
            data.put("list", list);
            data.put("totalNum", family.members.size());
            data.put("limitNum", family.limit);
            return data;
        });
        backend.route("family/kick", call -> {
            Family family = owned(store, call.requireUid());
            String member = call.require("uid");
            if (member.equals(family.ownerId) || !family.members.remove(member)) {
                throw new ApiError(50214, "该用户不是家族成员");
            }
            state.user(member).extra.put("fid", "0");
            return null;
        });
        backend.route("family/applyList", call -> {
            Family family = owned(store, call.requireUid());
            List<Application> mine = new ArrayList<>();
            synchronized (store) {
                for (Application a : store.applications) if (a.fid.equals(family.fid)) mine.add(0, a);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Application a : page(mine, call)) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", a.id);
                row.put("uid", a.uid);
                row.put("nickname", state.user(a.uid).nickname);
                row.put("reason", a.reason);
                row.put("status", a.status);
                list.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            data.put("applyMaxId", mine.isEmpty() ? 0 : mine.get(0).id);
            return data;
        });
        backend.route("family/acceptApply", call -> {
            Family family = owned(store, call.requireUid());
            String uid = call.require("uid");
            synchronized (store) {
                Application pending = null;
                for (Application a : store.applications) {
                    if (a.fid.equals(family.fid) && a.uid.equals(uid) && a.status == 0) pending = a;
                }
                if (family.members.contains(uid)) {
                    if (pending != null) pending.status = 1;
                    throw new ApiError(50213, "对方已经是家族成员");
                }
                if (pending == null) throw new ApiError(50212, "申请已失效");
                if (store.familyOf(uid) != null) {
                    pending.status = 2;
                    throw new ApiError(50211, "对方已加入其他家族");
                }
                if (family.members.size() >= family.limit) throw new ApiError(50210, "家族人数已满");
                pending.status = 1;
                store.join(state, family, uid);
            }
            return null;
        });
        backend.route("family/rejectApplies", call -> {
            Family family = owned(store, call.requireUid());
            int minId = Integer.parseInt(call.require("minId"));
            int maxId = Integer.parseInt(call.require("maxId"));
            synchronized (store) {
                for (Application a : store.applications) {
                    if (a.fid.equals(family.fid) && a.status == 0 && a.id >= minId && a.id <= maxId) a.status = 2;
                }
            }
            return null;
        });
        backend.route("family/acceptInvite", call -> {
            String uid = call.requireUid();
            String[] invite = store.invites.get(call.require("inviteCode"));
            if (invite == null || !invite[1].equals(uid)) throw new ApiError(50215, "邀请已失效");
            Family family = family(store, invite[0]);
            checkCanJoin(store, family, uid);
            store.invites.remove(call.require("inviteCode"));
            store.join(state, family, uid);
            return null;
        });
    }

    private static Family family(Store store, String fid) throws ApiError {
        Family family = store.families.get(fid);
        if (family == null) throw new ApiError(50209, "家族不存在");
        return family;
    }

    /** The family that the caller owns; 50209 when there is none. */
    private static Family owned(Store store, String uid) throws ApiError {
        Family family = store.familyOf(uid);
        if (family == null || !family.ownerId.equals(uid)) throw new ApiError(50209, "你没有家族");
        return family;
    }

    private static void checkCanJoin(Store store, Family family, String uid) throws ApiError {
        if (store.familyOf(uid) != null) throw new ApiError(50201, "你已经有家族了");
        if (family.members.size() >= family.limit) throw new ApiError(50210, "家族人数已满");
    }

    private static <T> List<T> page(List<T> all, Call call) {
        String param = call.param("page");
        int from = Math.min(all.size(), (param == null ? 0 : Integer.parseInt(param)) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** A family under FamilyCreateResponse's JSON names, as the caller sees it. */
    private static Map<String, Object> family(BackendState state, Family family, String uid, String type) {
        Map<String, Object> row = new HashMap<>();
        row.put("fid", family.fid);
        row.put("name", family.name);
        row.put("announcement", family.announcement);
        row.put("pNum", family.members.size());
        row.put("ownerId", family.ownerId);
        row.put("ownerNick", state.user(family.ownerId).nickname);
        row.put("isFull", family.members.size() >= family.limit);
        row.put("inFamily", family.members.contains(uid));
        row.put("identity", family.ownerId.equals(uid) ? 1 : family.members.contains(uid) ? 2 : 0);
        row.put("contribute", String.valueOf(family.scores.getOrDefault(type, 0)));
        return row;
    }
}
