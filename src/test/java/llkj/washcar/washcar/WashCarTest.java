package llkj.washcar.washcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import llkj.customview.SlideShowView;
import llkj.washcar.*;
import llkj.washcar.bean.DataBean;
import llkj.washcar.order.EvaluateOrderActivity;
import llkj.washcar.ticket.TicketActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Job 12, the 洗车 tab; also the helpers of the other tests of this package. */
@RunWith(RobolectricTestRunner.class)
public class WashCarTest {

    static Intent opened;

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    /** Runs the main looper until no Volley request of the app is left in flight. */
    static void settle() {
        TestBackend.await(() -> {
            int[] n = {0};
            MyApplication.getRequestQueue().cancelAll(r -> n[0]++ < 0); // counts, cancels none
            return n[0] == 0;
        });
    }

    /** The launcher on the 洗车 tab, once the device fix has been geocoded and start_map has answered. */
    static MainActivity start() {
        EvaluateOrderActivity.finish = false;
        WashCarFragment.timeG = null;
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    static String text(Object screen, int id) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((android.app.Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent opens(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the view and builds the activity it starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        opened = opens(cls, click(from, id));
        return Robolectric.buildActivity(cls, opened).setup().get();
    }

    /** Hands the finished child's result back to the screen that opened it, as Android does. */
    static void back(Activity parent, Activity child) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static String auth(DataBean.UserBean u) {
        return "userInfoId=" + u.userInfoId + "&assoc_token=" + u.assoc_token;
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    static void assertCentre(Activity a, double lat, double lng) {
        assertEquals(lat, map(a).getMapStatus().target.latitude, 1e-9);
        assertEquals(lng, map(a).getMapStatus().target.longitude, 1e-9);
    }

    /** Moves the map as a drag would, and waits for the new centre's reply. */
    private static void drag(Activity a, double lat, double lng) {
        map(a).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        settle();
    }

    private static Intent slide(MainActivity a, int index) {
        SlideShowView show = (SlideShowView) a.findViewById(R.id.showview);
        ((ViewPager) show.getChildAt(0)).setCurrentItem(index, false);
        settle();
        show.findViewWithTag(String.valueOf(index + 1)).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void zoom(Activity a, int id, int clicks, float level, String limit) {
        for (int i = 0; i < clicks; i++) a.findViewById(id).performClick();
        assertEquals(level, map(a).getMapStatus().zoom, 0);
        assertEquals(limit, getTextOfLatestToast());
        settle();
    }

    @Test
    public void washTabShowsArrivalBannersBadgeZoomAndLocate() {
        String auth = auth(TestBackend.logIn());
        MainActivity a = start();
        assertEquals("北京", text(a, R.id.tv_city));
        assertEquals("闪洗侠预计", text(a, R.id.tv_washer));
        assertEquals("北京市朝阳区建国路国贸大厦", text(a, R.id.tv_location));
        long eta = Long.parseLong(WashCarFragment.timeG);
        assertTrue(Math.abs(eta - System.currentTimeMillis() - 20 * 60000) < 120000);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(eta)), text(a, R.id.tv_time));
        String num = TestBackend.post("carwash/left_num", auth).replaceAll(".*\"num\":\"(\\d+)\".*", "$1");
        assertEquals(num, text(a, R.id.tv_number));

        Intent message = opens(MessageDetailsActivity.class, slide(a, 0));
        assertEquals("1", message.getStringExtra("messageId"));
        assertEquals("action", message.getStringExtra("type"));
        opens(ConfirmOrderActivity.class, slide(a, 1));
        opens(TicketActivity.class, slide(a, 2));

        zoom(a, R.id.iv_big, 3, 19f, "已经放至最大！");
        zoom(a, R.id.iv_small, 16, 4f, "已经缩至最小！");

        drag(a, 39.983, 116.316);
        assertEquals("您所在的位置洗车工都在忙碌", text(a, R.id.tv_washer));
        a.findViewById(R.id.iv_my_location).performClick();
        settle();
        assertCentre(a, 39.909, 116.461);
        assertEquals("闪洗侠预计", text(a, R.id.tv_washer));
    }

    @Test
    public void statusTextsAndWhatALoggedOutUserMayDo() {
        MainActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.tv_number).getVisibility());
        assertNull(click(a, R.id.tv_wash));
        assertEquals("登录后才能下单哦", getTextOfLatestToast());
        assertNull(slide(a, 2));
        assertEquals("登录后才能购买闪洗券", getTextOfLatestToast());

        TestBackend.logIn();
        Object[][] places = {
                {39.914, 116.411, "您所在的位置暂时没有洗车工", ",请耐心等待"},
                {39.983, 116.316, "您所在的位置洗车工都在忙碌", ",请耐心等待"},
                {39.829, 116.296, "您所在的位置暂时没有开通闪洗服务", ",敬请期待"}};
        for (Object[] p : places) {
            drag(a, (Double) p[0], (Double) p[1]);
            assertEquals(p[2], text(a, R.id.tv_washer));
            assertEquals(View.GONE, a.findViewById(R.id.tv_time).getVisibility());
            assertNull(click(a, R.id.tv_wash));
            assertEquals(p[2] + (String) p[3], getTextOfLatestToast());
        }
    }
}
