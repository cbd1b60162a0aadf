package llkj.washcar.washcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.BaseFragment;
import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.adapter.OrderFragmentAdapter;
import llkj.washcar.bean.OrderBean;
import llkj.washcar.order.EvaluateOrderActivity;
import llkj.washcar.order.OrderActivity;

public class OrderMessageFragment extends BaseFragment implements MyClicker,SwipeRefreshLayout.OnRefreshListener{
    public RecyclerView rv_message;
    public SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private OrderFragmentAdapter adapter;
    private List<OrderBean.Order> list;

    private boolean isOver = false;//标记是否拉到底部

    private int lastVisibleItem = 0;//用于刷新时判断是否拉到底部

    private int page = 1;
    public static final int DEFAULT_SIZE = 10;//每页条数

    public static boolean refresh = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()){
                loadMore();
            }
        }
    };

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.fragment_order_message, -1);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        rv_message = (RecyclerView) findViewById(R.id.rv_message);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.setOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
        //设置进度条距离顶部的距离
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        refreshLayout.setRefreshing(true);
    }

    private void initData() {
        list = new ArrayList<>();
        httpData(page);

        adapter = new OrderFragmentAdapter(list, getActivity(), this);
        rv_message.setAdapter(adapter);
    }

    private void httpData(int page){
        if (page==1){
            isOver = false;
        }
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        map.put("page", page + "");
        HttpMethodUtil.less(getActivity(), this, map);
    }
    /*下拉刷新*/
    @Override
    public void onRefresh() {
        page = 1;
        isOver = false;
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        map.put("page", page + "");
        HttpMethodUtil.less(getActivity(), this, map);
    }
    /*上拉加载*/
    public void loadMore() {
        if (isOver) {
            refreshLayout.setRefreshing(false);
        }else{
            refreshLayout.setRefreshing(true);
            page++;
            httpData(page);
        }

    }

    /*逻辑处理*/
    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_LESS:
                OrderBean orderBean = GsonUtil.GsonToBean(data, OrderBean.class);
                if (orderBean.state==1){
                    if (orderBean.list.size() < DEFAULT_SIZE){
                        isOver = true;
                    }
                    if (page == 1){
                        list.clear();
                    }
                    Log.e("TAG", "page=>" + page);
                    list.addAll(orderBean.list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }else {
                    refreshLayout.setRefreshing(false);
                    isOver = true;
                    ToastUtil.makeShortText(getActivity(), "没有更多订单了");
                }
                break;
            default:
                break;
        }
    }

    /*自定义*/
    @Override
    public void myClick(View view, int type) {
        int position = (int) view.getTag();
        switch (type){
            case 0:
                Intent intent = new Intent(getActivity(),OrderActivity.class);
                intent.putExtra("carindentId",list.get(position).carindentId);

                switch (list.get(position).bar){
                    case "1":
                        application.getUserinfobean().setorderType("待接单");
                        break;
                    case "2":
                        application.getUserinfobean().setorderType("已接单");
                        break;
                    case "3":
                        application.getUserinfobean().setorderType("闪洗中");
                        break;
                    case "4":
                        application.getUserinfobean().setorderType("已完成");
                        break;
                    case "5":
                        application.getUserinfobean().setorderType("已取消");
                        break;
                }

                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent(getActivity(),EvaluateOrderActivity.class);
                intent1.putExtra("carindentId",list.get(position).carindentId);
                intent1.putExtra("eval",list.get(position).eval);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void myLongClick(View view, int type) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            page = 1;
            httpData(page);
            refresh = false;
        }
    }
}
