/*
 * A FrameLayout holding a ViewPager, with a row of dots centered along the bottom. Each addImage
 * call creates one ImageView loaded by Universal Image Loader and one dot, and appends them to two
 * parallel lists, so page i and dot i share an index. It then notifies the inner adapter.
 * Selecting a page dims every dot except the current one. The overridden setOnClickListener stores
 * a listener that every image forwards its clicks to, so the clicked view's tag tells which image
 * it was.
 */
package llkj.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import llkj.washcar.R;

/**
 * 首页广告轮播：ViewPager + 底部圆点。
 * addImage(url, tag) 加一张图，点击图片时把该图片(tag 即传入的 tag)交给 setOnClickListener 设的监听
 */
public class SlideShowView extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * The adapter serves pages from this list and never creates views itself.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private final List<ImageView> dotViews = new ArrayList<ImageView>();
    /**
     * Read at click time, so it can be set before or after images are added.
     */
    private OnClickListener onImageClickListener;
    private SlideAdapter adapter;

    public SlideShowView(Context context) {
        super(context);
        init(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The dot row is pinned bottom-center with a 6dp margin above the edge.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(6);
        addView(dotLayout, lp);
        adapter = new SlideAdapter();
        viewPager.setAdapter(adapter);
        // Only page selection updates the dots; partway swipes leave them unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshDots(position);
            }
        });
    }

    /** 加一张图片，tag 会设到图片上，点击时回传 */
    public void addImage(String url, String tag) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(tag);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    onImageClickListener.onClick(v);
                }
            }
        });
        // Loading is asynchronous through the ImageLoader singleton, which needs its configuration
        // set before the first display call.
        ImageLoader.getInstance().displayImage(url, imageView);
        imageViews.add(imageView);

        ImageView dot = new ImageView(getContext());
        dot.setImageResource(R.mipmap.white_circle);
        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(8), dp(8));
        dotLp.leftMargin = dp(3);
        dotLp.rightMargin = dp(3);
        dotLayout.addView(dot, dotLp);
        dotViews.add(dot);

        // Notify first so the pager count includes the new page; the current item starts at 0, so
        // the first dot lights up when the first image is added.
        adapter.notifyDataSetChanged();
        refreshDots(viewPager.getCurrentItem());
    }

    /** 图片的点击监听（不是整个控件的） */
    @Override
    public void setOnClickListener(OnClickListener l) {
        onImageClickListener = l;
    }

    private void refreshDots(int current) {
        for (int i = 0; i < dotViews.size(); i++) {
            // The current dot is fully opaque and the others are drawn at 0.4.
            dotViews.get(i).setAlpha(i == current ? 1f : 0.4f);
        }
    }

    private int dp(float dp) {
        // dp to pixels rounded to nearest, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView is reused for its position; destroyItem detaches it, so re-adding
            // it later does not give it a second parent.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
