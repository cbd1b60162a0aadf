/*
 * Lists the user's cars from the user JSON kept in the application's user info and returns the
 * index of the one tapped. onResume rebuilds list, a matching all-false selectList and a new
 * adapter each time, so coming back from the car management screen shows the stored data afresh. A
 * tap marks the car and, after 100 ms, returns its index as "position" under result code 5. The
 * title bar can instead return -1 or open the management screen with the current list.
 */
package llkj.washcar.washcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wuwang.widget.title.Titlebar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import llkj.utils.GsonUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.SelectCarAdapter;
import llkj.washcar.bean.DataBean;
import llkj.washcar.me.MyCarsActivity;

public class SelectCarActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener {

    private ListView lv_cars;
    private List<DataBean.Carinfobean> list;
    private List<Boolean> selectList;
    private SelectCarAdapter adapter;
    private DataBean.UserBean userBean;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_select_cat, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("选择车辆", R.mipmap.to_left,"管理车辆");
        titleBar.setOnNormalTitleClickListener(this);
        initView();
        initListener();
    }

    private void initView(){
        lv_cars = (ListView) findViewById(R.id.lv_cars);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * A new list on every resume; if state is not 1, or carinfo is null or empty, the list stays
     * empty and no rows show.
     */
    private void initData(){
        list =new ArrayList<>();
        String data = application.getUserinfobean().getUserBean();
        DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
        if(dataBean.state == 1){
            userBean = dataBean.list;
            Log.e("TAG", "size=>"+(userBean.carinfo==null?0:userBean.carinfo.size()));
            if(userBean.carinfo!=null&&userBean.carinfo.size()!=0){
                list.addAll(userBean.carinfo);
            }
        }

        selectList = new ArrayList<>();
        for (int i = 0; i <list.size() ; i++) {
            selectList.add(false);
        }
        adapter = new SelectCarAdapter(list,selectList,this);
        lv_cars.setAdapter(adapter);
    }
    private void initListener(){
        lv_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                for (int i = 0; i < selectList.size(); i++) {
                    selectList.set(i,false);
                }
                selectList.set(position,true);
                adapter.notifyDataSetChanged();
                // The 100 ms delay lets the refreshed check mark draw before the screen finishes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SelectCarActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("position",position);
                        setResult(5,intent);
                        finish();
                    }
                },100);
            }
        });
    }

    @Override
    public void onNormalTitleClick(View v, int id) {
        switch (id){
            case 513:
                Intent intent = new Intent(this,ConfirmOrderActivity.class);
                // -1 is sent as position, which no list index can equal, under the same result
                // code 5 that a tap uses.
                intent.putExtra("position",-1);
                setResult(5,intent);
                finish();
                break;
            case 514:
                Intent intentCars = new Intent(this,MyCarsActivity.class);
                Bundle bundle = new Bundle();
                // The cars shown are passed on, none when the stored user JSON has no state 1.
                bundle.putSerializable("carInfo", (Serializable) list);
                intentCars.putExtras(bundle);
                startActivity(intentCars);
                break;
        }
    }
}
