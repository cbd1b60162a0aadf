/*
 * Collects a payment channel and an optional voucher for a wash-ticket purchase, asks the server
 * for a charge, hands that charge to a payment activity, and then confirms the purchase. The pay
 * button sends the channel, the amount in hundredths and the ids through HttpMethodUtil.paytest.
 * backSuccessHttp stores the returned charge JSON and its id, and startPay launches the payment
 * screen. onActivityResult handles two results: the voucher picker's, which lowers the amount, and
 * the payment's, which on success calls buy_wash with the stored id. The buy_wash reply shows a
 * success dialog and closes the screen. pay_type, number, walletId, charge and id carry the state
 * between these steps.
 */
package llkj.washcar.ticket;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.PingppLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.wuwang.widget.title.Titlebar;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import llkj.http.HttpStaticApi;
import llkj.http.HttpMethodUtil;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.OrderBean;
import llkj.washcar.me.GoldTicketActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends UnityActivity implements
        Titlebar.OnNormalTitleClickListener, View.OnClickListener {

    /**
     * Holds whichever dialog was shown last, either the give-up dialog or the success dialog, so
     * the delayed runnable in backSuccessHttp cancels whatever this field points to at that
     * moment.
     */
    private AlertDialog dialog;
    private View addView;
    private ImageView iv_checked_ali, iv_checked_union, iv_checked_wechat;
    private RelativeLayout iv_checked_balance;

    private static String YOUR_URL = "http://203.0.113.10/demo/charge";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPACP = "upacp";
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Copied from YOUR_URL when the class initialises, so a later change to YOUR_URL does not
     * reach this constant.
     */
    public static final String URL = YOUR_URL;
    private TextView tv_goods_price, tv_type, tv_city, tv_pay_price, tv_valid_date, tv_pay, tv_balance;
    private String id, type, city, date, price, walletId, sellWashId;
    /**
     * Charge JSON returned by paytest, passed unchanged to the payment activity in startPay.
     */
    private String charge;
    /**
     * Amount to pay in yuan; it starts as the intent price and drops by the voucher value after
     * the picker returns.
     */
    private Double number;

    private final int NONE = 0;//支付未选择状态
    private final int A_LI = 1;//阿里支付
    private final int WE_CHAT = 2;//微信支付
    private final int UNION = 3;//银联支付
    /**
     * 支付方式  默认没有状态
     */
    private int pay_type = NONE;
    /**
     * A value only reaches pay_type through setPayType; NONE blocks the pay request, and it also
     * lets back and title-back close the screen without the give-up dialog.
     */
    private String currentAmount="";

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_pay, R.id.title);
        titleBar.setOnNormalTitleClickListener(this);
        // Turns on Ping++ library debug logging.
        PingppLog.DEBUG = true;
    }

    @Override
    protected void dataInit() {
        setTitle("支付", R.mipmap.to_left, -1);
        initView();
        initData();
        initListener();
        // Starts with no channel chosen, so the pay button toasts until one is picked.
        setPayType(NONE);
    }

    private void initView() {
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_valid_date = (TextView) findViewById(R.id.tv_valid_date);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        iv_checked_ali = (ImageView) findViewById(R.id.iv_checked_ali);
        iv_checked_union = (ImageView) findViewById(R.id.iv_checked_union);
        iv_checked_wechat = (ImageView) findViewById(R.id.iv_checked_wechat);
        iv_checked_balance = (RelativeLayout) findViewById(R.id.iv_checked_balance);
    }

    private void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        city = intent.getStringExtra("addr");
        date = intent.getStringExtra("validity");
        // 支付页面原价
        price = intent.getStringExtra("price");
        sellWashId = intent.getStringExtra("walletId");
        // A coupon flag of "1" puts the sentinel text into tv_balance, and onClick compares
        // against that text to keep the voucher picker closed.
        if (getIntent().getStringExtra("coupon").equals("1")) {
            tv_balance.setText("首单无法使用代金券");
        }
        tv_type.setText(type);
        tv_city.setText(city);
        tv_valid_date.setText(date);
        tv_goods_price.setText(price);
        // Shows the price with two decimals, for example "25.5" becomes "25.50"; price must parse
        // as a double or this throws.
        tv_pay_price.setText(String.format("%.2f", Double.parseDouble(price)));
        number = Double.parseDouble(price);
    }

    private void initListener() {
        iv_checked_ali.setOnClickListener(this);
        iv_checked_wechat.setOnClickListener(this);
        iv_checked_union.setOnClickListener(this);
        iv_checked_balance.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_checked_balance:
                if (!tv_balance.getText().equals("首单无法使用代金券")) {
                    Intent intent = new Intent(this, GoldTicketActivity.class);
                    intent.putExtra("type", "pay");
                    // Request code 412 is matched in onActivityResult to read the chosen voucher's
                    // restPrice and walletId.
                    startActivityForResult(intent, 412);
                }
                break;
            case R.id.iv_checked_ali:
                setPayType(A_LI);
                break;
            case R.id.iv_checked_wechat:
                setPayType(WE_CHAT);
                break;
            case R.id.iv_checked_union:
                setPayType(UNION);
                break;
            case R.id.tv_pay:

                if (pay_type != NONE) {
                    showWaitDialog();

                    // Rebuilds the inherited request map on each tap, so fields from an earlier
                    // request never leak into this one.
                    map = new HashMap<>();
                    map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                    map.put("assoc_token", application.getUserinfobean().getAccess_token());

                    if (pay_type == A_LI)
                        map.put("channel", CHANNEL_ALIPAY);
                    else if (pay_type == WE_CHAT)
                        map.put("channel", CHANNEL_WECHAT);
                    else if (pay_type == UNION)
                        map.put("channel", CHANNEL_UPACP);
                    // Converts yuan to hundredths with no decimals: number 25.5 gives "2550", and
                    // after a 5-yuan voucher 20.5 gives "2050".
                    map.put("amount", String.format("%.0f", number * 100));
                    // walletId stays null until a voucher is picked, so the field is sent only
                    // when a voucher applies.
                    if (walletId != null)
                        map.put("walletId", walletId);
                    map.put("sellWashId", sellWashId);
                    HttpMethodUtil.paytest(this, this, map);
                } else {
                    ToastUtil.makeShortText(this, "请选择付款方式");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_PAYTEST:
                try {
                    JSONObject json = new JSONObject(data);
                    dismissWaitDialog();
                    // Only state 1 stores the charge and moves on to payment; any other state
                    // shows the server message and leaves through the break without launching
                    // anything.
                    if (json.getInt("state") == 1) {
                        JSONObject chargeObj = json.getJSONObject("list");
                        charge = chargeObj.toString();
                        id = chargeObj.getString("id");
                    } else {
                        ToastUtil.makeShortText(this, json.getString("message"));
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissWaitDialog();
                    break;
                }
                String price = tv_pay_price.getText().toString();
                if (!price.equals("")) {
                    String symbol = NumberFormat.getCurrencyInstance(Locale.CHINA)
                            .getCurrency().getSymbol(Locale.CHINA);
                    String regex = String.format("[%s, \\s.]", symbol);
                    String cleanString = price.toString().replaceAll(regex, "");
                    int amount = Integer.valueOf(new BigDecimal(cleanString).toString());

                    // Every selected channel ends in the same startPay call, because the channel
                    // was already sent to the server and is carried inside the charge.
                    if (pay_type != NONE) {
                        switch (pay_type) {
                            case A_LI://支付宝
                                startPay();
                                break;
                            case WE_CHAT://微信
                            case UNION://银联
                                startPay();
                                break;
                            default:
                                break;
                        }
                    } else {
                        ToastUtil.makeShortText(this, "请选择付款方式");
                    }
                }
                break;
            case HttpStaticApi.HTTP_BUY_WASH:
                dismissWaitDialog();
                // The purchase counts as done only when the message equals the exact success text;
                // any other reply is just shown as a toast.
                OrderBean orderBean = GsonUtil.GsonToBean(data, OrderBean.class);
                ToastUtil.makeShortText(this, orderBean.message);
                if (orderBean.message.equals("购买成功")) {
                    showPaySucceedDialog();
                    // Keeps the success dialog on screen for 3000 ms, then cancels it, sets the
                    // static pay flag and closes the activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            pay = true;
                            finish();
                        }
                    }, 3000);
                }
                break;

            default:
                break;
        }
    }

    private void startPay() {
        Intent intent = new Intent();
        String packageName = getPackageName();
        // Launches WXPayEntryActivity from this app's own package rather than a class reference,
        // passing the charge under the Ping++ charge key; the result comes back with
        // REQUEST_CODE_PAYMENT.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent) {
            // Menu event 513 is the title-bar back action here; once a channel is selected it asks
            // for confirmation instead of closing at once.
            case 513:
                if (pay_type != NONE) {
                    showGiveUpDialog();
                } else
                    finish();
                break;

            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showGiveUpDialog() {
        // The dialog is shown before its content is set, and the content view goes straight onto
        // the window, which replaces the builder's default layout with the custom one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.show();
        addView = getLayoutInflater().inflate(R.layout.dialog_give_up_payment, null);
        TextView tv_yes = (TextView) addView.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) addView.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes closes both the dialog and the activity; no only closes the dialog.
                dialog.cancel();
                finish();
            }
        });
        window.setContentView(addView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 412 && resultCode == RESULT_OK) {
            String restPrice = data.getStringExtra("restPrice");
            walletId = data.getStringExtra("walletId");
            tv_balance.setText("-" + restPrice + "元");
            // Recomputes from the original price rather than from the current number, so picking a
            // voucher again replaces the discount instead of stacking it: price 30 and restPrice
            // 10 give 20.00.
            number = Double.parseDouble(price) - Double.parseDouble(restPrice);
            tv_pay_price.setText(String.format("%.2f", number));
        }
        // Re-attaches the pay button listener whenever any result comes back.
        tv_pay.setOnClickListener(this);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // 处理返回值
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                Log.e("TAG", "result=>" + result + "    errorMsg=>" + errorMsg + "    extraMsg=>" + extraMsg);
                // Only a pay_result of "success" confirms the order; any other result, such as a
                // failure or a cancel, only writes a log line.
                if (result != null && result.equals("success")) {
                    map = new HashMap<>();
                    map.put("userInfoId", application.getUserinfobean().getUserInfoId());
                    map.put("assoc_token", application.getUserinfobean().getAccess_token());
                    // id is the charge id saved from the paytest reply, so this step depends on
                    // that reply having come back with state 1.
                    map.put("id", id);
                    map.put("sellWashId", sellWashId);
                    if (walletId != null)
                        map.put("walletId", walletId);
                    showWaitDialog();
                    HttpMethodUtil.buy_wash(this, this, map);
                }
            }
        }
    }

    /**
     * Joins the title with each message that is non-null and non-empty, one per line, and shows
     * the result in a plain dialog with an OK button.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Log.e("TAG", "str=>" + str);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Plain holder pairing a channel code with an integer amount.
     */
    class PaymentRequest {

        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

    /**
     * Posts the JSON body with OkHttp and returns the response body as a string; execute() blocks
     * the calling thread, so it must run off the Android main thread.
     */
    private static String postJson(String url, String json) throws IOException {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json);
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showPaySucceedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.show();
        addView = getLayoutInflater().inflate(R.layout.dialog_payment_succeed, null);
        // An empty click listener on the root view swallows taps on the dialog content; the dialog
        // also cannot be cancelled, so only the delayed runnable closes it.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        window.setContentView(addView);
    }

    /**
     * Static flag set to true just before a successful purchase closes this screen; it stays true
     * for the whole process until other code resets it.
     */
    public static boolean pay = false;

    /**
     * 设置支付方式
     *
     * @param payType 支付方式：1: 支付宝   2：微信
     */
    private void setPayType(int payType) {
        // Resets all three channel icons first, so at most one shows as checked; NONE leaves them
        // all unchecked, and the voucher row is never touched.
        clearCheck();
        switch (payType) {
            case NONE:
                pay_type = NONE;
                break;
            case A_LI:
                iv_checked_ali.setImageResource(R.mipmap.checked_orange_large);
                pay_type = A_LI;
                break;
            case WE_CHAT:
                iv_checked_wechat.setImageResource(R.mipmap.checked_orange_large);
                pay_type = WE_CHAT;
                break;
            case UNION:
                iv_checked_union.setImageResource(R.mipmap.checked_orange_large);
                pay_type = UNION;
                break;
        }
    }

    /**
     * 清除选中状态
     */
    private void clearCheck() {
            iv_checked_ali.setImageResource(R.mipmap.unchecked);
            iv_checked_wechat.setImageResource(R.mipmap.unchecked);
        iv_checked_union.setImageResource(R.mipmap.unchecked);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a channel selected, the back key opens the confirm dialog and is consumed;
            // otherwise the activity finishes and the event still passes to super.
            if (pay_type != NONE) {
                showGiveUpDialog();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
