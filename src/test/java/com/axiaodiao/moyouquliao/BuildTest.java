package com.axiaodiao.moyouquliao;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The aapt-made R and resource table reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesResolve() {
        // The name resolves through the generated R id, so the resources reached the app.
        assertEquals("陌友趣聊", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
