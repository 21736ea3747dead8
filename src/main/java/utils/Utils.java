/*
 * Static helpers for checking network presence, checking the fine-location and storage-write
 * permissions, and formatting numbers to at most two decimals. None of the helpers keeps state,
 * and each one needs only a Context or a value.
 */
package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;

import java.text.DecimalFormat;

public class Utils {

    public static boolean isInternetAvailable(Context context){

        // A non-null active network only means a default network exists; it does not prove that
        // the network is connected or reaches the internet.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo()!=null;
    }

    //use for location permission

    public static boolean CheckLocationPermission(Context context){
        // Only fine location is checked, so an app holding just coarse location gets false.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)==
                PackageManager.PERMISSION_GRANTED){
            return true;
        }else
            return false;
    }

    //check storage permission
    public static boolean CheckStoragePermission(Context context){
        if(ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)==
                PackageManager.PERMISSION_GRANTED){
            return true;
        }else
            return false;
    }

    /*
     *
     * this method i using for 2.3456789 value will come 2.35
     * */

    public static String decimalFormater(double value){
        // "#.##" keeps at most two fraction digits and drops trailing zeros, rounding half-even.
        // For example, 2.3456789 gives "2.35", 2.5 gives "2.5" and 3.0 gives "3". The decimal
        // separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }
}
