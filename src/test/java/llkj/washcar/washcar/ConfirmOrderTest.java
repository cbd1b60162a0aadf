package llkj.washcar.washcar;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;

import com.wuwang.widget.title.Titlebar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.*;

import llkj.customview.DreDialog;
import llkj.washcar.*;
import llkj.washcar.me.*;
import llkj.washcar.order.OrderActivity;
import llkj.washcar.ticket.TicketActivity;

import static llkj.washcar.washcar.WashCarTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Job 15: book a wash from 预约 of the 洗车 tab. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {

    private final TimeZone zone = TimeZone.getDefault();
    private ConfirmOrderActivity c;
    private String auth;

    /** The local clock reads 10:00 now, inside the washers' hours, whatever the machine's time. */
    @Before
    public void setUp() {
        long off = Math.floorMod(10 * 3600000L - System.currentTimeMillis() % 86400000L / 60000 * 60000, 86400000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (off > 43200000L ? off - 86400000L : off), "ten"));
        TestBackend.reset();
        auth = auth(TestBackend.logIn());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void book() {
        c = Robolectric.buildActivity(ConfirmOrderActivity.class, click(start(), R.id.tv_wash)).setup().get();
        settle();
    }

    private Dialog dialog(int id) {
        c.findViewById(id).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private void serviceType2() {
        Dialog type = dialog(R.id.rl_server);
        type.findViewById(R.id.rl_server_2).performClick();
        type.findViewById(R.id.tv_yes).performClick();
    }

    private static void wheel(Dialog d, int id, int item) {
        ((ViewGroup) ((ViewGroup) d.findViewById(id)).getChildAt(0)).getChildAt(1 + item).performClick();
    }

    private String remind() {
        return ((MyApplication) c.getApplication()).getUserinfobean().getRemind();
    }

    /** Answers the preparation notice with one of its buttons. */
    private void notice(int button) {
        DreDialog n = open(c, R.id.tv_confirm, DreDialog.class);
        assertEquals("不再提示", text(n, R.id.tv_dre_cancel));
        n.findViewById(button).performClick();
        back(c, n);
    }

    @Test
    public void bookAWashFromTheTab() {
        book();
        assertEquals("【 京A12345 】", text(c, R.id.tv_car_id));
        long eta = Long.parseLong(WashCarFragment.timeG) + 25 * 60000;
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(eta)), text(c, R.id.tv_arrive_time));

        SelectCarActivity cars = open(c, R.id.rl_car, SelectCarActivity.class);
        ((AdapterView<?>) cars.findViewById(R.id.lv_cars)).performItemClick(null, 1, 1);
        back(c, cars);
        assertEquals("【 京B67890 】", text(c, R.id.tv_car_id));

        SelectAddressActivity a = open(c, R.id.rl_location, SelectAddressActivity.class);
        assertEquals("建国路", text(a, R.id.tv_street));
        a.findViewById(R.id.rl_select).performClick();
        settle();
        Dialog streets = ShadowDialog.getLatestDialog();
        AdapterView<?> lv = (AdapterView<?>) streets.findViewById(R.id.lv_address);
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(null, 2, 2);
        streets.findViewById(R.id.tv_yes).performClick();
        assertEquals("朝阳北路", text(a, R.id.tv_street));
        ((EditText) a.findViewById(R.id.et_address)).setText("地下车库B1");
        a.findViewById(R.id.tv_save).performClick();
        back(c, a);
        assertEquals("朝阳区 朝阳北路 地下车库B1", text(c, R.id.tv_location));

        Dialog time = dialog(R.id.rl_time);
        wheel(time, R.id.wv_city, 1);
        wheel(time, R.id.wv_area, 3);
        time.findViewById(R.id.tv_time_yes).performClick();
        assertEquals("11:30", text(c, R.id.tv_time));
        assertEquals("12:00", text(c, R.id.tv_arrive_time));
        serviceType2();
        assertEquals("外观加内饰", text(c, R.id.tv_server));

        notice(R.id.tv_dre_cancel);
        assertEquals("0", remind());
        Intent done = opens(SuccessActivity.class, shadowOf(c).getNextStartedActivity());
        String id = done.getStringExtra("carindentId");
        String order = TestBackend.post("carwash/details", auth + "&carindentId=" + id);
        for (String v : new String[]{"\"type\":\"2\"", "\"car_carnumber\":\"京B67890\"", "\"indentTime_time\":\"11:30\"",
                "\"wash_addr\":\"朝阳区 朝阳北路 地下车库B1\"", "\"abc\":\"1\""}) {
            assertTrue(order, order.contains(v));
        }
        assertFalse(TestBackend.post("carwash/look_wash", auth).contains("\"washId\":\"2\"")); // its one ticket spent
        SuccessActivity s = Robolectric.buildActivity(SuccessActivity.class, done).setup().get();
        assertEquals("400-800-8888", text(s, R.id.tv_phone));
        Intent details = opens(OrderActivity.class, click(s, R.id.tv_see));
        assertEquals(id, details.getStringExtra("carindentId"));
    }

    @Test
    public void noTicketRememberedNoticeServiceAreaAndNoCar() {
        TestBackend.post("carwash/confirm", auth + "&carInfoId=1&type=2&WashId=2");
        book();
        serviceType2();
        for (int button : new int[]{R.id.tv_dre_confirm, R.id.tv_dre_cancel, 0}) {
            if (button == 0) dialog(R.id.tv_confirm); // no notice any more
            else notice(button);
            assertEquals(button == R.id.tv_dre_confirm ? "" : "0", remind());
            assertEquals("您的闪洗券不足，无法召唤闪洗侠", getTextOfLatestToast());
            Intent buy = shadowOf(c).getNextStartedActivity();
            opens(TicketActivity.class, buy);
            assertEquals("order", buy.getStringExtra("state"));
        }

        SelectAddressActivity a = open(c, R.id.rl_location, SelectAddressActivity.class);
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入详细地址", getTextOfLatestToast());
        a.findViewById(R.id.tv_select).performClick();
        settle();
        Dialog area = ShadowDialog.getLatestDialog();
        assertEquals("北京市", text(area, R.id.tv_city));
        assertEquals("朝阳区、海淀区、东城区。", text(area, R.id.tv_area));

        SelectCarActivity cars = open(c, R.id.rl_car, SelectCarActivity.class);
        ((Titlebar) cars.findViewById(R.id.title)).getChildAt(2).performClick(); // 管理车辆
        MyCarsActivity garage = Robolectric.buildActivity(MyCarsActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
        assertEquals(2, ((AdapterView<?>) garage.findViewById(R.id.lv_cars)).getAdapter().getCount());

        TestBackend.post("userinfo/delete_car", auth + "&carInfoId=1");
        TestBackend.post("userinfo/delete_car", auth + "&carInfoId=2");
        TestBackend.logIn();
        book();
        assertEquals("您还没有添加任何车", text(c, R.id.tv_car_type));
        assertNull(click(c, R.id.tv_confirm));
        assertEquals("请选择车辆", getTextOfLatestToast());
        open(c, R.id.rl_car, AddNewCarActivity.class);
    }

    @Test
    public void cancelledTypeChangeAndLateArrival() {
        TestBackend.post("carwash/confirm", auth + "&carInfoId=1&type=2&WashId=2"); // no 外观加内饰 ticket left
        book();
        Dialog type = dialog(R.id.rl_server);
        type.findViewById(R.id.rl_server_2).performClick();
        type.findViewById(R.id.tv_no).performClick();
        assertEquals("外观", text(c, R.id.tv_server));

        Dialog time = dialog(R.id.rl_time);
        wheel(time, R.id.wv_city, 10);
        time.findViewById(R.id.tv_time_yes).performClick();
        assertEquals("20:30", text(c, R.id.tv_arrive_time));
        notice(R.id.tv_dre_confirm);
        assertEquals("闪洗侠已休息，望您尽量在18:00之前下单哦。", getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((MyApplication) c.getApplication()).getUserinfobean().setUserBean("{\"state\":0}");
        book();
        open(c, R.id.rl_car, AddNewCarActivity.class);
        SelectCarActivity cars = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
        ((Titlebar) cars.findViewById(R.id.title)).getChildAt(2).performClick(); // 管理车辆
        opens(MyCarsActivity.class, shadowOf(cars).getNextStartedActivity());
    }
}
