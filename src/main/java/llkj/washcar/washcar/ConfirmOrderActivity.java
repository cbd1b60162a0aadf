/*
 * Drives the order-confirmation screen for a car wash. It shows the user's car, contact details,
 * service place and an estimated arrival time, then submits the order to the server. Setup looks
 * up the views before initData fills them, and the time picker slices the hour and minute arrays
 * that addData builds. A location listener reverse-geocodes the device position into city,
 * district and street for the address picker, while a one-minute timer asks the server for a fresh
 * arrival time. Confirming either sends the order at once when the intent carries a wash id, or
 * first gets a wash id from choose_wash and confirms it in backSuccessHttp, with an optional
 * notice dialog before both.
 */
package llkj.washcar.washcar;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import llkj.baidulocation.LocationService;
import llkj.customview.DreDialog;
import llkj.customview.WheelView;
import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.StringUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.MyApplication;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;
import llkj.washcar.me.AddNewCarActivity;
import llkj.washcar.ticket.TicketActivity;

/**
 * Screen that gathers car, place, time, service type and contact data, and turns the server
 * replies for start_map, choose_wash and confirm into screen updates or the next request.
 */
public class ConfirmOrderActivity extends UnityActivity implements View.OnClickListener {

    private RelativeLayout rl_car;
    private RelativeLayout rl_location;
    private RelativeLayout rl_time;
    private RelativeLayout rl_server;
    private TextView tv_car_brand;
    private TextView tv_car_type;
    private TextView tv_car_id;
    private TextView tv_car_color;
    private TextView tv_arrive_time;
    private TextView tv_sex;
    private EditText et_phone;
    private EditText et_name;
    private ImageView iv_car;

    private String time;
    private String address;
    private String carInfoId;
    private EditText et_remarks;
    private DataBean.UserBean userBean;
    private BitmapUtils bitmapUtils;
    private GeoCoder geoCoder;
    private AlertDialog dialog;
    private RelativeLayout rl_server_1;
    private RelativeLayout rl_server_2;
    private ImageView iv_server_1;
    private ImageView iv_server_2;
    private TextView tv_server_1;
    private TextView tv_server_2;
    /**
     * Service type sent as the order's "type": 1 for exterior only, 2 for exterior plus interior;
     * the tv_server label is kept in step with it.
     */
    private int server = 1;
    private TextView tv_server;
    private String phone;
    private TextView tv_location;
    /**
     * Latest device position from the location listener. It stays 0.0 until a fix arrives, and it
     * is what the address picker receives.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;

    /**
     * 服务地点
     */
    private String site;
    /**
     * 订单Id
     */
    private String carindentId;
    /**
     * Repeats the start_map request every minute until onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Hour labels "0" to "23"; showTimeDialog cuts off the hours before the earliest allowed one.
     */
    private String[] age;
    /**
     * Minute labels in ten-minute steps; an index into this array is one ten-minute slot.
     */
    private String[] ages;
    private TextView tv_time;
    private TextView tv_no;
    private TextView tv_yes;
    /**
     * Hour text currently picked on the first wheel of the time dialog.
     */
    private String sr_age;
    /**
     * Minute text currently picked on the second wheel of the time dialog.
     */
    private String sr_ages;
    private Date chosenTime;
    /**
     * Service time as epoch milliseconds in text form. It is set from the "time" extra, from the
     * time dialog or from a start_map reply, and it is divided by 1000 into seconds when an order
     * is sent. Long.parseLong needs it to hold digits by then.
     */
    private String timeMillis;
    private LocationService locationService;
    private LocationClientOption option;

    private String name;
    private String city;
    private String street;
    private TextView tv_confirm;
    /**
     * Destination coordinates taken from the intent as strings and passed on unparsed in every
     * request.
     */
    private String finishLongitude;
    private String finishLatitude;

