/*
 * Builds level-icon URLs under the HTTP client's base URL. Also puts a network image into text as
 * a one-character ImageSpan whose drawable is swapped in once loading succeeds, and holds two
 * small helpers for asset paths and loose booleans.
 */
package com.lormedex.calridex.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;

import tv.zenlemex.core.network.HttpClient;

/**
 * 等级图标：图标地址，以及把网络图片放进文字里
 */
public final class Utils {

    private Utils() {
    }

    public static String getWealthLevelUrl(int level) {
        return levelUrl("wealth", level);
    }

    public static String getCharmLevelUrl(int level) {
        return levelUrl("charm", level);
    }

    public static String getModeratorLevelUrl(int level) {
        return levelUrl("moderator", level);
    }

    /**
     * No slash is inserted after the base URL, so for kind "wealth" and level 12 the result is the
     * base URL directly followed by static/level/wealth/12.png.
     */
    private static String levelUrl(String kind, int level) {
        return HttpClient.getBaseUrl() + "static/level/" + kind + "/" + level + ".png";
    }

    /** 一个宽 width、高 height 的图片字符，图片加载好后在 textView 里显示 */
    public static CharSequence getImageToSpannableString(TextView textView, String url, int width, int height) {
        // Level 0 is a transparent color drawable sized width by height, so the span takes its
        // space before the image arrives; a failed or cleared load leaves that blank space.
        LevelListDrawable holder = new LevelListDrawable();
        holder.addLevel(0, 0, new ColorDrawable(0));
        holder.setBounds(0, 0, width, height);
        // A single space carries the span, so the image replaces exactly one character.
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(holder), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageLoader.getInstance().loadDrawable(textView.getContext(), url, new ImageLoadCallback() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onLoadSuccess(Drawable drawable) {
                // The loaded drawable becomes level 1 with the same bounds, and invalidate redraws
                // the text view so the span shows it.
                holder.addLevel(1, 1, drawable);
                drawable.setBounds(0, 0, width, height);
                holder.setLevel(1);
                textView.invalidate();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return text;
    }

    /** assets 里的文件，PlayManager 可直接播放的路径 */
    public static String getAssetFile(String name) {
        // Same prefix that MediaPlayerManager strips to open the file from assets.
        return "file:///android_asset/" + name;
    }

    /** "true"/"1" 为真 */
    public static boolean strBool(String value) {
        // Case is ignored only for "true"; null gives false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
