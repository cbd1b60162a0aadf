/*
 * Shows the cities returned by the city request in a grid and returns the one tapped. initData
 * sends the request with the user's id and token and binds a CityAdapter to an empty list and
 * selectList. The HTTP_CITY response refills both, with one false flag per city. A tap stores the
 * city's id in the shared user info at once, marks that city, and after 100 ms returns its
 * coordinates and name with RESULT_OK.
 */
package llkj.washcar.washcar;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import llkj.customview.GridViewWithHeaderAndFooter;
import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.CityAdapter;
import llkj.washcar.bean.DataBean;

/**洗车选择城市界面*/
public class SelectCityActivity extends UnityActivity {

    private GridViewWithHeaderAndFooter gv_city;
    private CityAdapter adapter;
    private TextView tv_city;
    private List<DataBean.User> list;
    private List<Boolean> selectList;
    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_select_city, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("选择城市", R.mipmap.to_left, -1);
        initView();
        initData();
    }

    private void initView(){
        gv_city = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        // The caller's current city is shown only when the extra is present and not empty;
        // otherwise the layout's own text stays.
        if(getIntent().getStringExtra("city")!=null&&!getIntent().getStringExtra("city").equals("")){
            tv_city.setText(getIntent().getStringExtra("city").toString());
        }
    }

    private void initData(){
        map =new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        HttpMethodUtil.city(this,this,map);
        list =new ArrayList<>();
        selectList = new ArrayList<>();
        adapter = new CityAdapter(list,selectList,this);
        gv_city.setAdapter(adapter);
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                for (int i = 0; i < selectList.size(); i++) {
                    selectList.set(i,false);
                }
                // The city id is written to the shared user info at tap time, before the result is
                // sent, so it is set even if the caller ignores the result.
                application.getUserinfobean().setDwcityId(list.get(position).cityId);
                selectList.set(position,true);
                adapter.notifyDataSetChanged();

                Handler handler = new Handler();
                // The 100 ms delay lets the marked cell redraw before finishing; position is final
                // so the Runnable can read it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("Longitude",list.get(position).Longitude);
                        intent.putExtra("latitude",list.get(position).latitude);
                        intent.putExtra("city",list.get(position).cName);
                        // The keys differ in case ("Longitude",
                        // "latitude"), so readers must use them exactly.
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                },100);
            }
        });
    }

    @Override
    public void backSuccessHttp(String data, int HTTPTYPE) {
        super.backSuccessHttp(data, HTTPTYPE);
        switch (HTTPTYPE){
            case HttpStaticApi.HTTP_CITY:
                DataBean.UserBean userBean = GsonUtil.GsonToBean(data, DataBean.UserBean.class);
                if(userBean.state==1){
                    list.clear();
                    selectList.clear();
                    // Clearing first means a repeated response replaces the cities rather than
                    // duplicating them, and the flags are rebuilt to one false per city.
                    list.addAll(userBean.list);
                    for (int i = 0; i < list.size(); i++) {
                        selectList.add(false);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // On failure the server's message is shown and the grid keeps what it had.
                    ToastUtil.makeShortText(this,userBean.message);
                }
                break;
        }
    }
}
