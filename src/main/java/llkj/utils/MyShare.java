/*
 * Shows a share-picker dialog with five share rows and a cancel row, and passes each tap to a
 * share method in Mytools together with a Handler that turns the share result into a toast.
 * showShareDialog inflates the layout into adView, builds and shows the dialog, then calls
 * initView to find the rows and initListener to attach click handlers. That order matters because
 * initView reads adView, and initListener needs the rows it sets. All state is static, so each
 * call replaces the previous dialog and views.
 */
package llkj.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import llkj.washcar.R;

public class MyShare {
	/**
	 * Holds the most recently inflated dialog layout; initView looks up every row in it, so it
	 * must be set before initView runs.
	 */
	static View adView;
	/**
	 * Listeners read this static field when clicked, so they dismiss whichever dialog was created
	 * last.
	 */
	private static Dialog dialog;
	private static TextView tv_know;
	private static TextView tv_check;
	private static TextView tv_title;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showShareDialog(final Context context,
			String title, final boolean isCenter, final String carindentId) {
		adView = LayoutInflater.from(context).inflate(
				R.layout.dialog_my_share, null);
		tv_title = (TextView) adView.findViewById(R.id.tv_title);
		// A null or empty title leaves the layout's own title text in place.
		if (title != null && !title.equals("")) {
			tv_title.setText(title);
		}
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(adView);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Centered mode on a 1080-pixel-wide display gives (int) (1080 * 0.85) = 918 pixels;
		// bottom mode uses the full 1080.
		if (isCenter == true) {
			dialogWindow.setGravity(Gravity.CENTER);
			p.width = (int) (d.getWidth() * 0.85);
		} else {
			dialogWindow.setGravity(Gravity.BOTTOM);
			p.width = d.getWidth();
		}
		// The attributes are applied before show, so the window opens with the chosen gravity and
		// width.
		dialogWindow.setAttributes(p);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// initView must follow inflation, and initListener must follow initView, because the
		// listeners are attached to the rows that initView assigns.
		initView();
		initListener(context, isCenter, carindentId);
	}

	private static RelativeLayout RL_weixinfriend_Share;
	private static RelativeLayout RL_weixin_Share;
	private static RelativeLayout RL_qqfriend_Share;
	private static RelativeLayout RL_qqspace_Share;
	private static RelativeLayout RL_sina_Share;
	private static LinearLayout rl_quxiao;

	private static void initView() {
		RL_weixinfriend_Share = (RelativeLayout) adView
				.findViewById(R.id.RL_weixinfriend_Share);
		RL_weixin_Share = (RelativeLayout) adView
				.findViewById(R.id.RL_weixin_Share);
		RL_qqfriend_Share = (RelativeLayout) adView
				.findViewById(R.id.RL_qqfriend_Share);
		RL_qqspace_Share = (RelativeLayout) adView
				.findViewById(R.id.RL_qqspace_Share);
		RL_sina_Share = (RelativeLayout) adView
				.findViewById(R.id.RL_sina_Share);
		rl_quxiao = (LinearLayout) adView.findViewById(R.id.rl_quxiao);

	}

	private static void initListener(final Context context,
			final boolean isCenter, final String carindentId) {
		RL_weixinfriend_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is dismissed before sharing starts, and each tap builds a fresh
				// result Handler that captures the context and arguments.
				dialog.dismiss();
				Mytools.ShareWeixinFriend(context, "", "", "",
						ShareHandler(context, isCenter, carindentId));

			}
		});
		RL_weixin_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Mytools.ShareWEIXIN(context, "", "", "",
						ShareHandler(context, isCenter, carindentId));
			}
		});
		RL_qqfriend_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Mytools.ShareQQFriend(context, "",
						ShareHandler(context, isCenter, carindentId));

			}
		});
		RL_qqspace_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Mytools.ShareQQSpace(context, "", "", "",
						ShareHandler(context, isCenter, carindentId), "");

			}
		});
		RL_sina_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Mytools.ShareSina(context, "", "", "",
						ShareHandler(context, isCenter, carindentId));

			}
		});
		rl_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no share call or Handler is involved.
				dialog.dismiss();
			}
		});

	}

	// 分享结果回调
	public static Handler ShareHandler(final Context context,
			final boolean isCenter, final String carindentId) {
		// The no-argument Handler binds to the Looper of the creating thread, which here is the UI
		// thread running the click, so the toasts are shown on that thread.
		Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("TAG", "msg=>" + msg.arg1);
				// The result code arrives in arg1 and is matched against Constant values; any
				// unmatched code falls to default and is ignored.
				switch (msg.arg1) {
				// There is no break here, so WEIXINSUCESS runs the same branch as SUCESS.
				case Constant.WEIXINSUCESS:// 分享成功，与 SUCESS 同样处理
				case Constant.SUCESS:// 分享成功
					ToastUtil.makeLongText(context, "分享成功");
					if (isCenter) {
					}
					break;
				case Constant.ERROR:// 分享出错
					ToastUtil.makeShortText(context, "抱歉分享出错了!");
					break;
				case Constant.CANCEL:// 分享取消
					ToastUtil.makeShortText(context, "分享被取消");
					break;
				case Constant.WEIXINERROR:// 没有安装微信
					ToastUtil.makeShortText(context, "您尚未安装微信客户端！");
					break;

				default:
					break;
				}

			}
		};
		// Each call returns a new Handler, so results from separate taps never share state.
		return mhandler;

	}

}
