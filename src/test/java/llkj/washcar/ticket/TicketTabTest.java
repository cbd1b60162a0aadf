/*
 * Exercises the 闪洗券 tab of MainActivity (TicketFragment). It covers listing held tickets from the
 * backend, using a ticket to book a wash through ConfirmOrderActivity, redeeming codes, pull to
 * refresh, and expired tickets or places outside the service area. Helpers here start the app,
 * switch to the tab and wait on its RecyclerView until rows are bound. BuyTicketTest and PayTest
 * reuse them together with reset, which restores the seed and the static flags. Tests that set the
 * location system properties rely on tearDown to clear them.
 */
package llkj.washcar.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.pingplusplus.android.PaymentActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.customview.DreDialog;
import llkj.washcar.TestBackend;
import llkj.washcar.order.EvaluateOrderActivity;
import llkj.washcar.washcar.ConfirmOrderActivity;
import llkj.washcar.washcar.SuccessActivity;
import llkj.washcar.washcar.WashCarFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketTabTest {

    @Before
    public void setUp() {
        reset();
    }

    /** Fresh seed, and the app's static state these jobs read cleared. */
    static void reset() {
        TestBackend.reset();
        // These statics outlive any single activity. Without clearing them, a time, city or pay
        // flag left by one test would change what the next one loads.
        WashCarFragment.timeG = null;
        WashCarFragment.city = null;
        PayActivity.pay = false;
        EvaluateOrderActivity.finish = false;
        PaymentActivity.testResult = null;
    }

    @After
    public void tearDown() {
        // expiredTicketAndUnservedPlace moves the position through these properties; clearing them
        // makes later tests start at the default position.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /** Starts the app, waits for its 洗车 tab to show the answer for its place, and opens the 闪洗券 tab. */
    static TicketFragment ticketTab() {
        return ticketTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static TicketFragment ticketTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        // The search icon shows once the 洗车 tab has its answer for the current place, so the
        // location lookup is done before the ticket tab opens.
        TestBackend.await(() -> main.findViewById(R.id.iv_search).isShown());
        main.findViewById(R.id.tv_tab_ticket).performClick();
        // Idling lets the tab's fragment transaction commit, so TicketFragment is in the manager
        // when searched for.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TicketFragment) return (TicketFragment) f;
        // Reaching here means the tab switch produced no TicketFragment.
        throw new AssertionError("no ticket tab");
    }

    /** Waits until the list holds n tickets and the spinner stopped. */
    static void awaitRows(TicketFragment f, int n) {
        // Both conditions are needed, because the count can already match while the spinner still
        // runs a reload whose rows would replace these.
        TestBackend.await(() -> f.rv_ticket.getAdapter().getItemCount() == n && !f.refreshLayout.isRefreshing());
    }

    /** Row i of the list, scrolled into view. */
    static View row(TicketFragment f, int i) {
        // RecyclerView binds only visible rows. Scrolling and then waiting for the holder makes
        // far rows, such as index 6 of 7, readable.
        f.rv_ticket.scrollToPosition(i);
        TestBackend.await(() -> f.rv_ticket.findViewHolderForAdapterPosition(i) != null);
        return f.rv_ticket.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(TicketFragment f, int i, int id) {
        return ((TextView) row(f, i).findViewById(id)).getText().toString();
    }

    static int background(TicketFragment f, int i) {
        return shadowOf(row(f, i).findViewById(R.id.ll_ticket_bg).getBackground()).getCreatedFromResId();
    }

    /** What a pull on the list does: the layout calls its refresh listener. */
    static void pull(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout offers no public way to fire its listener, so the private
            // mListener field is read by reflection. If the field is absent, the test fails with
            // an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String lookWash(String user, String token) {
        // Queries the user's held tickets straight from TestBackend, bypassing the UI.
        return TestBackend.post("carwash/look_wash", "userInfoId=" + user + "&assoc_token=" + token);
    }

    @Test
    public void heldTicketsListedAndUseBooksWithThatTicket() {
        String token = TestBackend.logIn().assoc_token;
        TicketFragment f = ticketTab();
        awaitRows(f, 2);
        // Seed user 1 holds an outside three-pack on the white background and a single
        // outside-and-inside ticket on the black one.
        assertEquals("闪洗券(外观) X 3", text(f, 0, R.id.tv_ticket_type));
        assertEquals(R.mipmap.ticket_bg_white, background(f, 0));
        assertEquals("闪洗券(外观+内饰)", text(f, 1, R.id.tv_ticket_type));
        assertEquals(R.mipmap.ticket_bg_black, background(f, 1));
        assertEquals("立即使用", text(f, 1, R.id.tv_right));

        row(f, 1).findViewById(R.id.rl_use_right_now).performClick();
        Intent order = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The ticket's WashId 2, the map's time and the tab's own position are passed on to the
        // order.
        assertEquals("2", order.getStringExtra("WashId"));
        assertEquals(WashCarFragment.timeG, order.getStringExtra("time"));
        assertEquals("39.909", order.getStringExtra("mLantitude")); // the tab's own fix, 国贸大厦
        assertEquals("116.461", order.getStringExtra("mLongitude"));

        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, order).setup().get();
        assertEquals("外观加内饰", ((TextView) confirm.findViewById(R.id.tv_server)).getText().toString());
        confirm.findViewById(R.id.rl_server).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // the ticket fixes the type: no picker
        // Confirming first starts DreDialog, and its result must be fed back before the order is
        // sent.
        confirm.findViewById(R.id.tv_confirm).performClick();
        Intent notice = shadowOf(confirm).getNextStartedActivity();
        DreDialog dre = Robolectric.buildActivity(DreDialog.class, notice).setup().get();
        dre.findViewById(R.id.tv_dre_confirm).performClick(); // 我知道了
        shadowOf(confirm).receiveResult(notice, shadowOf(dre).getResultCode(), shadowOf(dre).getResultIntent());
        TestBackend.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent done = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
        // The request map the activity sent is read by reflection, to check that type 2 went out
        // with WashId 2.
        HashMap<String, String> sent = ReflectionHelpers.getField(confirm, "map");
        assertEquals("2", sent.get("type"));
        assertEquals("2", sent.get("WashId"));
        String details = TestBackend.post("carwash/details",
                "userInfoId=1&assoc_token=" + token + "&carindentId=" + done.getStringExtra("carindentId"));
        // The booked order's details show type 2 on the backend as well.
        assertTrue(details, details.contains("\"type\":\"2\""));

        pull(f.refreshLayout);
        awaitRows(f, 1); // its one 外观+内饰 ticket spent
        assertEquals("闪洗券(外观) X 3", text(f, 0, R.id.tv_ticket_type));

        // The remaining outside ticket opens ConfirmOrderActivity with 外观 as the service.
        row(f, 0).findViewById(R.id.rl_use_right_now).performClick();
        Intent plain = shadowOf(f.getActivity()).getNextStartedActivity();
        ConfirmOrderActivity exterior = Robolectric.buildActivity(ConfirmOrderActivity.class, plain).setup().get();
        assertEquals("外观", ((TextView) exterior.findViewById(R.id.tv_server)).getText().toString());
    }

    @Test
    public void loggedOutShowsEmptyBackgroundAndAsksForLogin() {
        TicketFragment f = ticketTab();
        TestBackend.await(() -> !f.refreshLayout.isRefreshing());
        // Logged out, the list is hidden and the buy button is shown. Buy and redeem each only
        // toast, opening no dialog and no activity.
        assertEquals(View.GONE, f.getView().findViewById(R.id.rl_list).getVisibility());
        assertTrue(f.getView().findViewById(R.id.tv_buy).isShown());
        f.getView().findViewById(R.id.tv_buy).performClick();
        assertEquals("登录后才能购买闪洗券", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) f.getView().findViewById(R.id.title)).getChildAt(0).performClick();
        assertEquals("登录后才能兑换闪洗券", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }

    /** Opens the add icon's dialog, types the code and confirms. */
    static void redeem(TicketFragment f, String code) {
        ((ViewGroup) f.getView().findViewById(R.id.title)).getChildAt(0).performClick();
        // The add icon's dialog is the latest one shown, so it is fetched right after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_exchange)).setText(code);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void redeemCodesAndPullToRefresh() {
        String token = TestBackend.logIn().assoc_token;
        TicketFragment f = ticketTab();
        awaitRows(f, 2);

        // An empty code toasts and leaves the dialog open.
        redeem(f, "");
        assertEquals("还没有输入兑换码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        redeem(f, "CLEAN8888");
        awaitRows(f, 3);
        // The redeemed outside-and-inside ticket is appended as the third row.
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("闪洗券(外观+内饰)", text(f, 2, R.id.tv_ticket_type));

        for (String code : new String[]{"CLEAN8888", "NOSUCHCODE"}) {
            ShadowToast.reset();
            redeem(f, code);
            // Toasts were reset first, so this waits for this attempt's toast rather than reading
            // the previous one.
            TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("兑换码无效或已被使用", ShadowToast.getTextOfLatestToast());
        }
        // A reused code and an unknown code give the same toast, and the backend still holds three
        // tickets.
        assertEquals(3, lookWash("1", token).split("washId").length - 1);

        // a code redeemed elsewhere shows after a pull to refresh
        TestBackend.post("coupon/appStore", "userInfoId=1&assoc_token=" + token + "&appStore=WASH2024");
        // The redeem went straight to the backend, so only a pull makes the list fetch it, as a
        // fourth row.
        pull(f.refreshLayout);
        awaitRows(f, 4);
        assertEquals("闪洗券(外观) X 1", text(f, 3, R.id.tv_ticket_type));
    }

    @Test
    public void expiredTicketAndUnservedPlace() {
        // 丰台科技园: the map finds no arrival time
        System.setProperty("location.latitude", "39.829");
        // At this position the map finds no arrival time.
        System.setProperty("location.longitude", "116.296");
        TestBackend.logIn("13600000019", "123456");
        TicketFragment f = ticketTab();
        // With no arrival time, timeG is the empty string rather than null.
        assertEquals("", WashCarFragment.timeG);
        awaitRows(f, 1);
        assertEquals("已过期", text(f, 0, R.id.tv_right));
        // User 13600000019 holds one expired ticket, shown on the black background.
        assertEquals(R.mipmap.ticket_bg_black, background(f, 0));

        row(f, 0).findViewById(R.id.rl_use_right_now).performClick();
        // With no arrival time, using the ticket toasts the out-of-area message and starts
        // nothing.
        assertEquals("您选择的地点不在服务区内 请重新选择", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }

    @Test
    public void ticketsBelowAnExpiredOneStayUsable() {
        String token = TestBackend.logIn("13600000019", "123456").assoc_token;
        String auth = "userInfoId=19&assoc_token=" + token;
        // Three redeemed codes and three bought packs give six more tickets after the seeded
        // expired one.
        for (String code : new String[]{"WASH2024", "CLEAN8888", "FREEWASH"})
            TestBackend.post("coupon/appStore", auth + "&appStore=" + code);
        for (int i = 0; i < 3; i++) {
            // paytest answers with a charge JSON, and the regex keeps its id value for buy_wash.
            // For example, {"id":"ch1","amount":13500} becomes ch1.
            String charge = TestBackend.post("carwash/paytest", auth + "&channel=alipay&amount=13500&sellWashId=2");
            TestBackend.post("coupon/buy_wash", auth + "&id=" + charge.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1"));
        }
        TicketFragment f = ticketTab();
        awaitRows(f, 7);
        assertEquals("已过期", text(f, 0, R.id.tv_right));
        // Every row after the expired first one reads 立即使用, so expiry does not spill onto later
        // rows.
        for (int i = 1; i < 7; i++) assertEquals("立即使用", text(f, i, R.id.tv_right));
    }
}
