/*
 * Shows one of four server-rendered info pages in a WebView; the "title" extra both sets the bar
 * title and picks the page type sent in the URL.
 */
package llkj.washcar.me;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wuwang.widget.title.Titlebar;

import llkj.washcar.R;
import llkj.washcar.UnityActivity;

/**
 * 常见问题解答
 */
public class FAQActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener {

    private String title;
    private WebView webView;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_faq, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle(getIntent().getStringExtra("title"), R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
    }

    private void initViews() {
        title = getIntent().getStringExtra("title");
        String type = "";
        // Each known title maps to a type from 1 to 4; any other title leaves type empty, so the
        // URL ends with "type=".
        switch (title) {
            case "服务车型说明":
                type = "1";
                break;
            case "服务介绍":
                type = "2";
                break;
            case "产品介绍":
                type = "3";
                break;
            case "常见问题解答":
                type = "4";
                break;
            default:
                break;
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://x54.washcar.example/index.php?r=default/login/introduce&type=" + type);
        //设置  WebView 打开网页时不调取系统浏览器  而是在本 WebView中显示
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the link in this view and returning true keeps every followed link
                // inside the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;

            }
        });
    }

    @Override
    public void onNormalTitleClick(View view, int event) {
        switch (event) {
            // Only title event 513 closes the screen; other events are ignored.
            case 513:
                finish();
                break;
        }
    }
}
