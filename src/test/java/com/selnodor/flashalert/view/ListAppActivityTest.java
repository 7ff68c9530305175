/*
 * Installs fake launchable packages into the shadow package manager, opens the app list, and
 * checks names, order and stored selection. open() holds the background load in a list so the
 * loading view can be seen while visible, then runs the load and idles to deliver the result.
 * selectAllWhileTheListLoads lets the load run freely instead and clicks select all until it ends.
 */
package com.selnodor.flashalert.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selnodor.flashalert.R;
import com.tordeza.callerflashlight.CallerFlashlight;
import com.tordeza.callerflashlight.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The app list. */
@RunWith(RobolectricTestRunner.class)
public class ListAppActivityTest {
    private final ActivityController<ListAppActivity> controller = Robolectric.buildActivity(ListAppActivity.class);
    private final CallerFlashlight app = (CallerFlashlight) controller.get().getApplication();

    /**
     * The activity with a MAIN and LAUNCHER filter lets a launcher query find the package;
     * nonLocalizedLabel becomes the shown name.
     */
    private void install(String packageName, String label) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.LAUNCHER");
        packages.addIntentFilterForActivity(main, filter);
    }

    private ListView open() {
        install("org.example.beta", "beta");
        install("org.example.alpha", "Alpha");
        install("org.example.zeta", "Zeta");
        List<Runnable> loads = new ArrayList<>();
        // The AsyncTask background work is queued in loads instead of being run, so the loading
        // view stays up until loads run below.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ListAppActivity activity = controller.setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        loads.forEach(Runnable::run);
        // Idling delivers the result the load posted, which hides the loading view.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.app_list);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        return list;
    }

    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((Model) list.getItemAtPosition(i)).getName());
        return names;
    }

    @Test
    public void listsTheLaunchableAppsButThisOneSelectedFirstByName() {
        // Zeta is stored as selected, so it leads; the rest follow by name ignoring case, with
        // Alpha before beta. This app's own package is left out.
        app.saveApp("org.example.zeta", true);
        assertEquals(List.of("Zeta", "Alpha", "beta"), names(open()));
    }

    @Test
    public void aTapSelectsAndUnselectsAnApp() {
        ListView list = open();
        // With nothing selected the order is Alpha, beta, Zeta, so position 1 is beta; a second
        // click on it removes the selection.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.loadApp("org.example.beta"));
        // The list starts at the top, so child 1 is the row at position 1.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.app_check)).isChecked());
        shadowOf(list).performItemClick(1);
        assertFalse(app.loadApp("org.example.beta"));
    }

    @Test
    public void selectAllThenClearAll() {
        ListView list = open();
        controller.get().findViewById(R.id.select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : new String[]{"alpha", "beta", "zeta"}) assertTrue(app.loadApp("org.example." + name));
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.app_check)).isChecked());
        controller.get().findViewById(R.id.clear_all).performClick();
        for (String name : new String[]{"alpha", "beta", "zeta"}) assertFalse(app.loadApp("org.example." + name));
        // Clear all also leaves this app's own package unselected.
        assertFalse(app.loadApp(app.getPackageName()));
    }

    @Test
    public void selectAllWhileTheListLoads() {
        // 300 packages make the load long enough for select-all clicks to land while it runs;
        // pause and resume also come before it finishes.
        for (int i = 0; i < 300; i++) install("org.example.app" + i, "App " + i);
        ListAppActivity activity = controller.setup().get();
        controller.pause().resume();
        View loading = activity.findViewById(R.id.loading);
        // Clicks select all for up to 20 s while loading is visible; the list must still end with
        // exactly 300 rows.
        for (long end = System.currentTimeMillis() + 20000; loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            activity.findViewById(R.id.select_all).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(300, ((ListView) activity.findViewById(R.id.app_list)).getCount());
    }
}
