// Stand-in for Umeng share (social sign-in and sharing), which cannot be had here.
package com.umeng.socialize.media;

/** A WeChat mini-program card: a web page (the fallback link) with the program's path and original id. */
public class UMMin extends UMWeb {
    public UMMin(String url) {
        super(url);
    }

    /**
     * Ignored here; Umeng's UMMin keeps the path.
     */
    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
