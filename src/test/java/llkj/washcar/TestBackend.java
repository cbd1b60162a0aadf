package llkj.washcar;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import llkj.utils.GsonUtil;
import llkj.washcar.bean.DataBean;
import llkj.washcar.bean.UserInfoBean;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once, points the app at it through the proxy setting, and waits
 * for replies delivered to the main looper.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** Fresh seed state for each test. */
    public static void reset() {
        int port = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        BackendServer.reset();
    }

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    /** Logs the seeded user in and stores the reply as LoginActivity does. */
    public static DataBean.UserBean logIn() {
        return logIn(PHONE, PASSWORD);
    }

    public static DataBean.UserBean logIn(String phone, String password) {
        String data = post("login/index", "iphone=" + phone + "&password=" + password);
        DataBean.UserBean user = GsonUtil.GsonToBean(data, DataBean.class).list;
        UserInfoBean bean = ((MyApplication) RuntimeEnvironment.getApplication()).getUserinfobean();
        bean.setUserBean(data);
        bean.setUserName(user.username);
        bean.setImage(user.image);
        bean.setIphone(user.iphone);
        bean.setSex(user.sex);
        bean.setAccess_token(user.assoc_token);
        bean.setUserInfoId(user.userInfoId);
        return user;
    }

    /** A form POST to the backend, as the app sends it; returns the reply. */
    public static String post(String action, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    "http://api.washcar.example/index.php?r=default/" + action).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
