/*
 * Edits one saved car. It fills the form from the car passed in by the caller and lets the user
 * pick a brand and then a model in CarBrandActivity. Changes are sent either as a plain form
 * submit or, when a new photo is chosen, as a multipart upload. Picker results are written into
 * the shared car object, so both save paths send the latest chosen ids. After a successful save,
 * both paths replace the car at the caller's list position inside the user JSON cached on the
 * application, but only the form submit returns the car to the caller and closes.
 */
package llkj.washcar.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import java.util.HashMap;

import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.BossCircleHelper;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.Brand;
import llkj.washcar.bean.DataBean;

/**
 * 修改车辆信息的界面
 */
public class ChangeCarInfoActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener, View.OnClickListener {

    private ImageView iv_car;
    private TextView tv_submit;
    private RelativeLayout rl_car_brand, rl_car_type;
    private EditText et_car_id, et_car_color;
    private Intent intent;
    /**
     * Request codes for the two picker launches; onActivityResult tells the brand result from the
     * model result by these values.
     */
    private final int CAR_BRAND = 201;
    private final int CAR_TYPE = 202;
    private AlertDialog dialog;
    private Brand brand;
    private TextView tv_car_brand, tv_car_type;
    private String carTypeId;
    private Bitmap photo;
    /**
     * Response of the photo upload, parsed in uploadCar.
     */
    private DataBean.User user;
    private String carpositId;
    /**
     * Response of the form submit, parsed in backSuccessHttp; its list.carinfo is the saved car
     * sent back to the caller.
     */
    private DataBean.User carBean;
    private View addView;
    /**
     * Index of this car in the cached user's carinfo list; both save paths overwrite that entry.
     */
    private int position;
    private BitmapUtils bitmapUtils;
    /**
     * Car being edited; the pickers change its brand and model ids in place, and both save paths
     * read their ids from it.
     */
    private DataBean.Carinfobean car;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_change_car_info, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("修改车辆信息", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        bitmapUtils = new BitmapUtils(this);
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

        // Falls back to -1 when the caller sets no "position" extra.
        position = getIntent().getIntExtra("position", -1);

        // The launching intent must carry the car as a serializable "carInfo" extra, because the
        // whole form is filled from it.
        car = (DataBean.Carinfobean) getIntent().getExtras().get("carInfo");
        Log.e("TAG", "position=" + position);

        tv_car_brand.setText(car.carDepositId);
        tv_car_type.setText(car.carTypeId);
        et_car_color.setText(car.carColor);
        et_car_id.setText(car.carnumber);
        carpositId = car.carpositId;


        // The image is only requested when the car has a non-empty image name; otherwise the
        // layout's default picture stays.
        if (car.carimage != null && !car.carimage.equals("")) {
            //显示车辆图片
            bitmapUtils.display(iv_car, "http://x54.washcar.example/upload/" + car.carimage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car:
                // The chosen photo comes back through onActivityResult, which hands it to
                // BossCircleHelper and then to uploadCar.
                BossCircleHelper.getInstance(this).showChoosePhotoDialog(this, getContentView(), "上传车辆照片");
                break;
            case R.id.rl_car_brand:
                intent = new Intent(this, CarBrandActivity.class);
                intent.putExtra("title", "选择车辆品牌");
                startActivityForResult(intent, CAR_BRAND);
                break;

            case R.id.rl_car_type:
                // A model can only be picked once a brand is shown; the picker gets the current
                // brand id so it can list that brand's models.
                if (!(tv_car_brand.getText() + "").equals("")) {
                    intent = new Intent(this, CarBrandActivity.class);
                    intent.putExtra("title", "选择车型");
                    intent.putExtra("carpositId", car.carDetypeId);
                    startActivityForResult(intent, CAR_TYPE);
                } else {
                    ToastUtil.makeShortText(this, "请先选择品牌");
                }

                break;
            case R.id.tv_submit:

                // Appending "" turns each CharSequence into a String, so a blank field compares
                // equal to "" and blocks the request.
                if ((tv_car_type.getText() + "").equals("") || (tv_car_brand.getText() + "").equals("") || (et_car_color.getText() + "").equals("") || (et_car_id.getText() + "").equals("")) {
                    ToastUtil.makeShortText(this, "请先完善车辆信息");
                } else {
                    // The brand and model ids come from car, which holds the picker choices, not
                    // from the shown text; the reply arrives in backSuccessHttp as HTTP_CARINFO.
                    map = new HashMap<>();
                    map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                    map.put("assoc_token", application.getUserinfobean().getAccess_token());
                    map.put("type", "1");
                    map.put("carnumber", et_car_id.getText() + "");
                    map.put("carColor", et_car_color.getText() + "");
                    map.put("carDepositId", car.carDetypeId);
                    map.put("carTypeId", car.carpositId);
                    map.put("carInfoId", car.carInfoId);
                    HttpMethodUtil.carInfo(this, this, map);
                }
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_CARINFO:
                carBean = GsonUtil.GsonToBean(data, DataBean.User.class);
                // On state 1 the cached user JSON is parsed, its entry at position is replaced by
                // the returned car, and the JSON is written back, so other screens reading the
                // cache see the edit; any other state only shows the server message.
                if (carBean.state == 1) {
                    String userJson = application.getUserinfobean().getUserBean();

                    DataBean dataBean = GsonUtil.GsonToBean(userJson, DataBean.class);

                    dataBean.list.carinfo.set(position, carBean.list.carinfo);
                    String newUserJson = GsonUtil.GsonString(dataBean);

                    application.getUserinfobean().setUserBean(newUserJson);
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller receives the saved car under the "car" key together with
                    // RESULT_OK.
                    bundle.putSerializable("car", carBean.list.carinfo);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.makeShortText(this, carBean.message);
                }
                break;
        }
    }

    @Override
    public void onNormalTitleClick(View view, int event) {
        switch (event) {
            // Only title event 513 is handled; every other event is ignored.
            case 513:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Picker results are applied only on RESULT_OK, so backing out of a picker leaves the form
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAR_BRAND:
                    brand = (Brand) intent.getExtras().get("car_brand");
                    tv_car_brand.setText(brand.carDepositName);
                    car.carDetypeId = brand.carDepositId;
                    // A new brand clears the shown model, so submit is refused until a model is
                    // picked again.
                    tv_car_type.setText("");
                    break;
                case CAR_TYPE:
                    brand = (Brand) intent.getExtras().get("car_brand");
                    tv_car_type.setText(brand.carTypeName);
                    car.carpositId = brand.carTypeid;
                    break;
            }
        }

        // Runs for every result, whatever the request or result code; dealWithPhoto decides from
        // requestCode whether this was a photo request and calls back with the file path.
        BossCircleHelper.getInstance(this).dealWithPhoto(this, requestCode, intent, true, new BossCircleHelper.OnPhotoChoose() {
            @Override
            public void onPhotoChoose(String filePath) {
                uploadCar(filePath);
            }
        });
    }

