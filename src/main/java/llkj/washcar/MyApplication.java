/*
 * Runs once per process: it loads the stored user info, creates the single Volley request queue,
 * builds the default image display options and initialises the image loader with them, and creates
 * the location service.
 */
package llkj.washcar;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import llkj.baidulocation.LocationService;
import llkj.washcar.bean.UserInfoBean;

/**
 * 应用入口：用户资料、网络队列、图片加载与定位服务
 */
public class MyApplication extends Application {

    /**
     * Process-wide static flag that starts false.
     */
    public static boolean isLogin = false;
    public static DisplayImageOptions options;
    /**
     * Static and filled in onCreate, so getRequestQueue returns null until the application has
     * been created.
     */
    private static RequestQueue requestQueue;
    public LocationService locationService;
    private UserInfoBean userinfobean;

    @Override
    public void onCreate() {
        super.onCreate();
        userinfobean = new UserInfoBean(this);
        userinfobean.getAccess();
        requestQueue = Volley.newRequestQueue(this);
        // Loading, empty-URI and failed images all show the gray logo, and loaded images are
        // cached in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.logo_gray)
                .showImageForEmptyUri(R.mipmap.logo_gray)
                .showImageOnFail(R.mipmap.logo_gray)
                .cacheInMemory(true)
                .build();
        // The image loader has to be initialised before any display call, so it is done here
        // before any screen uses it.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        locationService = new LocationService(getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public UserInfoBean getUserinfobean() {
        return userinfobean;
    }
}
