/*
 * Starts the app the way the system launcher would and checks the main screen it lands on. The
 * launcher activity is found through the package manager from a MAIN/LAUNCHER intent, built, and
 * expected to finish at once after starting MainActivity. That recorded intent is then used to
 * build MainActivity, whose tiles and menu are checked, and collectTexts walks its view tree so
 * every visible text and menu title can be printed.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import threatintel.ThreatServerRule;

/**
 * The launch, as the README's start: the launcher activity that the manifest declares opens the
 * main screen, whose texts are printed; the threat-intel stand-in runs on loopback meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * As a JUnit rule it is set up before and torn down after the test method, so it is running
     * for the whole launch.
     */
    @Rule
    public ThreatServerRule server = new ThreatServerRule();

    @Test
    public void launcherOpensMainScreenWithItsTiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest instead of naming a class, so the test follows whichever
        // activity is declared as the launcher.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // asSubclass throws if the resolved class is not an Activity, failing the test before it
        // is built.
        Activity welcome = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // The launcher activity is expected to hand over at once and finish itself.
        assertTrue(welcome.isFinishing());

        // Returns and removes the oldest recorded start, here the one the launcher activity made.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.iv_scan, R.id.rl_clean, R.id.rl_app_lock, R.id.rl_private_image, R.id.rl_battery_management}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(main.mActionMenuView.getMenu().size() > 0);

        StringBuilder screen = new StringBuilder("Main screen:");
        collectTexts(main.getWindow().getDecorView(), screen);
        for (int i = 0; i < main.mActionMenuView.getMenu().size(); i++) {
            screen.append("\n  menu: ").append(main.mActionMenuView.getMenu().getItem(i).getTitle());
        }
        System.out.println(screen);
    }

    /**
     * Depth-first walk that skips a view and its whole subtree unless it is VISIBLE, and leaves
     * out TextViews whose text is empty.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
