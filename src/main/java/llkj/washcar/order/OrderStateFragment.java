/*
 * Shows one car-wash order's progress as a timeline of stages, and fetches its details from the
 * server on resume or when the fragment becomes visible while resumed. initView binds the stage
 * rows, icons and labels once. initData sends the order id, user id and token to the details
 * endpoint, and the parsed reply arrives in backSuccessHttp. The reply's stage code decides which
 * rows are shown, which one is highlighted and which timestamp becomes the activity title. The
 * reply is kept in details, which receive, washering and success read, so those helpers can only
 * run after it is set.
 */
package llkj.washcar.order;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.washcar.BaseFragment;
import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.bean.OrderBean;

public class OrderStateFragment extends BaseFragment implements MyClicker {
    private BitmapUtils bitmapUtils;

    private RelativeLayout rl_submit, rl_washcar, rl_washing, rl_success, rl_cancel;
    private ImageView iv_submit, iv_washcar, iv_washing, iv_success, iv_front, iv_back, iv_cancel;
    private TextView tv_submit, tv_washcar, tv_cancel, tv_cancel_time, tv_success, tv_success_time, tv_success_date,
            tv_washing, tv_submit_content, tv_submit_time, tv_washcar_name, tv_washcar_phone,
            tv_washcar_time, tv_washing_time, tv_washcar_number;

    private String carindentId;
    /**
     * Order details from the latest successful reply; null until the first state-1 response
     * arrives, and read by receive, washering and success.
     */
    private OrderBean.Details details;
    /**
     * Wash start parsed by washering; it keeps its earlier value when a later parse fails.
     */
    private Date washStart;

    @Override
    protected void setContentAndTitleId() {
        // Uses the order-state layout and passes -1 where a title id would go.
        setContentAndTitleId(R.layout.fragment_order_state,-1);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        // Views are looked up after the base class has finished its own creation step, so later
        // reply handling can reach them.
        initView();
    }

    private void initView() {
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        iv_submit = (ImageView) findViewById(R.id.iv_submit);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        tv_submit_content = (TextView) findViewById(R.id.tv_submit_content);

        rl_washcar = (RelativeLayout) findViewById(R.id.rl_washcar);
        iv_washcar = (ImageView) findViewById(R.id.iv_washcar);
        tv_washcar = (TextView) findViewById(R.id.tv_washcar);
        tv_washcar_name = (TextView) findViewById(R.id.tv_washcar_name);
        tv_washcar_phone = (TextView) findViewById(R.id.tv_washcar_phone);
        tv_washcar_number = (TextView) findViewById(R.id.tv_washcar_number);
        tv_washcar_time = (TextView) findViewById(R.id.tv_washcar_time);

        rl_washing = (RelativeLayout) findViewById(R.id.rl_washing);
        iv_washing = (ImageView) findViewById(R.id.iv_washing);
        tv_washing = (TextView) findViewById(R.id.tv_washing);
        tv_washing_time = (TextView) findViewById(R.id.tv_washing_time);
        tv_success_date = (TextView) findViewById(R.id.tv_success_date);


        rl_success = (RelativeLayout) findViewById(R.id.rl_success);
        iv_success = (ImageView) findViewById(R.id.iv_success);
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_success_time = (TextView) findViewById(R.id.tv_success_time);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_back = (ImageView) findViewById(R.id.iv_back);


        rl_cancel= (RelativeLayout) findViewById(R.id.rl_cancel);
        iv_cancel= (ImageView) findViewById(R.id.iv_cancel);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        tv_cancel_time= (TextView) findViewById(R.id.tv_cancel_time);

        // Image loader used by success for the before and after photos.
        bitmapUtils = new BitmapUtils(getActivity());
    }

    //请求数据
    private void initData() {
        // A fresh map is built for each request; the order id comes from the shared
        // OrderActivity.instance.
        map = new HashMap<>();
        map.put("carindentId", OrderActivity.instance.carindentId);
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());

