// Part of the stand-in for the app's backend server (which cannot be had here): the IM's endpoints.
package tv.zenlemex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;

/**
 * The IM token check (the IM token is the one issued at login, kept as the user's ryToken), the profiles
 * of the conversation partners, the conversation list's square rows, the family-group check and the
 * family do-not-disturb switch, the chat square's rooms and a group's members (a family's, for the IM
 * cloud's delivery of group messages).
 */
final class ImEndpoints {
    private ImEndpoints() {
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        backend.route("im/connect", call -> {
            String uid = state.uidOf(call.param("token"));
            if (uid == null) throw new ApiError(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.getValue(), "token incorrect");
            Map<String, Object> data = new HashMap<>();
            data.put("userId", uid);
            return data;
        });
        backend.route("im/userInfos", call -> {
            call.requireUid();
            List<Map<String, Object>> infos = new ArrayList<>();
            for (String uid : call.require("uids").split(",")) {
                User user = state.user(uid);
                if (user == null) continue;
                Map<String, Object> info = new HashMap<>();
                info.put("uid", user.uid);
                info.put("nickname", user.nickname);
                info.put("headPic", user.headPic);
                info.put("sex", String.valueOf(user.sex));
                infos.add(info);
            }
            return infos;
        });
        backend.route("im/entries", call -> {
            call.requireUid();
            return state.imEntries;
        });
        // a family group opens its room only for the family's members
        backend.route("im/groupCheck", call -> {
            User user = state.user(call.requireUid());
            String groupId = call.require("targetId");
            Map<String, Object> data = new HashMap<>();
            boolean member = groupId.equals(user.extra.get("fid"));
            data.put("isAvailable", member);
            data.put("roomId", member ? groupId : null);
            data.put("message", member ? "" : "你已不在该家族");
            return data;
        });
        backend.route("im/squareRooms", call -> {
            call.requireUid();
            List<Map<String, Object>> rooms = new ArrayList<>();
            synchronized (state.squareRooms) {
                state.squareRooms.forEach((id, name) -> {
                    Map<String, Object> room = new HashMap<>();
                    room.put("roomId", id);
                    room.put("name", name);
                    rooms.add(room);
                });
            }
            return rooms;
        });
        backend.route("im/groupMembers", call -> {
            call.requireUid();
            FamilyEndpoints.Family family = state.families.families.get(call.require("groupId"));
            return family == null ? new ArrayList<String>() : new ArrayList<>(family.members);
        });
        backend.route("im/switchFamilyNotify", call -> {
            User user = state.user(call.requireUid());
            int hide = Integer.valueOf(1).equals(user.extra.get("hideFamilyNotify")) ? 0 : 1;
            user.extra.put("hideFamilyNotify", hide);
            Map<String, Object> data = new HashMap<>();
            data.put("hideFamilyNotify", hide);
            return data;
        });
    }
}
