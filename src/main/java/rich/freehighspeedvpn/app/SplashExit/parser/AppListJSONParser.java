/*
 * Fetches a promoted-app list with a Volley GET and hands the parsed result to the Context, which
 * must implement AppListListener. A successful response is saved as raw text in preferences under
 * EXIT_JSON or SPLASH_JSON, chosen by isExit. It also copies privacy_link and ac_link into Globals
 * and turns the "data" array into AppList objects. Each failure path reports null to the same
 * listener with the same isExit flag. Results arrive later on Volley's callback, after
 * SelectAllApps has returned.
 */
package rich.freehighspeedvpn.app.SplashExit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rich.freehighspeedvpn.app.SplashExit.Global.Globals;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;

public class AppListJSONParser {
    AppListListener objAppListListener;

    /**
     * Builds one AppList per element from application_name, application_link and icon_link; an
     * empty array gives an empty list, but any element lacking one of these keys makes the whole
     * result null, not a partial list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<AppList> appListArrayList = new ArrayList<>();
        try {
            for (int j = 0; j < jsonArray.length(); j++) {

                AppList appList = new AppList();

                appList.setAppName(jsonArray.getJSONObject(j).getString("application_name"));
                appList.setAppUrl(jsonArray.getJSONObject(j).getString("application_link"));
                appList.setAppImage(jsonArray.getJSONObject(j).getString("icon_link"));

                appListArrayList.add(appList);
            }
        } catch (Exception e) {
            return null;
        }
        return appListArrayList;
    }

    public void SelectAllApps(final Context context, String strPath, final boolean isExit) {
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            // Plain concatenation adds no separators, so strPath must already fit between the base
            // URL and the app id.
            String _strURL = Globals.strURL + strPath + Globals.APP_ID;

            // An empty JSON object is passed as the request body for this GET.
            JSONObject parameter = new JSONObject();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, _strURL, parameter, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response != null) {
                            if (isExit) {
                                // The raw text is saved before the link fields are read, so it
                                // stays stored even if a later step throws.
                                Globals.setPrefString(context, Globals.EXIT_JSON, response.toString());
                            } else {
                                Globals.setPrefString(context, Globals.SPLASH_JSON, response.toString());
                            }
                            // getString throws when the key is absent, which sends control to the
                            // catch below and reports null.
                            Globals.privacyPolicy = response.getString("privacy_link");
                            Globals.accountLink = response.getString("ac_link");

                            // A missing "data" key also throws here rather than returning null,
                            // ending in the catch.
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray != null) {
                                // The context passed in must implement AppListListener; the cast
                                // assumes it.
                                objAppListListener = (AppListListener) context;

                                // Passes the parsed list, which is null if any element lacked a
                                // required key, along with the isExit flag.
                                objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsonArray), isExit);
                            }
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any JSON error while handling the response is reported as a null list.
                        objAppListListener = (AppListListener) context;

                        objAppListListener.OnAppListReceived(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures come here and are reported as a null list with the
                    // same isExit flag.
                    Log.e("Error", "Error: " + error.getMessage());
                    objAppListListener = (AppListListener) context;

                    objAppListListener.OnAppListReceived(null, isExit);
                }
            });
            // Queues the request and returns at once; the response is handled later in one of the
            // callbacks above.
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Covers errors thrown while building or queuing the request, before any network call.
            objAppListListener = (AppListListener) context;

            objAppListListener.OnAppListReceived(null, isExit);
        }
    }

    /**
     * appList is null on any failure; isExit tells the receiver whether the exit list or the
     * splash list was requested.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExit);
    }

}
