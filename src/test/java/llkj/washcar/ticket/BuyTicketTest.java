/*
 * Drives the ticket-buying screens under Robolectric: TicketActivity lists offers from
 * TestBackend, a tap on an offer row marks it, the buy button starts PayActivity, and PayActivity
 * starts a payment screen with a charge whose result it receives back. The static helpers chain in
 * that order. offers waits for the three rows, pick clicks a row and then the buy button and
 * returns the started intent, and payIntent sets WashCarFragment.city first. PayTest reuses these
 * helpers. Each test starts from TicketTabTest.reset, which reseeds the backend and clears the
 * static fields these screens read.
 */
package llkj.washcar.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.washcar.WashCarFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyTicketTest {

    /**
     * Expected presentation text for the outside tab, which TicketActivity shows first; the second
     * constant belongs to the outside-and-inside tab.
     */
    static final String INTRO_OUTSIDE = "外观闪洗：车身泡沫清洗、轮毂清洁、玻璃擦拭，约30分钟完成。";
    static final String INTRO_INSIDE = "外观+内饰闪洗：外观闪洗全部项目，加内饰除尘、脚垫清洁、仪表台护理。";

    @Before
    public void setUp() {
        // Shared with the other ticket tests so that static state such as WashCarFragment.city or
        // PayActivity.pay left by an earlier test cannot change what this one loads.
        TicketTabTest.reset();
    }

    /** Builds TicketActivity from the intent and waits for the offers. */
    static TicketActivity offers(Intent intent) {
        TicketActivity a = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_tickets);
        // The offers arrive asynchronously. Three rows is the seeded count, so callers can index
        // offers 0 to 2 only after this returns.
        TestBackend.await(() -> lv.getChildCount() == 3);
        return a;
    }

    static View offer(TicketActivity a, int i) {
        return ((ListView) a.findViewById(R.id.lv_tickets)).getChildAt(i);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean picked(TicketActivity a, int i) {
        ImageView check = (ImageView) offer(a, i).findViewById(R.id.iv_buy_select);
        // A row reads as picked only when its check image was created from the orange checked
        // mipmap; any other drawable reads as unpicked.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.checked_orange_large;
    }

    /** Picks offer i and buys: the intent TicketActivity hands to PayActivity. */
    static Intent pick(TicketActivity a, int i) {
        // Waiting until the check shows keeps the buy click from landing before the selection is
        // recorded.
        offer(a, i).findViewById(R.id.rl_buy_ticket).performClick();
        TestBackend.await(() -> picked(a, i));
        a.findViewById(R.id.tv_buy_right_now).performClick();
        // getNextStartedActivity consumes the intent, so a second call yields the next one
        // started, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The PayActivity intent for Beijing's offer i, as the map had found the city. */
    static Intent payIntent(int i) {
        // TicketActivity builds its offer request from this static field, so it must be set before
        // offers is called.
        WashCarFragment.city = "北京";
        return pick(offers(new Intent()), i);
    }

    @Test
    public void buyTicketsPaysThroughStandInWhichLeavesThemUnbought() {
        // The association token is kept for the direct backend queries made later in the test.
        String token = TestBackend.logIn().assoc_token;
        TicketFragment tab = TicketTabTest.ticketTab();
        TicketTabTest.awaitRows(tab, 2);
        tab.getView().findViewById(R.id.tv_pay).performClick();
        // The tab's pay button supplies the launch intent, so this covers the real way in rather
        // than an empty intent.
        TicketActivity buy = offers(shadowOf(tab.getActivity()).getNextStartedActivity());
        // Offer 1 is a five-pack of outside tickets at 135.00; the charge later carries it as
        // 135.00 × 100 = 13500.
        assertEquals("闪洗券(外观) X 5", text(offer(buy, 1), R.id.tv_buy_name));
        assertEquals("¥135.00", text(offer(buy, 1), R.id.tv_buy_price));
        assertEquals(INTRO_OUTSIDE, text(buy.getContentView(), R.id.tv_presentation));

        Intent payIntent = pick(buy, 1);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("135.00", payIntent.getStringExtra("price"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        assertEquals("135.00", text(pay.getContentView(), R.id.tv_pay_price));

        // A channel must be chosen first, otherwise pay only shows a toast (see PayTest).
        pay.findViewById(R.id.iv_checked_wechat).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        // The charge is fetched in the background. peek waits without consuming the intent, so the
        // next line can still take it.
        TestBackend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent charge = shadowOf(pay).getNextStartedActivity();
        // The charge intent targets the app's wxapi entry activity, yet the test builds
        // PaymentActivity from that same intent.
        assertEquals("llkj.washcar.wxapi.WXPayEntryActivity", charge.getComponent().getClassName());
        assertTrue(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"amount\":13500"));
        PaymentActivity standIn = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        // With testResult cleared by reset, the PaymentActivity built from the charge answers
        // cancel.
        assertEquals("cancel", shadowOf(standIn).getResultIntent().getStringExtra("pay_result"));
        // Robolectric does not pass results between separately built activities, so the result is
        // fed back by hand.
        shadowOf(pay).receiveResult(charge, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        // An always-true condition gives the app's pending work one pass before the backend is
        // queried.
        TestBackend.await(() -> true);
        // Splitting on washId and subtracting one counts tickets; two keys split into three
        // pieces, giving 2, so a cancelled payment bought nothing.
        assertEquals(2, TicketTabTest.lookWash("1", token).split("washId").length - 1);

        ((ViewGroup) pay.findViewById(R.id.title)).getChildAt(0).performClick();
        // The title's first child brought up a confirmation dialog instead of finishing; the
        // activity only finishes after its yes button.
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertTrue(giveUp.isShowing() && !pay.isFinishing());
        giveUp.findViewById(R.id.tv_yes).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void oneOfferPickedAtATimeAndTabsAndAgreement() {
        TestBackend.logIn();
        WashCarFragment.city = "北京";
        TicketActivity a = offers(new Intent());
        // Buying before any pick must warn and start nothing.
        a.findViewById(R.id.tv_buy_right_now).performClick();
        assertEquals("请先选择闪洗券", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        offer(a, 0).findViewById(R.id.rl_buy_ticket).performClick();
        // Picking offer 0 and then offer 2 checks that selection is exclusive, because the second
        // pick clears the first.
        Intent second = pick(a, 2);
        assertTrue(!picked(a, 0) && !picked(a, 1));
        // The PayActivity intent carries the picked offer's id and price as strings: walletId 3
        // and 204.00 for the third offer.
        assertEquals("3", second.getStringExtra("walletId"));
        assertEquals("204.00", second.getStringExtra("price"));

        a.findViewById(R.id.rl_outside_and_inside).performClick();
        // Switching tabs drops the earlier pick; the wait covers the list being redrawn.
        TestBackend.await(() -> !picked(a, 2));
        assertEquals(INTRO_INSIDE, text(a.getContentView(), R.id.tv_presentation));
        a.findViewById(R.id.rl_outside).performClick();
        assertEquals(INTRO_OUTSIDE, text(a.getContentView(), R.id.tv_presentation));

        ((ViewGroup) a.findViewById(R.id.title)).getChildAt(2).performClick();
        // The title's third child opens the service agreement, whose web view URL must end with
        // the type 2 query.
        Intent agreement = shadowOf(a).getNextStartedActivity();
        ServiceAgreementActivity page = Robolectric.buildActivity(ServiceAgreementActivity.class, agreement).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("carwash/server&type=2"));
    }

    @Test
    public void tabsStayUsableWhenNoOffersCame() {
        TestBackend.logIn();
        // A second login with the same phone invalidates the token the app holds, so the offer
        // request is refused with the logged-in-elsewhere toast.
        TestBackend.post("login/index", "iphone=" + TestBackend.PHONE + "&password=" + TestBackend.PASSWORD);
        WashCarFragment.city = "北京";
        TicketActivity a = Robolectric.buildActivity(TicketActivity.class, new Intent()).setup().get();
        TestBackend.await(() -> "该用户已在其他地方登陆!".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.rl_outside_and_inside).performClick();
        a.findViewById(R.id.rl_outside).performClick();
        // Tab switches must still work on an empty list, and no rows may appear.
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_tickets)).getChildCount());
    }
}
