// Stand-in for the Baidu location SDK's LocationClientOption: the request settings are accepted and
// have no effect (the stand-in device gives one fix per start, see LocationClient).
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int ms) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
