/*
 * Shows the phone number passed in after an order is placed, with a button that opens the order
 * list. The button sets the shared order type to "待接单", forwards the "carindentId" extra to
 * OrderActivity and finishes, so back does not return here.
 */
package llkj.washcar.washcar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.order.OrderActivity;

/**下单完成界面*/
public class SuccessActivity extends UnityActivity {

    private TextView tv_see;
    private TextView tv_phone;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_success, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        setTitle("完成", R.mipmap.to_left, -1);
        tv_see = (TextView) findViewById(R.id.tv_see);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(getIntent().getStringExtra("phone"));
        tv_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getUserinfobean().setorderType("待接单");
                Intent intent = new Intent(SuccessActivity.this, OrderActivity.class);
                intent.putExtra("carindentId",getIntent().getStringExtra("carindentId"));
                startActivity(intent);
                finish();
            }
        });
    }
}
