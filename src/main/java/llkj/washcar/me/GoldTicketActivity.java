/*
 * Lists the user's vouchers from the washvoucher request. When the screen is opened with type
 * "pay", tapping a voucher returns it to the caller. The request is sent first, and its answer is
 * handled in backSuccessHttp, which fills the list the adapter shows.
 */
package llkj.washcar.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.GoldAdapter;
import llkj.washcar.bean.OrderBean;

public class GoldTicketActivity extends UnityActivity {

    private GoldAdapter adapter;
    private List<OrderBean.Order> list;
    private ListView lv_gold;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_gold_ticket, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("代金券", R.mipmap.to_left, null);
        initView();
        initData();
    }

    private void initView() {
        lv_gold = (ListView) findViewById(R.id.lv_gold);
    }

    private void initData() {
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        HttpMethodUtil.washvoucher(this, this, map);

        // backSuccessHttp refills this same list in place and then calls notifyDataSetChanged on
        // the adapter built from it, so the list must not be replaced later.
        list = new ArrayList<>();
        adapter = new GoldAdapter(list, GoldTicketActivity.this);
        lv_gold.setAdapter(adapter);

        lv_gold.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //代金券点击
                //获取 intent 如果是从订单进来的就有数据
                if (getIntent().getStringExtra("type") != null) {
                    if (getIntent().getStringExtra("type").equals("pay")) {
                        //到订单的支付页面
                        new Handler().postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("walletId", list.get(position).walletId);
                                intent.putExtra("restPrice", list.get(position).restPrice);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }, 100);
                        
                    }
                }
            }
        });
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_WASHVOUCHER:
                OrderBean orderBean = GsonUtil.GsonToBean(data, OrderBean.class);
                // Only state 1 replaces the items; any other state leaves the current list as it
                // is.
                if (orderBean.state == 1) {
                    list.clear();
                    list.addAll(orderBean.list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
