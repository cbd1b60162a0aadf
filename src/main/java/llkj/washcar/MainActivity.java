/*
 * Hosts four tab fragments in one container. All four are created once in onCreate and switched by
 * showTab, which adds a fragment the first time it is selected and afterwards only hides and shows
 * it. The start tab comes from the launching intent's extras or from a static flag on
 * EvaluateOrderActivity. A static instance field gives other code the live activity.
 */
package llkj.washcar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import llkj.washcar.me.MeFragment;
import llkj.washcar.order.EvaluateOrderActivity;
import llkj.washcar.order.OrderFragment;
import llkj.washcar.ticket.TicketFragment;
import llkj.washcar.washcar.WashCarFragment;

/**
 * 主页：洗车、订单、闪洗券、我的 四个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity, so
     * destroying an older activity does not wipe a newer one's reference.
     */
    public static MainActivity instance;
    private final Fragment[] fragments = new Fragment[4];
    private final TextView[] tabs = new TextView[4];
    /**
     * -1 means no tab has been shown yet, so the first showTab call always goes ahead.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        fragments[0] = new WashCarFragment();
        fragments[1] = new OrderFragment();
        fragments[2] = new TicketFragment();
        fragments[3] = new MeFragment();
        int[] ids = {R.id.tv_tab_washcar, R.id.tv_tab_order, R.id.tv_tab_ticket, R.id.tv_tab_me};
        for (int i = 0; i < 4; i++) {
            tabs[i] = (TextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        int tab = 0;
        // Either extra opens Me (index 3). Otherwise a set finish flag opens Orders (index 1) and
        // is reset so it applies only once. Any other case opens Wash (index 0).
        if (getIntent().getStringExtra("me") != null || getIntent().getStringExtra("login") != null) {
            tab = 3;
        } else if (EvaluateOrderActivity.finish) {
            EvaluateOrderActivity.finish = false;
            tab = 1;
        }
        showTab(tab);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 4; i++) {
            if (tabs[i] == v) showTab(i);
        }
    }

    /**
     * 显示第 index 个标签，隐藏其他（隐藏后再显示时 onHiddenChanged 刷新数据）
     */
    public void showTab(int index) {
        // Clicking the tab that is already shown does nothing.
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            if (i == index) {
                // Each fragment is added only once, so its views and state survive later switches.
                if (fragments[i].isAdded()) ft.show(fragments[i]);
                else ft.add(R.id.fl_content, fragments[i]);
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
            // The selected tab's text uses the button colour and the others use black.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.button : R.color.black));
        }
        // Allowing state loss lets a tab switch commit even after the activity has saved its
        // state, where commit() would throw.
        ft.commitAllowingStateLoss();
        current = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
}
