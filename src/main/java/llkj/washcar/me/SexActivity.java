/*
 * Lets the user pick one of two sex values and returns the choice to the caller. The incoming
 * "sex" extra preselects an icon, and row clicks swap the checked icons and update the sex field.
 * Both the submit button and the title-bar back event send that field back in a RESULT_OK intent
 * before finishing. A response tagged HTTP_UPDATENAME is parsed into a DataBean; when its state is
 * 1, its username and sex are copied into the application's user info.
 */
package llkj.washcar.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.R;
import llkj.washcar.UnityActivity;
import llkj.washcar.bean.DataBean;

public class SexActivity extends UnityActivity implements
		Titlebar.OnNormalTitleClickListener, View.OnClickListener {
	private RelativeLayout rl_male;
	private RelativeLayout rl_female;
	private ImageView iv_male;
	private ImageView iv_female;
	private TextView tv_submit;
	/**
	 * Holds the current choice; it starts from the intent extra and is what result() sends back.
	 */
	private String sex = null;

	@Override
	protected void setContentAndTitleId() {
		setContentAndTitleId(R.layout.activity_sex, R.id.title);
	}

	@Override
	protected void dataInit() {
		setTitle("修改性别",R.mipmap.to_left, null);
		titleBar.setOnNormalTitleClickListener(this);
		initViews();
		setListener();
		// The caller must supply the "sex" extra, since equals is called on it directly; any value
		// other than the two compared ones leaves both icons unchanged.
		sex = getIntent().getStringExtra("sex");
		if (sex.equals("男")) {
			iv_male.setImageResource(R.mipmap.checked_orange_large);
		}
		if (sex.equals("女")) {
			iv_female.setImageResource(R.mipmap.checked_orange_large);
		}

	}

	private void setListener() {
		rl_male.setOnClickListener(this);
		rl_female.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	private void initViews() {
		rl_male = (RelativeLayout) findViewById(R.id.rl_male);
		rl_female = (RelativeLayout) findViewById(R.id.rl_female);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	@Override
	public void onNormalTitleClick(View view, int menuEvent) {
		switch (menuEvent) {
		// left (back) button of the title bar
		case 513:
			result();
			finish();
			break;
		}

	}

	/**
	 * Sends the current field even if no row was clicked, so backing out still reports RESULT_OK
	 * with the starting value.
	 */
	private boolean result() {
		Intent intent = new Intent();
		intent.putExtra("sex", sex);
		setResult(RESULT_OK, intent);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			result();
			finish();
			break;
		case R.id.rl_male:
			// Each row click sets both icons, so after it exactly one shows as checked.
			iv_male.setImageResource(R.mipmap.checked_orange_large);
			iv_female.setImageResource(R.mipmap.unchecked);
			sex = "男";
			break;
		case R.id.rl_female:
			iv_male.setImageResource(R.mipmap.unchecked);
			iv_female.setImageResource(R.mipmap.checked_orange_large);
			sex = "女";
			break;
		}

	}

	@Override
	public void backSuccessHttp(String result, int connectTag) {
		super.backSuccessHttp(result, connectTag);
		DataBean dataBean = GsonUtil.GsonToBean(result, DataBean.class);
		switch (connectTag) {
		case HttpStaticApi.HTTP_UPDATENAME:
			dismissWaitDialog();
			if (dataBean.state == 1) {
				ToastUtil.makeShortText(this, dataBean.message);
				application.getUserinfobean().setUserName(
						dataBean.list.username);
				application.getUserinfobean().setSex(dataBean.list.sex);
			} else {
				ToastUtil.makeShortText(this, dataBean.message);
			}
			break;

		}

	}

}
