/*
 * Converts raw image bytes to a Base64 string with Android's DEFAULT flags, which break long
 * output into lines.
 */
package llkj.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

/**复杂操作。
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class ComplexOperation {
	/**图片数据转base64编码。
	 */
	public static String encodeBase64Img(byte[] data){
		return Base64.encodeToString(data, Base64.DEFAULT);		
	}
}
