package llkj.washcar.washcar;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import llkj.utils.GsonUtil;
import llkj.washcar.*;
import llkj.washcar.bean.DataBean;
import llkj.washcar.order.*;

import static llkj.washcar.washcar.WashCarTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: messages, opened from the bell of the 洗车 tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private String auth;
    private ActivityController<MessageActivity> screen;
    private MessageActivity m;

    @Before
    public void setUp() {
        TestBackend.reset();
        OrderMessageFragment.refresh = false;
        auth = auth(TestBackend.logIn());
    }

    private void openFromBell() {
        screen = Robolectric.buildActivity(MessageActivity.class, click(start(), R.id.rl_message)).setup();
        m = screen.get();
        settle();
    }

    private RecyclerView list(int tab) {
        return (RecyclerView) m.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rv_message);
    }

    private Intent tap(RecyclerView rv, int row, int id) {
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        return shadowOf(m).getNextStartedActivity();
    }

    private String orderType() {
        return ((MyApplication) m.getApplication()).getUserinfobean().getorderType();
    }

    private String num(String side) {
        return TestBackend.post("carwash/num", auth).replaceAll(".*\"" + side + "\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void tabsPageCountUnreadAndReadASystemMessage() {
        TestBackend.post("coupon/appStore", auth + "&appStore=FREEWASH");
        for (int i = 0; i < 5; i++) { // 11 orders: two pages
            String wash = GsonUtil.GsonToBean(TestBackend.post("carwash/choose_wash", auth + "&type=1"), DataBean.class).list.washId;
            TestBackend.post("carwash/confirm", auth + "&carInfoId=1&type=1&WashId=" + wash);
        }
        openFromBell();
        assertEquals(num("left"), text(m, R.id.tv_order_num));
        assertEquals(num("right"), text(m, R.id.tv_system_num));

        RecyclerView orders = list(0);
        assertEquals(10, orders.getAdapter().getItemCount());
        orders.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(11, orders.getAdapter().getItemCount());

        m.findViewById(R.id.rl_system).performClick();
        RecyclerView system = list(1);
        assertEquals(4, system.getAdapter().getItemCount());
        Intent details = opens(MessageDetailsActivity.class, tap(system, 0, R.id.rl_message));
        assertEquals("4", details.getStringExtra("messageId"));
        Robolectric.buildActivity(MessageDetailsActivity.class, details).setup();
        settle();
        assertEquals("2", num("right"));
        screen.pause().resume();
        settle();
        assertEquals("2", text(m, R.id.tv_system_num));
    }

    @Test
    public void countsHideAtZeroAndOrderRowsOpenTheirOrder() {
        for (String id : new String[]{"1", "2", "4"}) TestBackend.post("carwash/mess", auth + "&messageId=" + id);
        for (String id : new String[]{"2", "4", "5"}) TestBackend.post("carwash/details", auth + "&carindentId=" + id);
        openFromBell();
        assertEquals(View.GONE, m.findViewById(R.id.tv_order_num).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.tv_system_num).getVisibility());

        RecyclerView orders = list(0);
        assertEquals(6, orders.getAdapter().getItemCount());
        Intent waiting = opens(OrderActivity.class, tap(orders, 0, R.id.tv_details));
        assertEquals("6", waiting.getStringExtra("carindentId"));
        assertEquals("待接单", orderType());
        orders.scrollToPosition(4);
        settle();
        assertEquals("2", tap(orders, 4, R.id.tv_details).getStringExtra("carindentId"));
        assertEquals("已完成", orderType());
        Intent rate = opens(EvaluateOrderActivity.class, tap(orders, 4, R.id.tv_comment));
        assertEquals("0", rate.getStringExtra("eval"));
    }
}
