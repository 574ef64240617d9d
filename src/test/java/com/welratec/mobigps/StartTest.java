/*
 * Robolectric test of app startup: it checks the application object's type, resolves the package's
 * launch intent to an activity class, builds and resumes that activity, drains queued main-thread
 * work, then checks the activity class and the login button's visibility.
 */
package com.welratec.mobigps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welratec.mobigps.base.BaseApplication;
import com.welratec.mobigps.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under its host: the application class and the launcher activity are the
 * ones the manifest names. `mvn -B test -Dtest=StartTest` is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationAndLauncherActivityStartFromTheManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // getLaunchIntentForPackage returns null when no launcher activity is declared; the
        // getComponent call then throws and fails the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welratec.mobigps");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives create, start, resume and makes the window visible, with launch as the
        // activity's intent.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs messages posted during startup so the assertions see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class, activity.getClass());
        // isShown also needs every ancestor visible and attached to a window.
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
        System.out.println("Started " + activity.getApplication().getClass().getSimpleName() + " and " + activity.getLocalClassName());
    }
}
