package llkj.washcar.washcar;

import android.webkit.WebView;

import llkj.washcar.R;
import llkj.washcar.UnityActivity;

public class ActionDetailsActivity extends UnityActivity{
    private WebView webView;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_action_details, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("活动详情", R.mipmap.to_left, -1);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void rightDo() {
        super.rightDo();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    private void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private void initListener() {

    }
}
