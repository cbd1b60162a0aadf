/*
 * Robolectric tests drive the garage screens opened from MainActivity's 我的 tab, against a
 * TestBackend that is reset and logged in before each test. The static helpers do the navigation.
 * They build whichever activity a screen started, hand a finished screen's result back to its
 * caller, tap list rows and walk the brand/type picker and the album picker. Results are checked
 * in three places: the list adapter, the user JSON stored in MyApplication, and the backend's own
 * copy. backendCars logs in afresh and so makes the app's token stale, which is why it comes after
 * the app-side steps that still need that token.
 */
package llkj.washcar.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import llkj.utils.GsonUtil;
import llkj.washcar.MainActivity;
import llkj.washcar.MyApplication;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.bean.DataBean;

import static llkj.washcar.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {
    /**
     * Kept so a test can pause and resume MainActivity and read the tab again after it refreshes.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by openAddForm; deleteRow and the tests read the garage list through these two fields.
     */
    private MyCarsActivity cars;
    private ListView list;

    @Before
    public void setUp() {
        // Reset before logIn, so each test starts from the same seeded garage of two cars that
        // openAddForm asserts.
        TestBackend.reset();
        TestBackend.logIn();
    }

    /** The 我的 tab of the logged-in user, as the launcher opens it. */
    static ActivityController<MainActivity> me() {
        // setup() runs create, start and resume, so the tab's views exist and are filled when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("me", "0")).setup();
    }

    /** Builds the activity that `from` started last, with the intent it gave. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start can be
        // built only once; a second call for the same start gets null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the component first fails with a clear message rather than building the wrong
        // activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the started activity to finish and hands its result to its caller. */
    static void back(Activity caller, Activity callee) {
        // The callee finishes only after its backend reply arrives, so this polls before reading
        // its result.
        await(callee::isFinishing);
        // Replays onActivityResult on the caller with the callee's own result code and data, as
        // Android would after finish().
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row each call, so the returned view
        // is detached and is only good for reading its texts.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        // The position is passed as the row id too, which is what the list's item-click listener
        // receives.
        list.performItemClick(row(list, position), position, position);
    }

    /** Picks a picture file from the album through the app's own picker. */
    static void pickPicture(Activity a) throws Exception {
        // The car picture opens a popup window; tv_album inside its content view starts the album
        // picker.
        a.findViewById(R.id.iv_car).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        // A real 4×3 PNG is written so that decoding the picked file succeeds.
        File png = File.createTempFile("car", ".png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Answers the album intent with RESULT_OK and the file's URI, as a gallery app would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** Picks brand and type through CarBrandActivity, as the add and edit forms do. */
    static void pickBrandAndType(Activity form, int brandRow, int typeRow) {
        // Brand goes first: the form refuses the type field until a brand is set (see
        // formRulesPictureChangeAndRefusedDelete).
        pick(form, R.id.rl_car_brand, brandRow);
        pick(form, R.id.rl_car_type, typeRow);
    }

    /** CarBrandActivity as the form's brand or type field opens it, with the backend's list shown. */
    static CarBrandActivity picker(Activity form, int field) {
        form.findViewById(field).performClick();
        CarBrandActivity picker = next(form, CarBrandActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.list);
        // Waits until the picker's adapter holds more than one row before any row is tapped.
        await(() -> list.getAdapter().getCount() > 1);
        return picker;
    }

    static void pick(Activity form, int field, int position) {
        CarBrandActivity picker = picker(form, field);
        tap((ListView) picker.findViewById(R.id.list), position);
        back(form, picker);
    }

    static DataBean.UserBean storedUser() {
        // The app keeps the logged-in user as a JSON string; its list field parses to the user
        // with its carinfo.
        String data = ((MyApplication) RuntimeEnvironment.getApplication()).getUserinfobean().getUserBean();
        return GsonUtil.GsonToBean(data, DataBean.class).list;
    }

    /** The user's cars as the backend now holds them (a fresh login: the app's token goes stale). */
    static List<DataBean.Carinfobean> backendCars() {
        // A fresh login with the test credentials returns the current cars, but its new token
        // replaces the app's one, so later app requests get the "logged in elsewhere" toast.
        String data = TestBackend.post("login/index", "iphone=" + TestBackend.PHONE + "&password=" + TestBackend.PASSWORD);
        return GsonUtil.GsonToBean(data, DataBean.class).list.carinfo;
    }

    @Test
    public void storedUserDataWithoutStateOneOpensAnEmptyGarage() {
        ((MyApplication) RuntimeEnvironment.getApplication()).getUserinfobean().setUserBean("{\"state\":0}");
        main = me();
        main.get().findViewById(R.id.rl_cars).performClick();
        assertEquals(0, ((ListView) next(main.get(), MyCarsActivity.class).findViewById(R.id.lv_cars)).getAdapter().getCount());
    }

    /** 我的 → 我的爱车 → 新增车辆. */
    private AddNewCarActivity openAddForm() {
        main = me();
        main.get().findViewById(R.id.rl_cars).performClick();
        cars = next(main.get(), MyCarsActivity.class);
        list = (ListView) cars.findViewById(R.id.lv_cars);
        // The seeded user owns two cars.
        assertEquals(2, list.getAdapter().getCount());
        ((ViewGroup) cars.findViewById(R.id.title)).getChildAt(2).performClick();
        return next(cars, AddNewCarActivity.class);
    }

    /** Long press on a row, as the list reports it, and 确定 in the dialog. */
    private void deleteRow(int position) {
        // Calls the long-click listener directly with a freshly built row, the same arguments a
        // real long press would pass.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
    }

    static String car(View row) {
        // Brand, type, plate and colour of a row, joined by single spaces; the plate text carries
        // its 【】 brackets.
        return text(row, R.id.tv_car_brand) + " " + text(row, R.id.tv_car_type) + " " + text(row, R.id.tv_car_id) + " " + text(row, R.id.tv_car_color);
    }

    @Test
    public void addEditAndDeleteCarsFromMe() throws Exception {
        AddNewCarActivity add = openAddForm();
        assertEquals("奥迪 A4L 【京A12345】 黑色", car(row(list, 0)));
        // In the seeded picker lists, brand row 6 then type row 3 give 大众 途观, as the assertion
        // below shows.
        pickBrandAndType(add, 6, 3);
        type(add, R.id.et_car_id, "京C24680");
        type(add, R.id.et_car_color, "红色");
        pickPicture(add);
        add.findViewById(R.id.tv_submit).performClick();
        // The add form's result makes the garage list reload, so it grows from 2 to 3 rows.
        back(cars, add);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("大众 途观 【京C24680】 红色", car(row(list, 2)));

        tap(list, 1);
        ChangeCarInfoActivity change = next(cars, ChangeCarInfoActivity.class);
        // Brand row 2 and type row 2 give 宝马 X5; the plate 京B67890 is left as it was.
        pickBrandAndType(change, 2, 2);
        type(change, R.id.et_car_color, "银色");
        change.findViewById(R.id.tv_submit).performClick();
        back(cars, change);
        assertEquals("宝马 X5 【京B67890】 银色", car(row(list, 1)));

        deleteRow(0);
        // The delete is answered asynchronously, so this waits for the row count to drop to 2.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("宝马 X5 【京B67890】 银色", car(row(list, 0)));
        // The stored user is rewritten in the same order as the list: the edited car, then the
        // added one.
        assertEquals("京B67890", storedUser().carinfo.get(0).carnumber);
        assertEquals("京C24680", storedUser().carinfo.get(1).carnumber);

        // Resuming MainActivity refreshes the tab's car count and first car, shown as brand and
        // type joined by two spaces.
        main.pause().resume();
        assertEquals("2", text(main.get(), R.id.tv_car_num));
        assertEquals("宝马  X5", text(main.get(), R.id.tv_car_type));
        // Called last on purpose: the fresh login makes the app's token stale.
        List<DataBean.Carinfobean> held = backendCars();
        assertEquals(2, held.size());
        // The backend returns the brand name in carDepositId.
        assertEquals("宝马 银色", held.get(0).carDepositId + " " + held.get(0).carColor);
        assertEquals("大众 途观", held.get(1).carDepositId + " " + held.get(1).carTypeId);
        // The picture picked in the add form reached the backend.
        assertFalse(held.get(1).carimage.isEmpty());
    }

    @Test
    public void formRulesPictureChangeAndRefusedDelete() throws Exception {
        AddNewCarActivity add = openAddForm();
        // A type tap with no brand shows a toast and starts no picker.
        add.findViewById(R.id.rl_car_type).performClick();
        assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        // a new brand clears the type picked before it
        pickBrandAndType(add, 1, 1);
        type(add, R.id.et_car_id, "京C24680");
        type(add, R.id.et_car_color, "红色");
        // Picking a brand again clears the type, so the submit below is refused and the form stays
        // open.
        pick(add, R.id.rl_car_brand, 2);
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先完善车辆信息", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        tap(list, 1);
        ChangeCarInfoActivity change = next(cars, ChangeCarInfoActivity.class);
        pickPicture(change);
        // In the change form a picked picture is uploaded at once, without waiting for submit.
        await(() -> "更改图片成功".equals(ShadowToast.getTextOfLatestToast()));
        String picture = storedUser().carinfo.get(1).carimage;
        assertFalse(picture.isEmpty());
        // An empty plate makes submit refuse; the backend still holds the picture uploaded above.
        type(change, R.id.et_car_id, "");
        change.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先完善车辆信息", ShadowToast.getTextOfLatestToast());
        assertEquals(picture, backendCars().get(1).carimage);

        // backendCars() logged in afresh: the app's token is stale, the delete is refused
        deleteRow(0);
        // The app's token went stale in backendCars(), so the delete is refused and both the list
        // and the stored user keep two cars.
        await(() -> "该用户已在其他地方登陆!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, storedUser().carinfo.size());
    }
}
