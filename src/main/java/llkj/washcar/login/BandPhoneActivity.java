/*
 * Lets a user bind a phone number to an account whose type, uid, username and sex arrive as intent
 * extras. Tapping the code button asks the server to send a verification code. On success the code
 * from the response is kept in the code field, and a 60-second countdown blocks a new request. On
 * submit, checkEdit validates every field, then the entered code is compared with the stored one
 * before the bind request is sent. A successful bind fills the application's user info, uploads
 * the avatar in the background, sets up push, and restarts the main screen.
 */
package llkj.washcar.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wuwang.widget.title.Titlebar;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.ImageCache;
import llkj.utils.StringUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;
import llkj.washcar.bean.UserInfoBean;

/**
 * Serves as its own click, title-bar, push-alias and focus listener, so every callback is routed
 * back into this class.
 */
public class BandPhoneActivity extends UnityActivity implements View.OnClickListener, Titlebar.OnNormalTitleClickListener, TagAliasCallback, View.OnFocusChangeListener {
    private TextView tv_getCode, tv_register, tv_agree;
    private ImageView iv_agree;
    private EditText et_phone, et_code, et_pwd, et_rePwd;
    /**
     * Holds the code returned by the last successful send-code response and stays 0 until then; it
     * is compared as its decimal string with the text the user entered.
     */
    private int code;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the checkbox image.
     */
    private boolean isAgree = true;
    private CountDownTimer countDownTimer;
    private BitmapUtils bitmapUtils;

