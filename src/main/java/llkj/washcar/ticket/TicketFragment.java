/*
 * Shows the logged-in user's wash tickets in a pull-to-refresh list, and lets the user redeem a
 * code, buy more tickets, or start an order from a ticket. afterViewCreated wires the views, sends
 * the look_wash request and starts location. Responses arrive in backSuccessHttp, which switches
 * between the ticket list and an empty background. Location fixes feed reverseGeoCode, which
 * stores the city and stops location after the first lookup that succeeds. Tapping a ticket opens
 * ConfirmOrderActivity with the time and address from WashCarFragment's statics plus the latest
 * coordinates. onResume reloads the list once after a payment.
 */
package llkj.washcar.ticket;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.wuwang.widget.title.Titlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import llkj.baidulocation.LocationService;
import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.BaseFragment;
import llkj.washcar.MyApplication;
import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.adapter.TicketAdapter;
import llkj.washcar.bean.OrderBean;
import llkj.washcar.washcar.ConfirmOrderActivity;
import llkj.washcar.washcar.WashCarFragment;

public class TicketFragment extends BaseFragment implements Titlebar.OnNormalTitleClickListener, MyClicker, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private TextView tv_buy;
    private TextView tv_pay;
    public SwipeRefreshLayout refreshLayout ;

    private RelativeLayout rl_list;
    public static final int DEFAULT_SIZE = 10;

    private LocationService locationService;
    /**
     * The latest location fix, left at 0.0 until the first fix arrives. Both values are sent to
     * ConfirmOrderActivity as strings.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private String address;
    public RecyclerView rv_ticket;
    private LinearLayoutManager linearLayoutManager;
    private TicketAdapter adapter;
    /**
     * Parallel to list: one selection flag per ticket, refilled together with it.
     */
    private List<OrderBean.Order> list;
    private boolean isOver=false;
    private int lastVisibleItem=0;
    private List<String> list_service_area;
    private String city;
    private AlertDialog dialog;
    private View addView;
    private GeoCoder geoCoder;
    private List<Boolean> selectList;
    /**
     * Request parameters, rebuilt as a new map before each request.
     */
    private Map<String, String> map;
    private LinearLayout ll_ticket_bg;
    private ListView lv_tickets;
    private String type;
    private AlertDialog exchangeDialog;


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null fixes and server-error fixes are ignored. Each accepted fix overwrites the
            // coordinates and starts a new reverse geocode.
            if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {
                mCurrentLantitude = bdLocation.getLatitude();
                mCurrentLongitude = bdLocation.getLongitude();
                reverseGeoCode(new LatLng(mCurrentLantitude,mCurrentLongitude));
            }

        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {

        }
    };

    @Override
    protected void setContentAndTitleId() {
        super.setContentAndTitleId(R.layout.fragment_ticket, R.id.title);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);

        // The title's right icon raises event 513, which opens the redeem dialog.
        setTitle("闪洗券", R.mipmap.ticket_add, null);
        initView();
        setListener();
        initData();
        titleBar.setOnNormalTitleClickListener(this);
    }

    private void initView() {
        tv_buy= (TextView) findViewById(R.id.tv_buy);
        tv_pay= (TextView) findViewById(R.id.tv_pay);
        rl_list= (RelativeLayout) findViewById(R.id.rl_list);
        rv_ticket= (RecyclerView) findViewById(R.id.rv_ticket);
        ll_ticket_bg= (LinearLayout) findViewById(R.id.ll_ticket_bg);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.list_container);

        linearLayoutManager=new LinearLayoutManager(getContext());
        rv_ticket.setLayoutManager(linearLayoutManager);
        rv_ticket.setOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        // A null or empty userInfoId means not logged in, so the empty background is shown and the
        // spinner is not started. initData still sends the request, and its response sets
        // visibility again.
        if(application.getUserinfobean().getUserInfoId()==null||application.getUserinfobean().getUserInfoId().equals("")){
            rl_list.setVisibility(View.GONE);
            ll_ticket_bg.setVisibility(View.VISIBLE);
        }else {
            // Every HTTP_LOOK_WASH branch in backSuccessHttp turns this spinner off.
            refreshLayout.setRefreshing(true);
        }
    }

    private void setListener() {
        tv_pay.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    private void initData() {
        list=new ArrayList<>();
        selectList=new ArrayList<>();

        // list and selectList exist before the request goes out, so the response handler has lists
        // to fill.
        httpData();

        adapter=new TicketAdapter(getActivity(),list,selectList,this);
        rv_ticket.setAdapter(adapter);

        // Location starts each time the view is created and needs the host activity to be
        // attached.
        startLocation();

    }

    private void httpData() {
        map=new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        // The response arrives in backSuccessHttp under HTTP_LOOK_WASH.
        HttpMethodUtil.look_wash(getActivity(), this, map);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the list is reloaded and the
        // spinner restarts.
        if(!hidden){
            httpData();
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // Both handled responses are parsed as OrderBean before the switch; any other method code
        // is parsed and then ignored.
        OrderBean orderBean= GsonUtil.GsonToBean(data,OrderBean.class);
        switch (method){
            case HttpStaticApi.HTTP_LOOK_WASH:
                if(orderBean.state==1){
                    // A non-empty list replaces the shown tickets and resets every flag to false.
                    // An empty list and a failed state both hide the list and show the background.
                    // All three paths stop the spinner.
                    if(orderBean.list.size()!=0){
                        rl_list.setVisibility(View.VISIBLE);
                        ll_ticket_bg.setVisibility(View.GONE);
                        list.clear();
                        selectList.clear();
                        list.addAll(orderBean.list);
                        for(int i=0;i<list.size();i++){
                            selectList.add(false);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }else {
                        rl_list.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        ll_ticket_bg.setVisibility(View.VISIBLE);
                    }
                }else {
                    rl_list.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    ll_ticket_bg.setVisibility(View.VISIBLE);
                }
                break;
            // After a code is redeemed, the tickets are fetched again so the new ticket shows up;
            // a failure only shows the message.
            case HttpStaticApi.HTTP_APPSTORE:
                if(orderBean.state==1){
                    ToastUtil.makeShortText(getActivity(),orderBean.message);

                    map=new HashMap<>();
                    map.put("userInfoId",application.getUserinfobean().getUserInfoId());
                    map.put("assoc_token", application.getUserinfobean().getAccess_token());
                    HttpMethodUtil.look_wash(getActivity(),this,map);
                }else {
                    ToastUtil.makeShortText(getActivity(),orderBean.message);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same request as httpData, and backSuccessHttp stops the
        // spinner.
        map=new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        HttpMethodUtil.look_wash(getActivity(),this,map);
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent){
            case 513:
                // Only a logged-in user, meaning a non-empty userInfoId, can open the redeem
                // dialog.
                if(application.getUserinfobean().getUserInfoId()==null||application.getUserinfobean().getUserInfoId().equals("")){
                    ToastUtil.makeShortText(getActivity(),"登录后才能兑换闪洗券");
                } else {
                    showExchangeDialog();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // locationService is assigned in startLocation, so this relies on startLocation having
        // run. Unregistering and stopping happen here even if the geocode callback already did
        // them.
        locationService.unregisterListener(mListener);
        locationService.stop();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    public void startLocation() {
        locationService = ((MyApplication) getActivity().getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        // The host activity's "from" extra picks the option: 0 or missing uses the default client
        // option, 1 uses getOption(), and any other value keeps the service's current option.
        int type = getActivity().getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }
    private void reverseGeoCode(LatLng ptCenter) {
        // The previous geocoder is destroyed before a new one is made, so this field holds at most
        // one instance per fix.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                Log.e("TAG","result=>"+result);
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有检测到结果
                    Log.e("TAG", "未获取到地址");
                }else {
                    // The city comes from the address detail of the first successful result.
                    city = result.getAddressDetail().city;
                    Log.e("TAG","city=>"+city);

                    // The listener stays registered until one reverse geocode yields a city or the
                    // fragment is destroyed. Failed lookups keep location running.
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop(); //停止定位服务
                }
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有检测到结果
                    Log.e("TAG", "没有检测到结果");
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        // The lookup runs asynchronously and reports to the listener above.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showExchangeDialog() {
        // The dialog is shown with a placeholder EditText as its view. Its window content is then
        // replaced by the inflated layout at the end of this method.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        dialog.setView(new EditText(getActivity()));
        dialog.show();
        addView = getActivity().getLayoutInflater().inflate(R.layout.dialog_gold, null);
        final EditText et_exchange = (EditText) addView.findViewById(R.id.et_exchange);
        TextView tv_confirm = (TextView) addView.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) addView.findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code shows a toast and leaves the dialog open. Otherwise the code is
                // sent and the dialog closes, and the result is handled under HTTP_APPSTORE.
                if(!et_exchange.getText().toString().equals("")){
                    map = new HashMap<>();
                    map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                    map.put("assoc_token", application.getUserinfobean().getAccess_token());
                    // Appending "" turns the Editable text into a String.
                    map.put("appStore",et_exchange.getText()+"");
                    HttpMethodUtil.appStore(getActivity(),TicketFragment.this,map);
                    dialog.dismiss();
                }else {
                    ToastUtil.makeShortText(getActivity(),"还没有输入兑换码");
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This swaps in the inflated layout after show(), so the views whose listeners were set
        // above are the ones the user sees.
        window.setContentView(addView);
    }

    @Override
    public void myClick(View v, int which_view) {
        switch (which_view){
            case 0:
                // The tag is the row position set by TicketAdapter. A null or empty
                // WashCarFragment.timeG is treated as a location outside the service area, and no
                // order screen opens.
                int position=(int)v.getTag();
                if(WashCarFragment.timeG == null || WashCarFragment.timeG.equals("")){
                    ToastUtil.makeShortText(getActivity(),"您选择的地点不在服务区内 请重新选择");
                } else {
                    Intent intent=new Intent(getActivity(), ConfirmOrderActivity.class);
                    intent.putExtra("WashId",list.get(position).washId);
                    intent.putExtra("server",list.get(position).name);
                    intent.putExtra("time", WashCarFragment.timeG);
                    intent.putExtra("address",WashCarFragment.location);
                    // The coordinates are sent as plain double strings, "0.0" if no fix has
                    // arrived yet.
                    intent.putExtra("mLongitude", mCurrentLongitude+"");
                    intent.putExtra("mLantitude", mCurrentLantitude+"");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void myLongClick(View v, int which_view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the flag after the reload means one payment triggers one reload here.
        // TicketActivity reads the same flag to close itself.
        if (PayActivity.pay){
            httpData();
            PayActivity.pay=false;
        }
    }

    @Override
    public void onClick(View v) {
        // tv_pay and tv_buy share this handler, and both open TicketActivity once the user is
        // logged in.
        if(application.getUserinfobean().getUserInfoId()==null||application.getUserinfobean().getUserInfoId().equals("")){
            ToastUtil.makeShortText(getActivity(),"登录后才能购买闪洗券");
        }else {
            Intent intent=new Intent(getActivity(),TicketActivity.class);
            startActivity(intent);
        }
    }
}
