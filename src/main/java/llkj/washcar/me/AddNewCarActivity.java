/*
 * Collects a new car's plate number, colour, brand, type and an optional photo, and posts them to
 * the server as a multipart form. Brand and type are picked in CarBrandActivity, which is started
 * for a result with the request codes CAR_BRAND and CAR_TYPE. onActivityResult stores the returned
 * names and ids, and also hands every result to the photo helper, whose callback records the photo
 * path. On a successful reply the new car is appended to the user JSON cached on the application
 * object, and the screen closes with RESULT_OK.
 */
package llkj.washcar.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wuwang.widget.title.Titlebar;

import java.io.File;

import llkj.utils.BossCircleHelper;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.Brand;
import llkj.washcar.bean.DataBean;

/************************************
 * 新增车辆页面
 *
 ************************************/
public class AddNewCarActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener, View.OnClickListener {
    private ImageView iv_car;                 // 车辆照片
    private TextView tv_submit;                //提交按钮
    private RelativeLayout rl_car_brand;      //品牌选择
    private RelativeLayout rl_car_type;        //车型选择
    private EditText et_car_id;                //车牌号
    private EditText et_car_color;             //车辆颜色
    private TextView tv_car_brand;             //车辆品牌
    private TextView tv_car_type;              //车型
    private Brand brand;
    private Intent intent;
    private View addView;
    private BitmapUtils bitmapUtils;
    private Bitmap photo;
    private AlertDialog dialog;
    private String carTypeId;
    /**
     * Local path of the chosen photo, set by uploadCar; while it is null or empty the form is
     * posted without an img part.
     */
    private String carUrl;
    private int position;
    private DataBean.Carinfobean car;
    private DataBean.User carBean;
    /**
     * Request code for the brand picker; onActivityResult matches it to read the chosen brand.
     */
    private final int CAR_BRAND = 201;
    /**
     * Request code for the type picker, which is only started once a brand name is shown.
     */
    private final int CAR_TYPE = 202;
    /**
     * Holds the chosen brand's carDepositId; it is sent as carDepositId on submit and passed to
     * the type picker as its carpositId extra.
     */
    private String carDetypeId;
    /**
     * Holds the chosen type's carTypeid; it is sent as carTypeId on submit.
     */
    private String carpositId;
    /**
     * Parsed server reply to the submit; on success its list.carinfo is the new car that gets
     * appended to the cached user data.
     */
    private DataBean.User user;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_change_car_info, R.id.title);
    }


    @Override
    protected void dataInit() {
        setTitle("新增车辆", R.mipmap.to_left, "服务车型说明");
        titleBar.setOnNormalTitleClickListener(this);
        bitmapUtils = new BitmapUtils(this);
        // Views must be found before listeners are attached, or setListeners would call methods on
        // null fields.
        initViews();
        setListeners();
    }

    private void setListeners() {
        iv_car.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        rl_car_brand.setOnClickListener(this);
        rl_car_type.setOnClickListener(this);
    }

    private void initViews() {
        iv_car = (ImageView) findViewById(R.id.iv_car);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        rl_car_brand = (RelativeLayout) findViewById(R.id.rl_car_brand);
        rl_car_type = (RelativeLayout) findViewById(R.id.rl_car_type);
        et_car_id = (EditText) findViewById(R.id.et_car_id);
        et_car_color = (EditText) findViewById(R.id.et_car_color);
        tv_car_brand = (TextView) findViewById(R.id.tv_car_brand);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:   // 提交
                // Submit goes ahead only when all four text fields are non-empty, while the photo
                // is optional. Because picking a new brand clears the type text, this check forces
                // a fresh type choice after any brand change.
                if ((tv_car_type.getText() + "").equals("") || (tv_car_brand.getText() + "").equals("") || (et_car_color.getText() + "").equals("") || (et_car_id.getText() + "").equals("")) {

                    ToastUtil.makeShortText(AddNewCarActivity.this, "请先完善车辆信息");
                } else {
                    // The wait dialog is dismissed on every path of the callback below: success, a
                    // server error state or a network failure.
                    showWaitDialog();
                    RequestParams requestParams = new RequestParams();
                    // The user id and token come from the logged-in user object held by the
                    // application.
                    requestParams.addBodyParameter("userInfoId", application.getUserinfobean().getUserInfoId());
                    requestParams.addBodyParameter("assoc_token", application.getUserinfobean().getAccess_token());
                    requestParams.addBodyParameter("type", "2");
                    if (carUrl != null && !carUrl.equals("")) {  // 车辆照片不为空
                        requestParams.addBodyParameter("img", new File(carUrl));
                    }
                    requestParams.addBodyParameter("carnumber", et_car_id.getText() + "");
                    requestParams.addBodyParameter("carColor", et_car_color.getText() + "");
                    requestParams.addBodyParameter("carDepositId", carDetypeId);
                    requestParams.addBodyParameter("carTypeId", carpositId);
                    final HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/index.php?r=default/userinfo/carInfo", requestParams, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("TAG", responseInfo.result);

                            // The reply is read as a DataBean.User. State 1 means the car was
                            // added, and any other state shows the server's message.
                            user = GsonUtil.GsonToBean(responseInfo.result, DataBean.User.class);
                            if (user.state == 1) {
                                dismissWaitDialog();
                                ToastUtil.makeShortText(AddNewCarActivity.this, "新增车辆成功");
                                // The cached user JSON is parsed, the returned car is added to
                                // list.carinfo, and the result is serialised back, so the cached
                                // copy includes the new car without another request.
                                String userJson = application.getUserinfobean().getUserBean();
                                DataBean dataBean = GsonUtil.GsonToBean(userJson, DataBean.class);
                                dataBean.list.carinfo.add(user.list.carinfo);
                                String newUserJson = GsonUtil.GsonString(dataBean);
                                application.getUserinfobean().setUserBean(newUserJson);
                                // RESULT_OK tells the caller that a car was added.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.makeShortText(AddNewCarActivity.this, user.message);
                                dismissWaitDialog();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.e("TAG", "e=" + e);
                            Log.e("TAG", "s=" + s);
                            dismissWaitDialog();
                            // Any transport failure shows the same retry toast, whether or not a
                            // photo was attached.
                            ToastUtil.makeShortText(AddNewCarActivity.this, "车辆图片上传失败，请重试。");
                        }
                    });
                }
                break;
            case R.id.rl_car_brand:  // 品牌选择
                intent = new Intent(this, CarBrandActivity.class);
                intent.putExtra("title", "选择车辆品牌");
                startActivityForResult(intent, CAR_BRAND);
                break;
            case R.id.rl_car_type:    // 车型
                // A type list depends on the brand, so the picker opens only when a brand name is
                // shown. The brand id goes along as the carpositId extra, which the picker sends
                // with its type request.
                if (!("" + tv_car_brand.getText()).equals("")) {
                    intent = new Intent(this, CarBrandActivity.class);
                    intent.putExtra("title", "选择车型");
                    intent.putExtra("carpositId", carDetypeId);
                    startActivityForResult(intent, CAR_TYPE);
                } else {
                    ToastUtil.makeShortText(AddNewCarActivity.this, "请先选择品牌");
                }

                break;
            case R.id.iv_car:    // 添加车辆照片
                // The helper shows a photo choice dialog. Its result comes back through
                // onActivityResult and is handled there by dealWithPhoto.
                BossCircleHelper.getInstance(AddNewCarActivity.this).showChoosePhotoDialog(AddNewCarActivity.this, getContentView(), "上传车辆照片");
                break;
            default:
                break;
        }
    }


    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent) {
            // Menu event 513 closes the screen, and 514 opens the FAQ screen with the service car
            // type title.
            case 513:  // finish
                finish();
                break;
            case 514:   // 车型说明
                intent = new Intent(AddNewCarActivity.this, FAQActivity.class);
                intent.putExtra("title", "服务车型说明");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are read only on RESULT_OK, so backing out of a picker keeps the earlier
        // choices.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CAR_BRAND:  // 品牌
                    brand = (Brand) data.getExtras().get("car_brand");
                    tv_car_brand.setText(brand.carDepositName);
                    // Choosing a brand empties the shown type, so the submit check requires the
                    // user to choose a type again.
                    carDetypeId = (brand.carDepositId);
                    tv_car_type.setText("");
                    break;
                case CAR_TYPE:  // 车型
                    brand = (Brand) data.getExtras().get("car_brand");
                    tv_car_type.setText(brand.carTypeName);
                    // The type picker fills carTypeid on each Brand it returns, and that value is
                    // kept for the submit.
                    carpositId = brand.carTypeid;
                    break;

            }
        }


        // Every result, whatever its request or result code, is also passed to the photo helper.
        // When the helper yields a photo path, the callback stores and shows it.
        BossCircleHelper.getInstance(AddNewCarActivity.this).dealWithPhoto(AddNewCarActivity.this, requestCode, data, true, new BossCircleHelper.OnPhotoChoose() {

            @Override
            public void onPhotoChoose(String photoUrl) {
                // 显示所选图片
                uploadCar(photoUrl);
            }
        });
    }

    private void uploadCar(String path) {
        // The path is kept for the img part of the submit and is also displayed in the car image
        // view.
        carUrl = path;
        bitmapUtils.display(iv_car, carUrl);

    }
}
