/*
 * Shows system messages in a list that loads page by page, with pull-to-refresh and loading when
 * scrolled to the end. page and isOver are shared state. onRefresh resets both and asks for page
 * 1, while loadMore increments page and asks for the next one. backSuccessHttp clears the list
 * only when page is 1, appends the messages, and sets isOver when a page holds fewer than
 * DEFAULT_SIZE items or the request fails. Tapping a row opens its details using the index stored
 * in the row view's tag.
 */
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
import llkj.washcar.BaseFragment;
import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.adapter.SystemAdapter;
import llkj.washcar.bean.OrderBean;

/**系统消息碎片*/
public class SystemMessageFragment extends BaseFragment implements MyClicker, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The full page size; a response with fewer messages is taken as the last page.
     */
    public static final int DEFAULT_SIZE = 10;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView rv_message;
    private SystemAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True once the last page is reached or a request fails; loadMore then only stops the spinner
     * until a refresh resets it.
     */
    private boolean isOver = false;
    private int lastVisibleItem = 0;
    private int page = 1;
    private List<OrderBean.SystemMessage> list;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.fragment_system_message, -1);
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
        linearLayoutManager =new LinearLayoutManager(getContext());
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.setOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner starts here and is stopped by backSuccessHttp when the first page arrives.
        refreshLayout.setRefreshing(true);
    }

    private void initData(){
        list =new ArrayList<>();
        httpData(page);
        adapter = new SystemAdapter(list,getActivity(),this);
        rv_message.setAdapter(adapter);
    }

    private void httpData(int page){
        // A request for page 1 reopens paging, so a refresh after the end can load further pages
        // again.
        if (page == 1)
            isOver = false;
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        map.put("page",page+"");
        HttpMethodUtil.system(getActivity(),this,map);
    }

    @Override
    public void onRefresh() {
        // Sends the same request as httpData(1), with page reset so that the response replaces the
        // list.
        page = 1;
        isOver = false;
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        map.put("page",page+"");
        HttpMethodUtil.system(getActivity(),this,map);
    }

    public void loadMore() {
        // Example: pages 1 and 2 bring 10 messages each and page 3 brings 4, so isOver is set and
        // the list holds 24; later scrolls to the end request nothing.
        if (isOver) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(true);
            page++;
            httpData(page);
        }
    }
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll so the idle check below can tell whether the final row is
            // visible.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Loading starts only when scrolling stops with the adapter's last item visible,
                // not while a fling is still moving.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadMore();
                }
            }
        }
    };
    @Override
    public void backSuccessHttp(String data, int HTTPTYPE) {
        super.backSuccessHttp(data, HTTPTYPE);
        switch (HTTPTYPE) {
            case HttpStaticApi.HTTP_SYSTEM:
                OrderBean.OrderDetails system = GsonUtil.GsonToBean(data, OrderBean.OrderDetails.class);
                if(system.state==1){
                    if(system.list.message.size()<DEFAULT_SIZE){isOver=true;}
                    // This uses the field page, so only a response received while page is 1
                    // replaces the list; later pages append.
                    if (this.page == 1)
                        list.clear();
                    Log.e("TAG", "page=>" + this.page);
                    list.addAll(system.list.message);
                    adapter.notifyDataSetChanged();
                   refreshLayout.setRefreshing(false);
                }else {
                   refreshLayout.setRefreshing(false);
                    // A failed page ends paging until the next refresh.
                    isOver = true;
                }
                break;
        }
    }

    @Override
    public void myClick(View v, int id) {
        // The row index is read from the view's tag, which the cast requires to hold an Integer;
        // only id 0 leads anywhere.
        int position = (int) v.getTag();
        switch (id){
            case 0:
                Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                intent.putExtra("messageId", list.get(position).messageId);
                intent.putExtra("type", "system");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void myLongClick(View v, int id) {
    }
}
