/*
 * A vertical strip of 27 index labels, A to Z and then "#", drawn in equal slots over the padded
 * height. A touch maps the finger's y to a slot. On each slot change the label shows in the
 * optional hint TextView, and the optional ListView jumps to that section when its adapter
 * (unwrapped from a header adapter if needed) implements SectionIndexer. Releasing or cancelling
 * clears the highlight, the background tint and the hint. Both targets are set through setters and
 * may stay null.
 */
package llkj.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母条。按住字母时在提示框里显示该字母，
 * 并把列表跳到该字母的第一项（列表的 adapter 需实现 SectionIndexer）
 */
public class SideBar extends View {
    /**
     * Array order is the slot order from top to bottom, so the last slot is "#".
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1; // 当前按住的字母
    private TextView textView;
    private ListView listView;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 12sp converted to pixels for the current display.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** 按字母时显示的提示框 */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /** 按字母时跳转的列表 */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float single = height / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xffff7a1a : 0xff666666);
            paint.setFakeBoldText(i == choose);
            // Centers the baseline in its slot by shifting half of ascent+descent: a slot 20 high
            // at index 0 with ascent -11 and descent 3 gives y = top + 10 + 4 = top + 14.
            float y = getPaddingTop() + single * i + single / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Slot from the y fraction: 540 px of content and y = 100 below the top gives (100/540)*27
        // = 5, the letter "F"; out-of-range results are ignored below.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(0x00000000);
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(0x22000000);
                // Only a new slot fires, so moving within one letter does not repeat the jump.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    onLetterChanged(LETTERS[index]);
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture in this view.
        return true;
    }

    private void onLetterChanged(String letter) {
        if (textView != null) {
            textView.setText(letter);
            textView.setVisibility(View.VISIBLE);
        }
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // A list with headers wraps its adapter; unwrapping reaches the one that may implement
        // SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            // The section passed is the letter's char value ('A' is 65), so the adapter's
            // getPositionForSection receives char codes, not 0-based section numbers.
            int position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
            if (position != -1) {
                // 列表有头部时要跳过
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        }
    }
}
