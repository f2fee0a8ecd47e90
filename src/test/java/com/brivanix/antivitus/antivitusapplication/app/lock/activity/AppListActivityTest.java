package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.util.LockStorage;
import com.brivanix.antivitus.antivitusapplication.phone.lock.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-lock tile asks for the saved pattern; a wrong one shakes, the right one lists the
 * installed apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void wrongPatternShakesAndRightOneListsInstalledApps() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The pattern is stored as dot indices, so "0125" is drawn below as dots 0, 1, 2 and 5.
        LockStorage.getInstance(app).savePattern("0125");
        // The pattern prompt asserted below depends on this stored value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("default_keypad_type_cx", 102).commit();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "org.example.notes";
        info.nonLocalizedLabel = "Example Notes";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = info.packageName;
        pkg.applicationInfo = info;
        // nonLocalizedLabel gives the package the label "Example Notes" without any resources,
        // which is the name searched for in the list.
        shadowOf(app.getPackageManager()).installPackage(pkg);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_app_lock).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window so views are measured; draw needs the pattern view's real
        // size to place its touches.
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, next).setup().visible().get();
        idle();
        View content = activity.findViewById(R.id.locked_content);
        TextView prompt = (TextView) activity.findViewById(R.id.tv_unlock_prompt);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(activity.getString(R.string.applock_unlock_pattern), prompt.getText().toString());

        // The container's first child is the pattern view the touches go to.
        LockPatternView patternView = (LockPatternView) ((android.view.ViewGroup)
                activity.findViewById(R.id.lock_fragment_container)).getChildAt(0);
        // Dots 0, 3, 6 and 7 do not match 0125: the shake shows as a set animation, and the list
        // stays without an adapter while the screen is locked.
        draw(patternView, 0, 3, 6, 7);
        assertNotNull(patternView.getAnimation());
        assertEquals(activity.getString(R.string.applock_unlock_wrong_pattern), prompt.getText().toString());
        assertEquals(View.GONE, content.getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.lv_app_list);
        assertNull(list.getAdapter());
        // Moves the main looper two seconds ahead, so delayed work from the wrong attempt has run
        // before the second drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        draw(patternView, 0, 1, 2, 5);
        idle();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lock_screen_layout).getVisibility());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.tv_app_name)).getText()).append('|');
        }
        assertTrue(names.toString(), names.indexOf("Example Notes|") >= 0);
    }

    /**
     * Runs the main looper 300 ms ahead, enough for the posted work these assertions wait on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Drags a finger over the dots (index row * 3 + column). */
    private static void draw(View view, int... dots) {
        assertTrue(view.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int dot = dots[Math.min(i, dots.length - 1)];
            float x = (dot % 3 + 0.5f) * view.getWidth() / 3, y = (dot / 3 + 0.5f) * view.getHeight() / 3;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
