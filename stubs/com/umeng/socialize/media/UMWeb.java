// Stand-in for Umeng share (social sign-in and sharing), which cannot be had here.
package com.umeng.socialize.media;

/** A web page to share: its link, title, thumb and description. */
public class UMWeb {
    /**
     * Ignored here; Umeng's UMWeb keeps the link.
     */
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