    private View addView;
    /**
     * Last start_map reply, parsed as DataBean.User.
     */
    private DataBean.User user;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_confirm_order, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("确认订单", R.mipmap.to_left, -1);
        // Builds the hour and minute arrays that showTimeDialog slices.
        addData();
        // initData writes into the views looked up here and reads the coordinates stored here, so
        // this call must come first.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        bitmapUtils = new BitmapUtils(this);
        rl_car = (RelativeLayout) findViewById(R.id.rl_car);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_server = (RelativeLayout) findViewById(R.id.rl_server);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_server = (TextView) findViewById(R.id.tv_server);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_car_brand = (TextView) findViewById(R.id.tv_car_brand);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_car_id = (TextView) findViewById(R.id.tv_car_id);
        tv_car_color = (TextView) findViewById(R.id.tv_car_color);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        // A street address handed over by the caller is shown as the service place; otherwise the
        // layout's own text stays.
        if (getIntent().getStringExtra("address") != null) {
            tv_location.setText(getIntent().getStringExtra("address"));
        }
        // Both values may be null when the extras are absent, and they are sent as they are.
        finishLatitude = getIntent().getStringExtra("mLantitude");
        finishLongitude = getIntent().getStringExtra("mLongitude");
        Log.e("TAG", "finishLatitude=>" + finishLatitude);
        Log.e("TAG", "finishLongitude=>" + finishLongitude);
    }

    private void initData() {
        timer = new Timer();
        // The first run comes 60 seconds after setup and then repeats every 60 seconds. Each reply
        // lands in backSuccessHttp as HTTP_START_MAP and moves the arrival time.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This task runs on the Timer thread, so it fills its own map, not the shared field
                // that the request paths on the UI thread replace.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", getIntent().getStringExtra("mDistrict"));
                map.put("Longitude", finishLongitude);
                map.put("latitude", finishLatitude);
                HttpMethodUtil.start_map(ConfirmOrderActivity.this, ConfirmOrderActivity.this, map);
            }
        }, 1000 * 60, 1000 * 60);
        // Starts the location updates that feed the address picker.
        Start();
        // A "server" extra fixes the service type from the chosen ticket. Only when the extra is
        // absent does rl_server get a click listener, so a preset type cannot be changed here.
        if (getIntent().getStringExtra("server") != null) {
            if (getIntent().getStringExtra("server").equals("闪洗券(外观+内饰)")) {
                server = 2;
                tv_server.setText("外观加内饰");
            } else {
                server = 1;
                tv_server.setText("外观");
            }
        } else {
            server = 1;
            tv_server.setText("外观");
            rl_server.setOnClickListener(this);
        }
        // Rebuilds the user data from the stored JSON string.
        String data = application.getUserinfobean().getUserBean();
        DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
        // Car, time and contact fields are filled only when the stored user JSON has state 1.
        // Otherwise userBean stays null, and rl_car then opens AddNewCarActivity.
        if (dataBean.state == 1) {
            userBean = dataBean.list;
            if (userBean.carinfo == null || userBean.carinfo.size() == 0) {
                tv_car_type.setText("您还没有添加任何车");
            } else {
                // The first car in the list is the default one, and its id is what confirm sends.
                carInfoId = userBean.carinfo.get(0).carInfoId;
                tv_car_brand.setText(userBean.carinfo.get(0).carDepositId);
                tv_car_type.setText(userBean.carinfo.get(0).carTypeId);
                tv_car_id.setText("【 " + userBean.carinfo.get(0).carnumber + " 】");
                tv_car_color.setText(userBean.carinfo.get(0).carColor);
                if (userBean.carinfo.get(0).carimage != null && !userBean.carinfo.get(0).carimage.equals("")) {
                    bitmapUtils.display(iv_car, "http://img.example/upload/" + userBean.carinfo.get(0).carimage);
                }
            }
            // The "time" extra holds epoch milliseconds as text, and the arrival shown is 25
            // minutes later. For example, a time of 09:40 shows 10:05.
            if (getIntent().getStringExtra("time") != null) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                timeMillis = "" + getIntent().getStringExtra("time");
                Date date = new Date(Long.parseLong(timeMillis) + (1000 * 60 * 25));
                String time = format.format(date);
                tv_arrive_time.setText(time);
            }
            et_name.setText(application.getUserinfobean().getUserName());
            // Sex code "1" shows the male form of address; any other value shows the female one.
            if (application.getUserinfobean().getSex().equals("1")) {
                tv_sex.setText("先生");
            } else {
                tv_sex.setText("女士");
            }
            et_phone.setText(application.getUserinfobean().getIphone());
        }
    }

    /**
     * Registers the shared location listener and picks the client option from the "from" extra. 0
     * or a missing extra takes the default option, 1 takes getOption(), and any other value keeps
     * whatever option the service already has.
     */
    public void Start() {
        locationService = ((MyApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }

    /**
     * Turns each location fix into a reverse-geocode request. Fixes marked as server errors are
     * ignored, so the coordinates keep their last value.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        /**
         * 定位请求回调函数
         * @param bdLocation 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                if (bdLocation.getLocType() != BDLocation.TypeServerError) {
                    mCurrentLantitude = bdLocation.getLatitude();
                    mCurrentLongitude = bdLocation.getLongitude();
                    //接受定位数据
                    Log.e("TAG", "mCurrentLantitude=>" + mCurrentLantitude);
                    Log.e("TAG", "mCurrentLongitude=>" + mCurrentLongitude);
                    Log.e("TAG", "address=>" + bdLocation.getAddrStr());
                    // Each fix starts a new reverse geocode. The first successful one stops
                    // location updates.
                    reverseGeoCode(new LatLng(mCurrentLantitude, mCurrentLongitude));
                }
            }
        }

        @Override
        public void onReceivePoi(final BDLocation bdLocation) {
        }
    };

    @Override
    protected void onStop() {
        // Stops the location updates when the screen is hidden, so no more fixes arrive after
        // that.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    /**
     * Destroys any earlier GeoCoder before making a new one, so only the newest lookup stays
     * alive. onDestroy releases the last one.
     */
    private void reverseGeoCode(LatLng latLng) {
        // 反Geo搜索
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //未找到结果
                    Log.e("TAG", "没有检测到结果");
                }
            }

            // Only the reverse lookup is requested here; the forward-geocode callback above just
            // logs a failure.
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                Log.e("TAG", "result=>" + result);
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.e("TAG", "未获取到地址");
                } else { //获取地址成功
                    Log.e("TAG", "getAddress=>" + result.getAddress());
                    // City, district and street are passed to the address picker. The district is
                    // also sent as "servername" and put in front of a picked address.
                    city = result.getAddressDetail().city;
                    name = result.getAddressDetail().district;
                    street = result.getAddressDetail().street;
                    // Once an address is known, the listener is removed and the service stopped,
                    // so the stored coordinates freeze at this fix.
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer ends the minute-by-minute start_map requests.
        timer.cancel();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    private void initListener() {
        rl_car.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    /**
     * Handles the screen rows, the confirm button, and the two buttons of the time dialog, which
     * showTimeDialog routes here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_car:
                // With no user data or no cars, the user goes to add a car (request 410);
                // otherwise to pick one (request 5). Their results are told apart in
                // onActivityResult.
                if (userBean == null || userBean.carinfo == null || userBean.carinfo.size() == 0) {
                    Intent intent = new Intent(this, AddNewCarActivity.class);
                    startActivityForResult(intent, 410);
                } else {
                    Intent intent = new Intent(this, SelectCarActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.rl_location:
                // The picker gets the current position and reverse-geocoded parts; its answer
                // comes back with result code 10.
                Intent intent1 = new Intent(this, SelectAddressActivity.class);
                intent1.putExtra("Longitude", "" + mCurrentLongitude);
                intent1.putExtra("latitude", "" + mCurrentLantitude);
                intent1.putExtra("address", tv_location.getText().toString());
                intent1.putExtra("city", city);
                intent1.putExtra("name", name);
                intent1.putExtra("street", street);
                startActivityForResult(intent1, 10);
                break;
            case R.id.rl_server:
                showServerDialog();
                break;
            case R.id.rl_time:
                showTimeDialog();
                break;
            case R.id.tv_confirm:
                // Checks run in order: a car must be chosen, then the phone must pass checkEdit,
                // then the reminder flag decides between sending now and showing the notice first.
                if (carInfoId == null || carInfoId.equals("")) {
                    ToastUtil.makeShortText(this, "请选择车辆");
                } else {
                    // Only the phone field is passed to checkEdit here; the name field is not
                    // checked.
                    if (!checkEdit(et_phone)) {
                        ToastUtil.makeShortText(this, "请检查姓名与手机号");
                    } else {
                        // Remind "0" means the notice is skipped and the request goes out at once.
                        if (application.getUserinfobean().getRemind().equals("0")) {  //闪洗
                            // Without a WashId extra, choose_wash first gets one from the server
                            // and backSuccessHttp sends the confirm. With one, the confirm goes
                            // out directly.
                            if (getIntent().getStringExtra("WashId") == null) {
                                showWaitDialog();
                                map = new HashMap<String, String>();
                                map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                                map.put("assoc_token", application.getUserinfobean().getAccess_token());
                                map.put("type", "" + server);
                                HttpMethodUtil.choose_wash(this, this, map);
                            } else {
                                showWaitDialog();
                                map = new HashMap<String, String>();
                                map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                                map.put("assoc_token", application.getUserinfobean().getAccess_token());
                                map.put("carInfoId", carInfoId);
                                map.put("type", "" + server);
                                map.put("WashId", getIntent().getStringExtra("WashId"));
                                // The server takes the service time in seconds, so the millisecond
                                // value is divided by 1000.
                                map.put("time", "" + Long.parseLong(timeMillis) / 1000);
                                map.put("note", et_remarks.getText().toString());
                                map.put("Longitude", finishLongitude);
                                map.put("latitude", finishLatitude);
                                map.put("site", tv_location.getText().toString());
                                map.put("username", et_name.getText().toString());
                                map.put("iphone", et_phone.getText().toString());
                                map.put("servername", name);
                                HttpMethodUtil.confirm(this, this, map);
                            }
                        } else {
                            // Shows the notice before ordering; DreDialog answers with result code
                            // 11 and a "state" extra.
                            Intent intent2 = new Intent(this, DreDialog.class);
                            intent2.putExtra("title", "闪洗前准备");
                            intent2.putExtra("message", "请收好您的贵重物品，请收好您的贵重物品，请收好您的贵重物品");
                            intent2.putExtra("cancel", "不再提示");
                            intent2.putExtra("confirm", "我知道了");
                            intent2.putExtra("messageColor", 0xff444444);
                            intent2.putExtra("position", 11);
                            startActivityForResult(intent2, 11);
                        }
                    }
                }
                break;
            case R.id.tv_time_no:
                dialog.cancel();
                break;
            case R.id.tv_time_yes:
                // Takes today's date plus the picked hour and minute. For example, "14" and "30"
                // become today at 14:30, the arrival shows 15:00, and timeMillis holds that 14:30
                // instant.
                tv_time.setText(sr_age + ":" + sr_ages);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                String date = str + " " + sr_age + ":" + sr_ages;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    chosenTime = format.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timeMillis = "" + chosenTime.getTime();
                SimpleDateFormat formatters = new SimpleDateFormat("HH:mm");
                /**当前毫秒  +   1000 * 60 * 30 30分钟*/
                Date arrival = new Date(chosenTime.getTime() + (1000 * 60 * 30));
                String string = formatters.format(arrival);
                tv_arrive_time.setText(string);
                dialog.cancel();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "resultCode=" + resultCode);
        if (resultCode == 10) {
            locationService.stop();
            // The district from the reverse geocode comes before the address the picker returned.
            tv_location.setText(name + " " + data.getStringExtra("address"));
            site = data.getStringExtra("site");
        } else if (resultCode == 11) {
            // "cancel" is the button labelled to stop showing the notice; it sets remind to "0",
            // so later confirms skip the dialog. The order request is sent either way.
            if (data.getStringExtra("state").equals("cancel")) {
                application.getUserinfobean().setRemind("0");
            }
            if (getIntent().getStringExtra("WashId") == null) {
                showWaitDialog();
                map = new HashMap<String, String>();
                map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                map.put("assoc_token", application.getUserinfobean().getAccess_token());
                map.put("type", "" + server);
                HttpMethodUtil.choose_wash(this, this, map);
            } else {
                showWaitDialog();
                map = new HashMap<String, String>();
                map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                map.put("assoc_token", application.getUserinfobean().getAccess_token());
                map.put("carInfoId", carInfoId);
                map.put("type", "" + server);
                map.put("WashId", getIntent().getStringExtra("WashId"));
                map.put("time", "" + Long.parseLong(timeMillis) / 1000);
                map.put("note", et_remarks.getText().toString());
                map.put("Longitude", finishLongitude);
                map.put("latitude", finishLatitude);
                map.put("site", tv_location.getText().toString());
                map.put("username", et_name.getText().toString());
                map.put("iphone", et_phone.getText().toString());
                map.put("servername", name);
                HttpMethodUtil.confirm(this, this, map);
            }
        } else if (resultCode == 5) { //选择车辆结果
            // Position -1 only clears the car fields when the list has become empty. With cars
            // still present, the current choice stays on screen.
            int position = data.getIntExtra("position", 0);
            // Reloads the stored user JSON, since the picker may have changed the car list.
            String userJson = application.getUserinfobean().getUserBean();
            DataBean dataBean = GsonUtil.GsonToBean(userJson, DataBean.class);
            userBean = dataBean.list;
            if (position == -1) {
                if (userBean.carinfo.size() == 0) {
                    carInfoId = "";
                    tv_car_type.setText("您还没有添加任何车");
                    tv_car_brand.setText("");
                    tv_car_id.setText("");
                    tv_car_color.setText("");
                }
            } else {
                carInfoId = userBean.carinfo.get(position).carInfoId;
                tv_car_brand.setText(userBean.carinfo.get(position).carDepositId);
                tv_car_type.setText(userBean.carinfo.get(position).carTypeId);
                tv_car_id.setText("【 " + userBean.carinfo.get(position).carnumber + " 】");
                tv_car_color.setText(userBean.carinfo.get(position).carColor);
                if (userBean.carinfo.get(position).carimage != null && !userBean.carinfo.get(position).carimage.equals("")) {
                    bitmapUtils.display(iv_car, "http://img.example/upload/" + userBean.carinfo.get(position).carimage);
                } else {
                    iv_car.setImageResource(R.mipmap.logo_gray);
                }
            }
        } else if (resultCode == RESULT_OK) {
            // After a car is added, the first car in the refreshed list becomes the chosen one, as
            // in initData.
            if (requestCode == 410) { //添加车辆结果
                String userJson = application.getUserinfobean().getUserBean();
                DataBean dataBean = GsonUtil.GsonToBean(userJson, DataBean.class);
                if (dataBean.state == 1) {
                    userBean = dataBean.list;
                    if (userBean.carinfo != null && userBean.carinfo.size() != 0) {
                        carInfoId = userBean.carinfo.get(0).carInfoId;
                        tv_car_brand.setText(userBean.carinfo.get(0).carDepositId);
                        tv_car_type.setText(userBean.carinfo.get(0).carTypeId);
                        tv_car_id.setText("【 " + userBean.carinfo.get(0).carnumber + " 】");
                        tv_car_color.setText(userBean.carinfo.get(0).carColor);
                        if (userBean.carinfo.get(0).carimage != null && !userBean.carinfo.get(0).carimage.equals("")) {
                            bitmapUtils.display(iv_car, "http://img.example/upload/" + userBean.carinfo.get(0).carimage);
                        }
                    }
                }
            } else if (requestCode == 668) {
                // After buying tickets, nothing is resent; the user has to tap confirm again.
                ToastUtil.makeShortText(this, "购买成功,继续下单请点击确定");
            }
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        DataBean dataBean = GsonUtil.GsonToBean(data, DataBean.class);
        switch (method) {
            case HttpStaticApi.HTTP_CONFIRM:  //确认闪洗
                if (dataBean.state == 1) {
                    dismissWaitDialog();
                    // A successful confirm hands the order id and the returned phone text to the
                    // success screen and closes this one.
                    carindentId = dataBean.carindentId;
                    phone = dataBean.list.messages;
                    Intent intent = new Intent(this, SuccessActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("carindentId", carindentId);
                    startActivity(intent);
                    finish();
                } else {
                    dismissWaitDialog();
                    ToastUtil.makeShortText(this, dataBean.message);
                }
                break;
            case HttpStaticApi.HTTP_CHOOSE_WASH: //选择闪洗
                if (dataBean.state == 1) {
                    // Reads the hour from the "HH:mm" arrival text, so that text must be set by
                    // now. An arrival of 20:15 gives hour 20 and is refused, while 19:55 gives 19
                    // and goes on to confirm.
                    int hour = Integer.parseInt(tv_arrive_time.getText().toString().substring(0, 2));
                    if (hour > 19) {
                        dismissWaitDialog();
                        ToastUtil.makeShortText(this, "闪洗侠已休息，望您尽量在18:00之前下单哦。");
                    } else {
                        map = new HashMap<String, String>();
                        map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                        map.put("assoc_token", application.getUserinfobean().getAccess_token());
                        map.put("carInfoId", carInfoId);
                        map.put("type", "" + server);
                        // Unlike the direct path, the wash id here comes from the choose_wash
                        // reply, not from the intent.
                        map.put("WashId", dataBean.list.washId);
                        map.put("time", "" + Long.parseLong(timeMillis) / 1000);
                        map.put("note", et_remarks.getText().toString());
                        map.put("Longitude", finishLongitude);
                        map.put("latitude", finishLatitude);
                        map.put("site", tv_location.getText().toString());
                        map.put("username", et_name.getText().toString());
                        map.put("iphone", et_phone.getText().toString());
                        map.put("servername", name);
                        HttpMethodUtil.confirm(this, this, map);
                    }
                } else if (dataBean.state == 0) {
                    dismissWaitDialog();
                    ToastUtil.makeShortText(this, "您的闪洗券不足，无法召唤闪洗侠");
                    Intent intent3 = new Intent(this, TicketActivity.class);
                    intent3.putExtra("state", "order");
                    startActivityForResult(intent3, 668);
                } else if (dataBean.state == -1) {
                    dismissWaitDialog();
                    ToastUtil.makeShortText(this, dataBean.message);
                }
                break;
            case HttpStaticApi.HTTP_START_MAP:
                user = GsonUtil.GsonToBean(data, DataBean.User.class);
                if (user.state == 1) {
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    // The server time is in seconds, so it is turned into milliseconds; the
                    // arrival shown is 25 minutes after it.
                    timeMillis = "" + Long.parseLong(user.list.time) * 1000;
                    Date date = new Date(Long.parseLong(timeMillis) + (1000 * 60 * 25));
                    String time = format.format(date);
                    tv_arrive_time.setText(time);
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showServerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.show();
        dialog.setCancelable(false);
        addView = LayoutInflater.from(this).inflate(R.layout.dialog_server_selection, null);
        window.setContentView(addView);
        rl_server_1 = (RelativeLayout) addView.findViewById(R.id.rl_server_1);
        rl_server_2 = (RelativeLayout) addView.findViewById(R.id.rl_server_2);
        iv_server_1 = (ImageView) addView.findViewById(R.id.iv_server_1);
        iv_server_2 = (ImageView) addView.findViewById(R.id.iv_server_2);
        // The "tv_yes" view is this dialog's confirm button and "tv_no" its cancel button.
        tv_server_1 = (TextView) addView.findViewById(R.id.tv_yes);
        tv_server_2 = (TextView) addView.findViewById(R.id.tv_no);
        // The check mark starts on the type currently in use.
        if (server == 1) {
            iv_server_1.setImageResource(R.mipmap.server_checke);
            iv_server_2.setImageResource(R.mipmap.white_circle);
        } else {
            iv_server_1.setImageResource(R.mipmap.white_circle);
            iv_server_2.setImageResource(R.mipmap.server_checke);
        }

        // Row taps change server at once. Cancel closes the dialog and restores the previous value.
        // The label changes only through the confirm button.
        final int previous = server;
        rl_server_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_server_1.setImageResource(R.mipmap.server_checke);
                iv_server_2.setImageResource(R.mipmap.white_circle);
                server = 1;
            }
        });
        rl_server_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_server_1.setImageResource(R.mipmap.white_circle);
                iv_server_2.setImageResource(R.mipmap.server_checke);
                server = 2;
            }
        });
        tv_server_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (server) {
                    case 1:
                        tv_server.setText("外观");
                        break;
                    case 2:
                        tv_server.setText("外观加内饰");
                        break;
                }
                dialog.cancel();
            }
        });
        tv_server_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                server = previous;
                dialog.cancel();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.show();
        LayoutInflater inflater = getLayoutInflater();
        View adView = inflater.inflate(R.layout.dialog_time_selection, null);
        window.setContentView(adView);
        final WheelView lv_city = (WheelView) adView.findViewById(R.id.wv_city);
        SimpleDateFormat formatters = new SimpleDateFormat("HH:mm");
        /**当前毫秒  +   1000 * 60 * 20 20分钟*/
        Date earliest = new Date(System.currentTimeMillis() + (1000 * 60 * 20));
        String string = formatters.format(earliest);
        final String[] strings = string.split(":");
        // The hour index is the earliest hour. The minute index is the slot after the earliest
        // minute's ten-minute block. For example, earliest 10:07 gives i=10 and j=1, so the
        // minutes start at "10".
        int i = Integer.parseInt(strings[0]);
        int j = Integer.parseInt(strings[1]) / 10 + 1;
        /** 60分钟    时 加一*/
        if (j == 6) {
            i = i + 1;
            j = 0;
        }
        // Hours before the earliest one are dropped; with i=10 the wheel lists "10" to "23".
        String[] time = new String[age.length - i];
        System.arraycopy(age, i, time, 0, age.length - i);  //获取一个数组

        // The shortened minute list applies only to the earliest hour.
        final String[] times = new String[ages.length - j];
        System.arraycopy(ages, j, times, 0, ages.length - j);  //获取一个数组

        lv_city.setOffset(1);
        lv_city.setItems(Arrays.asList(time));
        lv_city.setSeletion(0);
        final WheelView lv_area = (WheelView) adView.findViewById(R.id.wv_area);
        lv_area.setOffset(1);
        lv_area.setSeletion(0);

        // Starts with the first entries picked, so confirming without scrolling uses the earliest
        // slot.
        sr_age = time[0];
        sr_ages = times[0];

        lv_area.setItems(Arrays.asList(times));
        lv_city.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                sr_age = item;
                // When the picked hour's text differs from the earliest hour's text, all six
                // minute slots are offered; when it matches, only the shortened list is.
                if (!sr_age.equals(strings[0])) {
                    lv_area.clearWheelView();
                    lv_area.setOffset(1);
                    lv_area.setItems(Arrays.asList(ages));
                    lv_area.setSeletion(0);
                    sr_ages = ages[0];
                } else {
                    lv_area.clearWheelView();
                    lv_area.setOffset(1);
                    lv_area.setItems(Arrays.asList(times));
                    lv_area.setSeletion(0);
                    sr_ages = times[0];
                }
            }
        });
        lv_area.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                sr_ages = item;
            }
        });
        tv_no = (TextView) adView.findViewById(R.id.tv_time_no);
        tv_yes = (TextView) adView.findViewById(R.id.tv_time_yes);
        tv_yes.setTextColor(Color.BLACK);
        tv_no.setTextColor(Color.BLACK);
        // Both buttons go through onClick, where tv_time_yes applies the pick and tv_time_no just
        // closes the dialog.
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
    }

    /**
     * Validates one edit field and puts an error on it when invalid. Any view other than the name
     * or phone field passes.
     */
    private boolean checkEdit(View view) {
        String s = "" + ((TextView) view).getText();
        switch (view.getId()) {
            case R.id.et_name: //姓名
                if (StringUtil.isEmpty(s)) {
                    et_name.setError("请输入姓名");
                    return false;
                }
                // Characters whose high byte is zero count as one unit and all others as two, so
                // CJK names are weighed double.
                int length = 0;
                for (char c : s.toCharArray()) {
                    if ((c & 0xFF00) == 0) {
                        length++;
                    } else {
                        length += 2;
                    }
                }
                // "张三" counts 4 and passes, while "Tom" counts 3 and is rejected. The upper limit
                // is 16.
                if (length < 4) {
                    et_name.setError("姓名最短为4个字符");
                    return false;
                } else if (length > 16) {
                    et_name.setError("姓名最长为16个字符");
                    return false;
                }
                // Only CJK ideographs, ASCII letters and digits may appear, and an empty match is
                // not reached because empty input returned earlier.
                String regEx = "[\u4e00-\u9fa5a-zA-Z0-9]*"; //中文+英文+数字
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(s);
                if (!m.matches()) {
                    et_name.setError("请不要输入特殊字符");
                    return false;
                }
                break;
            case R.id.et_phone:  //手机号
                // Whitespace-only input counts as empty.
                if (TextUtils.isEmpty(s.trim())) {
                    et_phone.setError("手机号不能为空");
                    return false;
                } else if (s.length() != s.replace(" ", "").length()) {
                    et_phone.setError("请不要输入空格");
                    return false;
                } else if (!StringUtil.isPhoneNumber(s)) {
                    et_phone.setError("请输入正确的手机号码");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Fills the wheel labels that showTimeDialog slices by index.
     */
    private void addData() {
        age = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
                "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        ages = new String[]{"00", "10", "20", "30", "40", "50"};
    }
}
