/*
 * Resets a password by verifying a phone number. It reuses the registration layout, hides the
 * agreement views and relabels the submit button. A code is requested with type 2 and the returned
 * value is stored. On submit, checkEdit validates all fields and the entered code must equal the
 * stored one before the phone, code and both passwords go to changePword. Success shows a toast
 * and closes the screen. The field rules and the 60-second resend countdown are the same as on the
 * phone-binding screen.
 */
package llkj.washcar.login;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.StringUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;

/**
 * Acts as its own click, title-bar and focus listener.
 */
public class FindPwdActivity extends UnityActivity implements View.OnClickListener, Titlebar.OnNormalTitleClickListener, View.OnFocusChangeListener {
    private TextView tv_getCode, tv_register;
    private EditText et_phone, et_code, et_pwd, et_rePwd;
    /**
     * Stays 0 until a send-code response with state 1 arrives; submit compares the entered text
     * with its decimal string.
     */
    private int code;
    private CountDownTimer countDownTimer;

    @Override
    protected void setContentAndTitleId() {
        // Uses the same layout as registration and binding, which initViews then adapts.
        super.setContentAndTitleId(R.layout.activity_register, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("找回密码", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        setListener();
    }

    private void setListener() {
        tv_getCode.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        et_phone.setOnFocusChangeListener(this);
        et_code.setOnFocusChangeListener(this);
        et_pwd.setOnFocusChangeListener(this);
        et_rePwd.setOnFocusChangeListener(this);

    }

    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_rePwd = (EditText) findViewById(R.id.et_rePwd);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_register = (TextView) findViewById(R.id.tv_register);
        // The registration layout is adapted here: the submit label changes, and the agreement
        // text and checkbox are hidden, since this flow has no agreement step.
        tv_register.setText("完成");
        findViewById(R.id.tv_agree).setVisibility(View.GONE);
        findViewById(R.id.iv_agree).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                // Only a valid phone number triggers the request; type 2 is sent, where the
                // binding screen sends 3.
                if (checkEdit(et_phone)) {
                    et_code.requestFocus();
                    map = new HashMap<>();
                    map.put("type", "2");
                    map.put("iphone", et_phone.getText() + "");
                    HttpMethodUtil.sendCode(this, this, map);
                }
                break;
            case R.id.tv_register:
                // Every check runs because | does not short-circuit, so all errors are shown. A
                // phone error carries through codeError into both password flags.
                boolean phoneError = !checkEdit(et_phone);
                boolean codeError = !checkEdit(et_code) | phoneError;
                boolean pwdError = !checkEdit(et_pwd) | codeError;
                boolean rePwdError = !checkEdit(et_rePwd) | codeError;
                if (pwdError | rePwdError) {
                    ToastUtil.makeShortText(FindPwdActivity.this, "请按要求填写注册信息");
                } else {
                    // Even when every field is valid, nothing is sent unless the entered code
                    // equals the stored one; with none received, "0" never matches a 6-character
                    // entry.
                    if (et_code.getText().toString().equals(code + "")) {
                        map = new HashMap<>();
                        map.put("iphone", et_phone.getText() + "");
                        map.put("code", et_code.getText() + "");
                        map.put("password", et_pwd.getText() + "");
                        // Both password fields are sent; checkEdit has already required them to be
                        // equal.
                        map.put("rpassword", et_rePwd.getText() + "");
                        HttpMethodUtil.changePword(this, this, map);
                    } else {
                        ToastUtil.makeShortText(FindPwdActivity.this, "验证码输入错误");
                    }
                }
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // Every response is parsed once, before the switch, since both branches read state and
        // message.
        DataBean bean = GsonUtil.GsonToBean(data, DataBean.class);
        switch (method) {
            case HttpStaticApi.HTTP_SENDCODE:
                // The countdown starts and the code is stored only on state 1; otherwise the
                // server message is shown.
                if (bean.state == 1) {
                    countdown(tv_getCode);
                    code = bean.code;
                } else {
                    ToastUtil.makeShortText(FindPwdActivity.this, bean.message);
                }
                break;
            case HttpStaticApi.HTTP_CHANGEPWORD:
                // On success the screen closes after a long toast; on failure it stays open with
                // the server message.
                if (bean.state == 1) {
                    ToastUtil.makeLongText(FindPwdActivity.this, "修改成功");
                    finish();
                } else {
                    ToastUtil.makeShortText(FindPwdActivity.this, bean.message);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs the field rules only when focus leaves a field.
        if (!hasFocus) {
            checkEdit(v);
        }
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent) {
            // Title-bar event 513 closes the screen.
            case 513:
                finish();
                break;
        }
    }

    /**
     * Returns false at the first rule broken and sets an error on that field; views with any other
     * id return true.
     */
    private boolean checkEdit(View v) {
        String str = ((TextView) v).getText() + "";
        switch (v.getId()) {
            case R.id.et_phone:
                if (TextUtils.isEmpty(str.trim())) {
                    et_phone.setError("手机号不能为空");
                    return false;
                }
                // Any space makes the lengths differ, so "138 0013" (8 characters against 7) is
                // rejected.
                if (str.length() != str.replace(" ", "").length()) {
                    et_phone.setError("请不要输入空格");
                    return false;
                }
                if (!StringUtil.isPhoneNumber(str)) {
                    et_phone.setError("请输入正确的手机号码");
                    return false;
                }
                break;
            case R.id.et_pwd:
                if (TextUtils.isEmpty(str.trim())) {
                    et_pwd.setError("密码不能为空");
                    return false;
                }
                // Lengths 8 through 14 pass; 7 and 15 fail.
                if (str.length() < 8) {
                    et_pwd.setError("密码长度必须大于8位");
                    return false;
                }
                if (str.length() > 14) {
                    et_pwd.setError("密码长度不能大于14位");
                    return false;
                }
                if (StringUtil.isNumeric(str.trim())) {
                    et_pwd.setError("密码不能为纯数字");
                    return false;
                }
                if (StringUtil.isLetter(str.trim())) {
                    et_pwd.setError("密码不能为纯字母");
                    return false;
                }
                // 含符号时必须同时含有字母或数字
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5a-zA-Z0-9]*");
                Matcher matcher = pattern.matcher(str);
                // Text made only of CJK characters, letters and digits passes. With any other
                // symbol, a letter or a digit must also appear: "a!!!!!!!" passes, "!!!!!!!!"
                // fails.
                if (!matcher.matches()) {
                    Pattern pattern1 = Pattern.compile(".*[a-zA-Z]+.*");
                    Matcher matcher1 = pattern1.matcher(str);
                    if (matcher1.matches()) {
                        return true;
                    }

                    Pattern pattern2 = Pattern.compile(".*\\d+.*");
                    Matcher matcher2 = pattern2.matcher(str);
                    if (matcher2.matches()) {
                        return true;
                    }
                    et_pwd.setError("密码不能为纯符号");
                    return false;
                }
                break;
            case R.id.et_code:
                // Only the length of 6 is checked; the value is compared on submit.
                if (str.length() != 6) {
                    et_code.setError("验证码必须是6位");
                    return false;
                }
                break;
            case R.id.et_rePwd:
                // Matched against the password field's current text.
                if (!(et_pwd.getText() + "").equals(str)) {
                    et_rePwd.setError("两次密码不一致");
                    return false;
                }
                break;
        }
        return true;
    }

    private void countdown(final TextView view) {
        // 59999 ms with one-second ticks, so the label starts at 59 seconds.
        countDownTimer = new CountDownTimer(1000 * 60 - 1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                view.setClickable(true);
                view.setEnabled(true);
                view.setText("获取验证码");
            }
        }.start();
        // Taps are ignored until onFinish makes the label clickable again.
        view.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops tick callbacks from touching the label after destroy.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
