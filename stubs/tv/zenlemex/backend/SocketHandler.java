// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import com.google.gson.JsonObject;

/** Handles the frames with one "cmd" that a client sends on its socket. */
public interface SocketHandler {
    void handle(String uid, JsonObject data) throws ApiError;
}
