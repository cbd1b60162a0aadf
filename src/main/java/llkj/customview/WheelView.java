/*
 * A ScrollView whose single vertical LinearLayout holds offset blank rows, one row per item, then
 * offset blank rows again, each itemHeight tall. The view is sized to 2*offset+1 rows, so the
 * middle row is the selection. Once settled, selectedIndex equals scrollY / itemHeight, because
 * the leading blanks push item i down by exactly offset rows. Programmatic selection sets
 * pendingScroll and requests layout, and onLayout then jumps to the row. A finger release instead
 * polls scrollY until it stops, snaps to the nearest row and calls the listener. Row colors and
 * the two guide lines follow every scroll change.
 */
package llkj.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器。上下各留 offset 个空行，中间一行为选中项；
 * 停止滚动（或点某一项）后对齐到整行并回调 OnWheelViewListener
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Delay in milliseconds between scroll position samples while waiting for a stop.
     */
    private static final int NEW_CHECK = 50;
    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    /**
     * onMeasure reads this directly, but rows already built keep their old number of blanks, so
     * set it before setItems.
     */
    private int offset = 1; // 上下空行数
    private int selectedIndex = 0; // items 中的下标
    /**
     * 40dp per row; row sizes, measuring and all snap arithmetic use this value.
     */
    private int itemHeight;
    /**
     * Last sampled scrollY, compared with the next sample to tell whether scrolling has stopped.
     */
    private int initialY;
    /**
     * Marks a scroll that must wait for the next layout, since before layout the view has no
     * height to scroll within.
     */
    private boolean pendingScroll;
    private OnWheelViewListener onWheelViewListener;
    private final Paint linePaint = new Paint();
    private Runnable scrollerTask;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setWillNotDraw(false);
        itemHeight = dp(40);
        linePaint.setColor(0xffff7a1a);
        linePaint.setStrokeWidth(dp(1));
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);

        // 手指抬起后等滚动停下，再对齐到最近的一行
        scrollerTask = new Runnable() {
            public void run() {
                int newY = getScrollY();
                // Still moving: record the position and check again after another interval.
                if (initialY != newY) {
                    initialY = newY;
                    postDelayed(scrollerTask, NEW_CHECK);
                    return;
                }
                if (items.isEmpty()) {
                    return;
                }
                // Snap to the nearest row: with itemHeight 120, scrollY 250 gives remainder 10 and
                // row 2 at 240; 300 gives remainder 60, not above 60, so row 2; 301 gives 61, so
                // row 3 at 360.
                int remainder = initialY % itemHeight;
                int divided = initialY / itemHeight;
                if (remainder == 0) {
                    selectedIndex = divided;
                } else if (remainder > itemHeight / 2) {
                    selectedIndex = divided + 1;
                    smoothScrollTo(0, initialY - remainder + itemHeight);
                } else {
                    selectedIndex = divided;
                    smoothScrollTo(0, initialY - remainder);
                }
                // Runs even when already aligned, so each settle reports exactly once.
                onSelectedCallBack();
            }
        };
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // Copied, so later changes to the caller's list do not reach the wheel.
        items = new ArrayList<String>(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView("", -1));
        }
        for (int i = 0; i < items.size(); i++) {
            views.addView(createView(items.get(i), i));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView("", -1));
        }
        // A shorter list falls back to the first item instead of keeping an index past the end.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        refreshItemView();
        pendingScroll = true;
        requestLayout();
    }

    /** 选中第 position 项（滚到中间），不回调 */
    public void setSeletion(int position) {
        selectedIndex = position;
        if (items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }
        refreshItemView();
        // The actual jump happens in onLayout, which also recolors the rows for the new position.
        pendingScroll = true;
        requestLayout();
    }

    public void clearWheelView() {
        // Dropping a queued poll keeps it from snapping the emptied wheel.
        removeCallbacks(scrollerTask);
        items.clear();
        views.removeAllViews();
        selectedIndex = 0;
        scrollTo(0, 0);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item, final int index) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item);
        // Blank padding rows get index -1 and no click handler.
        if (index >= 0) {
            // 点某一项也可选中
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    // Item i sits in the middle when scrollY = i * itemHeight, because offset
                    // blank rows come before it.
                    smoothScrollTo(0, index * itemHeight);
                    refreshItemView();
                    onSelectedCallBack();
                }
            });
        }
        return tv;
    }

    private void onSelectedCallBack() {
        if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    // 中间一行深色，其余浅色
    private void refreshItemView() {
        // Child nearest the middle, rounded like the snap: itemHeight 120, offset 1 and scrollY
        // 130 give 130/120 + 1 = 2 with remainder 10, so child 2, which is item 1.
        int middle = getScrollY() / itemHeight + offset;
        if (getScrollY() % itemHeight > itemHeight / 2) {
            middle++;
        }
        // Before the first layout or while a jump is pending, scrollY is not yet meaningful, so
        // selectedIndex decides.
        if (pendingScroll || getHeight() == 0) {
            middle = selectedIndex + offset;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == middle ? 0xff333333 : 0xffbbbbbb);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为显示的行数
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll) {
            pendingScroll = false;
            // Layout has given the view its size, so the deferred jump can be applied now.
            scrollTo(0, selectedIndex * itemHeight);
            refreshItemView();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a release starts polling, because a fling keeps moving after the finger lifts.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            initialY = getScrollY();
            // Clearing any earlier task keeps a single polling loop running.
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, NEW_CHECK);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 选中行上下两条线
        float top = getScrollY() + itemHeight * offset;
        // Drawn in content coordinates, so scrollY is added to keep the lines fixed on screen
        // around the row that is offset rows below the visible top.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 3); // 滑得慢一点
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
