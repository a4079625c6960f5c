// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

/** Answers one HTTP path; the return value becomes the envelope's "data". */
public interface Endpoint {
    Object handle(Call call) throws ApiError;
}
