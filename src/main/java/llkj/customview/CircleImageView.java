/*
 * An ImageView that skips its normal drawing and instead paints one circle filled by a
 * BitmapShader of the current drawable, scaled like centerCrop into the padded content area.
 * onDraw turns the drawable into a Bitmap through toBitmap and builds the shader through
 * setupShader. It then caches the drawable and content size the shader was built for, so the
 * shader is rebuilt only when one of them changes. The same paint and matrix objects are reused
 * across rebuilds.
 */
package llkj.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 centerCrop 缩放后裁成圆形
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Compared by identity, so setting the same Drawable object again does not rebuild the shader.
     */
    private Drawable shaderDrawable; // 生成 shader 时的图片
    private int shaderWidth, shaderHeight;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without a drawable or when padding leaves no room; super.onDraw is
        // never called, so the plain image never shows.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // 图片或尺寸变了才重新生成 shader
        if (drawable != shaderDrawable || width != shaderWidth || height != shaderHeight) {
            Bitmap bitmap = toBitmap(drawable);
            if (bitmap == null) {
                return;
            }
            setupShader(bitmap, width, height);
            shaderDrawable = drawable;
            shaderWidth = width;
            shaderHeight = height;
        }
        // The diameter is the shorter side, e.g. 200x120 content gives radius 60, centered in the
        // content box.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }

    private void setupShader(Bitmap bitmap, int width, int height) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // centerCrop
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Scale is the larger ratio so the bitmap covers the whole box: a 100x50 bitmap in 200x200
        // gives scale max(2, 4) = 4, an image of 400x200, dx = (200-400)/2 = -100 plus left
        // padding and dy = 0 plus top padding.
        float dx = (width - bitmap.getWidth() * scale) / 2f + getPaddingLeft();
        float dy = (height - bitmap.getHeight() * scale) / 2f + getPaddingTop();
        matrix.setScale(scale, scale);
        // The translation is applied after scaling, so dx and dy are in view pixels, and they
        // include padding because the canvas itself is not shifted.
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    private Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable hands over its own bitmap directly.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered at their intrinsic size, or at the view's full size when
        // they report none (e.g. a ColorDrawable reports -1).
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Null makes onDraw skip this frame without touching the cache, so the next draw tries
        // again.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
