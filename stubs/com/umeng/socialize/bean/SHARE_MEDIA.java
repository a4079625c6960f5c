// Stand-in for Umeng share (social sign-in and sharing), which cannot be had here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