    /**
     * Sends the chosen image together with the car's stored number, colour and ids as a multipart
     * POST; the number and colour come from car, so text typed into the form but not yet submitted
     * is not included.
     */
    private void uploadCar(String filePath) {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userInfoId", application.getUserinfobean().getUserInfoId());
        requestParams.addBodyParameter("assoc_token", application.getUserinfobean().getAccess_token());
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("img", new File(filePath));
        requestParams.addBodyParameter("carnumber", car.carnumber);
        requestParams.addBodyParameter("carColor", car.carColor);
        requestParams.addBodyParameter("carDepositId", car.carDetypeId);
        requestParams.addBodyParameter("carTypeId", car.carpositId);
        requestParams.addBodyParameter("carInfoId", car.carInfoId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://x54.washcar.example/index.php?r=default/userinfo/carInfo", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result);
                user = GsonUtil.GsonToBean(responseInfo.result, DataBean.User.class);

                // On state 1 the new image is shown and the cached user JSON is updated the same
                // way as in backSuccessHttp, but the screen stays open and no result is set.
                if (user.state == 1) {

                    ToastUtil.makeShortText(ChangeCarInfoActivity.this, "更改图片成功");
                    bitmapUtils.display(iv_car, "http://x54.washcar.example/upload/" + user.list.carinfo.carimage);

                    String data = application.getUserinfobean().getUserBean();
                    DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
                    dataBean.list.carinfo.set(position, user.list.carinfo);
                    String newUserJson = GsonUtil.GsonString(dataBean);

                    application.getUserinfobean().setUserBean(newUserJson);
                } else {
                    ToastUtil.makeShortText(ChangeCarInfoActivity.this, user.message);
                    dismissWaitDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TAG", "e=" + e);
                Log.e("TAG", "s=" + s);
                ToastUtil.makeShortText(ChangeCarInfoActivity.this, "更改图片失败");
            }
        });

    }
}
