// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Users and sessions, in memory. */
public final class BackendState {
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public User createUser(String phone) {
        User user = new User();
        user.uid = String.valueOf(nextUid.getAndIncrement());
        user.phone = phone;
        users.put(user.uid, user);
        return user;
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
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
        return token.toString();
    }

    public void logout(String token) {
        if (token != null) sessions.remove(token);
    }

    public String uidOf(String token) {
        return token == null ? null : sessions.get(token);
    }
}
