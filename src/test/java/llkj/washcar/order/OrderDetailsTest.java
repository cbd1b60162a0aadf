/*
 * Robolectric tests of OrderActivity, whose state and details tabs are fragments filled from
 * TestBackend. backend() fetches the same order straight from the backend with the token from
 * setUp, so expected dates, names and addresses come from the backend. answer() plays the
 * DreDialog confirm screen, which the host starts for a result as an activity. It builds that
 * screen from the queued intent, clicks confirm or cancel and returns the result to the host. tab,
 * answer and await are static so other order tests can reuse them.
 */
package llkj.washcar.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import llkj.customview.DreDialog;
import llkj.utils.GsonUtil;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.bean.OrderBean;
import llkj.washcar.washcar.SuccessActivity;

import static llkj.washcar.order.OrderListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    private String token;

    @Before
    public void setUp() {
        TestBackend.reset();
        OrderActivity.instance = null;
        token = TestBackend.logIn().assoc_token;
    }

    static OrderActivity open(Intent intent) {
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    static OrderActivity open(String id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("carindentId", id));
    }

    /** The view of the screen's tab fragment of that class. */
    static View tab(OrderActivity a, Class<?> cls) {
        // Returns the first fragment of that class, or fails the test if the screen has none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls);
    }

    /** Answers the DreDialog that the host opened (confirm or cancel) as Android would; returns its message. */
    static String answer(Activity host, boolean confirm) {
        // Takes the host's queued start-for-result, so each dialog can be answered only once.
        Intent req = shadowOf(host).getNextStartedActivityForResult().intent;
        DreDialog d = Robolectric.buildActivity(DreDialog.class, req).setup().get();
        d.findViewById(confirm ? R.id.tv_dre_confirm : R.id.tv_dre_cancel).performClick();
        shadowOf(host).receiveResult(req, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // The message is read from the dialog after the click; its views still exist.
        return text(d.getWindow().getDecorView(), R.id.tv_dre_message);
    }

    OrderBean.Details backend(String id) {
        // The details answer parses to OrderBean.OrderDetails, whose list field holds the order.
        return GsonUtil.GsonToBean(TestBackend.post("carwash/details", "userInfoId=1&assoc_token=" + token
                + "&carindentId=" + id), OrderBean.OrderDetails.class).list;
    }

    static void await(View v, int id, String text) {
        // Fragments fill their views after a backend reply, so the text is polled.
        TestBackend.await(() -> text.equals(text(v, id)));
    }

    @Test
    public void cancelWaitingOrderFromTheListWithAReason() {
        OrderFragment list = OrderListTest.ordersTab();
        OrderListTest.awaitRows(list, 6);
        // Row 0 is the newest order, order 6, still waiting for a washer.
        OrderListTest.row(list, 0).findViewById(R.id.tv_details).performClick();
        OrderActivity a = open(shadowOf(list.getActivity()).getNextStartedActivity());
        View state = tab(a, OrderStateFragment.class), details = tab(a, OrderDetailsFragment.class);
        OrderBean.Details d = backend("6");
        // The submit time is the backend's indentTime_year2 and indentTime_time run together.
        await(state, R.id.tv_submit_time, d.indentTime_year2 + d.indentTime_time);

        // rl_order_details switches to the details tab.
        a.findViewById(R.id.rl_order_details).performClick();
        await(details, R.id.tv_button, "取消订单");
        details.findViewById(R.id.tv_button).performClick();
        assertEquals("确定取消订单?", answer(a, true));
        // After the confirm a reason dialog appears; picking the second reason sends the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reason_2).performClick();
        TestBackend.await(a::isFinishing);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", backend("6").abc);
        assertTrue(TestBackend.post("carwash/look_wash", "userInfoId=1&assoc_token=" + token).contains("\"num\":\"4\""));
    }

    @Test
    public void stateTabShowsThePanelsOfTheStageReached() throws Exception {
        // SuccessActivity's see button opens the state tab of the order it was given, here order
        // 6.
        Intent done = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class).putExtra("carindentId", "6");
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, done).setup().get();
        success.findViewById(R.id.tv_see).performClick();
        View submitted = tab(open(OrderListTest.started(success, OrderActivity.class)), OrderStateFragment.class);
        // rl_submit is visible once the order has loaded, so this waits for the load.
        TestBackend.await(() -> submitted.findViewById(R.id.rl_submit).getVisibility() == View.VISIBLE);

        // Month, day and time with no year, the shape the state tab prints its times in.
        SimpleDateFormat f = new SimpleDateFormat("MM月dd日HH:mm");
        int[] panels = {R.id.rl_washcar, R.id.rl_washing, R.id.rl_success, R.id.rl_cancel};
        // Each pair is an order id and a mask for the washer, washing, done and cancelled panels:
        // order 4 with "1100" shows the first two and hides the others.
        for (String[] o : new String[][]{{"5", "1000"}, {"4", "1100"}, {"1", "1110"}, {"3", "0001"}}) {
            OrderBean.Details d = backend(o[0]);
            View v = tab(open(o[0]), OrderStateFragment.class);
            TestBackend.await(() -> v.findViewById(R.id.rl_submit).getVisibility() == View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                // The message joins id and panel index, so "41" names order 4's washing panel.
                assertEquals(o[0] + i, o[1].charAt(i) == '1' ? View.VISIBLE : View.GONE, v.findViewById(panels[i]).getVisibility());
            }
            if (o[1].startsWith("1")) assertEquals("闪洗侠姓名:  " + d.washer_name, text(v, R.id.tv_washcar_name));
            if (o[1].startsWith("11")) {
                long start = f.parse(text(v, R.id.tv_washing_time)).getTime();
                assertEquals(d.washtime_year + d.washtime_time, f.format(start));
                // The done time is the washing start plus 30 minutes: 30 × 60 × 1000 = 1,800,000
                // ms added before formatting.
                assertEquals(f.format(start + 30 * 60 * 1000), text(v, R.id.tv_success_date));
            }
            if (o[1].endsWith("1")) assertEquals(d.undoTime_year + d.undoTime_time, text(v, R.id.tv_cancel_time));
            if (o[0].equals("1")) {
                for (int id : new int[]{R.id.iv_front, R.id.iv_back}) {
                    ImageView pic = (ImageView) v.findViewById(id);
                    // A drawable not made from a resource reports -1, so this waits until the
                    // loaded photo has replaced any resource placeholder.
                    TestBackend.await(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() == -1);
                }
            }
        }
    }

    @Test
    public void detailsTabShowsOrderOwnerCarAndRating() {
        OrderBean.Details d = backend("1");
        View v = tab(open("1"), OrderDetailsFragment.class);
        await(v, R.id.tv_button, "删除订单");
        assertEquals(d.indentNum, text(v, R.id.tv_order_number));
        // indentTime_day runs 1 to 7 and indexes 一二三四五六日, so 3 gives 星期三.
        String day = "星期" + "一二三四五六日".charAt(Integer.parseInt(d.indentTime_day) - 1);
        assertEquals(d.indentTime_year1 + " " + day + " " + d.indentTime_time, text(v, R.id.tv_order_time));
        assertEquals("外观 ¥ 30 张三 京A12345 " + d.wash_addr, text(v, R.id.tv_server_type) + " " + text(v, R.id.tv_server_price)
                + " " + text(v, R.id.tv_user_name) + " " + text(v, R.id.tv_car_number) + " " + text(v, R.id.tv_server_address));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_comment).getVisibility());
        assertEquals(d.eval.content, text(v, R.id.tv_evaluate));
        // The bar is compared to 14/3, about 4.67, within 0.1.
        assertEquals(14f / 3, ((RatingBar) v.findViewById(R.id.ratingBar)).getRating(), 0.1);

        OrderActivity a = open("2");
        View unrated = tab(a, OrderDetailsFragment.class);
        await(unrated, R.id.tv_button, "评价订单");
        assertEquals("外观+内饰", text(unrated, R.id.tv_server_type));
        assertEquals(View.GONE, unrated.findViewById(R.id.ll_comment).getVisibility());
        unrated.findViewById(R.id.tv_button).performClick();
        Intent rate = OrderListTest.started(a, EvaluateOrderActivity.class);
        assertEquals("2", rate.getStringExtra("carindentId"));
        // The rating screen gets type "details" as well as the order id.
        assertEquals("details", rate.getStringExtra("type"));
    }

    @Test
    public void deleteCancelledOrderAfterConfirming() {
        OrderActivity a = open("3");
        View v = tab(a, OrderDetailsFragment.class);
        await(v, R.id.tv_button, "删除订单");
        v.findViewById(R.id.tv_button).performClick();
        // Cancelling the dialog leaves the screen open.
        assertEquals("确定删除订单?", answer(a, false));
        assertFalse(a.isFinishing());
        v.findViewById(R.id.tv_button).performClick();
        answer(a, true);
        TestBackend.await(a::isFinishing);
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());

        OrderFragment list = OrderListTest.ordersTab();
        // The list reloads with five orders, and order 3 is not among them.
        OrderListTest.awaitRows(list, 5);
        for (OrderBean.Order o : list.list) assertFalse("3".equals(o.carindentId));
    }
}
