/*
 * Shows a bottom popup with camera, album and cancel choices, starts the matching system activity
 * for a result, and later turns that result into a JPEG file path. showChoosePhotoDialog and
 * dealWithPhoto share state: the camera branch records its output file in a field that
 * dealWithPhoto reads back. The host Activity passes its onActivityResult arguments to
 * dealWithPhoto. The image is then decoded, optionally shrunk so its longer side is 800 px, and
 * saved through ImageCache.saveBitmapFile.
 */
package llkj.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;

import llkj.washcar.R;

/**
 * 选择图片：拍照或从相册选取，结果存为文件交给 OnPhotoChoose
 */
public class BossCircleHelper {

    /**
     * Request codes come back through the host's onActivityResult; dealWithPhoto tells the two
     * sources apart by them.
     */
    public static final int REQUEST_CAMERA = 301;
    public static final int REQUEST_ALBUM = 302;
    private static final int MAX_SIZE = 800;
    /**
     * A single process-wide instance keeps cameraFile alive between the two calls.
     */
    private static BossCircleHelper instance;
    private File cameraFile;

    public interface OnPhotoChoose {
        void onPhotoChoose(String url);
    }

    public static BossCircleHelper getInstance(Activity activity) {
        // Created on the first call, then shared by every caller.
        if (instance == null) instance = new BossCircleHelper();
        return instance;
    }

    public void showChoosePhotoDialog(final Activity activity, View parent, String title) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_choose_photo, null);
        // The true flag makes the popup focusable, so it takes touches and the back key.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button dismisses first, so cancel only closes the popup.
                window.dismiss();
                if (v.getId() == R.id.tv_camera) {
                    // The same file name is used each time, so each capture overwrites the
                    // previous one in the app's external cache directory.
                    cameraFile = new File(activity.getExternalCacheDir(), "camera.jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to this file, so dealWithPhoto checks the
                    // file's length instead of the returned data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                } else if (v.getId() == R.id.tv_album) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, REQUEST_ALBUM);
                }
            }
        };
        view.findViewById(R.id.tv_camera).setOnClickListener(listener);
        view.findViewById(R.id.tv_album).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 在 onActivityResult 中调用；不是选图的请求时什么也不做。compress 为 true 时把图片缩到 800 像素内
     */
    public void dealWithPhoto(Activity activity, int requestCode, Intent data, boolean compress, OnPhotoChoose choose) {
        try {
            InputStream in;
            // The album result carries a content Uri in data; the camera branch ignores data
            // entirely.
            if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                in = activity.getContentResolver().openInputStream(data.getData());
            } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
                in = new java.io.FileInputStream(cameraFile);
            } else {
                // Other request codes, a cancelled pick or an empty camera file return without
                // calling back.
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) return;
            // With compress on, 3200x2400 gives scale 800/3200 = 0.25 and 800x600; a 640x480 image
            // is left as is.
            if (compress && Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIZE) {
                float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                        (int) (bitmap.getHeight() * scale), true);
            }
            // The callback receives the saved file's path, not the source Uri, and is skipped when
            // saving fails.
            File file = ImageCache.saveBitmapFile(bitmap);
            if (file != null) choose.onPhotoChoose(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
