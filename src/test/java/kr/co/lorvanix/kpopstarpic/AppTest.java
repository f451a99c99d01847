/*
 * Checks that launching through the manifest installs CoronaApplication and its Lua call, and that
 * call answers missing arguments with no values.
 */
package kr.co.lorvanix.kpopstarpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

public class AppTest extends AppTestBase {
    @Test
    public void launchedThroughManifestRegistersCall() {
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoronaApplication);
        DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(m);
        assertArrayEquals(new Object[] {(double) m.widthPixels, (double) m.heightPixels}, call("getNativeSize"));
        // The pop after register in CoronaApplication, and calls that clean up after themselves,
        // leave the Lua stack empty.
        assertEquals(0, lua.getTop());
    }

    @Test
    public void missingArgumentReturnsNoValues() {
        launch();
        assertEquals(0, call("isInstalled").length);
        assertEquals(0, call().length);
    }
}
