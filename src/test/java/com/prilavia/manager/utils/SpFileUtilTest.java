package com.prilavia.manager.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpFileUtilTest {

    @Test
    public void savedValueIsReadBackUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        SpFileUtil.saveString(context, SpFileUtil.KEY_VIDEO_TOKEN, "t1");
        assertEquals("t1", SpFileUtil.getString(context, SpFileUtil.KEY_VIDEO_TOKEN, null));
        SpFileUtil.removeKey(context, SpFileUtil.KEY_VIDEO_TOKEN);
        assertEquals("none", SpFileUtil.getString(context, SpFileUtil.KEY_VIDEO_TOKEN, "none"));
    }
}
