/*
 * Robolectric tests of how MainActivity picks its start tab. A plain launch shows the wash tab,
 * whose city field fills with the seeded city once the backend reply is handled. The me extra and
 * the static evaluate flag each select a different tab. setUp resets the backend so every test
 * begins from the seed state.
 */
package llkj.washcar;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import llkj.washcar.me.MeFragment;
import llkj.washcar.order.EvaluateOrderActivity;
import llkj.washcar.order.OrderFragment;
import llkj.washcar.washcar.WashCarFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    @Test
    public void launcherShowsWashTabWithCity() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("洗车", ((TextView) activity.findViewById(R.id.tv_tab_washcar)).getText().toString());
        // Index 0 is the only fragment added so far, because showTab adds just the selected
        // fragment.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof WashCarFragment);
        // The city comes from an asynchronous reply, so the test runs the main looper until the
        // text appears before comparing it.
        TestBackend.await(() -> ((TextView) activity.findViewById(R.id.tv_city)).getText().length() > 0);
        assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void meExtraOpensMeTabAndEvaluateFlagOpensOrders() {
        // Logging in first lets the Me tab show the seeded user's name and masked phone.
        TestBackend.logIn();
        // Any non-null value works, because onCreate only checks that the extra is present.
        Intent intent = new Intent().putExtra("me", "0");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MeFragment);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("138****8000", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        // The flag is static, so it affects the next activity created; onCreate clears it, which
        // the last assertion checks.
        EvaluateOrderActivity.finish = true;
        MainActivity orders = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(orders.getSupportFragmentManager().getFragments().get(0) instanceof OrderFragment);
        assertEquals(false, EvaluateOrderActivity.finish);
    }
}
