/*
 * Runs the splash, detail and exit screens under Robolectric against a local AppService, started
 * for each test from the data file, whose URL is written into Globals before any screen starts.
 * setUp resets the static Globals fields (app id 1161, empty lists, null links) and
 * AppDetailActivity.poss, since every screen shares them. The shadow ConnectivityManager's active
 * network is set or cleared to go online or offline. The choreographer is paused, so frames run
 * only as step moves the main looper clock. Loads off the main thread are awaited with waitFor.
 */
package rich.freehighspeedvpn.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import appservice.AppService;
import rich.freehighspeedvpn.app.SplashExit.GCM.SendAppToken;
import rich.freehighspeedvpn.app.SplashExit.Global.Globals;
import rich.freehighspeedvpn.app.SplashExit.activities.AppDetailActivity;
import rich.freehighspeedvpn.app.SplashExit.activities.ExitActivity;
import rich.freehighspeedvpn.app.SplashExit.activities.FirstSplashActivity;
import rich.freehighspeedvpn.app.SplashExit.activities.SecondSplashActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {

    /**
     * Expected grid names for app id 1161, in the order the screens must show them, as the service
     * serves them.
     */
    private static final List<String> SPLASH_APPS = Arrays.asList("Fast VPN Proxy", "Photo Editor", "Music Player");
    private static final List<String> EXIT_APPS = Arrays.asList("Video Downloader", "QR Scanner");
    /**
     * Links the service returns for app 1161; the tests expect Globals to hold exactly these after
     * an online load.
     */
    private static final String PRIVACY = "https://richappsolution.example/privacy-policy";
    private static final String ACCOUNT = "https://play.google.com/store/apps/developer?id=Rich+App+Solution";
    private static final String NO_PLAY = "You don't have Google Play installed";
    private static final String NO_NET = "Please Check Internet Connenction";

    private AppService service;
    private Application app;
    private ConnectivityManager connectivity;
    /**
     * The network active at setup, kept so that online(true) can put it back after online(false)
     * has cleared it.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws IOException {
        // With frames paused, a repeating animation cannot keep the looper busy forever; frames
        // advance only when step moves the clock.
        ShadowChoreographer.setPaused(true);
        startService();
        Globals.APP_ID = "1161";
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.privacyPolicy = null;
        Globals.accountLink = null;
        AppDetailActivity.poss = "0";
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
        // Sent sticky, so a receiver registered in any onResume gets an initial connectivity
        // intent at once, as on a device.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private void startService() throws IOException {
        // Port 0 lets the server take any free port, and url() reports the one it got.
        service = new AppService(0, new File("stubs/service/apps.tsv"));
        Globals.strURL = service.url();
        Globals.url_gcm = Globals.strURL + "/Gstore/rich_app_solution";
    }

    private void online(boolean on) {
        // An empty active network is how offline is modelled; the saved info restores online.
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup drives create, start, resume and making the window visible, so receivers
        // registered in onResume are already live when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void step() {
        // idleFor moves the paused looper clock one 16 ms frame and runs what falls due; the real
        // sleep gives HTTP work on other threads time to finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 250 steps, about 250 × 20 ms = 5 s of real sleeping; the check afterwards turns
        // a timeout into a failed assertion.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            step();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Reads only the child views laid out now, not the adapter's count, so it matches the
        // screen as shown.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    private static void tap(RecyclerView grid, int position, int id) {
        // Child index equals adapter position only while the list is unscrolled, as in these
        // tests.
        grid.getChildAt(position).findViewById(id).performClick();
    }

    private Intent opened() {
        // Pops the next intent started through the application, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startOpensTheLauncherFullScreen() {
        // Finds the launcher through the manifest instead of naming it, so a change in which
        // screen launches fails here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstSplashActivity.class.getName(), component(launch));
        Activity activity = Robolectric.buildActivity(FirstSplashActivity.class, launch).setup().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(activity.findViewById(R.id.animmore).getAnimation());
        assertEquals(Globals.setFont(activity), ((TextView) activity.findViewById(R.id.txt_acc_name)).getTypeface());
        RecyclerView grid = activity.findViewById(R.id.rvApplist);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void deviceTokenIsPostedOnceOnTheFirstStartWithANetwork() {
        // Offline, the first start stores "0" under the gm preference and posts nothing.
        online(false);
        start(FirstSplashActivity.class);
        assertEquals("0", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        online(true);
        start(FirstSplashActivity.class);
        // Online, the start posts one token, and the TOKEN preference turns true once the post is
        // done.
        waitFor(() -> Globals.getPrefBoolean(app, Globals.TOKEN));
        assertEquals(Arrays.asList("1161:SplashExit"), service.tokens);
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        // A third online start loads the grid but posts no second token, because TOKEN is already
        // set.
        RecyclerView grid = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> names(grid).equals(SPLASH_APPS));
        assertEquals(1, service.tokens.size());

        // SendAppToken posts whatever token it is given, prefixed by the service with the app id.
        new SendAppToken(app).execute("device-token");
        waitFor(() -> service.tokens.contains("1161:device-token"));
    }

    @Test
    public void splashGridOnlineShowsAndKeepsTheSplashList() {
        RecyclerView grid = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        // The first splash also fills the exit list, so both must arrive before the checks.
        waitFor(() -> names(grid).equals(SPLASH_APPS) && Globals.exitAppList.size() == 2);

        View icon = grid.getChildAt(0).findViewById(R.id.imgLogo);
        // The image starts as the ic_launcher placeholder and is replaced once the icon is fetched
        // from the service.
        waitFor(() -> shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);
        // Both replies are also kept as JSON in preferences, which the offline tests read back.
        assertTrue(Globals.getPrefString(app, Globals.SPLASH_JSON).contains("Music Player"));
        assertTrue(Globals.getPrefString(app, Globals.EXIT_JSON).contains("QR Scanner"));
        assertEquals(PRIVACY, Globals.privacyPolicy);
        assertEquals(ACCOUNT, Globals.accountLink);
    }

    @Test
    public void splashGridOfflineComesFromTheKeptList() {
        RecyclerView grid = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> names(grid).equals(SPLASH_APPS) && Globals.exitAppList.size() == 2);
        // Server gone and offline: the second grid can only come from the kept SPLASH_JSON.
        service.stop();
        online(false);

        RecyclerView offline = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> names(offline).equals(SPLASH_APPS));
    }

    @Test
    public void tapOnAListedAppOpensItsLink() {
        RecyclerView grid = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> names(grid).equals(SPLASH_APPS) && Globals.exitAppList.size() == 2);

        // Position 1 is "Photo Editor", so its store link must be opened with ACTION_VIEW.
        tap(grid, 1, R.id.cvApp);
        Intent open = opened();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=rich.photoeditor.app", open.getDataString());

        // With checkActivities on, starting an intent that no activity resolves throws, which the
        // app turns into the NO_PLAY toast.
        shadowOf(app).checkActivities(true);
        tap(grid, 1, R.id.cvApp);
        assertEquals(NO_PLAY, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensTopAppsElseTheAccountLinkElseAToast() {
        FirstSplashActivity activity = start(FirstSplashActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rvApplist);
        waitFor(() -> names(grid).equals(SPLASH_APPS) && Globals.exitAppList.size() == 2);
        View more = activity.findViewById(R.id.animmore);

        // With the splash list filled, "more" opens AppDetailActivity.
        more.performClick();
        assertEquals(AppDetailActivity.class.getName(), component(opened()));

        // Emptying the list makes it fall back to the account link, and clearing that too gives
        // the toast.
        Globals.splashAppList = new ArrayList<>();
        more.performClick();
        assertEquals(ACCOUNT, opened().getDataString());

        Globals.accountLink = null;
        more.performClick();
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getStartedOpensTheSecondSplashAndFinishes() {
        FirstSplashActivity activity = start(FirstSplashActivity.class);
        activity.findViewById(R.id.iv_get_start).performClick();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SecondSplashActivity.class.getName(), component(next.intent));
        // The second splash is started for result with code 1020, and the first splash finishes at
        // once.
        assertEquals(1020, next.requestCode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedForAndADenialClosesTheSplash() {
        FirstSplashActivity activity = start(FirstSplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));

        // One denied permission out of the two is enough for the toast and for finishing.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage"));
        assertTrue(activity.isFinishing());

        // Once both are granted, a new start asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(start(FirstSplashActivity.class)).getLastRequestedPermission());
    }

    @Test
    public void topAppsShowsTheExitListAndActsOnTheChosenApp() throws IOException {
        AppDetailActivity activity = start(AppDetailActivity.class);
        TextView name = activity.findViewById(R.id.txtAppName);
        RecyclerView strip = activity.findViewById(R.id.recyclerView_cat);
        // The first exit app is shown by default, since setUp sets poss to "0".
        assertEquals("Top Apps", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        waitFor(() -> strip.getChildCount() == 2);
        assertEquals("Video Downloader", name.getText().toString());

        // Tapping strip item 1 selects "QR Scanner", and install, like and share then use its
        // link.
        tap(strip, 1, R.id.cv_main);
        assertEquals("QR Scanner", name.getText().toString());
        String link = "https://play.google.com/store/apps/details?id=rich.qrscanner.app";
        activity.findViewById(R.id.imgInstall).performClick();
        assertEquals(link, opened().getDataString());
        activity.findViewById(R.id.imgLike).performClick();
        assertEquals(link, opened().getDataString());
        activity.findViewById(R.id.imgShare).performClick();
        Intent share = opened();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Shared text is the fixed prefix, a slash, then the store link.
        assertEquals("Hey, download this app!/" + link, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.imgInstall).performClick();
        assertEquals(NO_PLAY, ShadowToast.getTextOfLatestToast());

        // The toolbar's ImageButton is its navigation button, and clicking it finishes the screen.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());

        // Turns resolve checking off again so the next starts are recorded instead of failing.
        shadowOf(app).checkActivities(false);
        AppDetailActivity again = start(AppDetailActivity.class);
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.recyclerView_cat)).getChildCount() == 2);
        assertEquals("Video Downloader", ((TextView) again.findViewById(R.id.txtAppName)).getText().toString());
        again.findViewById(R.id.imgInstall).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=rich.videodownloader.app", opened().getDataString());

        // Offline with the in-memory list cleared, the strip refills from the kept EXIT_JSON.
        service.stop();
        online(false);
        Globals.exitAppList = new ArrayList<>();
        RecyclerView offline = start(AppDetailActivity.class).findViewById(R.id.recyclerView_cat);
        waitFor(() -> offline.getChildCount() == 2);

        // App id 1162 is listed with no apps; the screen still shows its main layout, but install,
        // like and share start nothing.
        startService();
        online(true);
        Globals.APP_ID = "1162";
        Globals.exitAppList = new ArrayList<>();
        AppDetailActivity empty = start(AppDetailActivity.class);
        waitFor(() -> empty.findViewById(R.id.relativemain).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.imgInstall, R.id.imgLike, R.id.imgShare}) {
            empty.findViewById(id).performClick();
        }
        assertNull(opened());
    }

    @Test
    public void secondSplashShowsThePrivacyPolicyAndGoesToTheExitScreen() {
        SecondSplashActivity activity = start(SecondSplashActivity.class);
        // The second splash loads the exit list by itself, "Video Downloader" first.
        waitFor(() -> Globals.exitAppList.size() == 2);
        assertEquals("Video Downloader", Globals.exitAppList.get(0).getAppName());

        activity.findViewById(R.id.txtPrivacy).performClick();
        Intent privacy = opened();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(PRIVACY, privacy.getDataString());
        // An empty link is handled like a missing one and shows NO_NET.
        Globals.privacyPolicy = "";
        activity.findViewById(R.id.txtPrivacy).performClick();
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), component(exit.intent));
        // Back alone does not finish; only RESULT_OK on the exit request does.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitScreenShowsTheExitListAndBackLeavesTheApp() {
        ExitActivity activity = start(ExitActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rvApplist);
        waitFor(() -> names(grid).equals(EXIT_APPS));
        tap(grid, 0, R.id.cvApp);
        assertEquals("https://play.google.com/store/apps/details?id=rich.videodownloader.app", opened().getDataString());

        activity.onBackPressed();
        // Back on the exit screen sets RESULT_OK, which the second splash waits for.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        service.stop();
        online(false);
        Globals.exitAppList = new ArrayList<>();
        RecyclerView offline = start(ExitActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> names(offline).equals(EXIT_APPS));
    }

    @Test
    public void aNetworkChangeRefreshesTheScreenInFrontOnly() {
        for (Class<? extends Activity> screen : Arrays.asList(FirstSplashActivity.class,
                SecondSplashActivity.class, ExitActivity.class, AppDetailActivity.class)) {
            // Clearing the kept JSON stops an offline start from filling the list from
            // preferences, so an empty list proves nothing loaded.
            Globals.setPrefString(app, Globals.EXIT_JSON, "");
            Globals.exitAppList = new ArrayList<>();
            online(false);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            step();
            assertTrue(screen.getSimpleName(), Globals.exitAppList.isEmpty());

            online(true);
            // While resumed, a connectivity broadcast with a network makes each screen fetch the
            // exit list.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> Globals.exitAppList.size() == 2);

            // After pause the receiver is gone, so ten steps after another broadcast must leave
            // the cleared list empty.
            controller.pause();
            Globals.exitAppList = new ArrayList<>();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 10; i++) {
                step();
            }
            assertTrue(screen.getSimpleName(), Globals.exitAppList.isEmpty());
            controller.stop().destroy();
        }
    }

    @Test
    public void helpersFitABitmapConvertDpAndReadAssets() {
        // Fitting keeps the aspect ratio: 200×100 into 100×100 gives 100×50, and 100×200 gives
        // 50×100.
        Bitmap wide = Globals.resizeBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(Arrays.asList(100, 50), Arrays.asList(wide.getWidth(), wide.getHeight()));
        Bitmap tall = Globals.resizeBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(Arrays.asList(50, 100), Arrays.asList(tall.getWidth(), tall.getHeight()));

        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        // dpToPx truncates: with density 1.5, 10 dp gives 15, and a fraction would be dropped.
        assertEquals((int) (10 * density), Globals.dpToPx(app, 10));
        assertNull(AppDetailActivity.getBitmapFromAsset(app, "missing.png"));
    }

    @Test
    public void serviceDownUnknownAppOrEmptyListLeavesTheGridEmpty() throws IOException {
        // With the server down, the grid still gets an adapter with 0 items, and nothing is kept
        // under SPLASH_JSON.
        service.stop();
        RecyclerView down = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> down.getAdapter() != null);
        assertEquals(0, down.getAdapter().getItemCount());
        assertEquals("", Globals.getPrefString(app, Globals.SPLASH_JSON));

        startService();
        // An unlisted id gets status false from the service, so no app entry is kept.
        Globals.APP_ID = "9999";
        RecyclerView unknown = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> unknown.getAdapter() != null);
        assertEquals(0, unknown.getAdapter().getItemCount());
        assertFalse(Globals.getPrefString(app, Globals.SPLASH_JSON).contains("application_name"));

        // A listed id with no apps yields a status-true reply with empty data, again an adapter
        // with 0 items.
        Globals.APP_ID = "1162";
        RecyclerView empty = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        waitFor(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    @Test
    public void aKeptListWhoseStatusIsFalseShowsNothingOffline() {
        online(false);
        // Kept JSON with status false is ignored offline: no adapter is set at all, unlike the
        // online empty case, where an adapter with 0 items is set.
        String kept = "{\"status\":false,\"privacy_link\":\"\",\"ac_link\":\"\",\"data\":[{\"application_name\":\"Kept\","
                + "\"application_link\":\"https://play.google.com/store/apps/details?id=kept\",\"icon_link\":\"\"}]}";
        Globals.setPrefString(app, Globals.SPLASH_JSON, kept);
        Globals.setPrefString(app, Globals.EXIT_JSON, kept);

        RecyclerView splash = start(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        RecyclerView exit = start(ExitActivity.class).findViewById(R.id.rvApplist);
        RecyclerView strip = start(AppDetailActivity.class).findViewById(R.id.recyclerView_cat);
        for (int i = 0; i < 10; i++) {
            step();
        }
        assertNull(splash.getAdapter());
        assertNull(exit.getAdapter());
        assertNull(strip.getAdapter());
    }
}
