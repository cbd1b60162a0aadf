// Stand-in for Ping++'s PaymentActivity (billing can't be had here; the app's manifest aliases
// .wxapi.WXPayEntryActivity to it). It takes the charge from the extra
// "com.pingplusplus.android.PaymentActivity.CHARGE" and finishes at once with RESULT_OK and the
// extra "pay_result" = "cancel" (unpaid, with "error_msg" "user_cancelled" and "extra_msg" ""): no
// setting, property or intent makes it answer paid. Only test code may set testResult (e.g.
// "success"), which is then answered instead.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** Test hook only: the pay_result to answer; null answers "cancel" (unpaid). */
    public static volatile String testResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = testResult != null ? testResult : "cancel";
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", "cancel".equals(result) ? "user_cancelled" : "");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
