/*
 * Shows other apps in a full-screen, three-column grid on the exit screen. When Globals.CheckNet
 * passes, setNetworkdetail first shows any list already held in Globals.exitAppList, then asks the
 * parser for a fresh list, which arrives through OnAppListReceived. Otherwise it rebuilds the list
 * from JSON saved in preferences. A connectivity receiver exists only between onResume and
 * onPause.
 */
package rich.freehighspeedvpn.app.SplashExit.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rich.freehighspeedvpn.app.R;
import rich.freehighspeedvpn.app.SplashExit.Global.Globals;
import rich.freehighspeedvpn.app.SplashExit.Receiver.NetworkChangeReceiver;
import rich.freehighspeedvpn.app.SplashExit.adapter.ExitApplistAdapter;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;
import rich.freehighspeedvpn.app.SplashExit.parser.AppListJSONParser;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    private RecyclerView rvApplist;
    private ExitApplistAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        objAppListJSONParser = new AppListJSONParser();

        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        rvApplist.setHasFixedSize(true);
        // Three columns, scrolling vertically, not reversed.
        rvApplist.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    }

    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            // Showing the cached list right away keeps the grid filled while the new request runs.
            // The callback then swaps in a new adapter.
            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            }
            // EXIT_HALF and the true flag are passed to the parser as they are.
            objAppListJSONParser.SelectAllApps(this, Globals.EXIT_HALF, true);
        } else {
            showMoreApps();
        }
    }

    private void setRecyclerView(ArrayList<AppList> objAppListData) {
        objAppListAdapter = new ExitApplistAdapter(this, objAppListData);
        rvApplist.setAdapter(objAppListAdapter);
    }

    /**
     * Fills the grid only when the saved JSON has "status" true and a non-empty "data" array.
     * Otherwise the grid keeps its current adapter. Malformed JSON is only logged.
     */
    private void showMoreApps() {
        String exit_json = Globals.getPrefString(this, Globals.EXIT_JSON);
        if (!TextUtils.isEmpty(exit_json)) {
            try {
                JSONObject json = new JSONObject(exit_json);
                if (json.getBoolean("status")) {
                    JSONArray jsonArray = json.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                        setRecyclerView(Globals.exitAppList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Leaving the exit screen leaves the app
    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to a caller that started this screen for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppListData, boolean isExit) {
        // A null result becomes an empty list, so the shared list is never null and the grid is
        // cleared.
        if (objAppListData != null) {
            Globals.exitAppList = objAppListData;
        } else {
            Globals.exitAppList = new ArrayList<AppList>();
        }
        setRecyclerView(Globals.exitAppList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and paired with the unregister in onPause.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
}
