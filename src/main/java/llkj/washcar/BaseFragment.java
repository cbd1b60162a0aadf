/*
 * Base for the app's fragments. onCreateView asks the subclass for a layout and title bar id,
 * inflates the layout, finds the title bar in it, then calls afterViewCreated so subclasses set up
 * views that already exist. It also owns a wait dialog that is created lazily and implements the
 * network callback: a successful reply goes to backSuccessHttp with its request number, and a
 * failure is handled here.
 */
package llkj.washcar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;

import llkj.http.AnsynHttpRequest.ObserverCallBack;
import llkj.http.HttpStaticApi;
import llkj.utils.ToastUtil;

/**
 * 所有 Fragment 的基类：布局与标题栏、等待框、网络回调
 */
public abstract class BaseFragment extends Fragment implements ObserverCallBack {

    protected MyApplication application;
    protected Titlebar titleBar;
    protected HashMap<String, String> map;
    private View contentView;
    /**
     * Set only through setContentAndTitleId(int, int), which the abstract override must call,
     * because inflation reads these values right after it returns.
     */
    private int layoutId;
    private int titleId;
    private ProgressDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = (MyApplication) getActivity().getApplication();
        // Must run before inflate, since this is where the subclass fills layoutId and titleId.
        setContentAndTitleId();
        contentView = inflater.inflate(layoutId, container, false);
        // If titleId is not in the inflated layout this is null, and the setTitle calls below
        // would then throw.
        titleBar = (Titlebar) contentView.findViewById(titleId);
        afterViewCreated(inflater, container, savedInstanceState);
        return contentView;
    }

    /**
     * 子类在此调用 setContentAndTitleId(布局, 标题栏id)
     */
    protected abstract void setContentAndTitleId();

    protected void setContentAndTitleId(int layoutId, int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    /**
     * 布局生成后初始化控件与数据
     */
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    /**
     * Searches only this fragment's inflated layout, so it works from afterViewCreated onward;
     * before onCreateView, contentView is still null.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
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

    public void showWaitDialog() {
        if (waitDialog == null) {
            // Created once per fragment and reused by later calls.
            waitDialog = new ProgressDialog(getActivity());
            waitDialog.setMessage("加载中...");
        }
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        // Does nothing when the dialog was never created or is already hidden, so failure paths
        // can call it without checks.
        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
    }

    @Override
    public void back(String result, int statuCode, int whichHttp) {
        // Replies can arrive after the fragment is detached; with no activity there is no context
        // for a toast, so the reply is dropped.
        if (getActivity() == null) return;
        // Success needs both the success status and a non-null body. On success the wait dialog
        // stays open for the subclass handler to close. Otherwise the dialog is closed, a generic
        // toast is shown, and backSuccessHttp is not called.
        if (statuCode == HttpStaticApi.SUCCESS_HTTP && result != null) {
            backSuccessHttp(result, whichHttp);
        } else {
            dismissWaitDialog();
            ToastUtil.makeShortText(getActivity(), "网络请求失败，请稍后再试");
        }
    }

    /**
     * 请求成功后的回调，子类按 method 解析
     */
    public void backSuccessHttp(String data, int method) {
    }
}
