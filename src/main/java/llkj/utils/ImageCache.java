/*
 * Two static helpers: one fetches an image over HTTP and decodes it into a Bitmap, the other
 * writes a Bitmap to a new temporary JPEG file. Both catch every exception, print it and return
 * null, so null means failure to callers.
 */
package llkj.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载与保存（在子线程中调用）
 */
public class ImageCache {

    public static Bitmap returnBitMap(String url) {
        if (url == null) return null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds to connect; no read timeout is set.
            conn.setConnectTimeout(10000);
            InputStream is = conn.getInputStream();
            // Also null when the response body is not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 存为临时 JPEG 文件，失败时返回 null
     */
    public static File saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            // Each call creates a new uniquely named file in the default temp directory, so files
            // build up unless the caller deletes them.
            File file = File.createTempFile("head", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
