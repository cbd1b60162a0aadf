/*
 * Robolectric tests of OrderFragment, the orders tab of MainActivity, reading its list field,
 * refreshLayout and RecyclerView rv_order directly. The seeded user has six orders. addOrders
 * makes more through the backend, and the tab loads ten rows at a time, newest first, then fetches
 * the next page when scrolled to the end. The helpers here are static and also serve the rating
 * and details tests. Since loads, layout and scrolling happen later, TestBackend.await or idling
 * the main looper comes before every read.
 */
package llkj.washcar.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void setUp() {
        TestBackend.reset();
        // Static references kept by these screens are cleared before each test.
        MainActivity.instance = null;
        EvaluateOrderActivity.finish = false;
        OrderActivity.instance = null;
    }

    /** MainActivity started as the launcher, 订单 tab clicked. */
    static OrderFragment ordersTab() {
        // Built without extras, so MainActivity opens as the launcher would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_order).performClick();
        // The fragment swap happens after the click returns, so this waits for it.
        TestBackend.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof OrderFragment);
        return (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    static void awaitRows(OrderFragment f, int n) {
        // The spinner must have stopped too, so a list still being loaded does not count.
        TestBackend.await(() -> f.list.size() == n && !f.refreshLayout.isRefreshing());
    }

    /** The laid-out row view of a list position. */
    static View row(OrderFragment f, int pos) {
        // RecyclerView binds only rows near the viewport; scrolling first and waiting for layout
        // ensures the holder exists.
        f.rv_order.scrollToPosition(pos);
        TestBackend.await(() -> f.rv_order.findViewHolderForAdapterPosition(pos) != null);
        return f.rv_order.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Makes n more orders of the seeded user (book, then cancel: the ticket comes back); returns the last id. */
    static String addOrders(String token, int n) {
        // Stays null when n is 0.
        String id = null;
        for (int i = 0; i < n; i++) {
            String r = TestBackend.post("carwash/confirm", "userInfoId=1&assoc_token=" + token + "&carInfoId=1&type=1&WashId=1&site=x");
            // Takes the digits after "carindentId":, quoted or not, so {"carindentId":"12"} gives
            // 12; an answer without that key comes back whole.
            id = r.replaceAll(".*\"carindentId\":\"?(\\d+).*", "$1");
            TestBackend.post("carwash/cancal", "userInfoId=1&assoc_token=" + token + "&type=1&carindentId=" + id);
        }
        return id;
    }

    /** From the top, a scroll down to the last row; the clock runs on so that the scroll settles. */
    static void scrollToEnd(OrderFragment f) {
        // Starting from the top makes the smooth scroll travel the whole list and reach the
        // bottom.
        f.rv_order.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        f.rv_order.smoothScrollToPosition(f.list.size() - 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The activity that host started next, checked to be of that class. */
    static Intent started(android.app.Activity host, Class<?> cls) {
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void ordersTabPagesNewestFirstAndOpensDetailsAndRating() {
        String newest = addOrders(TestBackend.logIn().assoc_token, 5);
        OrderFragment f = ordersTab();
        // 6 seeded + 5 added = 11 orders; the first page holds 10 of them.
        awaitRows(f, 10);
        assertEquals(newest, f.list.get(0).carindentId);
        scrollToEnd(f);
        awaitRows(f, 11);
        // The scroll fetched the 11th row, order 1, the oldest.
        assertEquals("1", f.list.get(10).carindentId);

        // Of 11 orders newest first, position 9 is order 2.
        View order2 = row(f, 9);
        assertEquals("车牌号: 京B67890", text(order2, R.id.tv_car_number));
        order2.findViewById(R.id.tv_details).performClick();
        assertEquals("2", started(f.getActivity(), OrderActivity.class).getStringExtra("carindentId"));
        order2.findViewById(R.id.tv_comment).performClick();
        Intent rate = started(f.getActivity(), EvaluateOrderActivity.class);
        assertEquals("2", rate.getStringExtra("carindentId"));
        // Order 2 is unrated, so eval is "0".
        assertEquals("0", rate.getStringExtra("eval"));
    }

    @Test
    public void rowsShowStateIconWasherAndRateByBar() {
        TestBackend.logIn();
        OrderFragment f = ordersTab();
        awaitRows(f, 6);
        String[] states = {"待接单", "已接单", "闪洗进行中", "已取消", "已完成", "已完成"};
        int[] icons = {R.mipmap.order_no, R.mipmap.receiving_order, R.mipmap.washcar_order, R.mipmap.order_cancel,
                R.mipmap.washcar_success, R.mipmap.washcar_success};
        String[] washers = {null, "王师傅", "李师傅", null, "王师傅", "王师傅"};
        for (int i = 0; i < 6; i++) {
            View v = row(f, i);
            TextView state = (TextView) v.findViewById(R.id.tv_state);
            assertEquals(states[i], state.getText().toString());
            assertEquals(icons[i], shadowOf(state.getCompoundDrawables()[0]).getCreatedFromResId());
            assertEquals(washers[i] == null ? View.GONE : View.VISIBLE, v.findViewById(R.id.rl_head).getVisibility());
            if (washers[i] != null) assertEquals(washers[i], text(v, R.id.tv_name));
            // Only row 4, a finished and unrated order, shows the comment button.
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, v.findViewById(R.id.tv_comment).getVisibility());
        }
        ImageView washer = (ImageView) row(f, 1).findViewById(R.id.iv_icon);
        // The washer's avatar counts as loaded once its drawable no longer comes from a resource.
        TestBackend.await(() -> shadowOf(washer.getDrawable()).getCreatedFromResId() == -1);
    }

    @Test
    public void pullAndTabReturnReloadFirstPageAndPagingGoesOn() {
        String token = TestBackend.logIn().assoc_token;
        // 6 + 4 = 10, exactly one page, so scrolling to the end finds nothing more and must not
        // show the no-orders toast.
        addOrders(token, 4);
        OrderFragment f = ordersTab();
        awaitRows(f, 10);
        scrollToEnd(f);
        awaitRows(f, 10);
        assertNotEquals("您还没有创建订单", ShadowToast.getTextOfLatestToast());

        String newest = addOrders(token, 1);
        // The refresh reloads only the first page: the new order is on top and the count stays 10
        // until the next scroll.
        f.onRefresh(); // what the spinner calls when pulled (Robolectric doesn't run its animation)
        TestBackend.await(() -> newest.equals(f.list.get(0).carindentId));
        assertEquals(10, f.list.size());
        scrollToEnd(f);
        awaitRows(f, 11);

        MainActivity main = (MainActivity) f.getActivity();
        // Leaving the tab and coming back reloads it; the list must hold no duplicate order ids
        // afterwards.
        main.findViewById(R.id.tv_tab_washcar).performClick();
        TestBackend.await(f::isHidden);
        main.findViewById(R.id.tv_tab_order).performClick();
        TestBackend.await(() -> !f.isHidden() && !f.refreshLayout.isRefreshing());
        assertEquals(f.list.size(), f.list.stream().map(o -> o.carindentId).distinct().count());
    }

    @Test
    public void loggedOutSaysNoOrdersAndTokenUsedElsewhereKeepsRows() {
        OrderFragment f = ordersTab();
        // Logged out, the tab shows the no-orders toast and lays out no rows.
        TestBackend.await(() -> "您还没有创建订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, f.rv_order.getChildCount());

        TestBackend.logIn();
        f.onRefresh();
        awaitRows(f, 6);
        // A fresh login makes the app's token stale, so the next refresh is refused and the six
        // rows stay.
        TestBackend.post("login/index", "iphone=" + TestBackend.PHONE + "&password=" + TestBackend.PASSWORD);
        f.onRefresh();
        TestBackend.await(() -> "该用户已在其他地方登陆!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, f.rv_order.getAdapter().getItemCount());
    }
}
