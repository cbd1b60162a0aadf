/*
 * Shows a fixed explanation of serviced car types in the same presentation layout and title bar as
 * the service-introduction screen, looking up the title and content views before writing fixed
 * lines into them. The title-bar back event finishes the activity.
 */
package llkj.washcar.me;

import android.view.View;
import android.widget.TextView;

import com.wuwang.widget.title.Titlebar;

import llkj.washcar.R;
import llkj.washcar.UnityActivity;

public class ServiceCarTypePresentationActivity extends UnityActivity
		implements Titlebar.OnNormalTitleClickListener {
	private TextView tv_title;
	private TextView tv_content;
	@Override
	protected void setContentAndTitleId() {
		setContentAndTitleId(R.layout.activity_presentation, R.id.title);
		registBackAndRightDo();
	}

	@Override
	protected void dataInit() {
		setTitle("服务车型说明",R.mipmap.to_left, null);
		// Views are looked up first because initData writes into them directly.
		initViews();
		initData();
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	private void initData() {
		tv_title.setText("服务车型说明:");
		tv_content.setText("      我是内容\n      我是内容\n      我是内容\n      我是内容\n      我是内容\n      我是内容\n      我是内容");
	}
	
	@Override
	public void onNormalTitleClick(View view, int menuEvent) {
		// Any event other than the back code is ignored.
		switch (menuEvent) {
		// left (back) button of the title bar
		case 513:
			finish();
			break;
		}
	}
}
