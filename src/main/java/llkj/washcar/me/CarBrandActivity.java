/*
 * Shows a searchable, letter-indexed list of car brands or, for a chosen brand, its car types, and
 * returns the tapped entry to the caller. The title extra decides which list: the brand title
 * requests brands, and any other title requests types using the carpositId extra. Replies arrive
 * in backSuccessHttp, where the letter-keyed JSON is flattened into list, sorted with
 * PinyinComparator and shown through MyAdapter. Typing in the header search field filters list
 * into search_list, and a tap returns the chosen Brand in the car_brand extra with RESULT_OK.
 */
package llkj.washcar.me;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import llkj.customview.SideBar;
import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.PinYinUtils;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.Brand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************
 * 车辆品牌
 *
 ************************************/
public class CarBrandActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private ListView listView;
    private int state;
    private MyAdapter adapter;
    private EditText et_search;
    private View head_view;
    /**
     * Latest search result, rebuilt on each text change and handed to the adapter.
     */
    private ArrayList<Brand> search_list;
    /**
     * Every entry parsed from the reply; searches always filter from this full list.
     */
    private List<Brand> list;
    private org.json.JSONObject jsonObject;
    private org.json.JSONObject object;
    private SideBar sideBar;
    /**
     * Floating letter view that is added directly to the window and given to the side bar;
     * onDestroy must remove it.
     */
    private TextView tv_dialog;
    private WindowManager mWindowManager;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_car_brand, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle(getIntent().getStringExtra("title"), R.mipmap.to_left, null);

        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        setData();
        setListener();

    }

    private void initViews() {
        head_view = LayoutInflater.from(this).inflate(R.layout.head, null);
        et_search = (EditText) head_view.findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.list);
        // The search header becomes list position 0, so item positions are one higher than adapter
        // indexes.
        listView.addHeaderView(head_view);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tv_dialog = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        tv_dialog.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        // The overlay is neither focusable nor touchable, so it never takes input away from the
        // list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager.addView(tv_dialog, lp);
        sideBar.setTextView(tv_dialog);

    }

    @Override
    protected void onDestroy() {
        // Removes the overlay added in initViews; otherwise the window manager would keep holding
        // the view after the activity is gone.
        mWindowManager.removeView(tv_dialog);
        super.onDestroy();
    }

    private void setData() {
        // map is the inherited request parameter map, and both requests carry the user's id and
        // token.
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        // The exact brand title text selects the brand request. Any other title asks for the types
        // of the brand id passed as carpositId. A null title extra would throw here.
        if (getIntent().getStringExtra("title").equals("选择车辆品牌")) {
            HttpMethodUtil.brand(this, this, map);
        } else {
            map.put("carpositId", getIntent().getStringExtra("carpositId"));
            HttpMethodUtil.cartype(this, this, map);
        }
        // The list and adapter are set up after the request is sent, and the reply fills this list
        // when it arrives in backSuccessHttp.
        list = new ArrayList<Brand>();
        adapter = new MyAdapter(this, list);
        listView.setAdapter(adapter);
        sideBar.setListView(listView);
    }

    @Override
    public void backSuccessHttp(String result, int path) {
        super.backSuccessHttp(result, path);
        switch (path) {
            case HttpStaticApi.HTTP_BRAND:   //车辆品牌

                try {
                    jsonObject = new org.json.JSONObject(result);
                    state = jsonObject.getInt("state");
                    String message = jsonObject.getString("message");
                    // A state of 0 or -1 shows the server's message and leaves the list unchanged.
                    // A reply that is not valid JSON, or that lacks these keys, is logged and
                    // likewise ignored.
                    if (state == 0 || state == -1) {
                        ToastUtil.makeShortText(CarBrandActivity.this, message);
                        break;
                    } else {
                        object = jsonObject.getJSONObject("list");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                // Brand entries are grouped under letter keys, and each letter from A to Z is
                // tried in turn. A letter with no array throws JSONException, which the empty
                // catch skips, so only letters that are present add entries.
                char car = 'A';
                for (int i = 0; i < 26; i++, car++) {
                    try {
                        JSONArray jsonArray = object.getJSONArray(car + "");

                        int length = jsonArray.length();
                        Log.e("TAG", "length=>" + (char) (car + 1) + "=>" + length);
                        for (int j = 0; j < length; j++) {
                            org.json.JSONObject oo = jsonArray.getJSONObject(j);
                            Brand brand = new Brand();
                            brand.carDepositName = oo.getString("carDepositName");
                            brand.carDepositId = oo.getString("carDepositId");
                            brand.carTypeid = oo.getString("carTypeid");
                            brand.letterpid = oo.getString("letterpid");
                            // The section letter comes from the pinyin initial of the brand name,
                            // not from the JSON key the brand was listed under.
                            brand.letter = PinYinUtils.getUpperCaseHeadChar(brand.carDepositName);
                            list.add(brand);
                        }
                        // The whole list is re-sorted and the adapter refreshed after each
                        // letter's array is added.
                        Collections.sort(list, new PinyinComparator());
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                    }
                }
                break;
            case HttpStaticApi.HTTP_CARTYPE:   //车辆型号
                try {
                    jsonObject = new org.json.JSONObject(result);
                    state = jsonObject.getInt("state");
                    // For types, a state of 0 stops silently, without a toast.
                    if (state == 0) {
                        break;
                    } else {
                        object = jsonObject.getJSONObject("list");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                char carType = 'A';
                // The list is cleared first, so this reply replaces whatever was shown before.
                list.clear();
                for (int i = 0; i < 26; i++, carType++) {
                    try {
                        JSONArray jsonArray = object.getJSONArray(carType + "");
                        int length = jsonArray.length();
                        Log.e("TAG", "length=>" + (char) (carType + 1) + "=>" + length);
                        for (int j = 0; j < length; j++) {
                            org.json.JSONObject oo = jsonArray.getJSONObject(j);
                            Brand brand = new Brand();
                            // Type entries reuse the brand fields: the name fills both carTypeName
                            // and carDepositName, carDepositId takes the entry's carTyprpid, and
                            // carTypeid takes its carDepositId. AddNewCarActivity reads carTypeid
                            // from the returned entry as the type id.
                            brand.carTypeName = oo.getString("carDepositName");
                            brand.carDepositName = oo.getString("carDepositName");
                            brand.carDepositId = oo.getString("carTyprpid");
                            brand.carTypeid = oo.getString("carDepositId");
                            brand.letterpid = oo.getString("letterpid");
                            brand.letter = PinYinUtils.getUpperCaseHeadChar(brand.carTypeName);
                            list.add(brand);
                        }
                        Log.e("TAG", "list=" + list.size());
                        Collections.sort(list, new PinyinComparator());
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                    }
                }
                break;

            default:
                break;
        }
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
        // Each edit rebuilds search_list from the full list and passes it to the adapter; an empty
        // field matches every entry.
        searchItem(arg0.toString());
        adapter.noti(search_list);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    public ArrayList<Brand> searchItem(String name) {
        search_list = new ArrayList<Brand>();
        for (int i = 0; i < list.size(); i++) {
            // An entry matches when the query is a substring of its name or of its pinyin
            // initials, and indexOf is case-sensitive. An empty query gives index 0 for every
            // entry, so all entries are kept.
            int index = list.get(i).getCarDepositName().indexOf(name);
            int index1 = PinYinUtils.getPinYinHeadChar(list.get(i).getCarDepositName()).indexOf(name);
            if (index != -1 || index1 != -1) {
                search_list.add(list.get(i));
            }
        }
        return search_list;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {

        Intent intent = new Intent();
        Log.e("TAG", "position=>" + position + "  id=>" + id);
        // 头部搜索栏不是列表项
        if (position < 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("car_brand", adapter.getList().get(position - 1));
        intent.putExtras(bundle);
        // The caller reads the entry from the car_brand extra, and only on RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

}
