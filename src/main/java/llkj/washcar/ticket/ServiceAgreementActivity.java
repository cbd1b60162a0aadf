/*
 * Shows the purchase service agreement by loading a fixed server page into a WebView under a fixed
 * heading. The screen makes no other requests, and the title-bar back action closes it.
 */
package llkj.washcar.ticket;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import llkj.washcar.R;
import llkj.washcar.UnityActivity;

public class ServiceAgreementActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener{
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_presentation, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("购买服务协议", R.mipmap.to_left, null);
        initViews();
        initData();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        tv_title.setText("购买服务协议:");
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled before loadUrl so the agreement page's scripts run on first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://washcar.example/index.php?r=default/carwash/server&type=2");
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent) {
            // Menu event 513 closes the screen.
            case 513:
                finish();
                break;
            default:
                break;
        }
    }
}
