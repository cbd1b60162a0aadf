/*
 * An Activity shown as a dialog. onCreate fills the title, message, optional message color and
 * button labels from Intent extras, and onClick answers either button by setting a result and
 * finishing. The result code is the position the caller sent rather than RESULT_OK, with the
 * outcome in the "state" extra. Layout defaults stay for the title and button labels when their
 * extras are absent.
 */
package llkj.customview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import llkj.washcar.R;

/**
 * 对话框样式的 Activity（manifest 中用对话框主题）。
 * 传入: title, isShowTitle(默认 true), message, messageColor, cancel/confirm 按钮文字, position。
 * 返回: resultCode = position, extra "state": 确定 "success"，取消(如"不再提示") "cancel"。
 * 返回键或点外面关闭时不回传结果。
 */
public class DreDialog extends Activity implements View.OnClickListener {
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dre);
        Intent intent = getIntent();
        // Defaults to 0, the same value as RESULT_CANCELED, so a back press (code 0, null data) is
        // told apart from a position-0 click only by the presence of data and its state extra.
        position = intent.getIntExtra("position", 0);

        TextView tv_title = (TextView) findViewById(R.id.tv_dre_title);
        TextView tv_message = (TextView) findViewById(R.id.tv_dre_message);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_dre_cancel);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_dre_confirm);

        // With the title shown but no title extra, the layout's own text stays.
        if (intent.getBooleanExtra("isShowTitle", true)) {
            if (intent.getStringExtra("title") != null) {
                tv_title.setText(intent.getStringExtra("title"));
            }
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Set unconditionally, so a missing message extra leaves the message empty.
        tv_message.setText(intent.getStringExtra("message"));
        if (intent.hasExtra("messageColor")) {
            // hasExtra gates this, so the fallback color is used only when the extra exists but is
            // not an int.
            tv_message.setTextColor(intent.getIntExtra("messageColor", 0xff333333));
        }
        // 按钮文字可由调用者指定
        if (intent.getStringExtra("cancel") != null) {
            tv_cancel.setText(intent.getStringExtra("cancel"));
        }
        if (intent.getStringExtra("confirm") != null) {
            tv_confirm.setText(intent.getStringExtra("confirm"));
        }
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Only these two ids get this listener, so one of the two cases runs on every click.
        switch (v.getId()) {
            case R.id.tv_dre_confirm: //确定
                data.putExtra("state", "success");
                break;
            case R.id.tv_dre_cancel: //取消 / 不再提示
                data.putExtra("state", "cancel");
                break;
        }
        setResult(position, data);
        finish();
    }
}
