/*
 * Robolectric tests cover GoldTicketActivity, the voucher list, reached both from PayActivity and
 * from the me tab, against a logged-in backend. pay builds the payment screen directly with the
 * extras it needs. vouchers waits for the two backend vouchers to load before any row is read.
 * Picking a voucher while paying returns its walletId and lowers the price, while from the me tab
 * a tap picks nothing.
 */
package llkj.washcar.me;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.ticket.PayActivity;

import static llkj.washcar.TestBackend.await;
import static llkj.washcar.me.MyCarsTest.back;
import static llkj.washcar.me.MyCarsTest.next;
import static llkj.washcar.me.MyCarsTest.row;
import static llkj.washcar.me.MyCarsTest.tap;
import static llkj.washcar.me.MyCarsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoldTicketTest {

    @Before
    public void setUp() {
        TestBackend.reset();
        TestBackend.logIn();
    }

    /** PayActivity with the extras TicketActivity gives it for an offer of 24.00. */
    static PayActivity pay(String single) {
        // single goes in as the coupon extra. With 1, the second test expects the balance row to
        // open nothing.
        Intent intent = new Intent().putExtra("walletId", "1").putExtra("type", "1").putExtra("addr", "北京")
                .putExtra("validity", "30天").putExtra("coupon", single).putExtra("price", "24.00");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    static ListView vouchers(GoldTicketActivity gold) {
        ListView list = (ListView) gold.findViewById(R.id.lv_gold);
        // Vouchers load from the backend after the screen opens, so the list is read only once
        // both rows are in.
        await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void pickVoucherWhilePaying() {
        PayActivity pay = pay("0");
        pay.findViewById(R.id.iv_checked_balance).performClick();
        GoldTicketActivity gold = next(pay, GoldTicketActivity.class);
        ListView list = vouchers(gold);
        assertEquals("¥10 洗车代金券", text(row(list, 0), R.id.tv_gold_price) + " " + text(row(list, 0), R.id.tv_gold_name));
        assertEquals("¥5", text(row(list, 1), R.id.tv_gold_price));
        tap(list, 1);
        // The main looper runs for 100 ms before the result is read, giving any work posted by the
        // tap time to run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("2", shadowOf(gold).getResultIntent().getStringExtra("walletId"));
        back(pay, gold);
        assertEquals("-5元", text(pay, R.id.tv_balance));
        // 24.00 minus the 5 voucher leaves 19.00.
        assertEquals("19.00", text(pay, R.id.tv_pay_price));
    }

    @Test
    public void vouchersFromMeAreNotPickedNorOnAFirstOrder() {
        MainActivity main = MyCarsTest.me().get();
        main.findViewById(R.id.rl_balance_presentation).performClick();
        GoldTicketActivity gold = next(main, GoldTicketActivity.class);
        tap(vouchers(gold), 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Opened from the me tab, the list is for viewing only, so a tap does not finish it.
        assertFalse(gold.isFinishing());

        PayActivity pay = pay("1");
        pay.findViewById(R.id.iv_checked_balance).performClick();
        // With coupon 1, clicking the balance row starts nothing and the price stays 24.00.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("24.00", text(pay, R.id.tv_pay_price));
    }
}
