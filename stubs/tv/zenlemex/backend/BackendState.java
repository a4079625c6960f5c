// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Users, sessions, login data (SMS codes, sign-ins, device credentials), uploads and the app config, in memory. */
public final class BackendState {
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The app config that the config endpoint answers with (AppConfig's JSON names); empty by default, tests may fill it. */
    public final Map<String, Object> config = new ConcurrentHashMap<>();
    /** The conversation list's square rows: "chatSquare" (the single room id or "") and "familySquare" (true); none by default. */
    public final Map<String, Object> imEntries = new ConcurrentHashMap<>();
    /** The chat square's rooms (ids other than the family ids): room id -> name, in order; none by default. */
    public final Map<String, String> squareRooms = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Uploaded files by the URL they were given. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** "platform:openId" of a third-party sign-in -> uid. */
    final Map<String, String> oauthUsers = new ConcurrentHashMap<>();
    /** Device credentials issued with login answers: deviceName -> {uid, deviceSecret}. */
    final Map<String, String[]> devices = new ConcurrentHashMap<>();
    /** Recharge orders by order number. */
    public final Map<String, PayEndpoints.Order> payOrders = new ConcurrentHashMap<>();
    /** Families, applications and invites (FamilyEndpoints). */
    public final FamilyEndpoints.Store families = new FamilyEndpoints.Store();
    /** The main screen's data (MFConfig, versions, rewards, moments). */
    public final MainEndpoints.Store main = new MainEndpoints.Store();
    /** uid -> the uids that user follows (MineEndpoints.follow). */
    public final Map<String, java.util.Set<String>> follows = new ConcurrentHashMap<>();
    /** The intimacy of each pair of users ("uidA:uidB", the smaller uid first): coins spent on each other. */
    public final Map<String, Integer> intimacy = new ConcurrentHashMap<>();
    /** Greetings and blocks (FriendsEndpoints). */
    public final FriendsEndpoints.Store friends = new FriendsEndpoints.Store();

    public User createUser(String phone) {
        User user = new User();
        user.uid = String.valueOf(nextUid.getAndIncrement());
        user.phone = phone;
        user.extra.put("beautyId", "8" + user.uid); // the display ID that the app shows and copies
        users.put(user.uid, user);
        return user;
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public java.util.Collection<User> users() {
        return users.values();
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone)) return user;
        }
        return null;
    }

    public String login(String uid) {
        if (user(uid) == null) throw new IllegalArgumentException("no user " + uid);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), uid);
        users.get(uid).extra.put("ryToken", token.toString()); // the IM token, checked by ImEndpoints' im/connect
        return token.toString();
    }

    public void logout(String token) {
        if (token != null) sessions.remove(token);
    }

    /** The last SMS code sent to a phone (what the user would read on the phone), or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public String uidOf(String token) {
        return token == null ? null : sessions.get(token);
    }
}
