/*
 * Shows one order on two swipeable pages, a state fragment and a details fragment, with two tab
 * headers kept in step with the pager. Header clicks and swipes both go through setTabSelection.
 * That method resets both headers, highlights the chosen one and moves the pager to that page. The
 * order id is kept in the public carindentId field, and the activity in the static instance field.
 */
package llkj.washcar.order;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.adapter.PagerAdapter;

public class OrderActivity extends UnityActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rl_order_state;
    private RelativeLayout rl_order_details;
    private TextView tv_order_state;
    private TextView tv_order_details;
    private View state_line;
    private View details_line;
    private ViewPager layout_home;
    private List<Fragment> list;
    private PagerAdapter adapter;
    /**
     * Assigned in initView so that code outside this class can reach the open screen.
     */
    public static OrderActivity instance = null;
    public String carindentId;
    private OrderStateFragment orderStateFragment;
    private OrderDetailsFragment orderDetailsFragment;
    private int tabSelection;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_order, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        // Sets the static refresh flag each time this screen starts.
        OrderFragment.refresh = true;
        // The title shows the current month, day, hour and minute in this pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        setTitle(str, R.mipmap.to_left, -1);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        instance = this;
        rl_order_state = (RelativeLayout) findViewById(R.id.rl_order_state);
        rl_order_details = (RelativeLayout) findViewById(R.id.rl_order_details);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_details = (TextView) findViewById(R.id.tv_order_details);
        state_line = findViewById(R.id.state_line);
        details_line = findViewById(R.id.details_line);
    }

    private void initData() {
        // Read before the fragments are created, so it is already set when they are built.
        carindentId = getIntent().getStringExtra("carindentId");
        list = new ArrayList<>();
        orderStateFragment = new OrderStateFragment();
        orderDetailsFragment = new OrderDetailsFragment();

        // The order of this list fixes the page indexes: 0 is state and 1 is details, matching the
        // cases in setTabSelection.
        list.add(orderStateFragment);
        list.add(orderDetailsFragment);
        layout_home = (ViewPager) findViewById(R.id.layout_home);
        adapter = new PagerAdapter(getSupportFragmentManager(), list);
        layout_home.setAdapter(adapter);
        // A success extra of "1" opens the details page and sets the user's order type to
        // completed; anything else opens the state page.
        if (getIntent().getStringExtra("success") != null && getIntent().getStringExtra("success").equals("1")) {
            setTabSelection(1);
            application.getUserinfobean().setorderType("已完成");
        } else {
            setTabSelection(0);
        }

    }

    private void initListener() {
        rl_order_state.setOnClickListener(this);
        rl_order_details.setOnClickListener(this);
        // The page listener is added after the first setTabSelection call, so the initial page
        // change does not reach onPageSelected.
        layout_home.setOnPageChangeListener(this);
    }

    /**
     * Any index other than 0 or 1 leaves both headers cleared, but it is still passed to the
     * pager.
     */
    public void setTabSelection(int index) {
        clearSelection();
        switch (index) {
            case 0:
                tv_order_state.setTextColor(this.getResources().getColor(R.color.button));
                state_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_order_details.setTextColor(this.getResources().getColor(R.color.button));
                details_line.setVisibility(View.VISIBLE);
                break;
        }
        // If this changes the page, onPageSelected calls back here with the same index; that call
        // finds the page already current, so the loop stops.
        layout_home.setCurrentItem(index);
    }

    private void clearSelection() {
        tv_order_state.setTextColor(this.getResources().getColor(R.color.black));
        tv_order_details.setTextColor(this.getResources().getColor(R.color.black));
        state_line.setVisibility(View.INVISIBLE);
        details_line.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_order_state:
                setTabSelection(0);
                break;
            case R.id.rl_order_details:
                setTabSelection(1);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the headers in step when the user swipes instead of tapping a header.
        setTabSelection(position);
    }

}
