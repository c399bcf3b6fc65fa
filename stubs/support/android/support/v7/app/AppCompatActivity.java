/*
 * Stand-in for the android.support class of this name, which no registry serves:
 * it hands on to the androidx class that does the work.
 */
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
