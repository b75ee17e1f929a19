/*
 * Publishes a new house from the home tab, and edits an existing house from the listings tab,
 * through the PublishForm helpers. After saving, each test checks what the tabs show. For the
 * edit, it reopens the form to confirm that the new rent and the uploaded video key were kept.
 */
package com.prilavia.manager.publish;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.model.Picture;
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

/** Publishing a house, and editing one from my listings. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** An agent without houses publishes one from the home tab; the main tabs show it and the publish result. */
    @Test
    public void publishANewHouseFromHome() throws IOException {
        // This agent has no houses yet, so the listing shown after publishing must be the new one.
        device.signIn("13800000002");
        device.launch(TabActivity.class);
        device.waitUntil(() -> device.describe().contains("发布房源"));
        device.clickText("发布房源");

        PublishForm.publish(device, "方舟", "2", "6200", "南北通透两居室，近地铁阜通站，家电齐全，随时可以看房入住。");

        device.waitFor(TabActivity.class);
        // 已为您匹配到 is the publish result the tabs show once the house is saved.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("已为您匹配到")));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[朝阳-望京-方舟苑] [2室0厅0卫-主卧] [押一付一] [¥6200/月]")));
        // The listing date has to be followed by 发布, which marks a new house; an edited one would
        // read 更新.
        assertTrue(device.describe(), device.describe().matches("(?s).*\\[¥6200/月] \\[房源ID:\\d+] \\[[-\\d]+发布].*"));     // new: 发布, not 更新
    }

    /** 编辑 in my listings opens the form filled with the house; the saved change and the added video are kept. */
    @Test
    public void editAHouseFromMyListings() throws IOException {
        // This agent's listings include house 301 at ¥5500 a month, the one edited here.
        device.signIn("13800000001");
        device.launch(TabActivity.class);
        device.clickText("房源");
        device.waitUntil(() -> device.describe().contains("[¥5500/月]"));
        device.clickText("编辑");

        device.waitFor(HasHousePublishActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[编辑房源]")
                && device.describe().contains("[望京西园] [户型] [2] [1] [1] [面积（㎡）] [75] [租金（元/月）] [5500]")));
        PublishForm.addPicture(device);
        // addVideo returns the name of the file stored under the app's qiniu folder, which is
        // compared with the saved video's url at the end.
        String video = PublishForm.addVideo(device);
        PublishForm.type(device, R.id.etRent, "5800");
        device.click(R.id.tvNext);
        device.waitFor(HasHousePublishTwoActivity.class);
        // Step 2 is published unchanged; only the rent, a picture and a video differ from what was
        // saved before.
        device.click(R.id.tvPublish);

        device.waitFor(TabActivity.class);
        // The same house ID now shows the new rent, so the edit updated the house rather than
        // adding one.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[押一付三] [¥5800/月] [房源ID:301]")));
        device.clickText("编辑");
        device.waitFor(HasHousePublishActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[租金（元/月）] [5800]")));
        // The form's first video item must carry the key uploaded earlier, so the video survived
        // saving and reloading.
        assertEquals(video, ((Picture) ((BaseQuickAdapter<?, ?>) PublishForm.videos(device).getAdapter()).getItem(0)).url);
    }
}
