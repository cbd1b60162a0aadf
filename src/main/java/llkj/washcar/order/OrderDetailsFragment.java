/*
 * Shows one car-wash order's details and offers cancel, delete or evaluate depending on the
 * order's stage. initData asks for the order whose id OrderActivity.instance holds.
 * backSuccessHttp parses every reply and, for a details reply, stores the order in details, which
 * order(), user() and comment() then read. The bottom button carries its action as a text tag.
 * onClick opens a confirmation screen whose result reaches onActivityResult, and that either opens
 * the reason dialog (cancel) or sends the delete request. A successful cancel or delete reply
 * raises both order lists' refresh flags and closes the activity.
 */
package llkj.washcar.order;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;

import llkj.customview.DreDialog;
import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.BaseFragment;
import llkj.washcar.R;
import llkj.washcar.bean.OrderBean;
import llkj.washcar.washcar.OrderMessageFragment;

/**
 * 订单详情
 */
public class OrderDetailsFragment extends BaseFragment implements View.OnClickListener{

    /**
     * All are bound in initView, so they are null until afterViewCreated has run; tv_button is the
     * single action button whose tag decides what onClick does.
     */
    private TextView tv_order_number,tv_order_time,tv_server_type,tv_server_price,tv_wash_ticket,tv_wash_name,tv_wash_phone,tv_user_name,tv_user_phone,tv_user_car,tv_car_number,tv_car_color,
            tv_server_address,server_comment,effect_comment,speed_comment,tv_evaluate,tv_button,tv_comment_time;

    private LinearLayout ll_order,ll_wash_user,ll_user,ll_comment;

    /**
     * Built by showReasonDialog; every reason case in onClick cancels it, so those cases rely on
     * showReasonDialog having run first.
     */
    private AlertDialog dialog;
    private View addView;

    /**
     * Order from the latest successful details reply; order(), user() and comment() read it
     * without checks, so they may only run after it is set.
     */
    private OrderBean.Details details;
    /**
     * Reason code 1 to 4, set by the clicked reason row just before it is sent as the cancel
     * request's type.
     */
    private int reason_num=0;

    private RatingBar ratingBar;

    @Override
    protected void setContentAndTitleId() {
        // Passes -1 where a title view id would go, unlike OrderFragment, which passes R.id.title.
        setContentAndTitleId(R.layout.fragment_order_details,-1);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        // Only binds views here; the first data request is left to onResume.
        initView();
    }

    private void initView(){
        ll_order = (LinearLayout)findViewById(R.id.ll_order);
        tv_order_number = (TextView)findViewById(R.id.tv_order_number);
        tv_order_time = (TextView)findViewById(R.id.tv_order_time);
        tv_server_type = (TextView)findViewById(R.id.tv_server_type);
        tv_server_price = (TextView)findViewById(R.id.tv_server_price);
        tv_wash_ticket = (TextView)findViewById(R.id.tv_wash_ticket);

        ll_wash_user = (LinearLayout)findViewById(R.id.ll_wash_user);
        tv_wash_name = (TextView)findViewById(R.id.tv_wash_name);
        tv_wash_phone = (TextView)findViewById(R.id.tv_wash_phone);

        ll_user = (LinearLayout)findViewById(R.id.ll_user);
        tv_user_name = (TextView)findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView)findViewById(R.id.tv_user_phone);
        tv_user_car = (TextView)findViewById(R.id.tv_user_car);
        tv_car_number = (TextView)findViewById(R.id.tv_car_number);
        tv_car_color = (TextView)findViewById(R.id.tv_car_color);
        tv_server_address = (TextView)findViewById(R.id.tv_server_address);

