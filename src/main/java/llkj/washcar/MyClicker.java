/*
 * Callback for click and long-click on a view at a list position.
 */
package llkj.washcar;

import android.view.View;

public interface MyClicker {

	void myClick(View v, int position);

	void myLongClick(View v, int position);
}
