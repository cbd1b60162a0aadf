/*
 * Completes an account by collecting a name and sex, then either registering a new user or binding
 * a phone to an existing account, depending on the LoginType extra. When registration succeeds, it
 * logs in with the same phone and password. The login response fills the application's user bean,
 * sets the push alias, closes any running MainActivity and opens a new one. The bind response does
 * the same directly and also starts a background download and upload of the avatar. The password
 * field carries the submitted password from the submit click to the register response, which needs
 * it for the login call.
 */
package llkj.washcar.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class UserInfoActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener, TagAliasCallback
{
    private TextView tv_submit;
    private EditText et_name;
    private RadioGroup rg_sex;
    private RadioButton rb_sex_1, rb_sex_2;
    private BitmapUtils bitmapUtils;
    /**
     * Taken from the intent at submit time because the login that follows registration needs it;
     * from the register response only the phone is read.
     */
    private String password;
    /**
     * Set to 1 or 2 from the radio buttons. It keeps its previous value (0 at first) when neither
     * button is checked.
     */
    private int sex;

    @Override
    protected void setContentAndTitleId()
    {
        setContentAndTitleId(R.layout.activity_user_info, R.id.title);
    }

    @Override
    protected void dataInit()
    {
        setTitle("完善个人资料", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        setListener();
    }

    private void initViews()
    {
        et_name = (EditText) findViewById(R.id.et_name);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_sex_1 = (RadioButton) findViewById(R.id.rb_sex_1);
        rb_sex_2 = (RadioButton) findViewById(R.id.rb_sex_2);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent)
    {
        switch (menuEvent)
        {
            case 513:
                finish();
                break;
            default:
                break;
        }
    }

    private void setListener()
    {
        tv_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty name gets a toast before checkEdit runs; checkEdit then enforces the
                // length and character rules.
                if (StringUtil.isEmpty(et_name.getEditableText().toString()))
                {
                    ToastUtil.makeShortText(UserInfoActivity.this, "请输入姓名");
                } else if (!checkEdit(et_name))
                {
                    ToastUtil.makeShortText(UserInfoActivity.this, "请检查姓名格式");
                } else
                {
                    // The wait dialog stays up until a response handler dismisses it. After a
                    // successful register it stays open through the login that follows.
                    showWaitDialog();
                    String iphone = getIntent().getStringExtra("iphone");
                    password = getIntent().getStringExtra("password");
                    String code = getIntent().getStringExtra("code");
                    String username = et_name.getText() + "";
                    if (rb_sex_1.isChecked())
                    {
                        sex = 1;
                    } else if (rb_sex_2.isChecked())
                    {
                        sex = 2;
                    }
                    // LoginType "0" comes from RegisterActivity and selects registration. Any
                    // other or missing value binds the phone using the type and uid extras from
                    // the intent.
                    if (getIntent().getStringExtra("LoginType") != null && getIntent().getStringExtra("LoginType").equals("0"))
                    {
                        map = new HashMap<>();
                        map.put("iphone", iphone);
                        map.put("password", password);
                        // password and rpassword carry the same value.
                        map.put("rpassword", password);
                        map.put("username", username);
                        map.put("sex", sex + "");
                        map.put("code", code);
                        HttpMethodUtil.register(UserInfoActivity.this, UserInfoActivity.this, map);
                    } else
                    {
                        Log.e("TAG" , "uid=>" + getIntent().getStringExtra("uid"));
                        map = new HashMap<>();
                        map.put("type", getIntent().getStringExtra("type"));
                        map.put("uid", getIntent().getStringExtra("uid"));
                        map.put("iphone", iphone);
                        map.put("password", password);
                        map.put("rpassword", password);
                        map.put("username", username);
                        map.put("sex", sex + "");
                        map.put("code", code);
                        HttpMethodUtil.bindPhone(UserInfoActivity.this, UserInfoActivity.this, map);
                    }
                }
            }
        });
    }

    @Override
    public void backSuccessHttp(String data, int method)
    {
        super.backSuccessHttp(data, method);
        // Every response is parsed into DataBean before the switch, whichever request it answers.
        DataBean bean = GsonUtil.GsonToBean(data, DataBean.class);
        switch (method)
        {
            case HttpStaticApi.HTTP_INDEX:
                // Login is the last request on the register path, so the dialog closes here
                // whether it succeeded or not.
                dismissWaitDialog();
                if (bean.state == 1)
                {
                    // The raw response and each field of the returned user are stored in the
                    // application's user bean before push setup and navigation.
                    application.getUserinfobean().setUserBean(data);
                    DataBean.UserBean userBean = bean.list;
                    application.getUserinfobean().setUserName(userBean.username);
                    application.getUserinfobean().setImage(userBean.image);
                    application.getUserinfobean().setIphone(userBean.iphone);
                    application.getUserinfobean().setSex(userBean.sex);
                    application.getUserinfobean().setAccess_token(userBean.assoc_token);
                    application.getUserinfobean().setUserInfoId(userBean.userInfoId);

                    JPushInterface.resumePush(UserInfoActivity.this);
                    // The push alias is the user's userInfoId; the outcome arrives in gotResult.
                    JPushInterface.setAlias(UserInfoActivity.this, userBean.userInfoId, UserInfoActivity.this);
                    UserInfoBean.setLoginType(this, "0");
                    // Any MainActivity already running is finished, so only the new one, started
                    // with the extra me = "0", remains.
                    if (MainActivity.instance != null) {
                        MainActivity.instance.finish();
                    }
                    Intent in = new Intent(this, MainActivity.class);
                    in.putExtra("me","0");
                    startActivity(in);
                    finish();
                } else
                {
                    ToastUtil.makeShortText(this, bean.message);
                }
                break;

            case HttpStaticApi.HTTP_REGISTER:
                // On success, the server's phone and the saved password are sent to login, and
                // HTTP_INDEX then finishes the sign-in. On failure the dialog closes here because
                // no further request follows.
                if (bean.state == 1)
                {
                    DataBean.UserBean userBean = bean.list;
                    map = new HashMap<>();
                    map.put("iphone", userBean.iphone);
                    map.put("password", password);
                    HttpMethodUtil.index(this, this, map);
                }
                else
                {
                    dismissWaitDialog();
                    ToastUtil.makeShortText(this, bean.message);
                }
                break;

            case HttpStaticApi.HTTP_BINDPHONE:
                dismissWaitDialog();
                if (bean.state == 1)
                {
                    application.getUserinfobean().setUserBean(data);
                    DataBean.UserBean userBean = bean.list;
                    application.getUserinfobean().setUserName(userBean.username);
                    application.getUserinfobean().setIphone(userBean.iphone);
                    // A sex text equal to "男" maps to "1"; any other text, including an empty one,
                    // maps to "2".
                    if (userBean.sex.equals("男"))
                        application.getUserinfobean().setSex("1");
                    else
                        application.getUserinfobean().setSex("2");
                    application.getUserinfobean().setAccess_token(userBean.assoc_token);
                    application.getUserinfobean().setUserInfoId(userBean.userInfoId);
                    // 上传头像
                    bitmapUtils = new BitmapUtils(this);
                    // The avatar download and the file write run on a new thread. The screen does
                    // not wait for it and moves on to MainActivity right after starting it.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Bitmap bitmap = ImageCache.returnBitMap(LoginActivity.access_iconURL);
                            File img = ImageCache.saveBitmapFile(bitmap);
                            Log.e("TAG" , "file=>" + img);
                            // Without a file, nothing is uploaded and only the icon address is
                            // logged.
                            if (img != null)
                            {
                                // 上传头像
                                RequestParams params = new RequestParams();
                                // The upload posts type "3", the stored name, id and token, the
                                // image file and an empty sex value.
                                params.addBodyParameter("type", "3");
                                params.addBodyParameter("username", application.getUserinfobean().getUserName());
                                params.addBodyParameter("userInfoId", application.getUserinfobean().getUserInfoId());
                                params.addBodyParameter("assoc_token", application.getUserinfobean().getAccess_token());
                                params.addBodyParameter("img", img);
                                params.addBodyParameter("sex", "");
                                HttpUtils httpUtils = new HttpUtils();
                                httpUtils.send(HttpRequest.HttpMethod.POST, "http://washcar.example/index.php?r=default/userinfo/updatename", params, new RequestCallBack<String>()
                                {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo)
                                    {
                                        Log.e("TAG",responseInfo.result);
                                        DataBean dataBean = GsonUtil.GsonToBean(responseInfo.result, DataBean.class);
                                        // State 1 stores the server's new image path in the user
                                        // bean; other states show the server's message.
                                        if (dataBean.state == 1)
                                        {
                                            Log.e("TAG" , "img=>" + application.getUserinfobean().getImage());
                                            application.getUserinfobean().setImage(dataBean.list.image);
                                            Log.e("TAG" , "img=>" + application.getUserinfobean().getImage());
                                        }
                                        else
                                        {
                                            ToastUtil.makeShortText(UserInfoActivity.this, dataBean.message);
                                            dismissWaitDialog();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s)
                                    {
                                        // Failures are only logged, and the user bean keeps its
                                        // previous image.
                                        Log.e("TAG" , "e=" + e);
                                        Log.e("TAG","s=" + s);
                                    }
                                });
                            }
                            else
                            {
                                Log.e("TAG" , "img=>" + LoginActivity.access_iconURL);
                            }
                        }
                    }).start();

                    JPushInterface.resumePush(UserInfoActivity.this);
                    JPushInterface.setAlias(UserInfoActivity.this, userBean.userInfoId, UserInfoActivity.this);
                    // The saved login type is the type extra given to this screen, whereas the
                    // register path saves "0".
                    UserInfoBean.setLoginType(this, getIntent().getStringExtra("type"));
                    if (MainActivity.instance != null) {
                        MainActivity.instance.finish();
                    }
                    Intent in = new Intent(this, MainActivity.class);
                    in.putExtra("me","0");
                    startActivity(in);
                    finish();
                }
                else
                {
                    ToastUtil.makeShortText(this, bean.message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测EditText格式
     *
     * @param v
     */
    private boolean checkEdit(View v)
    {
        // Returns false and sets an error on et_name at the first rule that fails; other views
        // return true.
        String str = ((TextView) v).getText() + "";
        switch (v.getId())
        {
            case R.id.et_name:
                if (StringUtil.isEmpty(str))
                {
                    et_name.setError("请输入姓名");
                    return false;
                }
                // non-Latin characters count as two
                int size = 0;
                // Weighted length: a char whose high byte is zero counts 1, and any other counts
                // 2. "ab" scores 2 and is too short, "张三" scores 4 and passes, and the limit of 16
                // allows, for example, eight such ideographs.
                for (int i = 0; i != str.toCharArray().length; i++)
                {
                    char any = str.toCharArray()[i];
                    if ((any & 0xFF00) == 0)
                    {
                        size++;
                    } else
                    {
                        size += 2;
                    }
                }
                if (size < 4)
                {
                    et_name.setError("姓名最短为4个字符");
                    return false;
                }
                if (size > 16)
                {
                    et_name.setError("姓名最长为16个字符");
                    return false;
                }
                String regEx = "[\u4e00-\u9fa5a-zA-Z0-9]*";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(str);
                // After the length check, only CJK ideographs in the range shown, Latin letters
                // and digits may appear, so spaces and punctuation are rejected.
                if (!matcher.matches())
                {
                    et_name.setError("请不要输入特殊字符");
                    return false;
                }
            default:
                break;
        }
        return true;
    }

    @Override
    public void gotResult(int resultCode, String message, Set<String> tags)
    {
        // Callback from JPushInterface.setAlias. A result of 0 is logged as success, and any other
        // code is logged with its message; neither changes the flow.
        if (resultCode == 0)
        {
            Log.e("TAG","注册成功=>" + message);
        }
        else
        {
            Log.e("TAG","注册失败=>" + resultCode + " " + message);
        }
    }
}
