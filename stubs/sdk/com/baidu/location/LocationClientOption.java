// Stand-in for the Baidu location SDK's LocationClientOption: holds the settings a LocationClient
// reads (coordinate type "gcj02" by default, as the SDK's; scan span in ms).
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean needAddress;
    boolean needDeviceDirect;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
