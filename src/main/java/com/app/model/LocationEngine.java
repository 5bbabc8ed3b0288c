/*
 * Gets one position fix from the platform location service and reports it as a latitude/longitude
 * array. start stores the callback and registers for updates from GPS if it is enabled, or else
 * from the network provider. If neither is enabled, nothing is requested and the callback never
 * fires. The first fix unregisters the listener, is saved to RuntimeData with an empty city, and
 * then goes to the callback.
 */
package com.app.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.app.controller.RequestDataCallback;

public class LocationEngine implements LocationListener {

    private android.location.LocationManager locationManager;
    private RequestDataCallback<double[]> callback = null;

    public LocationEngine(Context ctx){
        locationManager = (android.location.LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);

    }
    public void start(RequestDataCallback<double[]> callback){
        this.callback = callback;
        if(locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
            // Asks for updates no more often than every 1000 ms, with no minimum distance.
            locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, this);
        } else if(locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)){
            locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing updates first makes this a one-shot fix.
        locationManager.removeUpdates(this); 
        double res[] = null;
        // A latitude equal to gpsError is reported as 0,0 instead of its raw coordinates.
        if(location.getLatitude()==gpsError){
            res=new double[2];
            res[0]=0;
            res[1]=0;
        }
        else
        {
            res=new double[2];
            res[0]=location.getLatitude();
            res[1]=location.getLongitude();

        }
        RuntimeData.getInstance().setLocation(res,"");
        // callback is set by start, which must run before any fix arrives.
        callback.dataCallback(res);
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }
    private double gpsError=-9.9999999E7;


}
