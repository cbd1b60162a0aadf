/*
 * Lets the user edit a single name string and returns it to the caller as the "name" extra with
 * RESULT_OK. The caller passes the current value in "name", and a "MyName" extra equal to "0"
 * selects a different title. Submitting runs checkEdit first and result() only if that passes, so
 * the screen finishes only on valid input. Leaving through the title bar finishes without setting
 * a result.
 */
package llkj.washcar.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import llkj.utils.StringUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;

/**
 * 修改昵称
 */
public class NameActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener, View.OnClickListener {

    private EditText et_name;
    private TextView tv_submit;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_name, R.id.title);
    }

    @Override
    protected void dataInit() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // A missing "MyName" extra, or any value other than "0", falls back to the nickname title.
        if (getIntent().getStringExtra("MyName") != null&&getIntent().getStringExtra("MyName").equals("0")) {
            setTitle("修改姓名", R.mipmap.to_left, null);
        } else setTitle("昵称", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        // Places the cursor after the prefilled text so typing continues at its end.
        et_name.setSelection(et_name.getText().length());
    }

    @Override
    public void onNormalTitleClick(View v, int menuEvent) {
        switch (menuEvent) {
            case 513:
                finish();
                break;
        }
    }

    private boolean result() {
        // Prefixing "" turns the Editable into a String; checkEdit reads the field the same way.
        String value = "" + et_name.getText();
        boolean check = true;
        if (StringUtil.isEmpty(value)) {
            check = false;
        } else {
            Intent intent = new Intent();
            intent.putExtra("name", value);
            setResult(RESULT_OK, intent);
        }
        return check;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if (checkEdit(et_name)) {
                    if (result()) {
                        finish();
                    }
                }
                break;
        }

    }

    private boolean checkEdit(View v) {
        boolean check = true;
        String value = "" + ((TextView) v).getText();
        switch (v.getId()) {
            case R.id.et_name:
                if (StringUtil.isEmpty(value)) {
                    et_name.setError("请输入姓名");
                    check = false;
                } else {
                    /*
                     * 最短为4个字符长度，最长为16个字符
                     * 单字节字符算一个字符，其余字符（如汉字）算两个字符
                     */
                    int valueLength = 0;
                    for (char character : value.toCharArray()) {
                        // Characters 0 to 255 count as one and all others as two. For example,
                        // "ab" counts 2 and is too short, a two-character Chinese name counts 4
                        // and passes, and nine Chinese characters count 18 and fail.
                        if ((0xff00 & character) == 0) {
                            valueLength += 1;
                        } else {
                            valueLength += 2;
                        }
                    }
                    if (valueLength < 4) {
                        et_name.setError("姓名最短为4个字符");
                        check = false;
                    } else if (valueLength > 16) {
                        et_name.setError("姓名最长为16个字符");
                        check = false;
                    } else {

                        // This runs only once the length passes. It allows only CJK ideographs in
                        // that range, ASCII letters and digits, and matches() requires the whole
                        // string to fit, so any space or punctuation fails.
                        Pattern p = Pattern.compile("[\u4e00-\u9fa5a-zA-Z0-9]*");
                        Matcher m = p.matcher(value);
                        if (!m.matches()) {
                            et_name.setError("请不要输入特殊字符");
                            check = false;
                            // Leaves the switch at once, with check already false.
                            break;
                        }

                    }
                }
                break;
        }
        return check;

    }
}
