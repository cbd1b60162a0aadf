/*
 * Shows the user agreement as a web page inside a titled screen. Both the title's event 513 and
 * the agree button simply close the screen and send nothing back.
 */
package llkj.washcar.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import llkj.washcar.R;
import llkj.washcar.UnityActivity;

public class UserAgreementActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener
{
    private WebView webView;
    private TextView tv_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The views are set up only after super.onCreate returns. dataInit is empty here, so
        // initViews does all the setup.
        super.onCreate(savedInstanceState);
        initViews();
        dataInit();
    }

    @Override
    protected void dataInit()
    {
    }

    @Override
    protected void setContentAndTitleId()
    {
        setContentAndTitleId(R.layout.activity_user_agreement, R.id.title);
    }

    private void initViews()
    {
        setTitle("用户协议", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is turned on for the loaded agreement page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://washcar.example/index.php?r=default/carwash/server&type=1");
        tv_agree = (TextView) findViewById(R.id.tv_agree);

        tv_agree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Agreeing just closes the screen; no result is returned to the caller.
                finish();
            }
        });
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent)
    {
        switch (menuEvent)
        {
            // Only event 513 closes the screen; other events are ignored.
            case 513:
                finish();
                break;
            default:
                break;
        }
    }
}
