/*
 * Static checks: the emptiness and mobile-number tests pass through to Mytools, two regex tests
 * accept only digits or only ASCII letters, and a connectivity check reads the active network.
 */
package llkj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 字符串与网络检查
 */
public class StringUtil {

    public static boolean isEmpty(String input) {
        return Mytools.isEmpty(input);
    }

    public static boolean isPhoneNumber(String phone) {
        return Mytools.isMobileNO(phone);
    }

    //纯数字
    public static boolean isNumeric(String str) {
        // matches must cover the whole string, so an empty string is false because + needs at
        // least one character; isLetter works the same way.
        return str.matches("[0-9]+");
    }

    //纯字母
    public static boolean isLetter(String str) {
        return str.matches("[a-zA-Z]+");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
