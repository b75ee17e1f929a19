/*
 * Covers sending house recommendations to renters over the IM hub, each as a custom card message
 * followed by a text greeting. recommendationTo reads the renter's side of the chat with the agent
 * through ChatTest.conversationOf. publishInWangjing creates a house through the app's own HTTP
 * call so the server has one to match with renters. Recommendations go out from two places, the
 * renter's page and the matched-renters screen. The last test uses up a renter's limit of two,
 * after which her page refuses with a toast.
 */
package com.prilavia.manager.message;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.driver.http.callback.GsonCallback;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.dialog.JointRenterDialog;
import com.prilavia.manager.view.house.NoHouseDetailActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.message.RenterMatchingActivity;
import com.prilavia.manager.view.message.RenterMatchingDetailActivity;
import com.prilavia.manager.view.my.MyBigHeadActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommending my house to renters, as a house card and a greeting in the chat. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    /**
     * A new Device for each test instance, closed after every test.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The card and the greeting the renter got from me: [card JSON, greeting], as the hub keeps them for the renter. */
    private static String[] recommendationTo(String renter, String me) {
        // Reads from the renter's side by logging the hub in as her, so call this only after the
        // app has sent.
        TIMConversationExt c = ChatTest.conversationOf(renter, me);
        // The list is newest first: index 0 is the greeting, and index 1 is the card sent just
        // before it.
        List<TIMMessage> last = c.getLastMsgs(2);
        // Fewer than two messages means the recommendation did not arrive.
        assertEquals(2, last.size());
        // The card's payload is bytes of UTF-8 JSON, decoded here so fields such as "id":"301" can
        // be searched as text.
        String card = new String(((TIMCustomElem) last.get(1).getElement(0)).getData(), StandardCharsets.UTF_8);
        return new String[]{card, ChatTest.lastText(c)};
    }

    /** Publishes a house in 望京 through the app's request (the server matches it to renters looking there). */
    private void publishInWangjing() {
        // The form fields of the publish request, all as strings. The rent of 5000 is what the
        // matched renters' card shows later as ¥5000/月.
        Map<String, String> house = new HashMap<>();
        house.put("communityId", "1");
        house.put("rent", "5000");
        house.put("room", "2");
        house.put("parlor", "1");
        house.put("toiletCount", "1");
        house.put("buildArea", "70");
        house.put("rentType", "3");
        house.put("payment", "2");
        house.put("identity", "1");
        house.put("images", "http://img.example/1.jpg");
        house.put("description", "望京两居室，步行到地铁十分钟");
        // The callback runs later, so it signals success through this final holder, which the
        // anonymous class can set and the wait below can read.
        final AtomicBoolean done = new AtomicBoolean();
        HttpUtil.post(API.hasHousePublish(house)).execute(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                done.set(true);
            }

            @Override
            public void onError(int id, int code, String msg) {
                // Either error path throws AssertionError so that a failed publish fails the test.
                throw new AssertionError(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        // Passes only once onResponse has set the flag.
        assertTrue(device.waitUntil(done::get));
    }

    /** On a renter's page, 我们合租吧 opens the chat, which sends her my house as a card and a greeting; her request's poster shows and is shared. */
    @Test
    public void recommendMyHouseFromARentersPage() {
        device.signIn("13800000001");
        device.imLogin();
        device.launch(new Intent(device.app, PersonPageActivity.class).putExtra("userId", "101"));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[小雨喜欢]")));
        // Her career shows as a name, not as a code.
        assertTrue(device.describe(), device.describe().contains("[90后 | 双鱼座 | 科技/互联网/通信]"));   // her career by name
        device.click(R.id.rivHeadPortrait);     // her avatar, shown big
        device.waitFor(MyBigHeadActivity.class);
        device.click(R.id.lib_header_back);
        // 我们合租吧 on the renter's page opens the chat, which sends the recommendation.
        device.click(R.id.tvJointRent);
        device.waitFor(ChatActivity.class);
        // The chat must show the card for house 301 and then the greeting, in that order.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains(
                "[朝阳-望京-望京西园] [¥5500/月] [2室1厅1卫-整租    押一付三] [hello,小雨,看看我的房子吧]")));

        String[] got = recommendationTo("101", "201");
        // The card holds the house id as a JSON string and the rent text.
        assertTrue(got[0], got[0].contains("\"id\":\"301\"") && got[0].contains("¥5500/月"));
        assertEquals("hello,小雨,看看我的房子吧", got[1]);

        // Request 401's detail page holds the renter's poster.
        device.launch(new Intent(device.app, NoHouseDetailActivity.class).putExtra("id", "401"));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("在望京上班")));
        device.click(R.id.ivNewYear);
        // Waits until the poster view exists and holds a BitmapDrawable.
        assertTrue(device.waitUntil(() -> device.find(R.id.ivPoster) != null
                && ((ImageView) device.find(R.id.ivPoster)).getDrawable() instanceof BitmapDrawable));    // the picture, not the placeholder
        PackageInfo wechat = new PackageInfo();     // with WeChat installed, the poster is shared to 朋友圈
        wechat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm in the shadow package manager makes the app see WeChat as
        // installed.
        shadowOf(device.app.getPackageManager()).installPackage(wechat);
        device.click(R.id.tvShareCircle);
        assertTrue(device.toast(), device.waitUntil(() -> "分享成功".equals(device.toast())));
    }

    /** A house matched to renters shows in 租客匹配; 推荐房源 sends each matched renter the card and a greeting. */
    @Test
    public void recommendANewHouseToTheMatchedRenters() {
        device.signIn("13800000001");
        device.imLogin();
        publishInWangjing();
        device.launch(RenterMatchingActivity.class);
        // The published house matches two renters looking near 望京.
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("2位租客正在找望京附近的房子") != null));
        device.clickText("2位租客正在找望京附近的房子", R.id.llClick);
        device.waitFor(RenterMatchingDetailActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[小雨]") && device.describe().contains("[阿杰]")));
        device.click(R.id.btnGo);
        // JointRenterDialog appearing marks the end of sending to the matched renters.
        assertTrue(device.describe(), device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof JointRenterDialog));

        String[] toXiaoyu = recommendationTo("101", "201");
        // The card for the new house shows the rent of 5000 published above.
        assertTrue(toXiaoyu[0], toXiaoyu[0].contains("朝阳-望京-望京西园") && toXiaoyu[0].contains("¥5000/月"));
        assertEquals("hello,小雨,看看我的房子吧", toXiaoyu[1]);
        // The other matched renter, 102, gets the greeting with his own name.
        assertEquals("hello,阿杰,看看我的房子吧", recommendationTo("102", "201")[1]);
    }

    /** Rule: a renter gets at most 2 recommendations from me; after that her page refuses: 推荐次数已用尽哦. */
    @Test
    public void aThirdRecommendationIsRefused() {
        device.signIn("13800000001");
        device.imLogin();
        publishInWangjing();
        device.launch(RenterMatchingActivity.class);
        assertTrue(device.waitUntil(() -> device.withText("2位租客正在找望京附近的房子") != null));
        device.clickText("2位租客正在找望京附近的房子", R.id.llClick);
        device.waitFor(RenterMatchingDetailActivity.class);
        assertTrue(device.waitUntil(() -> device.describe().contains("[小雨]")));
        // Two presses of btnGo use up the two recommendations allowed for each renter, and each
        // press is followed by device.settle() before the next step.
        device.click(R.id.btnGo);
        device.settle();
        device.click(R.id.btnGo);
        device.settle();

        device.launch(new Intent(device.app, PersonPageActivity.class).putExtra("userId", "101"));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[小雨喜欢]")));
        device.click(R.id.tvJointRent);
        // The toast is read straight after the click, without waiting.
        assertEquals("推荐次数已用尽哦", device.toast());
        // After the refusal the renter's page is still on top, so no chat was opened.
        assertTrue(device.describe(), device.top() instanceof PersonPageActivity);
    }
}
