package llkj.washcar.washcar;

import android.webkit.WebView;

import java.util.HashMap;

import llkj.http.HttpMethodUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;

public class MessageDetailsActivity extends UnityActivity {

    private WebView webView;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_message_details, R.id.title);
    }

    @Override
    protected void dataInit() {
        if (getIntent().getStringExtra("type").equals("action")){
            setTitle("活动详情", R.mipmap.to_left, -1);
        }else {
            setTitle("消息详情", R.mipmap.to_left, -1);
        }
        registBackAndRightDo();
        initView();
    }
    private void initView(){
        webView = (WebView) findViewById(R.id.webView);

        map = new HashMap<>();
        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
        map.put("assoc_token", application.getUserinfobean().getAccess_token());
        map.put("messageId", getIntent().getStringExtra("messageId"));
        HttpMethodUtil.mess(this, this, map);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://app.example/index.php?r=default/carwash/mess" + "&messageId=" + getIntent().getStringExtra("messageId") +
                "&assoc_token=" + application.getUserinfobean().getAccess_token() +
                "&userInfoId=" + application.getUserinfobean().getUserInfoId());
    }
}
