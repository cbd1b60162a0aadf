/*
 * Base for the app's activities. onCreate has the subclass set its layout and title bar through
 * setContentAndTitleId, then calls dataInit, so views exist by the time dataInit runs. It adds
 * title bar helpers, an optional back and right-button handler, a wait dialog created lazily, and
 * the network callback that sends successful replies to backSuccessHttp by request number. The
 * wait dialog is closed when the activity is destroyed.
 */
package llkj.washcar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;

import llkj.http.AnsynHttpRequest.ObserverCallBack;
import llkj.http.HttpStaticApi;
import llkj.utils.ToastUtil;

/**
 * 所有 Activity 的基类：布局与标题栏、等待框、网络回调
 */
public abstract class UnityActivity extends FragmentActivity implements ObserverCallBack {

    protected MyApplication application;
    protected Titlebar titleBar;
    protected HashMap<String, String> map;
    private View contentView;
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        setContentAndTitleId();
        // Must come after setContentAndTitleId, because dataInit looks up views in the layout set
        // there.
        dataInit();
    }

    /**
     * 子类在此调用 setContentAndTitleId(布局, 标题栏id)
     */
    protected abstract void setContentAndTitleId();

    /**
     * 布局设置后初始化控件与数据
     */
    protected abstract void dataInit();

    protected void setContentAndTitleId(int layoutId, int titleId) {
        contentView = getLayoutInflater().inflate(layoutId, null);
        setContentView(contentView);
        // Looked up after setContentView, so the search runs in the activity's new content.
        titleBar = (Titlebar) findViewById(titleId);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 标题栏：左图标为 null 时不显示，右边为文字或为 null
     */
    public void setTitle(String title, Integer leftIcon, String rightText) {
        titleBar.setTitle(title);
        if (leftIcon != null) titleBar.setLeftIcon(leftIcon);
        if (rightText != null) titleBar.setRightText(rightText);
    }

    /**
     * 标题栏：右边为图标，-1 时不显示
     */
    public void setTitle(String title, int leftIcon, int rightIcon) {
        // The String cast picks the text overload. Because leftIcon is boxed here it is never
        // null, so the left icon is always set; only the right icon checks for -1.
        setTitle(title, leftIcon, (String) null);
        if (rightIcon != -1) titleBar.setRightIcon(rightIcon);
    }

    /**
     * 左键返回，右键交给 rightDo
     */
    protected void registBackAndRightDo() {
        titleBar.setOnNormalTitleClickListener(new Titlebar.OnNormalTitleClickListener() {
            @Override
            public void onNormalTitleClick(View v, int menuEvent) {
                // Event 513 finishes the activity; every other title event goes to rightDo.
                if (menuEvent == 513) {
                    finish();
                } else {
                    rightDo();
                }
            }
        });
    }

    /**
     * Empty by default; subclasses override it to handle the right title button once
     * registBackAndRightDo is registered.
     */
    protected void rightDo() {
    }

    public void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage("加载中...");
        }
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // closing.
        if (!isFinishing()) waitDialog.show();
    }

    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void back(String result, int statuCode, int whichHttp) {
        // Same rule as the fragment base: success needs the success status and a non-null body.
        // Failures close the dialog and show a toast. No activity check is needed here because the
        // callback is the activity itself.
        if (statuCode == HttpStaticApi.SUCCESS_HTTP && result != null) {
            backSuccessHttp(result, whichHttp);
        } else {
            dismissWaitDialog();
            ToastUtil.makeShortText(this, "网络请求失败，请稍后再试");
        }
    }

    /**
     * 请求成功后的回调，子类按 method 解析
     */
    public void backSuccessHttp(String data, int method) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        dismissWaitDialog();
        super.onDestroy();
    }
}
