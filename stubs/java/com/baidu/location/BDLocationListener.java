// Stand-in for the map SDK's location listener (com.baidu.location), which no registry serves.
package com.baidu.location;

/** Told each location answer of a started {@link LocationClient}. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
