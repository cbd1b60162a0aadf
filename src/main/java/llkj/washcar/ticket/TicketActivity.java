/*
 * Lists the wash tickets for sale in the current city and lets the user pick one and go on to
 * payment. dataInit builds the views, creates the price list and a parallel list of selection
 * flags that BuyTicketAdapter shares, sends the ticket-show request, and highlights tab 1.
 * backSuccessHttp fills both lists from the response, myClick makes the tapped row the only
 * selected one, and the buy button turns the selected row's price and discount into the amount
 * passed to PayActivity. onResume finishes the activity whenever PayActivity.pay is already set.
 */
package llkj.washcar.ticket;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import llkj.customview.NoScrollListView;
import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.BuyTicketAdapter;
import llkj.washcar.bean.TicketBean;
import llkj.washcar.washcar.WashCarFragment;

public class TicketActivity extends UnityActivity implements MyClicker, Titlebar.OnNormalTitleClickListener, View.OnClickListener{

    private RelativeLayout rl_outside;
    private RelativeLayout rl_outside_and_inside;
    /**
     * Current tab, 1 or 2; written only by setTabSelection.
     */
    private int type=1;
    private TextView tv_buy_right_now;
    private TextView tv_introduce;
    private TextView tv_outside;
    private TextView tv_outside_and_inside;
    private View outside_line, outside_and_inside_line;
    private NoScrollListView lv_tickets;
    /**
     * list and selectList are parallel: selectList.get(i) says whether list.get(i) is chosen. Both
     * are cleared and refilled together so their sizes match, and they are changed in place
     * because the adapter holds these same instances.
     */
    private List<TicketBean.Price> list;
    private List<Boolean> selectList;
    private BuyTicketAdapter adapter;
    private TicketBean ticketBean;
    private TextView tv_presentation;

    @Override
    protected void setContentAndTitleId() {
        super.setContentAndTitleId(R.layout.activity_ticket, R.id.title);
        // Title bar events are routed to onNormalTitleClick, where 514 opens the agreement and 513
        // closes this screen.
        titleBar.setOnNormalTitleClickListener(this);
    }

    @Override
    protected void dataInit() {
        setTitle("闪洗券",R.mipmap.to_left,"购买服务协议 ");
        initView();
        initData();
        initListener();
        // Tab 1 is highlighted at once, while the ticket list stays empty until backSuccessHttp
        // fills it.
        setTabSelection(type);
    }

    private void initView() {
        rl_outside= (RelativeLayout) findViewById(R.id.rl_outside);
        rl_outside_and_inside= (RelativeLayout) findViewById(R.id.rl_outside_and_inside);
        lv_tickets= (NoScrollListView) findViewById(R.id.lv_tickets);
        tv_presentation= (TextView) findViewById(R.id.tv_presentation);
        tv_buy_right_now= (TextView) findViewById(R.id.tv_buy_right_now);
        tv_introduce= (TextView) findViewById(R.id.tv_introduce);
        tv_outside=(TextView)findViewById(R.id.tv_outside);
        tv_outside_and_inside=(TextView)findViewById(R.id.tv_outside_and_inside);
        outside_line=findViewById(R.id.outside_line);
        outside_and_inside_line=findViewById(R.id.outside_and_inside_line);
    }

