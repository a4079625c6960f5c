/*
 * Checks ShareManager against the Umeng share API as it runs in tests. A link carries a single
 * clickSource parameter, and each platform's share call returns true and reports success through
 * the listener with that platform's id. When a platform app is marked missing through a system
 * property, the call returns false and reports onNotInstalled instead. Every listener callback
 * appends one line to heard, so both the order and the ids can be compared.
 */
package com.lormedex.calridex.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.axiaodiao.moyouquliao.AppTest;
import com.lormedex.calridex.live.model.LiveMiniAppBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Sharing a link to each platform through Umeng, and what happens when the platform's app is missing. */
public class ShareManagerTest extends AppTest {
    /**
     * Listener events in arrival order, each written as the event word followed by the platform
     * id.
     */
    private final List<String> heard = new ArrayList<>();

    private final ShareListener listener = new ShareListener() {
        @Override
        public void onNotInstalled(int platformId) {
            heard.add("missing " + platformId);
        }

        @Override
        public void onSuccess(int platformId) {
            heard.add("shared " + platformId);
        }

        @Override
        public void onFailed(int platformId) {
            heard.add("failed " + platformId);
        }

        @Override
        public void onCancel(int platformId) {
            heard.add("cancelled " + platformId);
        }
    };

    private ShareManager manager(ShareEntity entity, LiveMiniAppBean miniApp) {
        // Each manager gets a fresh, fully set-up Activity to share from.
        return new ShareManager(Robolectric.buildActivity(Activity.class).setup().get(), entity, miniApp);
    }

    @After
    public void installAll() {
        // The tests turn platform apps off through these properties. Clearing them after each test
        // puts back the state the first test runs in, where every share succeeds.
        System.clearProperty("oauth.qq.installed");
        System.clearProperty("oauth.wechat.installed");
        System.clearProperty("oauth.weibo.installed");
    }

    @Test
    public void sharesToEachPlatformWithOneClickSource() {
        ShareEntity entity = new ShareEntity();
        entity.setLink("https://m.example/invite?uid=10001");
        LiveMiniAppBean miniApp = new LiveMiniAppBean();
        miniApp.use = true;
        miniApp.path = "pages/invite";
        miniApp.mpId = "gh_1";
        ShareManager manager = manager(entity, miniApp);

        // Setting the source twice leaves only the last value on the link: chat is replaced by
        // profile rather than a second parameter being appended.
        manager.setClickSource("chat");
        manager.setClickSource("profile");
        assertEquals("https://m.example/invite?uid=10001&clickSource=profile", entity.getLink());

        assertTrue(manager.shareToQQ(listener));
        assertTrue(manager.shareToQZone(listener));
        assertTrue(manager.shareToWeChat(listener));
        assertTrue(manager.shareToWeChatCircle(listener));
        assertTrue(manager.shareToSina(listener));
        waitFor(() -> heard.size() == 5);
        // Because the ids follow the call order, QQ is 4, QZone 5, WeChat 1, the WeChat circle 2
        // and Sina 3.
        assertEquals(List.of("shared 4", "shared 5", "shared 1", "shared 2", "shared 3"), heard);
        // No title was set on the entity, so sharing fills in a default title.
        assertEquals("陌友趣聊", entity.getTitle());
    }

    @Test
    public void aMissingAppIsReportedWithItsPlatformId() {
        System.setProperty("oauth.qq.installed", "false");
        System.setProperty("oauth.wechat.installed", "false");
        System.setProperty("oauth.weibo.installed", "false");
        ShareManager manager = manager(new ShareEntity(), null);

        assertFalse(manager.shareToQQ(listener));
        assertFalse(manager.shareToQZone(listener));
        assertFalse(manager.shareToWeChat(listener));
        assertFalse(manager.shareToWeChatCircle(listener));
        assertFalse(manager.shareToSina(listener));
        waitFor(() -> true);
        // Each false return comes with an onNotInstalled for that platform, in the same id order
        // as the successful shares.
        assertEquals(List.of("missing 4", "missing 5", "missing 1", "missing 2", "missing 3"), heard);
    }
}
