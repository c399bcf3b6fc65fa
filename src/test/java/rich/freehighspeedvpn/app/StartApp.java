package rich.freehighspeedvpn.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import appservice.AppService;
import rich.freehighspeedvpn.app.SplashExit.Global.Globals;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/*
 * The start (not part of the test run): the app-list service stand-in, then the app in Robolectric, its host.
 * It does the host's part: starts the launcher activity that the manifest names, sends the sticky
 * connectivity broadcast as Android does, runs the main looper (bounded) until the grid fills, and prints
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Runs through JUnitCore so that the Robolectric runner builds the Android sandbox. The exit
     * code is 0 only if start() passes.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppService service = new AppService(0, new File("stubs/service/apps.tsv"));
        Globals.strURL = service.url();
        Globals.url_gcm = Globals.strURL + "/Gstore/rich_app_solution";

        // Frames only as the clock moves on: the bouncing "more apps" button asks for one after another
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher is taken from the manifest's launch intent. asSubclass throws if that class
        // is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // At most 200 rounds. The loop stops early once a token has been posted and the grid has
        // laid out rows.
        for (int i = 0; i < 200 && (service.tokens.isEmpty() || gridSize(screen) == 0); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            // Real time for the fetch and token threads, since idling the looper only moves its
            // clock.
            Thread.sleep(50);
        }
        System.out.println("== " + launcher.getSimpleName());
        print(screen);
        System.out.println("== device tokens the service has recorded: " + service.tokens);
        service.stop();
    }

    /**
     * Counts the laid-out children of each RecyclerView found, without searching inside it.
     */
    private static int gridSize(View view) {
        if (view instanceof RecyclerView) {
            return ((ViewGroup) view).getChildCount();
        }
        int size = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            size += gridSize(((ViewGroup) view).getChildAt(i));
        }
        return size;
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with everything below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, in the order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
