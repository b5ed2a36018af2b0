/*
 * Reports location as available when either the GPS or the network location provider is enabled.
 */
package com.syvolio.core.utils;

import android.content.Context;
import android.location.LocationManager;

public class PowerUtils {

    /**
     * @Description 判断GPS是否可用
     */
    public static boolean isGPSAvailable(Context context){
        //判断GPS是否正常启动
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS off but network location on, this still yields true.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || gps;
    }


}
