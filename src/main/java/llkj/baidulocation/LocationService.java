/*
 * Wraps one Baidu LocationClient built from the given Context and set up with the default option.
 * Callers swap options, attach or detach result listeners, and start or stop location requests
 * through it. setLocationOption stops a running client before applying the new option, so start
 * must be called again to resume. getOption reports the last option passed in, or the lazily built
 * default when none has been set.
 */
package llkj.baidulocation;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装 LocationClient，应用内共用一个
 */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption mOption;
    private LocationClientOption DIYoption;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public boolean registerListener(BDLocationListener listener) {
        // A null listener is refused with false instead of being registered.
        if (listener == null) return false;
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) client.unRegisterLocationListener(listener);
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) return false;
        // The client is stopped here but not restarted; resuming is left to a later start call.
        if (client.isStarted()) client.stop();
        DIYoption = option;
        client.setLocOption(option);
        return true;
    }

    /**
     * 上次设置的参数，没有时为默认参数
     */
    public LocationClientOption getOption() {
        return DIYoption != null ? DIYoption : getDefaultLocationClientOption();
    }

    /**
     * 默认参数：百度经纬度坐标，需要地址，只定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built on the first call and cached, so every later call returns this same instance,
        // including the one set in the constructor.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(0);
            mOption.setIsNeedAddress(true);
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    public void start() {
        // The isStarted guard makes repeated start calls harmless; stop uses the same guard in
        // reverse.
        if (!client.isStarted()) client.start();
    }

    public void stop() {
        if (client.isStarted()) client.stop();
    }
}
