/*
 * Asks the server which service areas are open in the city named by the intent's "city" extra,
 * then lists their names in one line of text. initData sends the request only when that extra is
 * present. backSuccessHttp fills tv_content with the reply for HTTP_SERVER_RANGE, and the
 * title-bar back action closes the screen.
 */
package llkj.washcar.ticket;

import android.view.View;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;

import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;

public class ServiceAreaActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener{
    private TextView tv_title, tv_content, tv_content_end;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_presentation_end, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("服务范围", R.mipmap.to_left, null);
        initViews();
        initData();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content_end = (TextView) findViewById(R.id.tv_content_end);
    }

    private void initData() {
        map = new HashMap<>();
        map.put("name", getIntent().getStringExtra("city"));

        // Without a city the screen only shows a toast; no request is sent and the title and
        // content stay as the layout left them.
        if (getIntent().getStringExtra("city") == null)
            ToastUtil.makeShortText(this, "未获取到您所在地区，请重试");
        else {
            HttpMethodUtil.server_range(this, this, map);
            tv_title.setText(getIntent().getStringExtra("city") + "现在开通的服务区域为:");
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);

        switch (method) {
            case HttpStaticApi.HTTP_SERVER_RANGE:
                DataBean.UserBean bean = GsonUtil.GsonToBean(data, DataBean.UserBean.class);
                // Any state other than 1 leaves tv_content unchanged.
                if (bean.state == 1){
                    StringBuilder string = new StringBuilder();
                    for (int i = 0; i < bean.list.size(); i++) {
                        // A separator goes before every name, and replaceFirst then drops the
                        // first one: names A and B build "、A、B", which ends as "A、B。". An empty
                        // list shows just "。".
                        string.append("、");
                        string.append(bean.list.get(i).name);
                    }
                    tv_content.setText(string.toString().replaceFirst("、", "") + "。");
                }
                break;
            default:
                break;
        }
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
