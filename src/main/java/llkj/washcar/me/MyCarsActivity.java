/*
 * Shows the user's cars in a list and keeps that list in step with the screens that add, edit and
 * delete cars. The starting rows come from the launching intent's "carInfo" extra. That list is
 * handed to CarAdapter and then changed in place; after each change the adapter is set again or
 * notified. A tap opens ChangeCarInfoActivity with request code 412, and the title menu opens
 * AddNewCarActivity with 410; onActivityResult applies what comes back. A long press asks for
 * confirmation and sends a delete request, and backSuccessHttp handles the HTTP_DELETE_CAR reply.
 */
package llkj.washcar.me;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;
import java.util.List;

import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;

/**
 * 我的爱车
 */
public class MyCarsActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener {
    private ListView lv_cars;
    private DataBean.UserBean userBean;
    /**
     * posi is the row last tapped for editing and is read when request 412 returns; mPosition is
     * the row whose deletion was confirmed and is read when the delete reply arrives.
     */
    private int posi, mPosition;
    private CarAdapter carsAdapter;
    private AlertDialog dialog;
    private View addView;
    private List<DataBean.Carinfobean> list;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_my_cars, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("我的爱车", R.mipmap.to_left, "新增车辆 ");
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        // The launching intent must carry the car list under "carInfo": getExtras() returns null
        // when the intent has no extras.
        list = (List<DataBean.Carinfobean>) getIntent().getExtras().get("carInfo");
        carsAdapter = new CarAdapter(MyCarsActivity.this, list);
        lv_cars.setAdapter(carsAdapter);
    }

    private void initViews() {
        lv_cars = (ListView) findViewById(R.id.lv_cars);
        lv_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result callback receives only the request code and data, not the row, so the
                // tapped index is kept here for case 412.
                posi = position;
                Intent intent = new Intent(MyCarsActivity.this, ChangeCarInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("carInfo", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("position", position);
                startActivityForResult(intent, 412);
            }
        });
        lv_cars.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item click listener does not also
                // open the edit screen.
                showChooseDialog("确定删除这辆车？", position);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "resultCode=" + resultCode);
        // A cancelled result, such as pressing back on the child screen, leaves the list
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 410:
                    // After an add, the rows are rebuilt from the cached user JSON in the
                    // application, not from the result intent. When state is 1 the list is cleared
                    // and refilled from carinfo, so a null or empty carinfo leaves it empty.
                    String string = application.getUserinfobean().getUserBean();
                    DataBean dataBean = GsonUtil.GsonToBean(string, DataBean.class);
                    if (dataBean.state == 1) {
                        userBean = dataBean.list;
                        list.clear();
                        if (userBean.carinfo != null && userBean.carinfo.size() != 0)
                            list.addAll(userBean.carinfo);
                    }
                    // Setting the same adapter again makes the ListView redraw every row from the
                    // changed list.
                    lv_cars.setAdapter(carsAdapter);
                    break;
                case 412:
                    // Only the row at posi is replaced, with the "car" extra returned by the edit
                    // screen, so list size and order stay the same.
                    list.set(posi, (DataBean.Carinfobean) data.getExtras().get("car"));
                    lv_cars.setAdapter(carsAdapter);
                    break;
            }
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_DELETE_CAR:
                DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
                if (dataBean.state == 1) {
                    // The same index is removed here and below from the cached carinfo, so the two
                    // stay aligned only while both hold the cars in the same order.
                    list.remove(mPosition);
                    carsAdapter.notifyDataSetChanged();
                    ToastUtil.makeShortText(this, dataBean.message);
                    // The cache is parsed, trimmed and written back as JSON, so a later reload, as
                    // in case 410, no longer returns the deleted car.
                    String userJson = application.getUserinfobean().getUserBean();
                    DataBean userData = GsonUtil.GsonToBean(userJson, DataBean.class);
                    userData.list.carinfo.remove(mPosition);
                    Log.e("TAG", "size=>" + userData.list.carinfo.size());
                    String newUserJson = GsonUtil.GsonString(userData);
                    application.getUserinfobean().setUserBean(newUserJson);
                } else {
                    ToastUtil.makeShortText(this, dataBean.message);
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showChooseDialog(String title, final int position) {
        // A new dialog is built on each long press. The custom layout is put on the window after
        // show(), because showing an AlertDialog installs its own content view, which would
        // replace a layout set earlier.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.show();
        dialog.setCancelable(true);
        addView = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
        TextView tv_title = (TextView) addView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_no = (TextView) addView.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        TextView tv_yes = (TextView) addView.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is removed here. The rows change only in backSuccessHttp, and only when
                // the reply has state 1. mPosition holds the confirmed row: the delete reply removes
                // that index from the list and from the cached user data.
                mPosition = position;
                // map is rebuilt for every request with the user id, the id of the confirmed car
                // and the token.
                map = new HashMap<>();
                map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                map.put("carInfoId", list.get(position).carInfoId);
                map.put("assoc_token", application.getUserinfobean().getAccess_token());
                HttpMethodUtil.delete_car(MyCarsActivity.this,MyCarsActivity.this,map);
                dialog.cancel();
            }
        });
        window.setContentView(addView);
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        // Event 513 closes the screen. Event 514 opens the add screen with 410, whose result
        // reloads the list from the cache.
        switch (menuEvent) {
            case 513:
                finish();
                break;
            case 514:
                Intent intent = new Intent(this, AddNewCarActivity.class);
                startActivityForResult(intent, 410);
                break;
        }
    }
}
