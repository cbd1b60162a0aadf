/*
 * Shows the user's orders as a paged list with pull-to-refresh. httpData and onRefresh request one
 * page. backSuccessHttp replaces the rows for page 1, appends them for later pages, and marks
 * paging finished when a page comes back shorter than DEFAULT_SIZE. Scrolling the last row into
 * view calls loadMore for the next page. Row clicks arrive through myClick and open the order
 * detail or the evaluation screen. The list reloads from page 1 on every resume and whenever the
 * fragment is unhidden.
 */
package llkj.washcar.order;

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

import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.BaseFragment;
import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.adapter.OrderFragmentAdapter;
import llkj.washcar.bean.OrderBean;

public class OrderFragment extends BaseFragment implements MyClicker , SwipeRefreshLayout.OnRefreshListener{

    public RecyclerView rv_order;
    public SwipeRefreshLayout refreshLayout;
    /**
     * A reply with fewer rows than this marks the last page; for example, 7 rows on page 3 set
     * isOver. The value is never sent in the request.
     */
    public static final int DEFAULT_SIZE = 10;
    private boolean isOver =false;//是否加载更多完成
    private int lastVisibleItem = 0;
    /**
     * Shared by request and reply: backSuccessHttp reads this field to choose between clearing and
     * appending, so it must match the page of the outstanding request.
     */
    private int page = 1;

    public List<OrderBean.Order> list;
    private OrderFragmentAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static flag that OrderDetailsFragment raises after a cancel or delete; onResume reloads page
     * 1 and lowers it.
     */
    public static boolean refresh=false;
    @Override
    protected void setContentAndTitleId() {
        super.setContentAndTitleId(R.layout.fragment_act, R.id.title);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        setTitle("订单", null, null);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        rv_order = (RecyclerView)findViewById(R.id.rv_order);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.list_container);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_order.setLayoutManager(linearLayoutManager);
        rv_order.setOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
        // The spinner's end offset is 24dp converted by display density, for example 72 pixels at
        // density 3.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner stays on until the first list reply turns it off.
        refreshLayout.setRefreshing(true);
    }

    private void initData(){
        list = new ArrayList<>();
        httpData(page);
        // The adapter wraps the same list instance that backSuccessHttp clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new OrderFragmentAdapter(list,getActivity(),this);
        rv_order.setAdapter(adapter);
    }

    private void httpData(int page){
        // A request for page 1 re-enables paging, so a list that had reached its end can load more
        // again after a reload.
        if (page==1){
            isOver =false;
        }
        map = new HashMap<>();
        map.put("userInfoId",application.getUserinfobean().getUserInfoId());
        map.put("assoc_token",application.getUserinfobean().getAccess_token());
        map.put("page",page+"");
        HttpMethodUtil.less(getActivity(),this,map);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            page = 1;
            httpData(1);
            refreshLayout.setRefreshing(true);
        }
    }

    private void initListener(){

    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more once scrolling stops with the last row visible. For example, with 10
            // rows, lastVisibleItem 9 gives 9 + 1 == 10.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == adapter.getItemCount()) {
                loadMore();
            }
        }
    };

    @Override
    public void onRefresh() { // 刷新数据
        // Same request as httpData(1), with isOver reset here directly.
        page = 1;
        isOver = false;
        map = new HashMap<>();
        map.put("userInfoId",application.getUserinfobean().getUserInfoId());
        map.put("assoc_token",application.getUserinfobean().getAccess_token());
        map.put("page",page+"");
        HttpMethodUtil.less(getActivity(),this,map);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // When paging is finished, this only stops the spinner that a pull or scroll may have
        // started.
        if (isOver){
            refreshLayout.setRefreshing(false);
        }else {
            refreshLayout.setRefreshing(true);
            page++;
            httpData(page);
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method){
            case HttpStaticApi.HTTP_LESS://订单列表
                OrderBean orderBean = GsonUtil.GsonToBean(data, OrderBean.class);
                if (orderBean.state==1){
                    // Exactly DEFAULT_SIZE rows leaves paging open, so the next page may come back
                    // empty and only then set isOver.
                    if (orderBean.list.size()<DEFAULT_SIZE){
                        isOver =true;
                    }
                    if (page==1) {
                        list.clear();
                    }
                    Log.e("TAG","page=>"+page);
                    list.addAll(orderBean.list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }else {
                    refreshLayout.setRefreshing(false);
                    // Any non-1 state stops paging. The "logged in elsewhere" message keeps the
                    // current rows, and every other failure of the first page empties the list
                    // and reports that there are no orders.
                    isOver =true;
                    // The "logged in elsewhere" check reads message, so a failed reply is expected
                    // to carry one.
                    if(orderBean.message.equals("该用户已在其他地方登陆!")){
                        ToastUtil.makeShortText(getActivity(), "该用户已在其他地方登陆!");
                    }else if (page==1){
                        list.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.makeShortText(getActivity(), "您还没有创建订单");
                    }
                }
                break;
        }
    }

    @Override
    public void myClick(View view, int type) {
        // The adapter-set tag must be an Integer row position into list.
        int position = (int) view.getTag();
        switch (type){
            case 0://订单详情
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("carindentId",list.get(position).carindentId);
                String bar = list.get(position).bar;

                // Stores a status label for the row's bar code on the shared user info before
                // opening the detail. An unknown code leaves the previous label in place.
                switch (bar){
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
            case 1://评价
                Intent intent1 = new Intent(getActivity(), EvaluateOrderActivity.class);
                intent1.putExtra("carindentId", list.get(position).carindentId);
                intent1.putExtra("eval", list.get(position).eval);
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

        // Reloads page 1 on every resume, such as on return from a detail that was cancelled or
        // deleted. On the first showing, afterViewCreated has already requested page 1, so two
        // requests may go out.
        page = 1;
        httpData(page);
        refresh=false;
    }
}