    @Override
    protected void setContentAndTitleId() {
        // Reuses the registration layout; the title-bar view id is handed to the base class along
        // with it.
        super.setContentAndTitleId(R.layout.activity_register, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("绑定手机号", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        // Views must be looked up before setListener runs, because it dereferences every one of
        // them.
        initViews();
        setListener();
    }

    private void setListener() {
        tv_getCode.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        // Each input is validated by checkEdit when it loses focus, so errors show up before
        // submit.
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
                // Only a phone number that passes validation triggers a request; the response is
                // handled in backSuccessHttp under HTTP_SENDCODE.
                if (checkEdit(et_phone)) {
                    et_code.requestFocus();
                    // map is not declared here, so it comes from the base class; a fresh map is
                    // built per request.
                    map = new HashMap<>();
                    // Sends type 3, where the password-reset screen sends 2 for the same call.
                    map.put("type", "3");
                    map.put("iphone", et_phone.getText() + "");
                    HttpMethodUtil.sendCode(this, this, map);
                }
                break;
            case R.id.tv_register:
                // The non-short-circuit | makes every checkEdit run, so all invalid fields show
                // their errors at once. Errors also chain forward: an invalid phone alone sets
                // codeError, and through it pwdError and rePwdError, so the toast is shown.
                boolean phoneError = !checkEdit(et_phone);
                boolean codeError = !checkEdit(et_code) | phoneError;
                boolean pwdError = !checkEdit(et_pwd) | codeError;
                boolean rePwdError = !checkEdit(et_rePwd) | codeError;
                if (pwdError | rePwdError) {
                    ToastUtil.makeShortText(BandPhoneActivity.this, "请按要求填写注册信息");
                } else if (!isAgree) {
                    ToastUtil.makeShortText(BandPhoneActivity.this, "请先阅读并同意《用户协议》");
                } else {
                    // Local check against the stored code. Before any code has arrived, code is 0
                    // and compares as "0", which a 6-character entry never matches. An entry of
                    // "123456" passes only if the server returned 123456.
                    if (et_code.getText().toString().equals(code + "")) {
                        showWaitDialog();
                        map = new HashMap<>();
                        // Account details come from the launching intent rather than from the
                        // form.
                        map.put("type", getIntent().getStringExtra("type"));
                        map.put("uid", getIntent().getStringExtra("uid"));
                        map.put("iphone", et_phone.getText() + "");
                        map.put("password", et_pwd.getText() + "");
                        map.put("rpassword", et_pwd.getText() + "");
                        map.put("username", getIntent().getStringExtra("username"));
                        Log.e("TAG", "sex=>" + getIntent().getStringExtra("sex"));
                        // A sex extra of "m" is sent as 1, and every other value as 2.
                        if (getIntent().getStringExtra("sex").equals("m")) {
                            map.put("sex", "1");
                        } else {
                            map.put("sex", "2");
                        }
                        // The code is sent as well, along with the phone and password; the reply
                        // is handled under HTTP_BINDPHONE.
                        map.put("code", et_code.getText() + "");
                        HttpMethodUtil.bindPhone(this, this, map);
                    } else {
                        ToastUtil.makeShortText(BandPhoneActivity.this, "验证码输入错误");
                    }
                }
                break;
            case R.id.tv_agree:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.iv_agree:
                // Flips the agreement flag and swaps the checkbox image to match, so the two never
                // disagree.
                isAgree = !isAgree;
                iv_agree.setImageResource(isAgree ? R.mipmap.checked_orange_large : R.mipmap.unchecked);
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        // The base class handles the response first; then the request type picks the branch.
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_SENDCODE:
                DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
                // Only on state 1 does the countdown start and the code get stored. Otherwise the
                // server message is shown, and the button stays usable for another try.
                if (dataBean.state == 1) {
                    countdown(tv_getCode);
                    code = dataBean.code;
                } else {
                    ToastUtil.makeShortText(BandPhoneActivity.this, dataBean.message);
                }
                break;
            case HttpStaticApi.HTTP_BINDPHONE:
                DataBean bean = GsonUtil.GsonToBean(data, DataBean.class);
                // The wait dialog opened at submit is closed before state is checked, so it goes
                // away on both success and failure.
                dismissWaitDialog();
                if (bean.state == 1) {
                    // The whole raw response is stored first; the separate fields below are then
                    // taken from its parsed list entry.
                    application.getUserinfobean().setUserBean(data);
                    DataBean.UserBean userBean = bean.list;
                    application.getUserinfobean().setUserName(userBean.username);
                    application.getUserinfobean().setIphone(userBean.iphone);
                    // The server's male label is stored as "1" and anything else as "2", the same
                    // codes the request used.
                    if (userBean.sex.equals("男")) {
                        application.getUserinfobean().setSex("1");
                    } else {
                        application.getUserinfobean().setSex("2");
                    }
                    application.getUserinfobean().setAccess_token(userBean.assoc_token);
                    application.getUserinfobean().setUserInfoId(userBean.userInfoId);
                    bitmapUtils = new BitmapUtils(this);
                    // Downloading and saving the avatar run on a new thread because Android
                    // forbids network access on the main thread. The method carries on without
                    // waiting, so the navigation below can happen while the upload is still
                    // running.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ImageCache.returnBitMap(LoginActivity.access_iconURL);
                            File img = ImageCache.saveBitmapFile(bitmap);
                            Log.e("TAG", "file=>" + img);
                            // If no file could be saved, only the source URL is logged and nothing
                            // is uploaded.
                            if (img != null) {
                                RequestParams requestParams = new RequestParams();
                                // The upload is authenticated with the username, userInfoId and
                                // token that were just stored from the bind response.
                                requestParams.addBodyParameter("type", "3");
                                requestParams.addBodyParameter("username", application.getUserinfobean().getUserName());
                                requestParams.addBodyParameter("userInfoId", application.getUserinfobean().getUserInfoId());
                                requestParams.addBodyParameter("assoc_token", application.getUserinfobean().getAccess_token());
                                requestParams.addBodyParameter("img", img);
                                requestParams.addBodyParameter("sex", "");

                                HttpUtils httpUtils = new HttpUtils();
                                // The xUtils send is asynchronous; on state 1 the stored image is
                                // replaced with the path the server returns, and failures are only
                                // logged.
                                httpUtils.send(HttpRequest.HttpMethod.POST, "http://washcar.example/index.php?r=default/userinfo/updatename", requestParams, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        Log.e("TAG", responseInfo.result);

                                        DataBean dataBean = GsonUtil.GsonToBean(responseInfo.result, DataBean.class);
                                        if (dataBean.state == 1) {
                                            Log.e("TAG", "img=>" + application.getUserinfobean().getImage());
                                            application.getUserinfobean().setImage(dataBean.list.image);
                                            Log.e("TAG", "img=>" + application.getUserinfobean().getImage());
                                        } else {
                                            ToastUtil.makeShortText(BandPhoneActivity.this, dataBean.message);
                                            dismissWaitDialog();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        Log.e("TAG", "e=" + e);
                                        Log.e("TAG", "s=" + s);
                                    }
                                });
                            } else {
                                Log.e("TAG", "img=>" + LoginActivity.access_iconURL);
                            }
                        }
                    }).start();
                    //允许极光推送
                    JPushInterface.resumePush(this);
                    //设置极光的别名
                    JPushInterface.setAlias(this, userBean.userInfoId, this);
                    //保存登录方式
                    UserInfoBean.setLoginType(this, getIntent().getStringExtra("type"));
                    //跳转主页
                    if (MainActivity.instance != null)
                        MainActivity.instance.finish();
                    // Any existing main screen was finished just above, so only this new one
                    // remains; "me" = "0" is passed to it, and then this screen closes.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("me", "0");
                    startActivity(intent);
                    finish();
                } else {
                    // On a bind failure the server message is shown, and the form stays as it is
                    // for a retry.
                    ToastUtil.makeShortText(BandPhoneActivity.this, bean.message);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when focus leaves a field, not while the user is typing.
        if (!hasFocus) {
            checkEdit(v);
        }
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent) {
            // Menu event 513 from the title bar closes the screen; all other events are ignored.
            case 513:
                finish();
                break;
        }
    }

    /**
     * Shared by the focus handler and submit. It casts the view to TextView, sets an error on the
     * failing field, and returns false at the first broken rule. Views with other ids fall through
     * and return true.
     */
    private boolean checkEdit(View v) {
        String str = ((TextView) v).getText() + "";
        switch (v.getId()) {
            case R.id.et_phone:
                if (TextUtils.isEmpty(str.trim())) {
                    et_phone.setError("手机号不能为空");
                    return false;
                }
                // A space is found by comparing lengths: "138 0013" has 8 characters, but 7 once
                // spaces are removed, so it is rejected.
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
                // Accepted lengths are 8 to 14 inclusive: 7 characters is rejected, 14 accepted,
                // 15 rejected.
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
                // The first pattern accepts text made only of CJK characters, ASCII letters and
                // digits, and such text passes. Any other character counts as a symbol, and then a
                // letter or a digit must also appear: "abc!1234" passes, "!!!!!!!!" fails.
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
                // Only the length is checked here; whether the code is correct is decided on
                // submit.
                if (str.length() != 6) {
                    et_code.setError("验证码必须是6位");
                    return false;
                }
                break;
            case R.id.et_rePwd:
                // Compared with the current password field, so the result changes whenever the
                // password is edited.
                if (!(et_pwd.getText() + "").equals(str)) {
                    et_rePwd.setError("两次密码不一致");
                    return false;
                }
                break;
        }
        return true;
    }

    private void countdown(final TextView view) {
        // 60000 − 1 ms with 1000 ms ticks: the first tick shows 59999 / 1000 = 59, and the label
        // counts down from there.
        countDownTimer = new CountDownTimer(1000 * 60 - 1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // Clickable and enabled are both restored, so the label works again once the
                // countdown ends.
                view.setClickable(true);
                view.setEnabled(true);
                view.setText("获取验证码");
            }
        }.start();
        // Set after start so taps are ignored for as long as the countdown runs.
        view.setClickable(false);
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {
        // The alias result comes back here; a code of 0 is logged as success, and any other code
        // is only logged.
        if (i == 0) {
            Log.e("TAG", "注册成功=>" + s);
        } else {
            Log.e("TAG", "注册失败=>" + i + " " + s);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, so ticks cannot reach the label after the screen is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