        ll_comment = (LinearLayout)findViewById(R.id.ll_comment);
        server_comment = (TextView)findViewById(R.id.server_comment);
        effect_comment = (TextView)findViewById(R.id.effect_comment);
        speed_comment = (TextView)findViewById(R.id.speed_comment);
        tv_evaluate = (TextView)findViewById(R.id.tv_evaluate);
        tv_button = (TextView)findViewById(R.id.tv_button);
        tv_comment_time = (TextView)findViewById(R.id.tv_comment_time);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);
    }

    /**
     * Requests the detail of the order whose id is held by OrderActivity.instance; the HTTP_DETAILS
     * branch of backSuccessHttp draws the reply.
     */
    private void initData(){
        map = new HashMap<>();
        map.put("carindentId", OrderActivity.instance.carindentId);
        map.put("userInfoId",application.getUserinfobean().getUserInfoId());
        map.put("assoc_token",application.getUserinfobean().getAccess_token());
        HttpMethodUtil.details(getActivity(),this,map);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when a resumed page becomes visible, such as when swiping to it in a pager;
        // onResume covers the other showings, so both may send a request for the same appearance.
        if (isVisibleToUser && isResumed()){
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from EvaluateOrderActivity, so a newly
        // written evaluation is drawn by the next details reply.
        initData();
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // Parsed once for every method; the cancel and delete branches read only state and message
        // from it.
        OrderBean.OrderDetails orderDetails = GsonUtil.GsonToBean(data, OrderBean.OrderDetails.class);

        switch (method){
            case HttpStaticApi.HTTP_DETAILS://订单详情
                // Only state 1 draws anything. Apart from the button in stages 2 and 3, nothing here
                // sets a view back to GONE, so a section shown by an earlier reply stays shown on a
                // later one.
                if (orderDetails.state==1){
                    ll_order.setVisibility(View.VISIBLE);
                    ll_user.setVisibility(View.VISIBLE);
                    details = orderDetails.list;
                    Log.e("TAG","detailsAbc=>"+details.abc);
                    // The stage string picks the layout: "1" offers cancellation, "2" and "3" show
                    // the washer's contact and hide the button, "4" depends on whether an
                    // evaluation exists, and "5" offers deletion. Any other value leaves the views
                    // as they were.
                    switch (details.abc){
                        case "1":
                            tv_button.setText("取消订单");
                            tv_button.setTag("取消订单");
                            tv_button.setOnClickListener(this);
                            tv_button.setVisibility(View.VISIBLE);
                            order();
                            user();
                            break;
                        case "2":
                            ll_wash_user.setVisibility(View.VISIBLE);
                            tv_button.setVisibility(View.GONE);
                            order();
                            user();
                            tv_wash_name.setText(details.washer_name);
                            tv_wash_phone.setText(details.washer_iphone);
                            break;
                        case "3":
                            ll_wash_user.setVisibility(View.VISIBLE);
                            tv_button.setVisibility(View.GONE);
                            order();
                            user();
                            tv_wash_name.setText(details.washer_name);
                            tv_wash_phone.setText(details.washer_iphone);
                            break;

                        case "4":
                            ll_wash_user.setVisibility(View.VISIBLE);
                            tv_button.setVisibility(View.VISIBLE);

                            // A missing or empty wash score counts as not evaluated yet, so the
                            // button offers evaluation. Otherwise the comment section is shown and
                            // the button offers deletion, and comment() fills the washer's name
                            // and phone instead.
                            if (details.eval.wash==null || details.eval.wash.equals("")) {
                                tv_button.setText("评价订单");
                                tv_button.setTag("评价订单");
                                tv_button.setOnClickListener(this);
                                order();
                                user();
                                tv_wash_name.setText(details.washer_name);
                                tv_wash_phone.setText(details.washer_iphone);
                            }else {
                                ll_comment.setVisibility(View.VISIBLE);
                                tv_button.setText("删除订单");
                                tv_button.setTag("删除订单");
                                tv_button.setOnClickListener(this);
                                order();
                                user();
                                comment();
                            }
                            break;
                        case "5":
                            // Unlike stages 2 to 4, this branch never makes the washer section
                            // visible.
                            order();
                            user();
                            tv_button.setVisibility(View.VISIBLE);
                            tv_button.setText("删除订单");
                            tv_button.setTag("删除订单");
                            tv_button.setOnClickListener(this);
                            break;
                    }
                }
                break;
            case HttpStaticApi.HTTP_CANCAL://取消订单
                if (orderDetails.state==1) {
                    ToastUtil.makeShortText(getActivity(), "取消订单成功");
                    // Raises the static refresh flags of both order lists, then closes the hosting
                    // activity, so the user lands back on a list.
                    OrderFragment.refresh=true;
                    OrderMessageFragment.refresh=true;
                    getActivity().finish();
                }else {
                    ToastUtil.makeShortText(getActivity(), orderDetails.message);
                }
                break;
            case HttpStaticApi.HTTP_DELETE_CARINDENT://删除订单
                if (orderDetails.state==1){
                    ToastUtil.makeShortText(getActivity(), "删除订单成功");
                    OrderFragment.refresh=true;
                    OrderMessageFragment.refresh=true;
                    getActivity().finish();
                }else {
                    ToastUtil.makeShortText(getActivity(), orderDetails.message);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirmation screen's result codes 10 and 11 equal the request codes onClick uses,
        // and only a "success" state extra goes on. Cancelling still needs a reason, so it opens
        // the reason dialog instead of sending. Deleting sends the request at once, and its reply
        // is handled in the HTTP_DELETE_CARINDENT branch.
        if (resultCode==10){//取消订单
            Log.e("TAG","resultCode=10");
            if (data.getStringExtra("state").equals("success")) {
                showReasonDialog();
            }
        }else if (resultCode==11){//删除订单
            Log.e("TAG","resultCode=11");
            if (data.getStringExtra("state").equals("success")){
                map = new HashMap<>();
                map.put("carindentId", OrderActivity.instance.carindentId);
                map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                map.put("assoc_token", application.getUserinfobean().getAccess_token());
                HttpMethodUtil.delete_carindent(getActivity(), this, map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The four reason cases differ only in reason_num. For example, the second row sends
            // type "2" with the order id and token, then closes the dialog, and the reply is
            // handled in the HTTP_CANCAL branch.
            case R.id.tv_reason_1:
                reason_num=1;
                map = new HashMap<>();
                map.put("carindentId", OrderActivity.instance.carindentId);
                map.put("userInfoId",application.getUserinfobean().getUserInfoId());
                map.put("assoc_token",application.getUserinfobean().getAccess_token());
                map.put("type",reason_num+"");
                HttpMethodUtil.cancal(getActivity(),this,map);
                dialog.cancel();
                break;
            case R.id.tv_reason_2:
                reason_num=2;
                map = new HashMap<>();
                map.put("carindentId", OrderActivity.instance.carindentId);
                map.put("userInfoId",application.getUserinfobean().getUserInfoId());
                map.put("assoc_token",application.getUserinfobean().getAccess_token());
                map.put("type",reason_num+"");
                HttpMethodUtil.cancal(getActivity(),this,map);
                dialog.cancel();
                break;
            case R.id.tv_reason_3:
                reason_num=3;
                map = new HashMap<>();
                map.put("carindentId", OrderActivity.instance.carindentId);
                map.put("userInfoId",application.getUserinfobean().getUserInfoId());
                map.put("assoc_token",application.getUserinfobean().getAccess_token());
                map.put("type",reason_num+"");
                HttpMethodUtil.cancal(getActivity(),this,map);
                dialog.cancel();
                break;
            case R.id.tv_reason_4:
                reason_num=4;
                map = new HashMap<>();
                map.put("carindentId", OrderActivity.instance.carindentId);
                map.put("userInfoId",application.getUserinfobean().getUserInfoId());
                map.put("assoc_token",application.getUserinfobean().getAccess_token());
                map.put("type",reason_num+"");
                HttpMethodUtil.cancal(getActivity(),this,map);
                dialog.cancel();
                break;
            case R.id.tv_button:
                // The tag, not the displayed text, picks the action. backSuccessHttp sets it
                // together with the text, and a click before any details reply finds no tag.
                String bt_type = (String) v.getTag();
                Intent intent = new Intent(getActivity(), DreDialog.class);
                switch (bt_type){
                    case "取消订单":
                        intent.putExtra("isShowTitle",false);
                        intent.putExtra("message","确定取消订单?");
                        intent.putExtra("position",10);
                        // Request codes 10 and 11 are the values onActivityResult checks as result
                        // codes.
                        startActivityForResult(intent,10);
                        break;
                    case "删除订单":
                        intent.putExtra("isShowTitle",false);
                        intent.putExtra("message","确定删除订单?");
                        intent.putExtra("position",11);
                        startActivityForResult(intent,11);
                        break;
                    case "评价订单":
                        // Started without waiting for a result; the evaluation is picked up by the
                        // reload in onResume.
                        Intent intent1 = new Intent(getActivity(), EvaluateOrderActivity.class);
                        intent1.putExtra("carindentId", OrderActivity.instance.carindentId);
                        intent1.putExtra("type","details");
                        startActivity(intent1);
                        break;
                }
                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showReasonDialog(){
        // The dialog is shown before its window content is set, so the inflated reason layout
        // replaces the content AlertDialog installs when it is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        dialog.show();

        // Inflated with no parent and handed to the window directly; the four reason rows route
        // clicks back to this fragment's onClick.
        addView = getLayoutInflater(null).inflate(R.layout.dialog_cancel_order_reason,null);

        TextView tv_reason_1 = (TextView)addView.findViewById(R.id.tv_reason_1);
        TextView tv_reason_2 = (TextView)addView.findViewById(R.id.tv_reason_2);
        TextView tv_reason_3 = (TextView)addView.findViewById(R.id.tv_reason_3);
        TextView tv_reason_4 = (TextView)addView.findViewById(R.id.tv_reason_4);
        tv_reason_1.setOnClickListener(this);
        tv_reason_2.setOnClickListener(this);
        tv_reason_3.setOnClickListener(this);
        tv_reason_4.setOnClickListener(this);

        window.setContentView(addView);

    }

    /**
     * 看评价数据
     */
    private void comment(){
        // Fills the evaluation section and sets the stars to the mean of the three scores. Each
        // score has to parse as a float.
        tv_wash_name.setText(details.washer_name);
        tv_wash_phone.setText(details.washer_iphone);
        tv_evaluate.setText(details.eval.content);
        server_comment .setText(details.eval.server);
        effect_comment .setText(details.eval.wash);
        speed_comment.setText(details.eval.speed);

        // Sum of the three scores. For example, server "5", wash "4" and speed "3" give 12, and 12
        // / 3 shows 4.0 stars.
        Float rating = Float.parseFloat(details.eval.server)+Float.parseFloat(details.eval.wash)+Float.parseFloat(details.eval.speed);
        Log.e("TAG","rating=>"+rating);
        ratingBar.setRating(rating/3);

        tv_comment_time.setText(details.eval.evaltime);
    }

    /**
     *订单车主信息
     */
    private void user(){
            // Only sets texts; the caller has already made ll_user visible.
            tv_user_name.setText(details.username);
            tv_user_phone.setText(details.user_iphone);
            tv_user_car.setText(details.car_carDepositName);
            tv_car_number.setText(details.car_carnumber);
            tv_car_color.setText(details.car_carColor);
            tv_server_address.setText(details.wash_addr);
    }

    /**
     * 订单基本信息
     */
    private void order(){
        tv_order_number.setText(details.indentNum);

        String string="";
        // Day codes "1" to "7" map to Monday through Sunday. Any other code leaves the weekday
        // empty, so the time line has two spaces between its date and time parts.
        switch (details.indentTime_day){
            case "1":
                string="星期一";
                break;
            case "2":
                string="星期二";
                break;
            case "3":
                string="星期三";
                break;
            case "4":
                string="星期四";
                break;
            case "5":
                string="星期五";
                break;
            case "6":
                string="星期六";
                break;
            case "7":
                string="星期日";
                break;
        }

        tv_order_time.setText(details.indentTime_year1+" "+string+" "+details.indentTime_time);
        // Only "1" means exterior wash; every other value is shown as exterior plus interior, for
        // both the service type and the wash ticket.
        if (details.type.equals("1")){//外观
            tv_server_type.setText("外观");
            tv_wash_ticket.setText("外观闪洗券");
        }else {//外观+内饰
            tv_server_type.setText("外观+内饰");
            tv_wash_ticket.setText("外观+内饰闪洗券");
        }
        // The price string is shown as received, after a yen sign and a space.
        tv_server_price.setText("¥ "+details.price);
    }
}
