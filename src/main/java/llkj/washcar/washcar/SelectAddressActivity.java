/*
 * Lets the user pick a street and type a detailed address, then returns both to the caller. The
 * street choice runs through a dialog. Opening it binds a StreetAdapter to the shared list and
 * selectList and sends a map request for the intent's "name". The HTTP_MAP response refills both
 * lists with every flag false; a tap moves the single true flag, and the confirm button copies
 * that index into position and the street name into tv_street. Saving returns "address" and the
 * chosen street's spotId under result code 10, while a separate button shows the service range for
 * the intent's "city" in a second dialog.
 */
package llkj.washcar.washcar;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.StreetAdapter;
import llkj.washcar.bean.DataBean;

public class SelectAddressActivity extends UnityActivity implements View.OnClickListener, Titlebar.OnNormalTitleClickListener {

    private TextView tv_address;
    private TextView tv_street;
    private TextView tv_save;
    private TextView tv_select;
    private RelativeLayout rl_select;
    private EditText et_address;
    private View addView;
    /**
     * Shared by the street dialog and the service area dialog; each show replaces it with the
     * newly built one.
     */
    private AlertDialog dialog;
    private ListView lv_address;
    private StreetAdapter adapter;
    /**
     * Streets from the latest HTTP_MAP response; selectList holds one flag per street at the same
     * index.
     */
    private List<DataBean.Loca> list;
    private List<Boolean> selectList;
    /**
     * Index into list of the last confirmed street; it stays 0 until the confirm button finds a
     * set flag.
     */
    private int position ;
    private TextView tv_no;
    private TextView tv_yes;
    private String serviceArea;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_select_address, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("选择地址", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_street = (TextView) findViewById(R.id.tv_street);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_select = (TextView) findViewById(R.id.tv_select);
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        et_address = (EditText) findViewById(R.id.et_address);
    }

    private void initData(){
        // The street text is prefilled only when a "name" extra is present, and "name" is also
        // what the street request sends.
        if(getIntent().getStringExtra("name")!=null){
            tv_address.setText(getIntent().getStringExtra("name"));
            tv_street.setText(getIntent().getStringExtra("street"));
        }
        list = new ArrayList<>();
        selectList = new ArrayList<>();
    }

    @Override
    public void backSuccessHttp(String data, int HTTPTYPE) {
        super.backSuccessHttp(data, HTTPTYPE);
        switch (HTTPTYPE) {
            case HttpStaticApi.HTTP_MAP:
                DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
                // On a state other than 1 the lists and any selection stay as they were.
                if (dataBean.state == 1) {
                    list.clear();
                    selectList.clear();
                    // Clearing first means reopening the dialog never duplicates streets, and the
                    // flags are rebuilt to match, so an earlier pick is dropped.
                    list.addAll(dataBean.list.street);

                    for (int i = 0; i < list.size(); i++) {
                        selectList.add(false);
                    }
                    // adapter exists by now because showStreetDialog creates it before sending the
                    // request that leads here.
                    adapter.notifyDataSetChanged();
                }
                break;
            case HttpStaticApi.HTTP_SERVER_RANGE:
                DataBean.UserBean  bean =GsonUtil.GsonToBean(data,DataBean.UserBean.class);
                if(bean.state==1){
                    // Names are joined with a leading separator that is then stripped: for names
                    // A, B, C this builds "、A、B、C" and then "A、B、C。". An empty list gives just
                    // "。".
                    StringBuilder string =new StringBuilder();
                    for (int i = 0; i < bean.list.size(); i++) {
                        string.append("、");
                        string.append(bean.list.get(i).name);
                    }
                    serviceArea = string.toString().replaceFirst("、","")+"。";
                }
                // The dialog is shown even when state is not 1, using whatever serviceArea held before.
                showServiceAreaDialog(serviceArea);
                break;
        }
    }

    private void initListener(){
        tv_save.setOnClickListener(this);
        rl_select.setOnClickListener(this);
        tv_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_select:
                showStreetDialog();
                break;
            case R.id.tv_select:
                map = new HashMap<>();
                map.put("name", getIntent().getStringExtra("city"));
                HttpMethodUtil.server_range(this, this, map);
                break;
            case R.id.tv_save:
                // Both checks must pass before a result is sent; the street can come from the
                // intent's "street" extra as well as from the dialog.
                if(tv_street.getText().toString().equals("")){
                    ToastUtil.makeShortText(this,"请选择街道");
                }else if(et_address.getText().toString().equals("")){
                    ToastUtil.makeShortText(this,"请输入详细地址");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("address",tv_street.getText().toString()+" "+et_address.getText().toString());
                    // With no streets loaded, as when the street came only from the intent, an
                    // empty site is returned; otherwise the spotId at position is sent, which is
                    // index 0 if no street was confirmed.
                    if(list.size()==0){
                        intent.putExtra("site","");
                    }else {
                        intent.putExtra("site", list.get(position).spotId);
                    }
                    setResult(10,intent);
                    finish();
                }
                break;
            case R.id.tv_no:
                dialog.dismiss();
                break;
            case R.id.tv_yes:
                // Only an index whose flag is set updates position and the street; with no item
                // tapped the loop changes nothing and the dialog stays open.
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i)){
                        position = i;
                        tv_street.setText(list.get(i).streetname);
                        dialog.dismiss();
                    }
                }
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showStreetDialog(){
        // Each call builds a new dialog, view and adapter and fetches the streets again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.show();
        // Not cancelable, so only tv_no or tv_yes close this dialog.
        dialog.setCancelable(false);
        addView = LayoutInflater.from(this).inflate(R.layout.dialog_address_selection,null);
        // The content is set after show() so it replaces the layout the AlertDialog installs when
        // shown; showServiceAreaDialog uses the same order.
        window.setContentView(addView);
        tv_no = (TextView) addView.findViewById(R.id.tv_no); //取消
        tv_yes = (TextView) addView.findViewById(R.id.tv_yes); //确定
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
        lv_address = (ListView) addView.findViewById(R.id.lv_address);
        adapter =new StreetAdapter(list,selectList,this);
        lv_address.setAdapter(adapter);
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        map.put("name",getIntent().getStringExtra("name"));
        HttpMethodUtil.map(this,this,map);
        // A tap clears every flag and then sets the tapped one, so the adapter shows a single
        // choice; position is only taken on confirm.
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < selectList.size(); i++) {
                    selectList.set(i,false);
                }
                selectList.set(position,true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onNormalTitleClick(View v, int id) {
        switch (id){
            // Id 513 closes the screen without setting a result.
            case 513:
                finish();
                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showServiceAreaDialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        // Unlike the street dialog this one can be cancelled, and tv_know cancels it as well.
        dialog.setCancelable(true);
        dialog.show();
        addView = getLayoutInflater().inflate(R.layout.dialog_service_area, null);
        TextView tv_city = (TextView) addView.findViewById(R.id.tv_city);
        // The city label comes from the same "city" extra that the service range request sent.
        tv_city.setText(getIntent().getStringExtra("city"));
        TextView tv_area = (TextView) addView.findViewById(R.id.tv_area);
        tv_area.setText(s);
        TextView tv_know = (TextView) addView.findViewById(R.id.tv_know);
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        window.setContentView(addView);
    }
}
