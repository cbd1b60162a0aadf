/*
 * Shows a searchable, letter-indexed type list built from twenty locally generated sample entries,
 * reusing the brand screen's layout, header and MyAdapter. Content entries are copied into an
 * ArrayList<Brand> before they reach the adapter, which compiles because Content is a Brand
 * subtype. Search filters all_list by name or by pinyin initials, and a tap returns the chosen
 * Content in the car_brand extra with RESULT_OK.
 */
package llkj.washcar.me;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.ArrayList;

import llkj.customview.SideBar;
import llkj.utils.PinYinUtils;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.Brand;

/************************************
 * 车型
 *
 ************************************/
public class CarTypeActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private ListView listView;
    private MyAdapter adapter;
    private EditText et_search;
    private View head_view;
    /**
     * Every generated entry; searches always filter from this full list.
     */
    private ArrayList<Content> all_list;
    /**
     * Result of the latest search.
     */
    private ArrayList<Content> search_list;
    private SideBar sideBar;
    private TextView tv_dialog;
    private WindowManager mWindowManager;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_car_brand, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("选择车型", R.mipmap.to_left, null);

        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        setData();
        setListener();

    }

    private void initViews() {
        head_view = LayoutInflater.from(this).inflate(R.layout.head, null);
        et_search = (EditText) head_view.findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.list);
        // The header takes position 0, so list item positions are one above adapter indexes.
        listView.addHeaderView(head_view);
        Log.i("TAG", "headView");
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tv_dialog = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        tv_dialog.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        // The letter overlay is added straight to the window here and has to be removed again in
        // onDestroy.
        mWindowManager.addView(tv_dialog, lp);
        sideBar.setTextView(tv_dialog);

    }

    @Override
    protected void onDestroy() {
        // Matches the addView in initViews, because the overlay is not part of the activity's own
        // layout.
        mWindowManager.removeView(tv_dialog);
        super.onDestroy();
    }

    private void setData() {
        all_list = new ArrayList<Content>();
        // Entries are grouped by i: 0 to 2 use the first base name, 3 to 5 the second, 6 to 9 the
        // third and 10 to 19 the last, so the groups hold 3, 3, 4 and 10 entries. The index is
        // appended to the name, for example i = 4 gives 飞飞方法4, while the section letter comes from
        // the base name alone.
        for (int i = 0; i < 20; i++) {
            Content m = null;
            if (i < 3) {
                m = new Content(PinYinUtils.getUpperCaseHeadChar("啊啊啊啊啊"), "啊啊啊啊啊" + i);
            } else if (i < 6) {
                m = new Content(PinYinUtils.getUpperCaseHeadChar("飞飞方法"), "飞飞方法" + i);
            } else if (i < 10) {
                m = new Content(PinYinUtils.getUpperCaseHeadChar("额额额额额"), "额额额额额" + i);
            } else {
                m = new Content(PinYinUtils.getUpperCaseHeadChar("1111111"), "1111111" + i);
            }

            all_list.add(m);
        }

        // The copy gives the list the Brand element type that the adapter is handed in both
        // screens.
        adapter = new MyAdapter(this, new ArrayList<Brand>(all_list));
        listView.setAdapter(adapter);
        sideBar.setListView(listView);
    }

    private void setListener() {
        et_search.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent) {
            case 513:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Each edit filters all_list and passes a Brand-typed copy of the result to the adapter;
        // an empty field matches every entry.
        adapter.noti(new ArrayList<Brand>(searchItem(arg0.toString())));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    public ArrayList<Content> searchItem(String name) {
        search_list = new ArrayList<Content>();
        for (int i = 0; i < all_list.size(); i++) {
            // An entry matches on a substring of its name or of its pinyin initials,
            // case-sensitive like indexOf.
            int index = all_list.get(i).getName().indexOf(name);
            int index1 = PinYinUtils.getPinYinHeadChar(all_list.get(i).getName()).indexOf(name);
            if (index != -1 || index1 != -1) {
                search_list.add(all_list.get(i));
            }
        }
        return search_list;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        Intent intent = new Intent(CarTypeActivity.this, ChangeCarInfoActivity.class);
        // 头部搜索栏不是列表项
        if (arg2 < 1) {
            return;
        }
        intent.putExtra("car_brand", adapter.getList().get(arg2 - 1));
        // The chosen Content goes back in the car_brand extra together with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }


}