    private void initData() {
        list=new ArrayList<>();
        selectList=new ArrayList<>();
        // The adapter gets this activity as its MyClicker, so row taps come back through myClick.
        adapter=new BuyTicketAdapter(this,list,selectList,this);
        lv_tickets.setAdapter(adapter);

        map=new HashMap<>();
        map.put("userInfoId",application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        // The city is read from WashCarFragment's static field at the moment the request is built.
        map.put("name", WashCarFragment.city);
        // The response arrives later in backSuccessHttp under HTTP_TICKETSHOW.
        HttpMethodUtil.ticketShow(this,this,map);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method){
            case HttpStaticApi.HTTP_TICKETSHOW:
                ticketBean= GsonUtil.GsonToBean(data,TicketBean.class);
                // State 1 means success. Any other state only shows the server message, and the
                // lists keep their previous contents.
                if(ticketBean.state==1){
                    list.clear();
                    selectList.clear();
                    tv_introduce.setText("闪洗券介绍:");
                    // The first introduce entry is the tab 1 text; an empty introduce list would
                    // throw here.
                    tv_presentation.setText(ticketBean.introduce.get(0).content);
                    list.addAll(ticketBean.list);
                    // One false flag per ticket, so nothing starts selected and every index in
                    // list has a matching flag.
                    for(int i=0;i<list.size();i++){
                        selectList.add(false);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtil.makeShortText(this,ticketBean.message);
                }
                break;
        }
    }

    private void initListener() {
        rl_outside.setOnClickListener(this);
        rl_outside_and_inside.setOnClickListener(this);
        tv_buy_right_now.setOnClickListener(this);
    }

    @Override
    public void myClick(View v, int which_view) {
        switch (which_view){
            case 0:
                // The tag holds the row position set by the adapter. Single choice: all flags are
                // cleared, then one is set. With 3 rows, tapping row 2 gives [false, false, true].
                int position= (int) v.getTag();
                for(int i=0;i<selectList.size();i++){
                    selectList.set(i,false);
                }
                selectList.set(position,true);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void myLongClick(View v, int which_view) {

    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent){
            case 514:
                Intent intent=new Intent(this,ServiceAgreementActivity.class);
                startActivity(intent);
                break;
            case 513:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The lists change only once a 30001 response succeeded; before that a tab only
            // selects itself. The introduce list needs at least two entries, because the other
            // tab reads index 1.
            case R.id.rl_outside:
                setTabSelection(1);
                if (ticketBean == null || ticketBean.state != 1) break;
                list.clear();
                selectList.clear();
                tv_presentation.setText(ticketBean.introduce.get(0).content);
                // Both tabs load the same ticketBean.list and only the presentation text differs.
                // Switching tabs also drops the current selection.
                list.addAll(ticketBean.list);
                for(int i=0;i<list.size();i++){
                    selectList.add(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.rl_outside_and_inside:
                setTabSelection(2);
                if (ticketBean == null || ticketBean.state != 1) break;
                list.clear();
                selectList.clear();
                tv_presentation.setText(ticketBean.introduce.get(1).content);
                list.addAll(ticketBean.list);
                for(int i=0;i<list.size();i++){
                    selectList.add(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_buy_right_now:
                // The first true flag wins; because myClick leaves at most one flag true, it is
                // the only one.
                for(int i=0;i<selectList.size();i++){
                    if(selectList.get(i)){
                        // 折扣以十分制表示
                        Double coupon=Double.parseDouble(list.get(i).coupon);
                        Double aDouble=Double.parseDouble(list.get(i).price);
                        // With price "30" and coupon "8", this gives 30 * 8 / 10 = 24.0, sent on
                        // as "24.00". parseDouble throws if either string is null or not a number.
                        aDouble=aDouble*coupon/10.0;
                        Log.e("TAG","aDouble=>"+aDouble);
                        Intent intent=new Intent(this,PayActivity.class);
                        intent.putExtra("walletId",list.get(i).sellWashId);
                        intent.putExtra("type",list.get(i).type);
                        intent.putExtra("addr",list.get(i).addr);
                        intent.putExtra("validity",list.get(i).validity);
                        // The "coupon" extra carries the row's Single field, not the discount used
                        // in the calculation above.
                        intent.putExtra("coupon",list.get(i).Single);
                        intent.putExtra("price",String.format("%.2f",aDouble));
                        startActivity(intent);
                        // Returning here skips the "choose a ticket first" toast below.
                        return;
                    }
                }
                // Reached when no flag is true, which includes an empty list.
                ToastUtil.makeShortText(this,"请先选择闪洗券");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PayActivity.pay is a static flag that is only read here; TicketFragment resets it after
        // reloading its own list.
        if (PayActivity.pay){
            // RESULT_OK is set only when this activity was started with the extra state = "order";
            // other callers get the default result.
            if(getIntent().getStringExtra("state")!=null&&getIntent().getStringExtra("state").equals("order")) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。1表示outside页，2表示outside_and_inside页。
     */
    public void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // An index other than 1 or 2 leaves both tabs cleared and type unchanged.
        switch (index) {
            case 1:
                // 当点击了outside tab时，改变控件的文字颜色
                type=1;
                tv_outside.setTextColor(getResources().getColor(
                        R.color.button));
                outside_line.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 当点击了outside_and_inside tab时，改变控件的文字颜色
                type=2;
                tv_outside_and_inside.setTextColor(getResources().getColor(
                        R.color.button));
                outside_and_inside_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 清除掉所有的选中状态。
    private void clearSelection() {
        tv_outside.setTextColor(getResources().getColor(
                R.color.black));
        tv_outside_and_inside.setTextColor(getResources().getColor(
                R.color.black));
        // INVISIBLE rather than GONE keeps the underline's space, so the tab layout does not shift
        // when the selection moves.
        outside_line.setVisibility(View.INVISIBLE);
        outside_and_inside_line.setVisibility(View.INVISIBLE);
    }
}
