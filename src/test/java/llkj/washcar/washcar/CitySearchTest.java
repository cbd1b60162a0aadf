/*
 * Checks that choosing a city or searching a place moves the MainActivity map, and that the search
 * history is kept in the application's user bean. Each test opens SearchActivity or
 * SelectCityActivity from the main screen, acts on it and goes back. It then checks the map centre
 * and the main screen's text. setUp reseeds TestBackend and starts a new MainActivity for each
 * test.
 */
package llkj.washcar.washcar;

import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import llkj.washcar.*;
import llkj.washcar.bean.UserInfoBean;

import static llkj.washcar.washcar.WashCarTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Job 13: choose a city, search a place. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestBackend.reset();
        main = start();
    }

    private UserInfoBean bean() {
        // The history string and the chosen city id live in this application-wide bean, so they
        // outlive each SearchActivity.
        return ((MyApplication) main.getApplication()).getUserinfobean();
    }

    /** Opens the search from the tab's search box and types into it. */
    private SearchActivity type(String words) {
        SearchActivity s = open(main, R.id.rl_window, SearchActivity.class);
        // At the default position the search opens for Beijing.
        assertEquals("北京", opened.getStringExtra("city"));
        EditText et = (EditText) s.findViewById(R.id.et_search);
        shadowOf(s).setCurrentFocus(et); // Robolectric answers getCurrentFocus() only from this
        // settle afterwards lets the suggestion list fill in for the typed words.
        et.setText(words);
        settle();
        return s;
    }

    @Test
    public void cityChoiceAndPlaceSearchRecentreTheMap() {
        SearchActivity s = type("中关");
        AdapterView<?> suggestions = (AdapterView<?>) s.findViewById(R.id.lv_search);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("中关村广场", suggestions.getAdapter().getItem(0));
        // Picking the single suggestion recentres the map there; washers serve that place but are
        // all busy.
        suggestions.performItemClick(null, 0, 0);
        back(main, s);
        assertCentre(main, 39.983, 116.316);
        assertEquals("您所在的位置洗车工都在忙碌", text(main, R.id.tv_washer));

        s = type("三里屯");
        // Enter on the field searches just as the search icon does.
        s.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        back(main, s);
        assertCentre(main, 39.937, 116.455);
        // Only the searched place is recorded, not the picked suggestion, and each entry carries a
        // => prefix.
        assertEquals("=>三里屯", bean().getSearchList());

        SelectCityActivity c = open(main, R.id.tv_city, SelectCityActivity.class);
        assertEquals("北京", text(c, R.id.tv_city));
        settle();
        AdapterView<?> cities = (AdapterView<?>) c.findViewById(R.id.gv_city);
        // Two cities are listed. Index 1 is Shanghai, whose id 2 is stored in the bean.
        assertEquals(2, cities.getAdapter().getCount());
        cities.performItemClick(null, 1, 1);
        back(main, c);
        assertCentre(main, 31.230, 121.473);
        assertEquals("上海", text(main, R.id.tv_city));
        assertEquals("2", bean().getDwcityId());
    }

    @Test
    public void historyClearLocateEmptyAndUnknownPlace() {
        SearchActivity s = type("王府井");
        s.findViewById(R.id.iv_search).performClick();
        back(main, s);
        assertCentre(main, 39.914, 116.411);
        s = type("");
        // tv_location returns the map to the device's own position.
        s.findViewById(R.id.tv_location).performClick();
        back(main, s);

        s = type("");
        AdapterView<?> record = (AdapterView<?>) s.findViewById(R.id.lv_record);
        assertEquals(1, record.getAdapter().getCount());
        assertEquals("王府井", record.getAdapter().getItem(0));
        assertTrue(record.isShown());
        // Tapping a history entry recentres the map just as a fresh search does.
        record.performItemClick(null, 0, 0);
        back(main, s);
        assertCentre(main, 39.914, 116.411);

        s = type("");
        record = (AdapterView<?>) s.findViewById(R.id.lv_record);
        s.findViewById(R.id.iv_search).performClick();
        // An empty search warns and keeps the page open.
        assertEquals("请输入地点", getTextOfLatestToast());
        assertFalse(s.isFinishing());
        s.findViewById(R.id.tv_clean).performClick();
        // Clearing hides the history block and empties the stored string.
        assertEquals(View.GONE, s.findViewById(R.id.ll_clear).getVisibility());
        assertFalse(record.isShown());
        assertEquals("", bean().getSearchList());
        s.findViewById(R.id.tv_location).performClick();
        back(main, s);
        assertCentre(main, 39.909, 116.461);

        s = type("火星基地");
        // An unknown place gets no suggestions, and searching it toasts after return while the map
        // stays put.
        assertEquals(View.GONE, s.findViewById(R.id.ll_search).getVisibility());
        s.findViewById(R.id.iv_search).performClick();
        back(main, s);
        assertEquals("未查询到地点相关信息", getTextOfLatestToast());
        assertCentre(main, 39.909, 116.461);
    }
}
