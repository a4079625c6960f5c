// Stand-in for JVerification (JiGuang carrier one-tap login), which cannot be had here.
package cn.jiguang.verifysdk.api;

/** The quiet check's answer: a JVerificationInterface.CODE_PRELOGIN_* code and the masked number or a message. */
public interface PreLoginListener {
    void onResult(int code, String content);
}
