/*
 * Shows a full-screen detail page for a list of promoted apps. The header shows one entry and a
 * horizontal RecyclerView shows the whole list. The list lives in Globals.exitAppList and reaches
 * the screen through appcall, from either the parser callback OnAppListReceived or cached JSON
 * parsed by showMoreApps. setNetworkdetail chooses between those two sources based on
 * connectivity. The install, like and share buttons act on the entry whose index is held as text
 * in the static poss. A NetworkChangeReceiver is registered in onResume and unregistered in
 * onPause, so those two calls must stay paired.
 */
package rich.freehighspeedvpn.app.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rich.freehighspeedvpn.app.R;
import rich.freehighspeedvpn.app.SplashExit.Global.Globals;
import rich.freehighspeedvpn.app.SplashExit.Receiver.NetworkChangeReceiver;
import rich.freehighspeedvpn.app.SplashExit.adapter.AppDetailAdapter;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;
import rich.freehighspeedvpn.app.SplashExit.parser.AppListJSONParser;

public class AppDetailActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
    /**
     * Public static so code outside this class can update the header icon and name; each onCreate
     * rebinds them, through findControls, to the most recently created instance's views.
     */
    public static ImageView imgAppIcon;
    public static TextView txtAppName;
    ImageView imgStarts, imgInstall, imgShare, imgLike, imgMainBg;
    TextView txtAppCatName, txtAppDesc;
    RecyclerView recyclerView_cat;
    /**
     * Static like the header views and bound in findControls; nothing in this class reads it after
     * that.
     */
    public static LinearLayout LL_Main;
    int pos = 0;
    private RelativeLayout relativemain;
    /**
     * Index into Globals.exitAppList, kept as a string and parsed with Integer.parseInt on every
     * button click; appcall resets it to "0", and since it is public static other code can move it
     * to another entry.
     */
    public static String poss = "0";
    private Globals pref;
    /**
     * One parser instance serves both the network request in requestAppList and the JSON-array
     * conversion in showMoreApps.
     */
    private AppListJSONParser objAppListJSONParser;
    private AppDetailAdapter objAppListAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    /**
     * Screen width in pixels, read in onCreate before findControls, because SetLayouts sizes every
     * header image as a percentage of it.
     */
    int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws; the fullscreen
        // flag is set in the same window-setup step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eleventh_design_detail);
        objAppListJSONParser = new AppListJSONParser();
        relativemain = (RelativeLayout) findViewById(R.id.relativemain);
        pref = Globals.getInstance(this);
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getWidth returns raw pixels, so the percentages in SetLayouts are pixel sizes,
        // not dp.
        width = display.getWidth();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Top Apps");
        mToolbar.setSubtitle("");
        mToolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must follow setContentView, since findControls looks up views in the inflated layout and
        // then calls SetLayouts, which needs width already set.
        findControls();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow is routed through onBackPressed, so it closes this screen
                // like the system back key.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Picks a branch by display density and gives the header images sizes derived from width.
     * Every branch uses the same percentages, so the result depends on width, not density. For
     * example, at width 1080 the icon is 324x324, share and like are 216x216, install is 324 high,
     * and the stars are 54 high with 21 px top and bottom margins, since 1080*2/100 truncates from
     * 21.6.
     */
    private void SetLayouts() {

        double density = getResources().getDisplayMetrics().density;

        // Branch ranges are [4,∞), [3,4), [2,3), [1.5,2) and [1,1.5). A density below 1.0 matches
        // none of them, so the views keep the sizes from the XML layout.
        if (density >= 4.0) {
            //  xxxhdpi
            Log.e("D ", "xxxhdpi");

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width * 30 / 100, width * 30 / 100);
            iconParams.gravity = Gravity.LEFT;
            imgAppIcon.setLayoutParams(iconParams);

            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            shareParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgShare.setLayoutParams(shareParams);

            LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            likeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgLike.setLayoutParams(likeParams);


            LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 30 / 100);
            installParams.gravity = Gravity.LEFT;
            imgInstall.setLayoutParams(installParams);
            // WRAP_CONTENT width plus adjustViewBounds lets the install image choose its width
            // from its drawable's aspect ratio at the fixed height.
            imgInstall.setAdjustViewBounds(true);

            imgAppIcon.setAdjustViewBounds(true);
            imgStarts.setAdjustViewBounds(true);
            imgLike.setAdjustViewBounds(true);
            imgShare.setAdjustViewBounds(true);

            LinearLayout.LayoutParams startsParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 5 / 100);
            startsParams.gravity = Gravity.LEFT;
            startsParams.topMargin = width * 2 / 100;
            startsParams.bottomMargin = width * 2 / 100;
            imgStarts.setLayoutParams(startsParams);
            imgStarts.setAdjustViewBounds(true);

        } else if (density >= 3.0 && density < 4.0) {
            // xxhdpi

            Log.e("D ", "xxhdpi");

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width * 30 / 100, width * 30 / 100);
            iconParams.gravity = Gravity.LEFT;
            imgAppIcon.setLayoutParams(iconParams);

            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            shareParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgShare.setLayoutParams(shareParams);

            LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            likeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgLike.setLayoutParams(likeParams);


            LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 30 / 100);
            installParams.gravity = Gravity.LEFT;
            imgInstall.setLayoutParams(installParams);
            imgInstall.setAdjustViewBounds(true);

            imgAppIcon.setAdjustViewBounds(true);
            imgStarts.setAdjustViewBounds(true);
            imgLike.setAdjustViewBounds(true);
            imgShare.setAdjustViewBounds(true);

            LinearLayout.LayoutParams startsParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 5 / 100);
            startsParams.gravity = Gravity.LEFT;
            startsParams.topMargin = width * 2 / 100;
            startsParams.bottomMargin = width * 2 / 100;
            imgStarts.setLayoutParams(startsParams);
            imgStarts.setAdjustViewBounds(true);

        } else if (density >= 2.0) {
            // xhdpi

            Log.e("D ", "xhdpi");

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width * 30 / 100, width * 30 / 100);
            iconParams.gravity = Gravity.LEFT;
            imgAppIcon.setLayoutParams(iconParams);

            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            shareParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgShare.setLayoutParams(shareParams);

            LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            likeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgLike.setLayoutParams(likeParams);


            LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 30 / 100);
            installParams.gravity = Gravity.LEFT;
            imgInstall.setLayoutParams(installParams);
            imgInstall.setAdjustViewBounds(true);

            imgAppIcon.setAdjustViewBounds(true);
            imgStarts.setAdjustViewBounds(true);
            imgLike.setAdjustViewBounds(true);
            imgShare.setAdjustViewBounds(true);


        } else if (density >= 1.5 && density < 2.0) {
            // hdpi

            Log.e("D ", "hdpi");

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width * 30 / 100, width * 30 / 100);
            iconParams.gravity = Gravity.LEFT;
            imgAppIcon.setLayoutParams(iconParams);

            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            shareParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgShare.setLayoutParams(shareParams);

            LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            likeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgLike.setLayoutParams(likeParams);


            LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 30 / 100);
            installParams.gravity = Gravity.LEFT;
            imgInstall.setLayoutParams(installParams);
            imgInstall.setAdjustViewBounds(true);

            imgAppIcon.setAdjustViewBounds(true);
            imgStarts.setAdjustViewBounds(true);
            imgLike.setAdjustViewBounds(true);
            imgShare.setAdjustViewBounds(true);

            LinearLayout.LayoutParams startsParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 5 / 100);
            startsParams.gravity = Gravity.LEFT;
            startsParams.topMargin = width * 2 / 100;
            startsParams.bottomMargin = width * 2 / 100;
            imgStarts.setLayoutParams(startsParams);
            imgStarts.setAdjustViewBounds(true);

        } else if (density >= 1.0 && density < 1.5) {
            // mdpi

            Log.e("D ", "mdpi");

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width * 30 / 100, width * 30 / 100);
            iconParams.gravity = Gravity.LEFT;
            imgAppIcon.setLayoutParams(iconParams);

            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            shareParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgShare.setLayoutParams(shareParams);

            LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(width * 20 / 100, width * 20 / 100);
            likeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imgLike.setLayoutParams(likeParams);


            LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 30 / 100);
            installParams.gravity = Gravity.LEFT;
            imgInstall.setLayoutParams(installParams);
            imgInstall.setAdjustViewBounds(true);

            imgAppIcon.setAdjustViewBounds(true);
            imgStarts.setAdjustViewBounds(true);
            imgLike.setAdjustViewBounds(true);
            imgShare.setAdjustViewBounds(true);

            LinearLayout.LayoutParams startsParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, width * 5 / 100);
            startsParams.gravity = Gravity.LEFT;
            startsParams.topMargin = width * 2 / 100;
            startsParams.bottomMargin = width * 2 / 100;
            imgStarts.setLayoutParams(startsParams);
            imgStarts.setAdjustViewBounds(true);

        }


    }

    private void findControls() {
        recyclerView_cat = (RecyclerView) findViewById(R.id.recyclerView_cat);
        LL_Main = (LinearLayout) findViewById(R.id.LL_Main);
        imgInstall = (ImageView) findViewById(R.id.imgInstall);
        imgStarts = (ImageView) findViewById(R.id.imgStarts);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgLike = (ImageView) findViewById(R.id.imgLike);
        imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
        imgMainBg = (ImageView) findViewById(R.id.imgMainBg);
        txtAppName = (TextView) findViewById(R.id.txtAppName);
        txtAppCatName = (TextView) findViewById(R.id.txtAppCatName);
        txtAppDesc = (TextView) findViewById(R.id.txtAppDesc);
        // The marquee only scrolls while the TextView is selected, which is why setSelected(true)
        // follows the ellipsize mode.
        txtAppDesc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtAppDesc.setSelected(true);
        SetLayouts();
        // Horizontal linear layout, so the list adapter set later in appcall scrolls sideways.
        recyclerView_cat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imgInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when poss is past the end of the list, including when the list is
                // still empty, so the get call below cannot throw IndexOutOfBoundsException.
                if (Integer.parseInt(poss) >= Globals.exitAppList.size()) {
                    return;
                }
                try {
                    // Opens the entry's app URL with ACTION_VIEW. If no activity can handle that
                    // URI, startActivity throws ActivityNotFoundException, and the catch turns
                    // that into a toast.
                    AppDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.exitAppList.get(Integer.parseInt(poss)).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(AppDetailActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Runs the same bounds check and ACTION_VIEW launch as the install button, so both open
        // the current entry's URL.
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(poss) >= Globals.exitAppList.size()) {
                    return;
                }

                try {
                    AppDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.exitAppList.get(Integer.parseInt(poss)).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(AppDetailActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(poss) >= Globals.exitAppList.size()) {
                    return;
                }
                // The logged and shared URI is the same getAppUrl value the other buttons open.
                Log.e("tk", "----" + Uri.parse(Globals.exitAppList.get(Integer.parseInt(poss)).getAppUrl()));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK starts the share target in its own task rather than on top of this
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Hey, download this app!" + "/" + Uri.parse(Globals.exitAppList.get(Integer.parseInt(poss)).getAppUrl()));
                AppDetailActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * When Globals.CheckNet reports a connection, a non-empty cached list is shown at once and
     * then a fresh exit list is requested; the parser's answer arrives in OnAppListReceived and
     * redraws the list. Without a connection, the list is rebuilt from the JSON stored in
     * preferences.
     */
    public void setNetworkdetail() {

        if (Globals.CheckNet(AppDetailActivity.this)) {

            if (Globals.exitAppList.size() > 0) {
                appcall(Globals.exitAppList);
            }

            requestAppList(true);
        } else {
            showMoreApps();
        }
    }

    /**
     * The boolean selects Globals.EXIT_HALF or Globals.SPLASH_HALF and is passed to the parser,
     * which hands it back as isExit in OnAppListReceived. setNetworkdetail only ever passes true.
     */
    private void requestAppList(boolean isExitList) {
        if (isExitList) {
            objAppListJSONParser.SelectAllApps(this, Globals.EXIT_HALF, isExitList);
        } else {
            objAppListJSONParser.SelectAllApps(this, Globals.SPLASH_HALF, isExitList);
        }
    }

    private void showMoreApps() {

        // Reads the JSON saved under Globals.EXIT_JSON; when that string is empty or absent,
        // nothing is shown and the method returns without touching the list.
        String json = Globals.getPrefString(AppDetailActivity.this, Globals.EXIT_JSON);

        if (!TextUtils.isEmpty(json)) {

            try {

                JSONObject responseObject = new JSONObject(json);

                // getBoolean throws JSONException when "status" is missing or not a boolean; the
                // catch below prints it and the list stays as it was.
                if (responseObject.getBoolean("status")) {

                    Log.e("tk", "----account link" + responseObject.optString("ac_link"));
                    // optString returns an empty string for a missing key, so the isEmpty test is
                    // what keeps an absent "ac_link" from overwriting Globals.accountLink.
                    if (responseObject.optString("ac_link") != null &&
                            !TextUtils.isEmpty(responseObject.optString("ac_link"))) {
                        Globals.accountLink = responseObject.optString("ac_link");
                    }
                    Log.e("tk", "----account link" + responseObject.optString("ac_link"));

                    // Same rule for "privacy_link": Globals.privacyPolicy is replaced only when
                    // the stored value is non-empty.
                    if (responseObject.optString("privacy_link") != null &&
                            !TextUtils.isEmpty(responseObject.optString("privacy_link"))) {
                        Globals.privacyPolicy = responseObject.optString("privacy_link");
                    }

                    // A missing "data" key throws here and skips the list update, whereas an empty
                    // array is handled below by installing an empty list.
                    JSONArray exitJsonArray = responseObject.getJSONArray("data");

                    if (exitJsonArray.length() != 0) {

                        Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(exitJsonArray);

                        appcall(Globals.exitAppList);

                    } else {
                        // An empty list is installed rather than keeping stale entries. appcall
                        // then fails on get(0) inside its own try, so the old adapter stays in
                        // place.
                        Globals.exitAppList = new ArrayList<>();
                        appcall(Globals.exitAppList);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is built on each resume, so the instance unregistered in onPause is
        // always the one registered here.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Plays the left-out animation on the view, and when it ends starts RightInAnim on the same
     * view, so the view slides out and back in.
     */
    private void LeftOutAnim(final View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.activity_left_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RightInAnim(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * Plays the right-in animation; its listener has no work, so the sequence ends here.
     */
    private void RightInAnim(final View view) {
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.activity_right_in);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim1);
    }

    /**
     * Makes the list and main container visible, fills the header from the first entry, resets
     * poss to "0" and attaches a new adapter. The header always reads Globals.exitAppList, not the
     * parameter; every caller here passes that same list. With an empty list, get(0) throws after
     * the visibility changes, and the empty catch leaves the header and adapter unchanged.
     */
    private void appcall(ArrayList<AppList> exitAppList) {
        try {
            recyclerView_cat.setVisibility(View.VISIBLE);
            relativemain.setVisibility(View.VISIBLE);

            // Glide loads the image asynchronously, centre-cropped, showing the launcher icon
            // until the bitmap arrives.
            Glide.with(AppDetailActivity.this)
                    .asBitmap()
                    .load(Globals.exitAppList.get(0).getAppImage())
                    .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher))
                    .into(imgAppIcon);

            txtAppName.setText(Globals.exitAppList.get(0).getAppName());
            // Reset so the buttons act on the entry shown in the header, which is always index 0
            // after a refresh.
            poss = "0";

            objAppListAdapter = new AppDetailAdapter(AppDetailActivity.this, exitAppList);
            recyclerView_cat.setAdapter(objAppListAdapter);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered. Android throws
        // IllegalArgumentException for a receiver that is not registered, so this relies on
        // onResume having run first.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Decodes a bitmap from the app's assets. A missing asset raises IOException and yields null;
     * decodeStream can also return null for data it cannot decode.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap image = null;
        try {
            istr = assetManager.open(strName);
            image = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            return null;
        }
        return image;
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> exitAppList, boolean isExit) {

        // Only the exit-list response updates the screen; a callback with isExit false is ignored.
        if (isExit) {
            // A null list from the parser becomes an empty list, so Globals.exitAppList is never
            // left null by this callback.
            if (exitAppList != null) {
                Globals.exitAppList = exitAppList;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
            appcall(Globals.exitAppList);
        }
    }

}
