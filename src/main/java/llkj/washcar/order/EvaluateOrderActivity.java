/*
 * Lets the user rate and comment on one car-wash order, identified by the carindentId intent
 * extra. On start it requests the order through HttpMethodUtil.get. The HTTP_GET reply fills wash
 * and eval, and if an evaluation already exists, it shows that evaluation's text and three ratings
 * read-only. Publishing needs all three ratings set and sends them with the comment through
 * HttpMethodUtil.assess. Both replies come back through backSuccessHttp, told apart by the method
 * code. Leaving before evaluating goes through a DreDialog confirmation whose result is checked in
 * onActivityResult.
 */
package llkj.washcar.order;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;

import llkj.customview.DreDialog;
import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.MyShare;
import llkj.utils.ToastUtil;
import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.OrderBean;

public class EvaluateOrderActivity extends UnityActivity implements View.OnClickListener, Titlebar.OnNormalTitleClickListener {
    private TextView tv_publish;
    private TextView tv_get;//分享获得优惠卷
    private RatingBar effect_rating, speed_rating, attitude_rating;
    private EditText et_comment;
    private TextView tv_now;
    /**
     * Written by the text watcher below; temp holds the text as it was just before each edit.
     */
    private int selectionStart;
    private int selectionEnd;
    private CharSequence temp;
    /**
     * Server value from HTTP_GET: "1" makes tv_get show the already-claimed toast, "0" opens the
     * share dialog, and null or any other value does nothing.
     */
    private String wash;
    private String carindentId;
    /**
     * Set to true only on the publish path that restarts MainActivity; nothing in this class
     * resets it.
     */
    public static boolean finish = false;
    private Dialog dialog;
    /**
     * Null until HTTP_GET succeeds; a non-empty evalId means the order is already evaluated, which
     * blocks publishing and skips the exit prompt.
     */
    private OrderBean.Eval eval;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_evaluate_order, R.id.title);
        // Routes title bar taps to onNormalTitleClick.
        titleBar.setOnNormalTitleClickListener(this);
    }

    @Override
    protected void dataInit() {
        setTitle("评价订单", R.mipmap.to_left, -1);
        // initView must run before initData because it reads carindentId, which the request sends.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        carindentId = getIntent().getStringExtra("carindentId");
        tv_publish = (TextView) findViewById(R.id.tv_publish);//发表
        effect_rating = (RatingBar) findViewById(R.id.effect_rating);//洗车效果
        speed_rating = (RatingBar) findViewById(R.id.speed_rating);//快捷速度
        attitude_rating = (RatingBar) findViewById(R.id.attitude_rating);//服务态度
        tv_get = (TextView) findViewById(R.id.tv_get);
        tv_now = (TextView) findViewById(R.id.tv_now);//已输入字数
        et_comment = (EditText) findViewById(R.id.et_comment);
        // An eval extra of "1" locks only the comment box; the rating bars stay editable until the
        // HTTP_GET reply makes them indicators.
        if (getIntent().getStringExtra("eval") != null && getIntent().getStringExtra("eval").equals("1")) {
            et_comment.clearFocus();
            et_comment.setCursorVisible(false);
            et_comment.setEnabled(false);
            et_comment.setFocusable(false);
        }
        //显示评论字数
        et_comment.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                int number = s.length();
                tv_now.setText(number + "");
                selectionStart = et_comment.getSelectionStart();
                selectionEnd = et_comment.getSelectionEnd();
                // If the text before the edit was longer than it is now, one more character before
                // the cursor is removed and the text is reset, with the cursor put back at its
                // earlier start.
                if (temp.length() > s.length()) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et_comment.setText(s);
                    et_comment.setSelection(tempSelection);
                }
            }

        });
    }

    private void initData() {
        // map is the shared request map from the base class; each request replaces it with a fresh
        // one.
        map = new HashMap<>();
        map.put("carindentId", carindentId);

        HttpMethodUtil.get(EvaluateOrderActivity.this, this, map);
    }

    @Override
    public void onNormalTitleClick(View v, int menuEvent) {
        switch (menuEvent) {
            case 513:
                // An order that is already evaluated closes at once; otherwise the confirmation
                // dialog is opened with request code 10.
                if (eval != null && eval.evalId != null && !eval.evalId.equals("")) {
                    finish();
                } else {
                    Intent intent = new Intent(this, DreDialog.class);
                    intent.putExtra("isShowTitle", false);
                    // A blank or whitespace-only comment gets the give-up question; any text gets
                    // the save question.
                    if (et_comment.getText().toString().trim().equals("")) {
                        intent.putExtra("message", "是否放弃评价?");
                    } else {
                        intent.putExtra("message", "是否保存已评价的内容?");
                    }
                    intent.putExtra("position", 10);
                    startActivityForResult(intent, 10);
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only for result code 10 with a state extra of "success"; any other
        // result keeps it open.
        if (resultCode == 10) {
            Log.e("TAG", "resultCode=10");
            if (data.getStringExtra("state").equals("success")) {
                finish();
            }
        }
    }

    private void initListener() {
        tv_publish.setOnClickListener(this);
        tv_get.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get://分享免费洗车优惠卷
                if (wash != null && wash.equals("1")) {
                    ToastUtil.makeShortText(this, "您的代金券已经领取");
                } else if (wash != null && wash.equals("0")) {
                    MyShare.showShareDialog(EvaluateOrderActivity.this, "把该订单分享给好友就可以得代金券哦，心动不如行动~", true, carindentId);
                }

                break;
            case R.id.tv_publish://发表

                if (eval != null && eval.evalId != null && !eval.evalId.equals("")) {
                    ToastUtil.makeShortText(this, "该订单已经评论过了");
                } else {

                    // A rating of 0 means no star was chosen; any one of the three at 0 blocks
                    // sending.
                    if (effect_rating.getRating() == 0 || speed_rating.getRating() == 0 || attitude_rating.getRating() == 0) {
                        ToastUtil.makeShortText(this, "请先写评分");
                    } else {

                        // The wait dialog is dismissed when the HTTP_ASSESS response arrives.
                        showWaitDialog();
                        map = new HashMap<>();
                        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                        map.put("assoc_token", application.getUserinfobean().getAccess_token());
                        map.put("carindentId", carindentId);
                        map.put("content", et_comment.getText().toString());
                        // Ratings are sent as float text, so four stars becomes "4.0".
                        map.put("wash", effect_rating.getRating() + "");
                        map.put("speed", speed_rating.getRating() + "");
                        map.put("server", attitude_rating.getRating() + "");

                        HttpMethodUtil.assess(EvaluateOrderActivity.this, this, map);
                    }
                }
                break;

        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // Both replies are parsed as OrderDetails before the switch; state 1 means success, and
        // any other state shows the server message.
        OrderBean.OrderDetails orderDetails = GsonUtil.GsonToBean(data, OrderBean.OrderDetails.class);

        switch (method) {
            case HttpStaticApi.HTTP_ASSESS:
                dismissWaitDialog();
                if (orderDetails.state == 1) {
                    ToastUtil.makeShortText(this, "感谢您的评价");
                    // When opened with type "details", the screen just closes. Otherwise the
                    // current MainActivity is finished, a new one is opened, and the static flag
                    // is set before closing.
                    if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("details")) {
                        finish();
                    } else {
                        MainActivity.instance.finish();
                        openActivity(MainActivity.class);
                        finish = true;
                        finish();
                    }
                } else {
                    ToastUtil.makeShortText(this, orderDetails.message);
                }
                break;
            case HttpStaticApi.HTTP_GET:
                if (orderDetails.state == 1) {
                    wash = orderDetails.list.wash;
                    eval = orderDetails.list.eval;
                    // Stored ratings come as strings parsed to floats, so "3" shows three stars;
                    // setIsIndicator then makes the bars read-only.
                    if (eval.evalId != null && !eval.evalId.equals("")) {
                        et_comment.setText(eval.content);
                        effect_rating.setRating(Float.parseFloat(eval.wash));
                        speed_rating.setRating(Float.parseFloat(eval.speed));
                        attitude_rating.setRating(Float.parseFloat(eval.server));
                        effect_rating.setIsIndicator(true);
                        speed_rating.setIsIndicator(true);
                        attitude_rating.setIsIndicator(true);
                    }
                }
                break;
        }

    }
}
