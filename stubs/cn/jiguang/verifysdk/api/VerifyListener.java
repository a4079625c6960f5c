// Stand-in for JVerification (JiGuang carrier one-tap login), which cannot be had here.
package cn.jiguang.verifysdk.api;

/** The one-tap page's answer: a JVerificationInterface.CODE_LOGIN_* code and the token or a message. */
public interface VerifyListener {
    void onResult(int code, String content);
}
