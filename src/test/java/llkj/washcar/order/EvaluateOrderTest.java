/*
 * Robolectric tests cover EvaluateOrderActivity, the rating screen, opened in three ways. It can
 * come from the order list, from the order details tab, or directly with carindentId and eval
 * extras. Each test checks the backend's stored rating through details(), using the token from
 * setUp. It also checks what the screen does after publishing, on leaving and on sharing.
 * publish() clicks and polls for a given toast, because every answer comes back asynchronously.
 * The static fields of MainActivity, EvaluateOrderActivity and OrderActivity are cleared first, so
 * no test sees another test's screens.
 */
package llkj.washcar.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.TestBackend;

import static llkj.washcar.order.OrderDetailsTest.answer;
import static llkj.washcar.order.OrderListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluateOrderTest {
    private String token;

    @Before
    public void setUp() {
        TestBackend.reset();
        // These static fields outlive a single test's activities, so they are cleared before each
        // test.
        MainActivity.instance = null;
        EvaluateOrderActivity.finish = false;
        OrderActivity.instance = null;
        token = TestBackend.logIn().assoc_token;
    }

    static EvaluateOrderActivity open(Intent intent) {
        return Robolectric.buildActivity(EvaluateOrderActivity.class, intent).setup().get();
    }

    /**
     * eval "1" marks an order that was already rated, "0" one not yet rated.
     */
    static EvaluateOrderActivity open(String id, String eval) {
        return open(new Intent(RuntimeEnvironment.getApplication(), EvaluateOrderActivity.class)
                .putExtra("carindentId", id).putExtra("eval", eval));
    }

    static RatingBar bar(EvaluateOrderActivity a, int id) {
        return (RatingBar) a.findViewById(id);
    }

    /** The title bar's left icon. */
    static View back(EvaluateOrderActivity a) {
        // The title bar's first child is its back icon.
        return ((ViewGroup) a.findViewById(R.id.title)).getChildAt(0);
    }

    static void publish(EvaluateOrderActivity a, String toast) {
        a.findViewById(R.id.tv_publish).performClick();
        // Only the toast text is matched; a toast already showing that text ends the wait at once.
        TestBackend.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    String details(String id) {
        return TestBackend.post("carwash/details", "userInfoId=1&assoc_token=" + token + "&carindentId=" + id);
    }

    @Test
    public void rateFinishedOrderFromTheList() {
        OrderFragment list = OrderListTest.ordersTab();
        OrderListTest.awaitRows(list, 6);
        // Of the six seeded orders, row 4 is the only one with a visible comment button; it is
        // order 2.
        OrderListTest.row(list, 4).findViewById(R.id.tv_comment).performClick();
        EvaluateOrderActivity a = open(shadowOf(list.getActivity()).getNextStartedActivity());
        bar(a, R.id.effect_rating).setRating(5);
        bar(a, R.id.speed_rating).setRating(4);
        // With two of the three bars set, publish is refused.
        publish(a, "请先写评分");
        bar(a, R.id.attitude_rating).setRating(3);
        ((EditText) a.findViewById(R.id.et_comment)).setText("洗得干净");
        // After a four-character comment is typed, tv_now reads 4.
        assertEquals("4", text(a.getWindow().getDecorView(), R.id.tv_now));
        publish(a, "感谢您的评价");
        assertTrue(a.isFinishing());
        // Publishing from the list finishes both the rating screen and the MainActivity that held
        // the list.
        assertTrue(list.getActivity().isFinishing());
        // Effect 5 is stored as wash and attitude 3 as server, with the comment beside them.
        assertTrue(details("2").contains("\"wash\":\"5.0\",\"server\":\"3.0\",\"content\":\"洗得干净\""));

        // The rating screen starts a fresh MainActivity that shows the orders tab, where order 2
        // no longer offers a comment button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        OrderFragment orders = (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        TestBackend.await(() -> orders.list.size() == 6);
        assertEquals(View.GONE, OrderListTest.row(orders, 4).findViewById(R.id.tv_comment).getVisibility());
    }

    @Test
    public void ratedOrderIsReadOnlyAndRatingFromDetailsReturnsThere() {
        EvaluateOrderActivity rated = open("1", "1");
        // The stored ratings load asynchronously; the speed bar reaching 4 shows that they
        // arrived.
        TestBackend.await(() -> bar(rated, R.id.speed_rating).getRating() == 4f);
        assertTrue(bar(rated, R.id.attitude_rating).isIndicator());
        assertFalse(rated.findViewById(R.id.et_comment).isEnabled());
        assertEquals("洗得很干净，师傅很准时。", ((EditText) rated.findViewById(R.id.et_comment)).getText().toString());
        publish(rated, "该订单已经评论过了");
        // Leaving a rated order finishes the screen without a dialog and starts nothing.
        back(rated).performClick();
        assertTrue(rated.isFinishing());
        assertEquals(null, shadowOf(rated).getNextStartedActivity());

        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("carindentId", "2")).setup();
        View details = OrderDetailsTest.tab(c.get(), OrderDetailsFragment.class);
        // The details tab offers 评价订单 only for an unrated order.
        OrderDetailsTest.await(details, R.id.tv_button, "评价订单");
        details.findViewById(R.id.tv_button).performClick();
        EvaluateOrderActivity a = open(shadowOf(c.get()).getNextStartedActivity());
        for (int id : new int[]{R.id.effect_rating, R.id.speed_rating, R.id.attitude_rating}) bar(a, id).setRating(5);
        publish(a, "感谢您的评价");
        assertTrue(a.isFinishing());
        // Opened from the details tab, publishing finishes without starting any activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Resuming reloads the tab, which now offers 删除订单 and shows the comment block.
        c.pause().resume();
        OrderDetailsTest.await(details, R.id.tv_button, "删除订单");
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void leavingUnratedAsksFirst() {
        EvaluateOrderActivity a = open("2", "0");
        back(a).performClick();
        // With nothing typed, leaving asks whether to give up; cancel keeps the screen open.
        assertEquals("是否放弃评价?", answer(a, false));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_comment)).setText("还行");
        back(a).performClick();
        // Once text is typed, the question changes to saving; confirm finishes the screen.
        assertEquals("是否保存已评价的内容?", answer(a, true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareOpensTheShareDialogAndEndsInSuccess() {
        EvaluateOrderActivity a = open("2", "0");
        // The share button is clicked again on each poll until its dialog appears.
        TestBackend.await(() -> {
            a.findViewById(R.id.tv_get).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.RL_weixin_Share).performClick();
        // Choosing the WeChat option closes the dialog before the success toast arrives.
        assertFalse(share.isShowing());
        TestBackend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        EvaluateOrderActivity shared = open("1", "1");
        TestBackend.await(() -> {
            shared.findViewById(R.id.tv_get).performClick();
            // For order 1 the voucher was already claimed, so the button only shows a toast.
            return "您的代金券已经领取".equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
