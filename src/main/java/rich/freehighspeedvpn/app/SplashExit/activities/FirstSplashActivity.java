/*
 * Shows a full-screen splash with a three-column grid of apps, a bouncing "more" image and a
 * get-started button. When created, it sends the app token once, tracked by a "gm" preference
 * flag, asks for storage permissions on Android M and later, and sets up the views. App lists come
 * back through OnAppListReceived and are kept in Globals.splashAppList and Globals.exitAppList, so
 * later size checks can reuse them. Offline, showMoreApps rebuilds the grid from cached JSON
 * instead. A connectivity receiver is registered only between onResume and onPause.
 */
package rich.freehighspeedvpn.app.SplashExit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rich.freehighspeedvpn.app.R;
import rich.freehighspeedvpn.app.SplashExit.GCM.SendAppToken;
import rich.freehighspeedvpn.app.SplashExit.Global.Globals;
import rich.freehighspeedvpn.app.SplashExit.Receiver.NetworkChangeReceiver;
import rich.freehighspeedvpn.app.SplashExit.adapter.FirstApplistAdapter;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;
import rich.freehighspeedvpn.app.SplashExit.parser.AppListJSONParser;

public class FirstSplashActivity extends AppCompatActivity implements
        AppListJSONParser.AppListListener, View.OnClickListener, Animation.AnimationListener {

    /**
     * Tags the storage permission request so onRequestPermissionsResult can tell its answer apart
     * from others.
     */
    private static final int REQ_CODE_PERMISSIONS = 111;

    private TextView tv_appName, tv_accountName;

    private ImageView iv_get_start, animmore;

    private RecyclerView rvApplist;
    private FirstApplistAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    private Animation bounce;
    /**
     * Holds the "gm" preference value: empty before the first run, "0" while the token is still to
     * be sent, "1" after it has been sent.
     */
    String gm;
    private int i;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    /**
     * Static, so every instance shares the same preferences handle and editor.
     */
    static SharedPreferences sp;
    static SharedPreferences.Editor editor;

    /**
     * Public static counter that onCreate resets to 0 on every launch of this screen.
     */
    public static int tk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);
        objAppListJSONParser = new AppListJSONParser();
        // Runs before the permission check and view setup, using the app name as the value that is
        // sent.
        setStoreToken(getResources().getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        }

        // Reset here so code that reads the shared counter sees a fresh value on each creation.
        tk = 0;


        iv_get_start = (ImageView) findViewById(R.id.iv_get_start);
        iv_get_start.setOnClickListener(this);
        animmore = (ImageView) findViewById(R.id.animmore);

        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        rvApplist.setHasFixedSize(true);

        TextView txt_acc_name = (TextView) findViewById(R.id.txt_acc_name);
        txt_acc_name.setTypeface(Globals.setFont(this));
        // Three columns; the adapter fills them row by row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(layoutManager);
        bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        // The listener below restarts the animation from every callback, so the image keeps
        // bouncing for as long as the screen is shown.
        bounce.setAnimationListener(this);
        animmore.startAnimation(bounce);


        animmore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the detail screen when a splash list is already loaded; otherwise falls
                // back to the account link in moreapp.
                if (Globals.splashAppList.size() > 0) {
                    startActivity(new Intent(FirstSplashActivity.this, AppDetailActivity.class));
                } else {
                    moreapp();
                }


            }
        });


    }

    /**
     * The flag moves from empty to "0" on the first run, then to "1" once SendAppToken has been
     * started online. Later launches therefore skip the send. If the device is offline, the flag
     * stays at "0" and the send is tried again on the next launch.
     */
    private void setStoreToken(String s){

        sp=getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        gm=sp.getString("gm","");
        // The field i is never assigned in this class, so it stays 0 and the seeding check always
        // runs.
        if(i==0){
            if(gm.equals("")){
                SharedPreferences.Editor editor=sp.edit();
                editor.putString("gm", "0");
                editor.commit();
                gm=sp.getString("gm","");
            }
        }
        if (Globals.CheckNet(this)){
            try {

                if(gm.equals("0")){

                    new SendAppToken(this.getApplicationContext()).execute(s);
                    editor=sp.edit();
                    editor.putString("gm", "1");
                    // Set to "1" right after the task is started, without waiting for its result,
                    // so a send that fails is not retried.
                    editor.commit();

                }
            }catch(Exception e){

            }
        }

    }

    /**
     * Asks at runtime only for the storage permissions that are not yet granted. If both are
     * already granted, the list is empty and no dialog appears.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");

            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQ_CODE_PERMISSIONS);
                return;
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale should be shown. Returns true when it is granted, when a rationale
     * applies, or below M.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_PERMISSIONS: {
                // Initial
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // Permission Denied
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage, Contacts, Microphone & Phone Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Online, this asks for the splash list and also asks for the exit list only while the cached
     * exit list is empty. It then shows the cached splash list or asks for it again. Offline, it
     * rebuilds the grid from stored JSON.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {

            requestAppList();

            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }

            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    // Finish Splash Activity on SecondSplashActivity Finish
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1020 matches the request made for SecondSplashActivity in onClick. Both codes close
        // this screen only when the result is RESULT_OK.
        if (requestCode == 1020) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1023) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    private void setRecyclerView(ArrayList<AppList> objAppListData) {
        rvApplist.setVisibility(View.VISIBLE);
        // Empties the shared background list each time a new adapter is built for the grid.
        if (Globals.firstsplashbglist.size() > 0) {
            Globals.firstsplashbglist.clear();
        }
        objAppListAdapter = new FirstApplistAdapter(this, objAppListData);
        rvApplist.setAdapter(objAppListAdapter);
    }

    private void requestAppList() {
        // Passes this activity as the listener. The false flag selects the splash branch of
        // OnAppListReceived.
        objAppListJSONParser.SelectAllApps(this,Globals.SPLASH_HALF,false);
    }

    private void requestAppListExit() {
        // The true flag sends the result to the exit branch, which fills Globals.exitAppList
        // instead of the grid.
        objAppListJSONParser.SelectAllApps(this,Globals.EXIT_HALF,true);
    }

    /**
     * Uses the JSON cached under SPLASH_JSON. A missing "status" or "data" key throws
     * JSONException, which is caught here, so nothing is shown.
     */
    private void showMoreApps() {
        String splash_json = Globals.getPrefString(this, Globals.SPLASH_JSON);
        if (!TextUtils.isEmpty(splash_json)) {
            try {
                JSONObject json = new JSONObject(splash_json);
                if (json.getBoolean("status")) {
                    // Links are copied into Globals only when non-empty, so an empty value keeps
                    // the previous link.
                    if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                        Globals.accountLink = json.optString("ac_link");
                    }
                    if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                        Globals.privacyPolicy = json.optString("privacy_link");
                    }

                    JSONArray jsonArray = json.getJSONArray("data");

                    // An empty array leaves the grid as it was. For example,
                    // {"status":true,"data":[]} shows nothing.
                    if (jsonArray.length() != 0) {
                        ArrayList<AppList> appList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                        setRecyclerView(appList);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty so the back button does nothing. This screen closes only through the get-started
     * button or the result handler.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppListData, boolean isExit) {
        // A null or empty result is replaced by a new empty list rather than null, so later size()
        // checks on the Globals lists cannot fail. The splash grid is still refreshed with the
        // empty list.
        if (!isExit) {
            if (objAppListData != null && objAppListData.size() > 0) {
                Globals.splashAppList = objAppListData;
                setRecyclerView(objAppListData);
            } else {
                Globals.splashAppList = new ArrayList<AppList>();
                setRecyclerView(Globals.splashAppList);
            }
        } else {
            if (objAppListData != null && objAppListData.size() > 0) {
                Globals.exitAppList = objAppListData;
            } else {
                Globals.exitAppList = new ArrayList<AppList>();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on each resume and removed in onPause. This keeps every
        // registration paired with exactly one unregistration.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_get_start:
                Intent secondSplash = new Intent(this, SecondSplashActivity.class);
                // Starts the second splash screen for a result, then finishes this activity right
                // away.
                startActivityForResult(secondSplash, 1020);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animmore.startAnimation(bounce);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animmore.startAnimation(bounce);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        animmore.startAnimation(bounce);
    }


    /**
     * Opens the account link in whatever app handles ACTION_VIEW. If the link is missing, or
     * starting the activity throws because nothing handles it, the same connection toast is shown.
     */
    private void moreapp() {
        try {
            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.accountLink)));

            } else {
                Toast.makeText(FirstSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(FirstSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }
}
