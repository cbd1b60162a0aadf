package llkj.washcar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Scanner;
import java.util.concurrent.Callable;

import llkj.utils.GsonUtil;
import llkj.washcar.bean.DataBean;
import llkj.washcar.bean.UserInfoBean;
import llkj.washcar.washcar.ConfirmOrderActivity;
import llkj.washcar.washcar.WashCarFragment;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once, points the app at it through the proxy setting, and waits
 * for replies delivered to the main looper.
 */
public final class TestBackend {

    private TestBackend() {
    }

    private static RequestQueue queue;
    private static final List<Activity> screens = new ArrayList<>();

    /** Fresh seed state for each test, once what earlier tests left running is stopped. */
    public static void reset() {
        if (queue != MyApplication.getRequestQueue()) endLeftovers();
        int port = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        BackendServer.reset();
    }

    /**
     * Earlier tests' screens outlive them: their replies still in flight, and the timers of the
     * 洗车 tab and the order screen, would answer into this test and set the app's static state.
     * Drops those replies, stops those timers, and records this test's screens.
     */
    private static void endLeftovers() {
        if (queue != null) queue.cancelAll(request -> true);
        for (Activity a : screens) {
            if (a instanceof ConfirmOrderActivity) cancelTimer(a);
            if (a instanceof MainActivity)
                for (Fragment f : ((MainActivity) a).getSupportFragmentManager().getFragments())
                    if (f instanceof WashCarFragment) cancelTimer(f);
        }
        screens.clear();
        queue = MyApplication.getRequestQueue();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { screens.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    private static void cancelTimer(Object screen) {
        Timer timer = ReflectionHelpers.getField(screen, "timer");
        if (timer != null) timer.cancel();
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
