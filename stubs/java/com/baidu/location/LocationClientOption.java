// Stand-in for the map SDK's location options (com.baidu.location), which no registry serves.
package com.baidu.location;

/** How a {@link LocationClient} locates. */
public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private String addrType;
    private String prodName;
    private boolean cacheDisabled;
    private int scanSpan;

    /**
     * These settings are only stored; the client here reads none of them, the scan span included.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
