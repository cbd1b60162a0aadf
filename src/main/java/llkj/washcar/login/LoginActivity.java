/*
 * Handles the login screen, with phone-and-password login and third-party login through QQ, WeChat
 * or Sina Weibo via ShareSDK. A click checks connectivity, then either validates the fields and
 * posts them with HttpMethodUtil.index, or authorizes a platform. Platform results reach the
 * handler, which calls waysLogin. Both server calls answer in backSuccessHttp, which copies the
 * returned user into the application's user bean, sets a JPush alias and opens MainActivity. An
 * unbound third-party user is sent to BandPhoneActivity instead. The fields type, access_id,
 * access_name, access_iconURL and userGender carry the chosen platform's data from authorization
 * to that response.
 */
package llkj.washcar.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.BitmapUtils;
import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;
import java.util.Set;

import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.StringUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;
import llkj.washcar.bean.UserInfoBean;

public class LoginActivity extends UnityActivity implements View.OnClickListener, Titlebar.OnNormalTitleClickListener,
		View.OnFocusChangeListener, TagAliasCallback {

	private EditText et_user, et_pwd;
	private TextView tv_login, tv_find_pwd;
	private RelativeLayout rl_qq, rl_wechat, rl_weibo;
	private HashMap<String, String> map;
	private boolean wait;
	/**
	 * Set true when the login button is tapped, and back to false when validation fails or the
	 * server accepts the login; checkEdit adds a toast for a bad phone number only while it is
	 * true.
	 */
	private boolean isLogin = false;
	private boolean isRegist = false;
	private String Mytype = "";
	/**
	 * Static, so the avatar URL from the last completed authorization stays readable beyond this
	 * instance; backSuccessHttp uses it when the server sends an empty image or an unbound
	 * account.
	 */
	public static String access_iconURL;
	public String access_name;
	private String access_id;
	public String userGender;
	private DataBean db;
	/**
	 * Platform code sent to the server as "type": "1" QQ, "2" WeChat, "3" Weibo; the login type
	 * saved at click time uses other values, and a successful third-party login overwrites it with
	 * this one.
	 */
	private String type;
	/**
	 * Time of the last back press that showed the exit hint; starting at zero makes the first
	 * press always show it.
	 */
	private long exitTime = 0;
	private BitmapUtils bitmapUtils;
	// 授权回调消息
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private static final int WECHATNOTEXIT = 5;

	@Override
	protected void setContentAndTitleId() {
		setContentAndTitleId(R.layout.activity_login, R.id.title);
	}

	@Override
	protected void dataInit() {
		// title
		setTitle("登录", R.mipmap.to_left, "注册");
		titleBar.setOnNormalTitleClickListener(this);

		// 控件
		this.initViews();
		this.setListener();
	}

	private void initViews() {
		et_user = (EditText) findViewById(R.id.et_user);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
	}

	private void setListener() {
		et_user.setOnFocusChangeListener(this);
		et_pwd.setOnFocusChangeListener(this);
		tv_login.setOnClickListener(this);
		tv_find_pwd.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		rl_weibo.setOnClickListener(this);

		if (application.getUserinfobean().getIphone() != null) {
			et_user.setText("");
		} else {
			et_user.setText("");
		}
	}

	@Override
	public void onClick(View v) {


		// The SDK is initialised and WeChat's developer info registered on every click, before the
		// network check, so the platform lookups below find a configured WeChat.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		HashMap<String,Object>wechat = new HashMap<String,Object>();
		wechat.put("Id", "4");
		wechat.put("SortId", "4");
		wechat.put("AppId", "YOUR_WECHAT_APP_ID");
		wechat.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
		wechat.put("BypassApproval", "true");
		wechat.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat);
		
		
		// 网络检查
		if (isNetworkConnected(LoginActivity.this)) {
			switch (v.getId()) {
			case R.id.tv_login:
				// 正常登录
				isLogin = true;
				// The non-short-circuit | checks both fields even when the first fails, so each
				// shows its own error; with || a bad phone number would hide the password error.
				if (!checkEdit(et_user) | !checkEdit(et_pwd)) {
					isLogin = false;
					return;
				}
				showWaitDialog();
				map = new HashMap<String, String>();
				map.put("iphone", "" + et_user.getText());
				map.put("password", "" + et_pwd.getText());
				// The reply arrives in backSuccessHttp with method HTTP_INDEX; the wait dialog
				// stays open until then.
				HttpMethodUtil.index(this, this, map);
				break;
			case R.id.tv_find_pwd:
				// 启动找回密码
				startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
				break;
			case R.id.rl_qq:
				// QQ登陆
				showWaitDialog();
				type = "1";
				UserInfoBean.setLoginType(LoginActivity.this, "2");// 保存登录方式
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.SSOSetting(false);
				authorize(qq);
				break;
			case R.id.rl_wechat:
				// 微信登陆
				showWaitDialog();
				type = "2";
				UserInfoBean.setLoginType(LoginActivity.this, "3");// 保存登录方式
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				weixin.SSOSetting(false);
				authorize(weixin);
				break;
			case R.id.rl_weibo:
				// 微博登陆
				showWaitDialog();
				type = "3";
				UserInfoBean.setLoginType(LoginActivity.this, "1");// 保存登录方式
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				sina.SSOSetting(false);
				authorize(sina);
				break;
			}
		}
	}

	/**
	 * Clears the stored account and cookies first. A still-valid authorization with a user id goes
	 * straight to waysLogin. Otherwise the listener is attached and showUser(null) asks the
	 * platform for the current user, which reports back through platformActionLister.
	 */
	private void authorize(Platform plat) {
		// 移除授权
		plat.removeAccount(true);
		// 授权时清除cookies，才能换账号登陆
		ShareSDK.removeCookieOnAuthorize(true);
		Log.e("TAG", "plat->" + plat);

		if (plat != null) {
			// 判断授权信息是否有效
			Log.e("TAG", "plat.isAuthValid()=>" + plat.isAuthValid());
			if (plat.isAuthValid()) {
				String userId = plat.getDb().getUserId();
				Log.e("TAG", "userId=>" + userId);
				if (userId != null) {
					String access_name = plat.getDb().getUserName();
					Log.e("TAG", "access_name=" + access_name);
					access_id = plat.getDb().getUserId();
					Log.e("TAG", "access_id=" + access_id);
					String access_iconURL = plat.getDb().getUserIcon();
					Log.e("TAG", "access_iconURL=" + access_iconURL);

					map = new HashMap<String, String>();
					map.put("type", type);
					map.put("uid", access_id);

					HttpMethodUtil.waysLogin(LoginActivity.this, this, map);
					return;
				}
			}

			Log.e("TAG", "platformActionLister=" + platformActionLister);
			plat.setPlatformActionListener(platformActionLister);
			plat.showUser(null);

		}
	}

	/**
	 * Each callback only turns its outcome into a message for handler, which does the toasts,
	 * dialog and network call on the main thread where the activity created it; results for
	 * actions other than user info are ignored.
	 */
	PlatformActionListener platformActionLister = new PlatformActionListener() {

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			Log.e("TAG", "type=>" + "onError");

			// Missing-client errors are matched by simple class name and always show the
			// WeChat-not-installed toast; other errors dismiss the dialog only when the failed
			// action was fetching user info.
			String expname = t.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expname) || "WechatTimelineNotSupportedException".equals(expname)
					|| "WechatFavoriteNotSupportedException".equals(expname)) {
				handler.sendEmptyMessage(WECHATNOTEXIT);
			} else {
				if (action == Platform.ACTION_USER_INFOR) {
					handler.sendEmptyMessage(MSG_AUTH_ERROR);
				}
				t.printStackTrace();
			}

		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Log.e("TAG", "type=>" + "onComplete");
			if (action == Platform.ACTION_USER_INFOR) {
				Message msg = new Message();
				msg.what = MSG_AUTH_COMPLETE;
				// Only the platform name and result map travel in the message; the handler
				// re-fetches the Platform by name and reads the user from its db, not from res.
				msg.obj = new Object[] { plat.getName(), res };
				handler.sendMessage(msg);

			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Log.e("TAG", "type=>" + "onCancel");
			if (action == Platform.ACTION_USER_INFOR) {
				handler.sendEmptyMessage(MSG_AUTH_CANCEL);
			}
		}

	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("TAG", "handler");

			switch (msg.what) {
			case MSG_AUTH_CANCEL: {

				ToastUtil.makeLongText(LoginActivity.this, "取消授权");
				dismissWaitDialog();
			}
				break;
			case MSG_AUTH_ERROR: {
				ToastUtil.makeLongText(LoginActivity.this, "授权失败");
				dismissWaitDialog();

			}
				break;
			// The user data is copied into fields so backSuccessHttp can fall back to the icon and
			// BandPhoneActivity can receive the id, name and gender.
			case MSG_AUTH_COMPLETE: {
				ToastUtil.makeLongText(LoginActivity.this, "授权成功");

				Object[] objs = (Object[]) msg.obj;
				String platformName = (String) objs[0];
				Platform plat = ShareSDK.getPlatform(platformName);
				access_name = plat.getDb().getUserName();
				access_id = plat.getDb().getUserId();
				access_iconURL = plat.getDb().getUserIcon();
				userGender = plat.getDb().getUserGender();

				Log.e("TAG", "access_name=" + access_name);
				Log.e("TAG", "access_id=" + access_id);
				Log.e("TAG", "access_iconURL=" + access_iconURL);
				Log.e("TAG", "userGender=" + userGender);

				map = new HashMap<String, String>();
				map.put("type", type);
				map.put("uid", access_id);
				HttpMethodUtil.waysLogin(LoginActivity.this, LoginActivity.this, map);

			}
				break;
			case WECHATNOTEXIT:
				ToastUtil.makeShortText(getApplicationContext(), "微信客户端不存在");
				dismissWaitDialog();
			default:
				break;
			}
		}
	};

	/**
	 * Both login replies are parsed into DataBean before the method is checked; state 1 means
	 * success, and any other state shows the server message.
	 */
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		DataBean bean = GsonUtil.GsonToBean(data, DataBean.class);
		switch (method) {
		case HttpStaticApi.HTTP_INDEX: // 正常登录接口
			if (bean.state == 1) { // 返回1的时候，直接解析跳转页面
				application.getUserinfobean().setUserBean(data);// 这句很重要，用来解析获取用户资料
				// 保存用户姓名，头像，手机,性别信息
				DataBean.UserBean userBean = bean.list;
				application.getUserinfobean().setUserName(userBean.username);
				application.getUserinfobean().setImage(userBean.image);
				application.getUserinfobean().setIphone(userBean.iphone);
				application.getUserinfobean().setSex(userBean.sex);
				application.getUserinfobean().setAccess_token(userBean.assoc_token);
				application.getUserinfobean().setUserInfoId(userBean.userInfoId);

				// Push is resumed before the alias is bound to userInfoId; the outcome of setAlias
				// comes back in gotResult.
				JPushInterface.resumePush(this);
				JPushInterface.setAlias(this, userBean.userInfoId, this);

				// 状态为正常登录的方式
				UserInfoBean.setLoginType(LoginActivity.this, "0");// 保存正常登录的type
				dismissWaitDialog();
				// Any running MainActivity is finished before a new one starts, so only the new
				// instance, built after the user bean is filled, remains.
				if (MainActivity.instance != null)
					MainActivity.instance.finish();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("me", "0");
				startActivity(intent);
				isLogin = false;
				finish();
			} else {
				ToastUtil.makeShortText(this, bean.message);
				dismissWaitDialog();
			}
			break;
		case HttpStaticApi.HTTP_WAYSLOGIN: // 第三方登录接口
			if (bean.state == 1) {
				application.getUserinfobean().setUserBean(data);// 这句很重要，用来解析获取用户资料
				// 保存用户姓名，头像，手机号码
				DataBean.UserBean userBean = bean.list;
				application.getUserinfobean().setUserName(userBean.username);
				// An empty image from the server falls back to the platform avatar captured during
				// authorization.
				if (userBean.image.equals("")) {
					application.getUserinfobean().setImage(access_iconURL);
				} else {
					application.getUserinfobean().setImage(userBean.image);
				}
				application.getUserinfobean().setIphone(userBean.iphone);
				application.getUserinfobean().setSex(userBean.sex);
				application.getUserinfobean().setAccess_token(userBean.assoc_token);
				application.getUserinfobean().setUserInfoId(userBean.userInfoId);

				JPushInterface.resumePush(this);
				JPushInterface.setAlias(this, userBean.userInfoId, this);

				// Overwrites the login type saved at click time with the server's platform code
				// from type.
				UserInfoBean.setLoginType(LoginActivity.this, type);// 保存登录方式
				dismissWaitDialog();
				if (MainActivity.instance != null)
					MainActivity.instance.finish();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("me", "0");
				startActivity(intent);
				isLogin = false;
				finish();
			} else {
				// 为了获取用户的icon
				application.getUserinfobean().setImage(access_iconURL);
				ToastUtil.makeShortText(this, bean.message);
				dismissWaitDialog();
				// The bind-phone route is chosen by matching this exact server text; this screen
				// is finished so back does not return to it.
				if (bean.message.equals("没有绑定手机号")) {
					Intent intent = new Intent(this, BandPhoneActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("uid", access_id);
					intent.putExtra("username", access_name);
					intent.putExtra("sex", userGender);
					startActivity(intent);
					finish();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Validates a field as soon as it loses focus; isLogin is normally false here, so a bad phone
	 * number shows only the inline error, not a toast.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 当edittext失去焦点的时候进行判断
		if (!hasFocus) {
			checkEdit(v);
		}
	}

	@Override
	public void onNormalTitleClick(View view, int menuEvent) {
		// 513 closes the screen; 514 opens registration and finishes this one, so back from
		// registration does not return here.
		switch (menuEvent) {
		case 513:
			this.finish();
			break;
		case 514:
			startActivity(new Intent(this, RegisterActivity.class));
			this.finish();
			break;
		default:
			break;
		}
	}

	// 重写back方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms finish the activity: a first at t=10000 shows the hint
		// and stores 10000, a second at 11500 differs by 1500 and finishes, and one at 12500
		// differs by 2500 and shows the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.makeShortText(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true when the field passes, and views other than the two edit texts always pass. The
	 * phone must be non-empty and pass StringUtil.isPhoneNumber. The password must be 6 to 14
	 * characters: 5 fails, 6 and 14 pass, 15 fails.
	 */
	private boolean checkEdit(View v) {
		String text = ((TextView) v).getText().toString();
		switch (v.getId()) {

		case R.id.et_user:

			if (StringUtil.isEmpty(text)) {		
				et_user.setError("请输入手机号");
				return false;
			} else if (!StringUtil.isPhoneNumber(text)) {
				if (isLogin) {
					ToastUtil.makeShortText(this, "请填写合法的手机号码");
				}
				et_user.setError("请输入正确的手机号码");
				return false;
			}
			break;
		case R.id.et_pwd:
			if (StringUtil.isEmpty(text)) {
				et_pwd.setError("请输入密码");
				return false;
			}
			// 不能小于6位，不能大于14位
			if (text.length() < 6) {
				et_pwd.setError("密码长度不能小于6位");
				return false;
			} else if (text.length() > 14) {
				et_pwd.setError("密码长度不能大于14位");
				return false;
			}
			break;
		}

		return true;

	}

	/**
	 * Checks the active network only; a null context or no active network shows the check-network
	 * toast, while an active but unavailable network returns false without a toast.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		Toast.makeText(LoginActivity.this, "请检查是否有网络", Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		if (code == 0) {
			Log.e("TAG", "注册成功=>" + alias);
		} else {
			Log.e("TAG", "注册失败=>" + code + " " + alias);
		}
		
	}

}
