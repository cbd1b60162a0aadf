/*
 * Shows the profile screen: a masked phone number, the avatar, the first registered car and the
 * service hotline, and sends each row tap to another screen. Login state comes from the
 * application's user-info bean, and a non-null, non-empty user id counts as logged in. Each branch
 * below repeats that test. Setup runs once through afterViewCreated (views, then requests and
 * header, then listeners). onResume re-reads the cached user record on every return, so name,
 * avatar and car changes made in MyAccountActivity appear. Network replies come back through
 * backSuccessHttp, keyed by the request constant.
 */
package llkj.washcar.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import llkj.customview.CircleImageView;
import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.BaseFragment;
import llkj.washcar.MyApplication;
import llkj.washcar.R;
import llkj.washcar.bean.DataBean;
import llkj.washcar.login.LoginActivity;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView civ_head;
    private TextView tv_login;
    private TextView tv_name;
    private TextView tv_phone;
    /**
     * Masked form of the user's phone number, built in initData.
     */
    private String phone;
    private RelativeLayout rl_user;
    private RelativeLayout rl_cars;
    private RelativeLayout rl_servies_presentation;
    private RelativeLayout rl_product_presentation;
    private RelativeLayout rl_car_type_presentation;
    private RelativeLayout rl_balance_presentation;
    private RelativeLayout rl_share_app;
    private RelativeLayout rl_faq;
    private ImageView iv_car;
    private TextView tv_car_id;
    private TextView tv_car_num;
    private TextView tv_server_time;
    private TextView tv_tel;
    /**
     * 车型
     */
    private TextView tv_car_type;
    private int car_img;
    private int car_num;
    private String car_id;
    private String car_type;
    /**
     * Last user record parsed in onResume; stays null until a reply with state 1 has been parsed,
     * which rl_cars handles by sending an empty list.
     */
    private DataBean.UserBean userBean;
    private Intent intent;
    private BitmapUtils bitmapUtils;
    private String name;
    private String balance;

    @Override
    protected void setContentAndTitleId() {
        // Binds fragment_me as the content and R.id.title as the title bar that the base class
        // sets up.
        super.setContentAndTitleId(R.layout.fragment_me, R.id.title);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        setTitle("我的", null, null);
        // initView must run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // BitmapUtils loads only the car picture; the avatar goes through the shared ImageLoader.
        bitmapUtils = new BitmapUtils(getActivity());
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        rl_cars = (RelativeLayout) findViewById(R.id.rl_cars);
        rl_servies_presentation = (RelativeLayout) findViewById(R.id.rl_servies_presentation);
        rl_product_presentation = (RelativeLayout) findViewById(R.id.rl_product_presentation);
        rl_car_type_presentation = (RelativeLayout) findViewById(R.id.rl_car_type_presentation);
        rl_balance_presentation = (RelativeLayout) findViewById(R.id.rl_balance_presentation);
        rl_share_app = (RelativeLayout) findViewById(R.id.rl_share_app);
        rl_faq = (RelativeLayout) findViewById(R.id.rl_faq);
        tv_car_id = (TextView) findViewById(R.id.tv_car_id);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_server_time = (TextView) findViewById(R.id.tv_server_time);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
    }

    private void initData() {
        // The hotline request takes no parameters, so it is sent with an empty map; its reply
        // fills tv_tel and tv_server_time in backSuccessHttp.
        map = new HashMap<String, String>();
        HttpMethodUtil.tel(getActivity(), this, map);
        ImageLoader.getInstance().displayImage("", civ_head, MyApplication.options);
        // Logged-in branch: swaps the login prompt for the name, phone and car type, then requests
        // the user's index data with the id and token.
        if (null != application.getUserinfobean().getUserInfoId() && !application.getUserinfobean().getUserInfoId().equals("")) {
            tv_login.setVisibility(View.GONE);//是否主动登录
            tv_car_type.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);//用户名
            tv_name.setText(application.getUserinfobean().getUserName());
            tv_phone.setVisibility(View.VISIBLE);//电话
            String number = application.getUserinfobean().getIphone();
            // Keeps the first three characters and everything from index 7, hiding four;
            // 13812345678 becomes 138****5678. The number needs at least 7 characters, or
            // substring throws.
            phone = number.substring(0, 3) + "****" + number.substring(7, number.length());
            // An image value containing http is used as a full address; any other value is treated
            // as a file name under the server's upload folder.
            if (application.getUserinfobean().getImage().contains("http")) {
                ImageLoader.getInstance().displayImage(application.getUserinfobean().getImage(), civ_head, MyApplication.options);
            } else {
                ImageLoader.getInstance().displayImage("http://api.example/upload/" + application.getUserinfobean().getImage(), civ_head, MyApplication.options);
            }
            tv_phone.setText(phone);
            // The app-wide login flag is set only here, when a user id is present; the logged-out
            // path leaves it as it was.
            MyApplication.isLogin = true;
            map = new HashMap<String, String>();
            map.put("userInfoId", application.getUserinfobean().getUserInfoId());
            map.put("assoc_token", application.getUserinfobean().getAccess_token());
            HttpMethodUtil.userindex(getActivity(), this, map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same login test as initData; when logged out nothing is refreshed and the views keep
        // what they already show.
        if (application.getUserinfobean().getUserInfoId() != null && !application.getUserinfobean().getUserInfoId().equals("")) {
            if (application.getUserinfobean().getImage().contains("http")) {
                ImageLoader.getInstance().displayImage(application.getUserinfobean().getImage(), civ_head, MyApplication.options);
            } else {
                ImageLoader.getInstance().displayImage("http://api.example/upload/" + application.getUserinfobean().getImage(), civ_head, MyApplication.options);
            }
            tv_name.setText(application.getUserinfobean().getUserName());
            // The user record is cached on the user-info bean as a JSON string and parsed afresh
            // each time. Only state 1 replaces userBean; any other state leaves the car views
            // unchanged.
            String data = application.getUserinfobean().getUserBean();
            DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
            if (dataBean.state == 1) {
                userBean = dataBean.list;
                // Only the first car is shown, while tv_car_num shows the total; with three cars
                // the first one's deposit id, type id and plate appear, next to the count 3.
                if (userBean.carinfo != null && userBean.carinfo.size() != 0) {
                    tv_car_type.setText(userBean.carinfo.get(0).carDepositId + "  " + userBean.carinfo.get(0).carTypeId);
                    tv_car_id.setText("【 " + userBean.carinfo.get(0).carnumber + " 】");
                    tv_car_num.setText(userBean.carinfo.size() + "");
                    // The car picture loads only when a file name is present, so a car without one
                    // keeps whatever image the view already had.
                    if (userBean.carinfo.get(0).carimage != null && !userBean.carinfo.get(0).carimage.equals("")) {
                        bitmapUtils.display(iv_car, "http://api.example/upload/" + userBean.carinfo.get(0).carimage);
                    }
                    tv_car_type.setVisibility(View.VISIBLE);
                } else {
                    // No cars: grey logo, count 0, an add-a-car prompt, and the car-type line
                    // hidden.
                    iv_car.setImageResource(R.mipmap.logo_gray);
                    tv_car_num.setText("0");
                    tv_car_id.setText("快去添加你的爱车吧~");
                    tv_car_type.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // Every reply is parsed as DataBean before the switch; only the hotline request is handled
        // here, and other method codes do nothing in this method.
        final DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
        switch (method) {
            case HttpStaticApi.HTTP_TEL:
                tv_tel.setText(dataBean.telephone);
                tv_server_time.setText("服务时间：" + dataBean.serevTime);
                break;
        }
    }

    private void initListener() {
        rl_user.setOnClickListener(this);
        rl_cars.setOnClickListener(this);
        rl_servies_presentation.setOnClickListener(this);
        rl_product_presentation.setOnClickListener(this);
        rl_car_type_presentation.setOnClickListener(this);
        rl_balance_presentation.setOnClickListener(this);
        rl_share_app.setOnClickListener(this);
        rl_faq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account, cars and balance rows need a login and otherwise open LoginActivity. The
        // four information rows open FAQActivity for anyone, and only the title extra tells them
        // apart.
        switch (v.getId()) {
            case R.id.rl_user:
                if (application.getUserinfobean().getUserInfoId() != null && !application.getUserinfobean().getUserInfoId().equals("")) {
                    Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_cars:
                if (application.getUserinfobean().getUserInfoId() != null && !application.getUserinfobean().getUserInfoId().equals("")) {
                    Intent intent = new Intent(getActivity(), MyCarsActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the car list from the last parsed user record; if none has been
                    // parsed yet, an empty ArrayList is sent instead.
                    bundle.putSerializable("carInfo", (Serializable) (userBean == null ? new ArrayList<DataBean.Carinfobean>() : userBean.carinfo));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A logged-out user gets a not-logged-in toast before the login screen; the
                    // rl_user row opens login without the toast.
                    ToastUtil.makeShortText(getActivity(), "您还未登陆");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_balance_presentation:
                if (application.getUserinfobean().getUserInfoId() != null && !application.getUserinfobean().getUserInfoId().equals("")) {
                    intent = new Intent(getActivity(), GoldTicketActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.makeShortText(getActivity(), "您还未登陆");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.rl_car_type_presentation:
                //服务车型说明
                intent = new Intent(getActivity(), FAQActivity.class);
                intent.putExtra("title", "服务车型说明");
                startActivity(intent);
                break;
            case R.id.rl_servies_presentation:
                intent = new Intent(getActivity(), FAQActivity.class);
                intent.putExtra("title", "服务介绍");
                startActivity(intent);
                break;
            case R.id.rl_product_presentation:
                intent = new Intent(getActivity(), FAQActivity.class);
                intent.putExtra("title", "产品介绍");
                startActivity(intent);
                break;
            case R.id.rl_faq:
                intent = new Intent(getActivity(), FAQActivity.class);
                intent.putExtra("title", "常见问题解答");
                startActivity(intent);
                break;
        }
    }


}
