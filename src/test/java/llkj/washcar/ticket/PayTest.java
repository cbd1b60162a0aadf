/*
 * Tests PayActivity, opened through BuyTicketTest.payIntent for one of Beijing's offers. The tests
 * cover choosing a payment channel, applying a gold voucher picked in GoldTicketActivity, and what
 * follows once the charge comes back. Results between activities are handed over by hand with
 * receiveResult, both for the voucher and for the PaymentActivity built from the charge intent.
 * PaymentActivity.testResult decides that payment result, and tearDown clears it so that a success
 * set in one test does not carry into the next.
 */
package llkj.washcar.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.me.GoldTicketActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        TicketTabTest.reset();
    }

    @After
    public void tearDown() {
        PaymentActivity.testResult = null;
    }

    static PayActivity payFor(int offer) {
        // Each call builds a fresh TicketActivity and PayActivity, so two calls give independent
        // screens; a prior logIn is needed for the offers to load.
        return Robolectric.buildActivity(PayActivity.class, BuyTicketTest.payIntent(offer)).setup().get();
    }

    static String text(PayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /** Picks gold voucher i in GoldTicketActivity, opened as PayActivity opens it, and hands it back. */
    static void voucher(PayActivity pay, int i) {
        // The balance row starts GoldTicketActivity with type pay, which marks the launch as a
        // voucher pick for this payment.
        pay.findViewById(R.id.iv_checked_balance).performClick();
        Intent open = shadowOf(pay).getNextStartedActivity();
        assertEquals("pay", open.getStringExtra("type"));
        GoldTicketActivity gold = Robolectric.buildActivity(GoldTicketActivity.class, open).setup().get();
        ListView lv = (ListView) gold.findViewById(R.id.lv_gold);
        // The seeded user holds two vouchers, so rows 0 and 1 are the only valid indexes.
        TestBackend.await(() -> lv.getChildCount() == 2);
        lv.performItemClick(lv.getChildAt(i), i, i);
        // Idling 100 ms lets any delayed work posted by the tap run before the result code is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Activity.RESULT_OK, shadowOf(gold).getResultCode());
        // The voucher travels back in the result intent, which PayActivity reads in its result
        // handling.
        shadowOf(pay).receiveResult(open, Activity.RESULT_OK, shadowOf(gold).getResultIntent());
    }

    @Test
    public void channelNeededVoucherLowersPriceButNotForFirstOrder() {
        TestBackend.logIn();
        PayActivity pay = payFor(1);
        // With no channel chosen, paying shows a toast and no progress dialog.
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        voucher(pay, 0);
        // Voucher 0 is worth 10, so 135.00 − 10 = 125.00.
        assertEquals("-10元", text(pay, R.id.tv_balance));
        assertEquals("125.00", text(pay, R.id.tv_pay_price));
        voucher(pay, 1);
        // Voucher 1 replaces voucher 0 rather than adding to it. The total is 135.00 − 5 = 130.00,
        // not 120.00.
        assertEquals("130.00", text(pay, R.id.tv_pay_price));

        // Offer 0 is a first order at 15.00. Vouchers are refused for it, and tapping the balance
        // row opens nothing.
        PayActivity first = payFor(0);
        assertEquals("15.00", text(first, R.id.tv_pay_price));
        assertEquals("首单无法使用代金券", text(first, R.id.tv_balance));
        first.findViewById(R.id.iv_checked_balance).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void paidStandInBuysTicketAndSpendsVoucher() {
        String token = TestBackend.logIn().assoc_token;
        // The main screen is kept and paused, so its ticket tab can be checked for a reload on
        // resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TicketFragment tab = TicketTabTest.ticketTab(main);
        TicketTabTest.awaitRows(tab, 2);
        main.pause();
        // Set before the charge starts, so the PaymentActivity built from it reports success.
        PaymentActivity.testResult = "success";
        PayActivity pay = payFor(1);
        voucher(pay, 0);
        pay.findViewById(R.id.iv_checked_ali).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        TestBackend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent charge = shadowOf(pay).getNextStartedActivity();
        PaymentActivity standIn = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(pay).receiveResult(charge, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());

        TestBackend.await(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        Dialog done = ShadowDialog.getLatestDialog();
        // Success shows a plain dialog, not the progress dialog, holding exactly one 支付成功 text.
        assertTrue(done.isShowing() && !(done instanceof ProgressDialog));
        ArrayList<View> shown = new ArrayList<>();
        done.getWindow().getDecorView().findViewsWithText(shown, "支付成功", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        String tickets = TicketTabTest.lookWash("1", token);
        // num 5 shows the five-pack was added. The used voucher (walletId 1) is gone, while
        // walletId 2 stays.
        assertTrue(tickets, tickets.contains("\"num\":\"5\""));
        String vouchers = TestBackend.post("login/washvoucher", "userInfoId=1");
        assertFalse(vouchers, vouchers.contains("\"walletId\":\"1\""));
        assertTrue(vouchers.contains("\"walletId\":\"2\""));

        // About three seconds after success, PayActivity finishes itself and leaves the static
        // PayActivity.pay true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pay.isFinishing() && PayActivity.pay);
        // On resume the ticket tab reloads to three rows with the new pack last, and
        // PayActivity.pay is false afterwards.
        main.resume();
        TicketTabTest.awaitRows(tab, 3);
        assertEquals("闪洗券(外观) X 5", TicketTabTest.text(tab, 2, R.id.tv_ticket_type));
        assertFalse(PayActivity.pay);
    }

    @Test
    public void bankCardPaysAndARefusedChargeStartsNoPayment() {
        TestBackend.logIn();
        PayActivity pay = payFor(1);
        pay.findViewById(R.id.iv_checked_union).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        TestBackend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent charge = shadowOf(pay).getNextStartedActivity();
        // The bank card option sends channel upacp in the charge.
        assertTrue(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"channel\":\"upacp\""));
        PaymentActivity standIn = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(pay).receiveResult(charge, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());

        // Logging in again through the backend invalidates the app's token. The next charge
        // request is refused: it shows a toast, starts no activity and dismisses the progress
        // dialog.
        TestBackend.post("login/index", "iphone=" + TestBackend.PHONE + "&password=" + TestBackend.PASSWORD);
        pay.findViewById(R.id.tv_pay).performClick(); // the account was logged in elsewhere meanwhile
        TestBackend.await(() -> "该用户已在其他地方登陆!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payTappedWithoutNetworkEndsTheWait() {
        TestBackend.logIn();
        PayActivity pay = payFor(1);
        // With no active network, the pay click must not leave a progress dialog showing.
        shadowOf((ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay.findViewById(R.id.iv_checked_ali).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