        // The fragment is passed as the callback, so the reply comes back through backSuccessHttp.
        HttpMethodUtil.details(this.getActivity(), this, map);
    }


    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // 接受数据
        OrderBean.OrderDetails orderDetails = GsonUtil.GsonToBean(data, OrderBean.OrderDetails.class);
        // Only a reply with state 1 updates the screen; any other state leaves the views as they
        // were.
        if (orderDetails.state == 1) {
            rl_submit.setVisibility(View.VISIBLE);
            details = orderDetails.list;
            tv_submit_time.setText(details.indentTime_year2 + details.indentTime_time);
            Log.e("TAG","StateAbc=>"+details.abc);
            // Each stage code shows its own row plus the rows of earlier service stages, clears
            // the colour filter on that stage's icon, recolours its text to mark it current, and
            // puts that stage's timestamp in the activity title; for example, code 4 makes the
            // washcar, washing and success rows visible and runs receive, washering and success in
            // that order.
            switch (details.abc){
           // Stage 1 only recolours the submit row, which was made visible just above.
           case "1":OrderActivity.instance.setTitle(details.indentTime_year2+details.indentTime_time, R.mipmap.to_left, -1);
               iv_submit.setColorFilter(null);
               tv_submit.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_submit_time.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_submit_content.setTextColor(getActivity().getResources().getColor(R.color.button));
               break;
           case "2":rl_washcar.setVisibility(View.VISIBLE);
               OrderActivity.instance.setTitle(details.carTime_year+details.carTime_time, R.mipmap.to_left, -1);
               iv_washcar.setColorFilter(null);
               tv_washcar.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_washcar_name.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_washcar_phone.setTextColor(getActivity().getResources().getColor(R.color.button));
               // The phone number takes the phone colour instead of the button colour used by the
               // other labels.
               tv_washcar_number.setTextColor(getActivity().getResources().getColor(R.color.phone));
               tv_washcar_time.setTextColor(getActivity().getResources().getColor(R.color.button));
               receive();
               break;
           // Stage 3 also fills the accepted row, so opening an order that is already at this
           // stage still shows who took it.
           case "3": OrderActivity.instance.setTitle(details.washtime_year+details.washtime_time, R.mipmap.to_left, -1);
               rl_washcar.setVisibility(View.VISIBLE);
               rl_washing.setVisibility(View.VISIBLE);
               iv_washing.setColorFilter(null);
               tv_washing.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_washing_time.setTextColor(getActivity().getResources().getColor(R.color.button));
               receive();
               washering();
               break;
           case "4": OrderActivity.instance.setTitle(details.finishtime_year+details.finishtime_time, R.mipmap.to_left, -1);
               rl_washcar.setVisibility(View.VISIBLE);
               rl_washing.setVisibility(View.VISIBLE);
               rl_success.setVisibility(View.VISIBLE);
               iv_success.setColorFilter(null);
               tv_success.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_success_time.setTextColor(getActivity().getResources().getColor(R.color.button));
               receive();
               washering();
               success();
               break;
           // Cancellation shows the cancel row next to the submit row and leaves the service rows
           // untouched.
           case "5":OrderActivity.instance.setTitle(details.undoTime_year+details.undoTime_time, R.mipmap.to_left, -1);
               rl_cancel.setVisibility(View.VISIBLE);
               iv_cancel.setColorFilter(null);
               tv_cancel.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_cancel_time.setTextColor(getActivity().getResources().getColor(R.color.button));
               tv_cancel_time.setText(details.undoTime_year+details.undoTime_time);
               break;
            }
        }
    }

// 洗车完毕
    private void success() {
        tv_success_time.setText(details.finishtime_year+details.finishtime_time);
        // A missing or empty file name shows the gray logo placeholder instead of loading an
        // image.
        if (details.before_image != null && !details.before_image.equals("")) {
            // The file name is appended to a fixed upload base path.
            bitmapUtils.display(iv_front,
                    "http://images.example/upload/" + details.before_image);
        } else {
            iv_front.setImageResource(R.mipmap.logo_gray);
        }
        if (details.after_image != null && !details.after_image.equals("")) {
            bitmapUtils.display(iv_back,
                    "http://images.example/upload/" + details.after_image);
        } else {
            iv_back.setImageResource(R.mipmap.logo_gray);
        }
    }

    //已接单
    private void receive() {
        tv_washcar_time.setText(details.carTime_year+details.carTime_time);
        // The name is shown after a fixed label, and the phone number goes into the separate
        // number view.
        tv_washcar_name.setText("闪洗侠姓名:  " + details.washer_name);
        tv_washcar_number.setText(details.washer_iphone);

    }
   //正在洗车
    private void washering() {
        tv_washing_time.setText(details.washtime_year+details.washtime_time);

        // The estimate is computed only when both parts are non-empty; otherwise tv_success_date
        // keeps its previous text.
        if (!details.washtime_year.equals("")&&!details.washtime_time.equals("")) {
            // The reply carries no year, so the current year is prefixed to make the string match
            // the full pattern.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);//获取当前年份
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
            try {
                // washtime_year plus washtime_time must read as MM月dd日HH:mm to match the pattern.
                // If parsing fails, the estimate is not updated.
                washStart = format.parse(str+"年"+details.washtime_year+details.washtime_time);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            Log.e("TAG", "washStart=>" + washStart);
            Log.e("TAG", "washtime_year=>" + details.washtime_year);
            Log.e("TAG", "washtime_time=>" + details.washtime_time);
            SimpleDateFormat formatters = new SimpleDateFormat("MM月dd日HH:mm");
            // The estimated finish is 30 minutes (1,800,000 ms) after the start: a start of 09:40
            // gives 10:10, and 23:45 rolls over to 00:15 on the next day.
            Date finishEstimate = new Date(washStart.getTime() + 30 * 60 * 1000);
            String string = formatters.format(finishEstimate);
            tv_success_date.setText(string);
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed stops a fetch before the fragment is running, for example when a pager sets
        // the hint early.
        if (isVisibleToUser && isResumed()) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the order each time the fragment resumes, so returning to it shows the latest
        // stage.
        initData();
    }

    /**
     * Required by MyClicker; clicks and long clicks are ignored here.
     */
    @Override
    public void myClick(View v, int position) {

    }

    @Override
    public void myLongClick(View v, int position) {

    }
}
