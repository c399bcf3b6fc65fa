/*
 * Shows a full-screen second splash that opens the privacy link held in Globals and fills the
 * shared Globals.exitAppList. setNetworkdetail asks the parser, passing this activity as the
 * listener, and OnAppListReceived stores the reply. A connectivity receiver is held only between
 * onResume and onPause, and the back key goes through ExitActivity.
 */
package rich.freehighspeedvpn.app.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import rich.freehighspeedvpn.app.R;
import rich.freehighspeedvpn.app.SplashExit.Global.Globals;
import rich.freehighspeedvpn.app.SplashExit.Receiver.NetworkChangeReceiver;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;
import rich.freehighspeedvpn.app.SplashExit.parser.AppListJSONParser;

public class SecondSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    private AppListJSONParser objAppListJSONParser;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView, because Android refuses a new
        // window feature once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash);
        objAppListJSONParser = new AppListJSONParser();

        TextView txtPrivacy = (TextView) findViewById(R.id.txtPrivacy);
        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicy();
            }
        });
    }

    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            // Fetches only while the shared list is empty, so a list that another screen already
            // loaded is not requested again.
            if (Globals.exitAppList.size() <= 0) {
                objAppListJSONParser.SelectAllApps(this, Globals.EXIT_HALF, true);
            }
        }
    }

    // Finish Second Splash Activity on ExitActivity Finish
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1023 is the request code that onBackPressed uses, and ExitActivity answers RESULT_OK
        // when the user leaves it with back; any other result leaves this screen open.
        if (requestCode == 1023) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent exit = new Intent(this, ExitActivity.class);
        startActivityForResult(exit, 1023);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppListData, boolean isExit) {
        // A null or empty reply still stores an empty list rather than null, so the next
        // setNetworkdetail call sees size 0 and asks again.
        if (objAppListData != null && objAppListData.size() > 0) {
            Globals.exitAppList = objAppListData;
        } else {
            Globals.exitAppList = new ArrayList<AppList>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering for the sticky connectivity action delivers the last sticky intent at once,
        // so the receiver runs on every resume; pairing this with the unregister in onPause means
        // only the screen in front reacts.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    private void privacyPolicy() {
        try {
            // A null or empty link ends in the toast, and so does any exception from starting the
            // view intent, such as there being no app to open it.
            if (Globals.privacyPolicy != null && !Globals.privacyPolicy.equals("")) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.privacyPolicy)));

            } else {
                Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }
}
