package llkj.washcar.washcar;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.SearchAdapter;
import llkj.washcar.adapter.SearchRecordAdapter;

public class SearchActivity extends UnityActivity implements View.OnClickListener,OnGetSuggestionResultListener {
    private TextView tv_location, tv_clean;
    private ImageView iv_back, iv_search;
    private LinearLayout ll_search, ll_recode, ll_clear;
    private ListView lv_search, lv_record;
    private List<String> list;
    private List<String> searchList;
    private SearchRecordAdapter adapter;
    private SearchAdapter searchAdapter;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private AutoCompleteTextView et_search = null;
    private int load_Index = 0;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_search, -1);
    }

    @Override
    protected void dataInit() {
        initView();
        initSearch();
        initData();
        initListener();
    }

    private void initView() {
        et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_recode = (LinearLayout) findViewById(R.id.ll_recode);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        lv_search = (ListView) findViewById(R.id.lv_search);
        lv_record = (ListView) findViewById(R.id.lv_record);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        focusable();
    }

    private void initSearch(){
        mPoiSearch = PoiSearch.newInstance();
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        searchList = new ArrayList<>();
        searchAdapter = new SearchAdapter(searchList,this);
        lv_search.setAdapter(searchAdapter);

        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(getIntent().getStringExtra("city").replace("市",""))
                .keyword("")
                .pageNum(load_Index));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {


                if (cs.length() <= 0) {
                    searchList.clear();
                    ll_search.setVisibility(View.GONE);
                    ll_recode.setVisibility(View.VISIBLE);
                    return;
                }else{
                    String city = getIntent().getStringExtra("city").replace("市","");
                    /*使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新*/
                    Log.e("TAG","CharSequence=>" + cs);
                    Log.e("TAG","city=>" + city);
                    mSuggestionSearch
                            .requestSuggestion((new SuggestionSearchOption())
                                    .keyword(cs.toString())
                                    .city(city));
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        et_search.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {//修改回车键功能
                    // 先隐藏键盘
                    if (et_search.getText().toString().equals("")){
                        ToastUtil.makeShortText(SearchActivity.this,"请输入地点");
                    }else {
                        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                SearchActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        String searchString = application.getUserinfobean().getSearchList();
                        searchString = searchString + "=>" + et_search.getText().toString();
                        application.getUserinfobean().setSearchList(searchString);

                        Intent intent = new Intent();
                        intent.putExtra("search",et_search.getText().toString());
                        SearchActivity.this.setResult(RESULT_OK,intent);
                        SearchActivity.this.finish();
                    }
                }
                return false;
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        String[] strings = application.getUserinfobean().getSearchList().split("=>");
        for (int i = 0; i < strings.length; i++){
            Log.e("TAG","strings[" + i + "]=>" + strings[i]);
            if (!strings[i].equals("")){
                list.add(strings[i]);
            }
        }
        if (list.size()==0){
            ll_clear.setVisibility(View.GONE);
        }

        adapter = new SearchRecordAdapter(list,this);
        lv_record.setAdapter(adapter);
    }

    private void initListener() {
        tv_location.setOnClickListener(this);
        tv_clean.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TAG","search=>" + list.get(i));
                Intent intent = new Intent();
                intent.putExtra("search",list.get(i));
                SearchActivity.this.setResult(RESULT_OK,intent);
                SearchActivity.this.finish();
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TAG","search=>" + searchList.get(i));
                Intent intent = new Intent();
                intent.putExtra("search",searchList.get(i));
                SearchActivity.this.setResult(RESULT_OK,intent);
                SearchActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.tv_location:
                intent.putExtra("search", "定位当前位置");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                if (et_search.getText().toString().equals("")){
                    ToastUtil.makeShortText(this,"请输入地点");
                }else {
                    String searchString = application.getUserinfobean().getSearchList();
                    searchString = searchString + "=>" + et_search.getText().toString();
                    application.getUserinfobean().setSearchList(searchString);

                    intent.putExtra("search", et_search.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_clean:
                application.getUserinfobean().setSearchList("");
                ll_clear.setVisibility(View.GONE);
                ToastUtil.makeShortText(this,"搜索记录已清空");
                break;
        }
    }

    public void focusable() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override

            public void run() {

                InputMethodManager inputManager =

                        (InputMethodManager) et_search.getContext()

                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(et_search, 0);

            }

        }, 500);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null || et_search.length() == 0) {
           return;
        }else{
            searchList.clear();
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                Log.e("TAG","key=>" + info.key);
                if (info.key!=null) {
                    searchList.add(info.key);
                }
            }

            ll_search.setVisibility(View.VISIBLE);
            ll_recode.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }
}
