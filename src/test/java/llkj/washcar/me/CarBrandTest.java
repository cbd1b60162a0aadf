/*
 * Robolectric tests cover the brand and type pickers that AddNewCarActivity opens, against a
 * logged-in backend. They use the picker, tap, row, back and text helpers from MyCarsTest. names
 * renders a picker's list as one string, so a whole list with its letter headings is checked in a
 * single assertion. The tests cover picking a brand and then its type, the side bar jump, search
 * filtering, and CarTypeActivity opened on its own.
 */
package llkj.washcar.me;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import java.util.ArrayList;
import java.util.List;

import llkj.customview.SideBar;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.bean.Brand;

import static llkj.washcar.me.MyCarsTest.back;
import static llkj.washcar.me.MyCarsTest.picker;
import static llkj.washcar.me.MyCarsTest.row;
import static llkj.washcar.me.MyCarsTest.tap;
import static llkj.washcar.me.MyCarsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarBrandTest {

    @Before
    public void setUp() {
        TestBackend.reset();
        TestBackend.logIn();
    }

    /** Names shown after the header row, each with its letter when the row starts a letter. */
    static String names(Activity picker) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        // Position 0 is the header row, so rows start at 1. A letter is printed only where its
        // view is visible, so "B:宝马 奔驰" means 奔驰 shares the B group.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            String letter = text(row(list, i), R.id.tv_brand_letter);
            boolean shown = row(list, i).findViewById(R.id.tv_brand_letter).getVisibility() == View.VISIBLE;
            names.add((shown ? letter + ":" : "") + text(row(list, i), R.id.tv_brand_name));
        }
        return String.join(" ", names);
    }

    @Test
    public void pickBrandThenItsTypeForTheAddForm() {
        AddNewCarActivity add = Robolectric.buildActivity(AddNewCarActivity.class).setup().get();
        CarBrandActivity picker = picker(add, R.id.rl_car_brand);
        assertEquals("A:奥迪 B:宝马 奔驰 本田 别克 D:大众 F:丰田 X:现代", names(picker));
        // Position 2 is the second brand after the header: 奥迪 is 1 and 宝马 is 2.
        tap((ListView) picker.findViewById(R.id.list), 2);
        back(add, picker);
        assertEquals("宝马", text(add, R.id.tv_car_brand));

        CarBrandActivity types = picker(add, R.id.rl_car_type);
        // The type picker receives the picked brand's id as carpositId and lists only that brand's
        // types.
        assertEquals("2", types.getIntent().getStringExtra("carpositId"));
        assertEquals("M:M3 X:X5", names(types));
        tap((ListView) types.findViewById(R.id.list), 2);
        Brand picked = (Brand) shadowOf(types).getResultIntent().getSerializableExtra("car_brand");
        assertEquals("201 X5", picked.carTypeid + " " + picked.carTypeName);
        back(add, types);
        assertEquals("X5", text(add, R.id.tv_car_type));
    }

    @Test
    public void searchSideBarHeaderRowAndTypeScreen() {
        AddNewCarActivity add = Robolectric.buildActivity(AddNewCarActivity.class).setup().get();
        CarBrandActivity picker = picker(add, R.id.rl_car_brand);
        ListView list = (ListView) picker.findViewById(R.id.list);
        // Tapping the header row picks nothing and leaves the picker open.
        tap(list, 0);
        assertFalse(picker.isFinishing());

        SideBar bar = (SideBar) picker.findViewById(R.id.sideBar);
        // The bar is split into 27 equal slots, and 5.5 slots down is the middle of the sixth, so
        // the touch lands well inside it rather than on an edge.
        float y = bar.getHeight() * 5.5f / 27;   // the sixth letter, F
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Counting from the header at 0: 奥迪 1, 宝马 2, 奔驰 3, 本田 4, 别克 5, 大众 6, 丰田 7.
        assertEquals(7, list.getSelectedItemPosition());   // 丰田, after the header row

        EditText search = (EditText) picker.findViewById(R.id.et_search);
        search.setText("大");
        assertEquals("D:大众", names(picker));
        // Latin input filters too: b keeps the whole B group, and bc narrows it to a single brand.
        search.setText("b");
        assertEquals("B:宝马 奔驰 本田 别克", names(picker));
        search.setText("bc");
        assertEquals("B:奔驰", names(picker));
        // Positions follow the filtered list, so position 1 is the one row left, 奔驰.
        tap(list, 1);
        assertEquals("3", ((Brand) shadowOf(picker).getResultIntent().getSerializableExtra("car_brand")).carDepositId);

        // The screen is built from a bare explicit intent with no extras, to check it on its own.
        CarTypeActivity typeScreen = Robolectric.buildActivity(CarTypeActivity.class,
                new Intent().setClassName("llkj.washcar", CarTypeActivity.class.getName())).setup().get();
        assertEquals("选择车型", ((TextView) ((ViewGroup) typeScreen.findViewById(R.id.title)).getChildAt(1)).getText().toString());
        ((EditText) typeScreen.findViewById(R.id.et_search)).setText("飞");
        assertEquals("F:飞飞方法3 飞飞方法4 飞飞方法5", names(typeScreen));
        tap((ListView) typeScreen.findViewById(R.id.list), 0);
        assertFalse(typeScreen.isFinishing());
        // Position 0 is again the header, so position 2 is the second match, 飞飞方法4.
        tap((ListView) typeScreen.findViewById(R.id.list), 2);
        assertEquals("飞飞方法4", ((Brand) shadowOf(typeScreen).getResultIntent().getSerializableExtra("car_brand")).carTypeName);
    }
}
