package com.prilavia.manager.trans;

import android.content.Intent;

import com.driver.http.callback.GsonCallback;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.AdminiTransList;
import com.prilavia.manager.model.MyTransac;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.trans.RefuseSignActivity;
import com.prilavia.manager.view.trans.SignLessorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Online leases a renter started. Their list (TransSigningFragment, in TransManageFragment) has no host, so the
 * screens start as AdminiSigningAdapter starts them, with the lease the list loads.
 */
@RunWith(RobolectricTestRunner.class)
public class SignLeaseTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The agent, as the lessor, signs the lease a renter started; it moves to the signed online leases. */
    @Test
    public void signALeaseAsLessor() {
        device.signIn("13800000001");
        // Type "2" is the list of leases a renter started and the agent has not signed yet.
        MyTransac lease = leases("2").get(0);
        device.launch(new Intent(device.app, SignLessorActivity.class).putExtra("LesseeSign", lease));
        assertTrue(device.describe(), device.describe().contains("等待您签约"));
        // The rent is formatted with its unit and "/月" from the lease's price.
        assertTrue(device.describe().contains("5500元/月"));
        assertTrue(device.describe(), device.describe().contains("[90后 | 双鱼座 | 科技/互联网/通信]"));

        device.click(R.id.tvCommit);
        device.clickText("确认签约");        // SignCommitDialog
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("恭喜！您已签约，祝您生活愉快！")));
        assertEquals("提交成功", device.toast());
        // After signing, the lease leaves the signing list and becomes the first entry of the
        // signed online list under the same id.
        assertTrue(leases("2").isEmpty());
        assertEquals(lease.id, leases("0").get(0).id);
    }

    /** Refusing needs a reason; with one the deal closes and leaves the list. */
    @Test
    public void refusingALeaseNeedsAReason() {
        device.signIn("13800000001");
        MyTransac lease = leases("2").get(0);
        device.launch(new Intent(device.app, RefuseSignActivity.class).putExtra("id", lease.id));

        device.click(R.id.tvCommit);
        assertEquals("请选择原因", device.toast());
        // Refusing without a reason sends nothing, so the lease is still in the signing list.
        assertEquals(1, leases("2").size());

        device.click(R.id.llReason1);       // 已出租
        device.click(R.id.tvCommit);
        // top() can be null once the screen finishes and nothing lies below it, so both cases
        // count as closed.
        device.waitUntil(() -> device.top() == null || !(device.top() instanceof RefuseSignActivity));
        assertEquals("拒绝交易成功", device.toast());
        assertTrue(leases("2").isEmpty());
    }

    /** The agent's leases of a type (2 signing, 0 signed online), as the transaction lists load them. */
    private List<MyTransac> leases(String type) {
        final AtomicReference<AdminiTransList> answer = new AtomicReference<>();
        HttpUtil.get(API.getContractList(type)).execute(new GsonCallback<AdminiTransList>() {
            @Override
            public void onResponse(AdminiTransList response) {
                answer.set(response);
            }

            @Override
            public void onError(int id, int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        device.waitUntil(() -> answer.get() != null);
        // If the server does not answer in time, answer stays null and this line throws a
        // NullPointerException.
        return answer.get().list;
    }
}
