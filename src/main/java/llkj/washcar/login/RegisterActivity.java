/*
 * Runs the first registration step: it collects a phone number, an SMS code and a password typed
 * twice, then hands them to UserInfoActivity. dataInit looks up the views and attaches the click
 * and focus listeners, and onClick then drives the flow. The get-code button sends a request
 * through HttpMethodUtil.sendCode, and backSuccessHttp stores the returned code and starts a
 * 60-second resend countdown. checkEdit is the one validator; it runs when a field loses focus and
 * again for every field on register. The stored code is shared between the response handler and
 * the register button, which compares the typed code against it before moving on.
 */
package llkj.washcar.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegisterActivity extends UnityActivity implements View.OnClickListener, Titlebar.OnNormalTitleClickListener, View.OnFocusChangeListener {

    private EditText et_phone, et_code, et_pwd, et_rePwd;
    private TextView tv_getCode, tv_agree, tv_register;
    private ImageView iv_agree;
    /**
     * Verification code from the last successful send-code response. It stays 0 until one arrives,
     * and no 6-character input can equal its text "0".
     */
    private int code;
    /**
     * Agreement checkbox state. It starts ticked and is flipped by taps on iv_agree.
     */
    private boolean isAgree = true;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_register, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("注册", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        setListener();
    }

    private void setListener() {
        tv_getCode.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        iv_agree.setOnClickListener(this);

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
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                // A request is sent only for a phone number that passes checkEdit. Focus then
                // moves to the code field so the user can type the code next.
                if (checkEdit(et_phone))
                {
                    et_code.requestFocus();
                    // The request map is rebuilt on every tap; type "1" goes with the phone number
                    // under the key iphone.
                    map = new HashMap<>();
                    map.put("type","1");
                    map.put("iphone", et_phone.getText() + "");
                    HttpMethodUtil.sendCode(this, this, map);
                }
                break;
            case R.id.tv_register:
                // every field is checked so that each one shows its own error
                if (!checkEdit(et_phone) | !checkEdit(et_code) | !checkEdit(et_pwd) | !checkEdit(et_rePwd)) {
                    ToastUtil.makeShortText(this, "请按要求填写注册信息");
                    return;
                } else if (!isAgree) {
                    ToastUtil.makeShortText(this, "请先阅读并同意《用户协议》");
                } else {
                    // Compares the typed code with the one stored by backSuccessHttp. On a match,
                    // the phone, password and code go to UserInfoActivity with LoginType "0",
                    // which selects its register path, and this screen closes.
                    if (et_code.getText().toString().equals(code + ""))
                    {
                        Intent in = new Intent(RegisterActivity.this, UserInfoActivity.class);
                        in.putExtra("LoginType", "0");
                        in.putExtra("iphone",et_phone.getText() + "");
                        in.putExtra("password",et_pwd.getText() + "");
                        in.putExtra("code",et_code.getText() + "");
                        startActivity(in);
                        finish();
                    } else {
                        ToastUtil.makeShortText(this, "验证码输入错误");
                    }
                }
                break;
            case R.id.tv_agree:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.iv_agree:
                // Each tap flips the agreement flag and swaps the checkbox icon to match.
                isAgree = !isAgree;
                iv_agree.setImageResource(isAgree ? R.mipmap.checked_orange_large : R.mipmap.unchecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        Log.e("TAG", "data=" + data);
        switch (method)
        {
            case HttpStaticApi.HTTP_SENDCODE:
                DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
                // State 1 means the code was sent: the resend button starts counting down and the
                // code is kept for the register check. Any other state shows the server's message.
                if (dataBean.state == 1)
                {
                    countdown(tv_getCode);
                    code = dataBean.code;
                }
                else
                {
                    ToastUtil.makeShortText(this, dataBean.message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validating on focus loss shows a field's error as soon as the user leaves it.
        if (!hasFocus)
            checkEdit(v);
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        // Only title event 513 closes the screen; other events are ignored.
        switch (menuEvent)
        {
            case 513:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Validates one input chosen by its view id. It sets an error on the field and returns false
     * at the first rule that fails; fields that pass, and views with other ids, return true.
     */
    private boolean checkEdit(View v)
    {
        String str = ((TextView) v).getText() + "";
        switch (v.getId())
        {
            case R.id.et_phone:
                if (TextUtils.isEmpty(str.trim()))
                {
                    et_phone.setError("手机号不能为空");
                    return false;
                }
                // Removing spaces changes the length only if the text had any. For example, "138
                // 0013" (8 chars) shrinks to 7, so it is rejected.
                if (str.length() != str.replace(" ", "").length())
                {
                    et_phone.setError("请不要输入空格");
                    return false;
                }
                if (!StringUtil.isPhoneNumber(str))
                {
                    et_phone.setError("请输入正确的手机号码");
                    return false;
                }
                break;
            case R.id.et_code:
                // Only the length is checked here; the content is matched against the received
                // code in onClick.
                if (str.length() != 6)
                {
                    et_code.setError("验证码必须是6位");
                    return false;
                }
                break;
            case R.id.et_pwd:
                if (TextUtils.isEmpty(str.trim()))
                {
                    et_pwd.setError("密码不能为空");
                    return false;
                }
                // Lengths 8 through 14 inclusive pass. The length counts the untrimmed text, while
                // the empty check above uses the trimmed text.
                if (str.length() < 8)
                {
                    et_pwd.setError("密码长度必须大于8位");
                    return false;
                }
                if (str.length() > 14)
                {
                    et_pwd.setError("密码长度不能大于14位");
                    return false;
                }
                if (StringUtil.isNumeric(str.trim()))
                {
                    et_pwd.setError("密码不能为纯数字");
                    return false;
                }
                if (StringUtil.isLetter(str.trim()))
                {
                    et_pwd.setError("密码不能为纯字母");
                    return false;
                }
                String regEx="[\u4e00-\u9fa5a-zA-Z0-9]*";
                Pattern pattern= Pattern.compile(regEx);
                Matcher matcher=pattern.matcher(str);
                // Text made only of CJK ideographs, Latin letters and digits passes at the break
                // below. Text with any other character passes only if it also holds a letter or a
                // digit: "abc12!!!" returns true at the letter test, while "!!!!!!!!" fails both
                // tests and gets the pure-symbols error.
                if(!matcher.matches()){
                    String reg="^.*[a-zA-Z]+.*$";
                    Pattern p=Pattern.compile(reg);
                    Matcher m=p.matcher(str);
                    if(m.matches())
                        return true;
                    String reg1="^.*\\d+.*$";
                    Pattern p1=Pattern.compile(reg1);
                    Matcher m1=p1.matcher(str);
                    if(m1.matches())
                        return true;
                    et_pwd.setError("密码不能为纯符号");
                    return false;
                }
                break;
            case R.id.et_rePwd:
                // The repeat must equal the password text exactly, spaces included.
                if (!(et_pwd.getText() + "").equals(str))
                {
                    et_rePwd.setError("两次密码不一致");
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 验证码倒计时
     * @param v
     */
    private void countdown(final TextView v)
    {
        // Runs just under 60 s with one tick per second. Ticks show whole seconds by integer
        // division, so the first tick shows 59 and the label counts down from there.
        countDownTimer = new CountDownTimer(1000 * 60 - 1, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                v.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish()
            {
                // When time runs out, the button becomes clickable again and gets its original
                // label back.
                v.setClickable(true);
                v.setEnabled(true);
                v.setText("获取验证码");
            }
        };
        countDownTimer.start();
        // Blocks further send-code taps until onFinish makes the button clickable again.
        v.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the label after the screen is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

}
