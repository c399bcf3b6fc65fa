package rich.freehighspeedvpn.app.SplashExit.Global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;

import rich.freehighspeedvpn.app.R;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;

/**
 * Shared configuration, splash and exit app lists, and helpers for the preference file named after
 * the app_name string.
 */
public class Globals {


    //privacy policy link
    public static String privacyPolicy;
    //Apk link
    public static String accountLink;


    private static Globals preferencesUtils = null;

    // preference name
    public static  String PREF_NAME;

    /**
     * url_gcm is built from strURL once, at class load, so reassigning strURL later does not
     * change url_gcm.
     */
    public static String APP_ID="1161";

    // main url
    public static String strURL = "http://appservice.example/api/service";

    //Common folder for splash and exit api under service
    public static String url_gcm = strURL+"/Gstore/rich_app_solution";

    //keys for shared preferences
    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";
    public static final String TOKEN = "token";
    public static final String SPLASH_HALF = "/app_link/rich_app_solution_splash/";
    public static final String EXIT_HALF = "/app_link/rich_app_solution_exit/";

    //Arraylist for the 1st splash active apps
    public static ArrayList<AppList> splashAppList = new ArrayList<>();

    //Arraylist for the Exit active apps
    public static ArrayList<AppList> exitAppList = new ArrayList<>();

    //flag for the splash screen to use the default screen if no screen is available for display
    public static  boolean flag = false;

    //Shared instance; also sets the preference name from the app name
    public static Globals getInstance(Context context) {
        // PREF_NAME is overwritten on every call, even when the instance already exists.
        PREF_NAME = context.getString(R.string.app_name);
        if (preferencesUtils == null) {
            preferencesUtils =  new Globals();
        }
        return preferencesUtils;
    }

    //For updating the string values in the shared preferences
    public static void setPrefString(Context context, String key,
                                     String value) {

        // Every helper opens the file named by app_name, so all keys share one file; commit()
        // writes synchronously.
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    //For getting the string values from shared preferences
    public static String getPrefString(Context context, String key) {

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    context.getString(R.string.app_name), Context.MODE_PRIVATE);
            // A missing key and a null context both return an empty string, so callers cannot tell
            // them apart.
            return preferences.getString(key, "");
        } else {
            return "";
        }
    }



    //For updating the boolean values in the shared preferences
    public static void setPrefBoolean(Context context, String key,
                                      boolean value) {

        // Unlike the getters, the setters do not check for a null context.
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    //For getting the boolean values from shared preferences
    public static boolean getPrefBoolean(Context context, String key) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    context.getString(R.string.app_name), Context.MODE_PRIVATE);
            // Missing keys read as false, so TOKEN stays false until SendAppToken stores true.
            return preferences.getBoolean(key, false);
        } else {
            return false;
        }
    }

    //For checking if the device has the internet connection
    public  static Boolean CheckNet(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }


    //For setting the custom font to the view elements
    public static Typeface setFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), "TitilliumWeb-Bold.ttf");
    }


    //For converting the dp values to the px values
    public static int dpToPx(Context context,int dp) {
        // Uses the system display density and ignores context; at density 2.0, 10 dp gives 20 px,
        // with fractions truncated.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    //for changing the index of the images in the splash screen repeatedly
    public static int firstSplashIndex = 0;
    /**
     * Each index pairs with the list below it to cycle background images.
     */
    public static ArrayList<Integer> firstsplashbglist = new ArrayList<>();

    public static int secondSplashIndex = 0;
    public static ArrayList<Integer> secondsplashbglist = new ArrayList<>();

    public static int exitSplashIndex = 0;
    public static ArrayList<Integer> exitsplashbglist = new ArrayList<>();




    /*
    * Method to resize the given bitmap to specified width by height.
    *
    * @param bm original bitmap to be resized
    * @param width to resize
    * @param height to resize
    *
    * @return Bitmap resized bitmap
    */

    public static Bitmap resizeBitmap(Bitmap bm , int width , int height) {
        float wd = width, he = height;
        float wr = bm.getWidth(), hr = bm.getHeight();
        float rat1 = wr/hr, rat2 = hr/wr;
        Log.i("testings", wd +"  "+ he + "  and  " + wr +"  " + hr);
        //Condition if the bitmap width or height is bigger than the given width or height.
        if(wr > wd){
            wr = wd * rat2;
            Log.i("testings" , "if (wd > wr) "+ wd + "  "+ wr);
            if(wr > he){
                wd = he * rat1;
                Log.i("testings" , "  if (he > hr) " + wd + "  "+ he);
            }
            else{
                Log.i("testings", " in else " + wd + "  "+ wr);
                he = wr;
            }
        }
        else if (hr > he){
            wr = he * rat1;
            Log.i("testings" , "  if (he > hr) " + wr + "  "+ he);
            if(wr > wd) {
                he = wd * rat2;
            }
            else{
                Log.i("testings", " in else " + wr + "  "+ he);
                wd = wr;
            }
        }

        //Condition for ratio
        else if(rat1 > .75f) {
            he = wd * rat2;
            Log.i("testings" , " if (rat1 > .75f) ");
        }
        else if(rat2 > 1.5f) {
            wd = he * rat1;
            Log.i("testings" , " if (rat2 > 1.5f) ");
        }

        //otherwise the default
        else{
            he = wd * rat2;
            Log.i("testings" , " in else ");
        }

        //Scale actual bitmap to desire dimension
        return Bitmap.createScaledBitmap(bm, (int)wd, (int)he, false);
    }

    public static Bitmap finaleditedbitmap;
    public static String finaleditedurl;

}
