// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Login and account endpoints: SMS codes, phone login and register, QQ/WeChat/Weibo sign-in, the
 * JVerification one-tap token, device-credential quick login, my info, the profile update, the app
 * config, and the push-id and device-id reports.
 * Every login answers {uid, token, deviceName, deviceSecret}; the device credential logs in again
 * through "login/quick".
 */
final class LoginEndpoints {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginEndpoints() {
    }

    static void register(BackendServer backend) {
        BackendState state = backend.state();
        backend.route("login/sendSmsCode", call -> {
            state.smsCodes.put(phone(call), String.format("%06d", RANDOM.nextInt(1_000_000)));
            return null;
        });
        backend.route("login/phone", call -> {
            String phone = checkCode(state, call);
            User user = state.userByPhone(phone);
            return answer(state, user != null ? user : state.createUser(phone));
        });
        backend.route("login/register", call -> {
            if (state.userByPhone(phone(call)) != null) throw new ApiError(1003, "该手机号已注册，请直接登录");
            return answer(state, state.createUser(checkCode(state, call)));
        });
        for (String platform : new String[]{"qq", "wechat", "weibo"}) {
            backend.route("login/" + platform, call -> {
                call.require("accessToken");
                String key = platform + ":" + call.require("openId");
                User user = state.user(state.oauthUsers.get(key));
                if (user == null) {
                    user = state.createUser(null);
                    state.oauthUsers.put(key, user.uid);
                }
                return answer(state, user);
            });
        }
        // the carrier's server turns the one-tap token into the phone number; JVerification's token is "jv:" + phone
        backend.route("login/jiguang", call -> {
            String token = call.require("token");
            String phone = token.startsWith("jv:") ? token.substring(3) : "";
            if (!PHONE.matcher(phone).matches()) throw new ApiError(1004, "一键登录失败，请使用其他方式登录");
            User user = state.userByPhone(phone);
            return answer(state, user != null ? user : state.createUser(phone));
        });
        backend.route("login/quick", call -> {
            String name = call.require("deviceName");
            String[] device = state.devices.get(name);
            if (device == null || !device[1].equals(call.require("deviceSecret"))) {
                throw new ApiError(1005, "登录已失效，请重新登录");
            }
            return answer(state, state.user(device[0]), name, device[1]);
        });
        backend.route("user/getMyInfo", call -> myInfo(state.user(call.requireUid())));
        backend.route("user/updateProfile", call -> {
            User user = state.user(call.requireUid());
            String nickname = call.param("nickname");
            String sex = call.param("sex");
            String birthday = call.param("birthday");
            if (nickname != null && nickname.trim().isEmpty()) throw new ApiError(1006, "昵称不能为空");
            if (sex != null && !sex.equals("1") && !sex.equals("2")) throw new ApiError(1007, "请选择性别");
            if (birthday != null) {
                try {
                    LocalDate.parse(birthday);
                } catch (DateTimeParseException e) {
                    throw new ApiError(1008, "生日格式应为 yyyy-MM-dd");
                }
            }
            if (nickname != null) user.nickname = nickname.trim();
            if (sex != null) user.sex = Integer.parseInt(sex);
            if (birthday != null) user.birthday = birthday;
            byte[] avatar = call.files.get("headPic");
            if (avatar != null) {
                user.headPic = backend.baseUrl() + "files/avatar/" + user.uid + "-" + hex(4) + ".jpg";
                state.files.put(user.headPic, avatar);
            }
            return null;
        });
        backend.route("config/getAppConfig", call -> state.config);
        backend.route("user/reportRegisterId", call -> {
            state.user(call.requireUid()).extra.put("registrationId", call.require("registrationId"));
            return null;
        });
        backend.route("user/reportDeviceId", call -> {
            state.user(call.requireUid()).extra.put("deviceId", call.require("deviceId"));
            return null;
        });
    }

    private static String phone(Call call) throws ApiError {
        String phone = call.param("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) throw new ApiError(1001, "请输入正确的手机号");
        return phone;
    }

    /** The code must be the last one sent to the phone; it is used up by a successful check. */
    private static String checkCode(BackendState state, Call call) throws ApiError {
        String phone = phone(call);
        String code = call.param("code");
        if (code == null || !state.smsCodes.remove(phone, code)) throw new ApiError(1002, "验证码错误");
        return phone;
    }

    /** Logs the user in: a new session token and a new device credential. */
    private static Map<String, Object> answer(BackendState state, User user) {
        String deviceName = hex(8);
        String deviceSecret = hex(16);
        state.devices.put(deviceName, new String[]{user.uid, deviceSecret});
        return answer(state, user, deviceName, deviceSecret);
    }

    /** Logs the user in with a device credential it already holds. */
    private static Map<String, Object> answer(BackendState state, User user, String deviceName, String deviceSecret) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", user.uid);
        data.put("token", state.login(user.uid));
        data.put("deviceName", deviceName);
        data.put("deviceSecret", deviceSecret);
        return data;
    }

    /** The user under UserInfoConfig's JSON names; what other areas keep in extra goes along. */
    private static Map<String, Object> myInfo(User user) {
        Map<String, Object> info = new HashMap<>(user.extra);
        info.put("id", user.uid);
        info.put("mobile", user.phone);
        info.put("recordMobile", user.phone != null);
        info.put("nickname", user.nickname);
        info.put("headPic", user.headPic);
        info.put("sex", user.sex);
        info.put("birthday", user.birthday);
        info.put("updateInfo", user.nickname != null && user.sex != 0 && user.birthday != null);
        return info;
    }

    static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder out = new StringBuilder();
        for (byte b : random) out.append(String.format("%02x", b));
        return out.toString();
    }
}
