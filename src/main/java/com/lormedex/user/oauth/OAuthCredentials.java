/*
 * Plain holder filled by OAuthManager; openId and accessToken are null when the platform's data
 * lacks them.
 */
package com.lormedex.user.oauth;

/**
 * Third-party sign-in result.
 */
public class OAuthCredentials {
    public String platform;
    public String openId;
    public String accessToken;
}
