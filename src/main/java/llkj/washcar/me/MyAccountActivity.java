/*
 * Lets a logged-in user view and edit their account: name and sex through child screens started
 * for a result, the avatar through a photo picker and multipart upload, and logout through a
 * confirm dialog. Edited values show at once, then go to the update-name endpoint with a type code
 * (1 name, 2 sex, 3 image). Replies update the shared user-info bean that MeFragment reads in
 * onResume. Logout is sent through HttpMethodUtil.out, and its reply in backSuccessHttp clears the
 * user id and push alias and restarts MainActivity.
 */
package llkj.washcar.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wuwang.widget.title.Titlebar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import llkj.customview.CircleImageView;
import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.BossCircleHelper;
import llkj.utils.GsonUtil;
import llkj.utils.StringUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.MainActivity;
import llkj.washcar.MyApplication;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;

/**
 * 我的账户
 */

public class MyAccountActivity extends UnityActivity implements View.OnClickListener, Titlebar.OnNormalTitleClickListener, TagAliasCallback {
    private CircleImageView civ_head;
    private RelativeLayout rl_name;
    private RelativeLayout rl_sex;
    private TextView tv_logout;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_phone;
    private Intent intent;
    /**
     * Request codes for the name and sex screens; onActivityResult tells the replies apart by
     * them.
     */
    private final int NAME = 100;
    private final int SEX = 101;
    private TextView tv_yes;
    private TextView tv_no;
    private String sex;
    private Bitmap photo;
    private String head_image_uri;
    private File file_head_image;
    private AlertDialog dialog;
    private BitmapUtils bitmapUtils;
    /**
     * Set to false while an avatar upload is running and back to true only after a successful
     * reply.
     */
    private boolean isSetHead = true;
    private View addView;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_my_account, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("我的账户",R.mipmap.to_left,null);
        // The left title icon's tap reaches onNormalTitleClick through this listener.
        titleBar.setOnNormalTitleClickListener(this);
        // initViews must run before setListener, because the listeners are attached to the views
        // it looks up.
        initViews();
        setListener();
    }

    private void setListener() {
        civ_head.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    private void initViews() {
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        bitmapUtils = new BitmapUtils(this);
        tv_name.setText(application.getUserinfobean().getUserName());
        tv_phone.setText(application.getUserinfobean().getIphone());
        // Same avatar rule as MeFragment: a value containing http is a full address, and anything
        // else is a file name under the upload folder.
        if (application.getUserinfobean().getImage().contains("http")) {
            ImageLoader.getInstance().displayImage(application.getUserinfobean().getImage(), civ_head, MyApplication.options);
        } else {
            ImageLoader.getInstance().displayImage("http://api.example/upload/" + application.getUserinfobean().getImage(), civ_head, MyApplication.options);
        }
        // Sex code 1 shows 男; every other code, including 2, shows 女.
        if (application.getUserinfobean().getSex().equals("1")) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_head://头像
               // The helper's dialog picks a photo, and the chosen image comes back through
               // onActivityResult and dealWithPhoto.
               BossCircleHelper.getInstance(this).showChoosePhotoDialog(this,getContentView(),"修改头像");
                break;
            case R.id.rl_name:
                intent = new Intent(MyAccountActivity.this, NameActivity.class);
                // The current name and a MyName value of 0 go to NameActivity as extras.
                intent.putExtra("name", tv_name.getText());
                intent.putExtra("MyName", "0");
                startActivityForResult(intent, NAME);
                break;
            case R.id.rl_sex:
                intent = new Intent(MyAccountActivity.this, SexActivity.class);
                // The sex screen receives the displayed label (男 or 女), not the numeric code.
                sex = tv_sex.getText().toString();
                intent.putExtra("sex", sex);
                startActivityForResult(intent, SEX);
                break;
            case R.id.tv_logout://退出
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final AlertDialog dialog_exit = builder.create();
                Window window = dialog_exit.getWindow();
                dialog_exit.show();
                View dialog = getLayoutInflater().inflate(R.layout.dialog_exit, null);
                tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
                tv_no = (TextView) dialog.findViewById(R.id.tv_no);
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes only starts the logout request behind a wait dialog. The confirm
                        // dialog stays open, and the rest happens in backSuccessHttp under
                        // HTTP_OUT.
                        showWaitDialog();
                        map = new HashMap<String, String>();
                        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                        HttpMethodUtil.out(MyAccountActivity.this, MyAccountActivity.this, map);

                    }
                });
                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_exit.dismiss();
                    }
                });
                // The custom layout is set after show(), because an AlertDialog installs its own
                // layout when first shown and would replace content set earlier.
                window.setContentView(dialog);
                break;
        }
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent){
            // Menu event 513 closes the screen; other events are ignored.
            case 513:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NAME:
                // A null data intent skips the update, leaving the label and the server unchanged.
                if (data != null) {
                    //向后台传输姓名
                    String newName = data.getStringExtra("name");
                    // An empty name is not sent, and the label keeps its old text.
                    if (!StringUtil.isEmpty(newName)) {
                        tv_name.setText(newName);
                        map = new HashMap<String, String>();
                        // Type 1 marks a name change; img and sex are sent empty, and the name
                        // comes from the child screen.
                        map.put("type", "1");
                        map.put("username", newName);
                        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                        map.put("assoc_token", application.getUserinfobean().getAccess_token());
                        map.put("img", "");
                        map.put("sex", "");
                        HttpMethodUtil.updatename(this, this, map);
                    }
                }
                break;
            case SEX:
                if (data != null) {
                    //向后台传输姓别
                    String sex = data.getStringExtra("sex");
                    // The label changes before the server answers; a reply other than state 1
                    // shows the message but keeps the new label.
                    tv_sex.setText(sex);
                    map = new HashMap<String, String>();
                    map.put("type", "2");
                    map.put("username", application.getUserinfobean().getUserName());
                    map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                    map.put("assoc_token", application.getUserinfobean().getAccess_token());
                    map.put("img", "");
                    // Maps the label back to the code that initViews reads: 男 sends 1, anything
                    // else sends 2.
                    if (sex.equals("男")) {
                        map.put("sex", "1");
                    } else {
                        map.put("sex", "2");
                    }
                    HttpMethodUtil.updatename(this, this, map);
                }
                break;
        }
        // Runs after the switch for every request code, so the photo helper sees each result; when
        // it reports a chosen image path, uploadHead sends it.
        BossCircleHelper.getInstance(this).dealWithPhoto(this, requestCode, data, true, new BossCircleHelper.OnPhotoChoose() {
            @Override
            public void onPhotoChoose(String url) {
                uploadHead(url);
            }
        });
    }

    private void uploadHead(String url) {
        isSetHead = false;
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("type", "3");
        requestParams.addBodyParameter("username", application.getUserinfobean().getUserName());
        requestParams.addBodyParameter("userInfoId", application.getUserinfobean().getUserInfoId());
        requestParams.addBodyParameter("assoc_token", application.getUserinfobean().getAccess_token());
        // Type 3 marks an image change; the file at the chosen path goes as a multipart body part,
        // posted directly with xUtils HttpUtils rather than through HttpMethodUtil.
        requestParams.addBodyParameter("img", new File(url));
        requestParams.addBodyParameter("sex", "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/index.php?r=default/userinfo/updatename", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result);
                DataBean dataBean = GsonUtil.GsonToBean(responseInfo.result, DataBean.class);
                // On state 1 the server's stored image name replaces the cached one. MeFragment's
                // onResume and this screen's later loads then build the upload-folder address from
                // it.
                if (dataBean.state == 1) {
                    application.getUserinfobean().setImage(dataBean.list.image);
                    ToastUtil.makeShortText(MyAccountActivity.this, "头像设置成功");
                    bitmapUtils.display(civ_head, "http://api.example/upload/" + application.getUserinfobean().getImage());
                    isSetHead = true;
                } else {
                    ToastUtil.makeShortText(MyAccountActivity.this, dataBean.message);
                    dismissWaitDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TAG", "e=" + e);
                Log.e("TAG", "s=" + s);
                // A failed request only shows a toast, and isSetHead stays false.
                ToastUtil.makeShortText(MyAccountActivity.this, "头像提交失败");
            }
        });
    }

    /**
     * 保存头像
     *
     * @param pic
     * @param image_name
     * @return
     */
    public String saveHeadPic(Bitmap pic, String image_name) {
        File file;
        // Writes the bitmap as a full-quality PNG named image_name.png under marriageDating/Image
        // on external storage, creating the folder first. Returns the file path and records the
        // file in file_head_image, or returns null when opening or writing fails.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/marriageDating/Image";
        file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        file = new File(filePath, image_name + ".png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            if (fos != null) {
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                file_head_image = file;
                return file.toString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // Every reply is parsed before the switch; both handled cases treat state 1 as success and
        // otherwise show the server message.
        DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
        switch (method) {
            case HttpStaticApi.HTTP_UPDATENAME:
                if (dataBean.state == 1) {
                    ToastUtil.makeShortText(MyAccountActivity.this, dataBean.message);
                    // Name and sex in the shared user-info bean take the server's values, so
                    // MeFragment and later edits stay in step.
                    application.getUserinfobean().setUserName(dataBean.list.username);
                    application.getUserinfobean().setSex(dataBean.list.sex);
                } else {
                    ToastUtil.makeShortText(MyAccountActivity.this, dataBean.message);
                }
                break;
            case HttpStaticApi.HTTP_OUT:
                // The wait dialog from the logout confirm is closed whatever the outcome.
                dismissWaitDialog();
                if (dataBean.state == 1) {
                    // On success the running MainActivity is finished and the user id is blanked,
                    // so every login check reads logged out. The push alias is cleared (its result
                    // is logged in gotResult) and push is stopped. A fresh MainActivity then
                    // starts with login 0, and this screen closes.
                    MainActivity.instance.finish();
                    //退出成功
                    //清空用户id
                    application.getUserinfobean().setUserInfoId("");
                    JPushInterface.setAlias(MyAccountActivity.this, "", MyAccountActivity.this);
                    JPushInterface.stopPush(MyAccountActivity.this);
                    intent = new Intent(MyAccountActivity.this, MainActivity.class);
                    intent.putExtra("login", "0");
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.makeShortText(MyAccountActivity.this, dataBean.message);
                }
                break;
        }
    }

    @Override
    public void gotResult(int code, String alias, Set<String> set) {
        // Code 0 from the alias call is logged as success; any other code is logged as failure
        // together with the alias.
        if (code == 0) {
            Log.e("TAG", "成功=>" + alias);
        } else {
            Log.e("TAG", "失败=>" + code + alias);
        }
    }
}
