/*
 * Checks what keeps a house from being published. One test walks the publish form and gets three
 * refusals in turn: no pictures, a community typed but not picked from the suggestions, and a
 * description under 20 characters. The other shows the server refusing an uncertified agent before
 * the form opens.
 */
package com.prilavia.manager.publish;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.prilavia.manager.view.publish.HasHousePublishTwoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What stops a house from being published. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The form sends nothing without pictures or a chosen community, nor with a description under 20 characters. */
    @Test
    public void theFormChecksBeforeSending() throws IOException {
        // This account is the one PublishTest uses to publish a first house, so here it reaches
        // the empty form.
        device.signIn("13800000002");
        device.launch(TabActivity.class);
        device.waitUntil(() -> device.describe().contains("发布房源"));
        device.clickText("发布房源");
        device.waitFor(HasHousePublishActivity.class);

        // Nothing has been added yet, so the first refusal is about pictures.
        device.click(R.id.tvNext);
        assertEquals("请上传房源图片", device.toast());
        PublishForm.addPicture(device);
        // Typing the community's name is not enough; a community only counts once a suggestion is
        // tapped, which pickCommunity does next.
        PublishForm.type(device, R.id.etCommunity, "方舟苑");
        PublishForm.type(device, R.id.etRoom, "1");
        PublishForm.type(device, R.id.etRent, "3900");
        device.click(R.id.tvNext);
        assertEquals("请选择小区", device.toast());

        PublishForm.pickCommunity(device, "方舟");
        device.click(R.id.tvNext);
        device.waitFor(HasHousePublishTwoActivity.class);
        // This description is shorter than 20 characters, so publishing is refused.
        PublishForm.type(device, R.id.etWantToSay, "朝南主卧，近地铁。");
        device.click(R.id.tvPublish);
        assertEquals("想说的话至少输入20个字", device.toast());
        // Time is let pass so any navigation would have happened before the test checks that step
        // 2 is still on top.
        device.pass(500);
        assertTrue(device.describe(), device.top() instanceof HasHousePublishTwoActivity);
    }

    /** An agent not yet certified is stopped by the server's answer to checkPublish, shown as it comes. */
    @Test
    public void anUncertifiedAgentCannotOpenTheForm() {
        // This account is refused by checkPublish; the refusal text comes from the server and is
        // shown as a toast.
        device.signIn("13700000009");
        device.launch(TabActivity.class);
        device.waitUntil(() -> device.describe().contains("发布房源"));
        device.clickText("发布房源");

        assertTrue(device.waitUntil(() -> "请先完成经纪人认证后再发布房源".equals(device.toast())));
        // The form never opens; the tabs stay on top.
        assertTrue(device.describe(), device.top() instanceof TabActivity);
    }
}
