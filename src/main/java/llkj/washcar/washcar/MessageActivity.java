package llkj.washcar.washcar;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.PagerAdapter;
import llkj.washcar.bean.DataBean;

public class MessageActivity extends UnityActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private RelativeLayout rl_order,rl_system;
    private TextView tv_order_num,tv_system_num,tv_order,tv_system;
    private View order_line,system_line;
    private String left_num,right_num;

    private List<Fragment> list;
    private OrderMessageFragment orderMessageFragment;
    private SystemMessageFragment systemMessageFragment;
    private ViewPager layout_home;
    private PagerAdapter adapter;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_message, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("我的消息", R.mipmap.to_left, -1);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        rl_system = (RelativeLayout) findViewById(R.id.rl_system);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_system_num = (TextView) findViewById(R.id.tv_system_num);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_system = (TextView) findViewById(R.id.tv_system);
        order_line = findViewById(R.id.order_line);
        system_line = findViewById(R.id.system_line);
    }

    private void initData() {
        list = new ArrayList<>();
        orderMessageFragment = new OrderMessageFragment();
        systemMessageFragment = new SystemMessageFragment();

        list.add(orderMessageFragment);
        list.add(systemMessageFragment);

        layout_home = (ViewPager) findViewById(R.id.layout_home);
        adapter = new PagerAdapter(getSupportFragmentManager(), list);
        layout_home.setAdapter(adapter);
        setTabSelection(0);
    }

    private void initListener() {
        rl_order.setOnClickListener(this);
        rl_system.setOnClickListener(this);
        layout_home.setOnPageChangeListener(this);
    }

    /*逻辑处理*/
    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_NUM:
                DataBean.User user = GsonUtil.GsonToBean(data, DataBean.User.class);
                if (user.state==1){
                    if (user.list.left==null||user.list.left.equals("0")||user.list.left.equals("")){
                        tv_order_num.setVisibility(View.GONE);
                    }else {
                        left_num = user.list.left;
                        tv_order_num.setVisibility(View.VISIBLE);
                        tv_order_num.setText(left_num);
                    }

                    if (user.list.right==null||user.list.right.equals("0")||user.list.right.equals("")){
                        tv_system_num.setVisibility(View.GONE);
                    }else {
                        right_num = user.list.right;
                        tv_system_num.setVisibility(View.VISIBLE);
                        tv_system_num.setText(right_num);
                    }

                }else {
                    tv_order_num.setVisibility(View.GONE);
                    tv_system_num.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /*自定义方法*/
    public void setTabSelection(int index){
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        switch (index) {
            case 0:
                tv_order.setTextColor(getResources().getColor(R.color.button));
                order_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_system.setTextColor(getResources().getColor(R.color.button));
                system_line.setVisibility(View.VISIBLE);
                break;
        }
        layout_home.setCurrentItem(index);
    }

    private void clearSelection() {
        tv_order.setTextColor(getResources().getColor(R.color.black));
        tv_system.setTextColor(getResources().getColor(R.color.black));
        order_line.setVisibility(View.INVISIBLE);
        system_line.setVisibility(View.INVISIBLE);
    }

    /*监听接口*/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_order:
                setTabSelection(0);
                break;
            case R.id.rl_system:
                setTabSelection(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        HttpMethodUtil.num(this, this, map);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
