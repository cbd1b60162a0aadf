/*
 * A GridView subclass that adds no behavior of its own; each constructor just forwards to
 * GridView, so it lays out and scrolls exactly like a plain GridView.
 */
package llkj.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 城市网格。选择城市界面没有加头部和尾部，直接用 GridView 的功能
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
