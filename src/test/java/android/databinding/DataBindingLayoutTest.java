/*
 * Inflates activity_home once per test through DataBindingUtil, detached from any parent. The
 * first test checks that the generated binding holds its views and include bindings and that
 * bind() hands back the existing bindings. The second checks how pending bindings of the root and
 * its includes are cleared by running the main looper.
 */
package android.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityMainBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home screen's layout inflated through DataBindingUtil, as the screens inflate theirs. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutTest {
    private ActivityMainBinding binding;

    @Before
    public void inflateHome() {
        // Wraps the application in V4LightAppTheme so that the layout's theme attributes resolve
        // as they would inside an activity.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.V4LightAppTheme));
        // A null parent with attach false gives a root view of its own, which the parent checks
        // below rely on.
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_home, null, false);
    }

    @Test
    public void homeLayoutBindsItsViewsAndIncludes() {
        assertNotNull(binding.deviceList);
        assertNotNull(binding.noDeviceContainer);
        assertNotNull(binding.appBar);
        // The toolbar include sits inside the app bar, while the nav bar and the progress bar hang
        // directly from the root.
        assertSame(binding.appBar, binding.toolbarHome.getRoot().getParent());
        assertSame(binding.getRoot(), binding.navBar.getRoot().getParent());
        assertSame(binding.getRoot(), binding.progressBar.getRoot().getParent());
        // A view of an include belongs to the included binding, and the root keeps its binding.
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
        assertSame(binding.navBar, DataBindingUtil.bind(binding.navBar.getRoot()));
    }

    @Test
    public void pendingRebindRunsTheIncludedBindingsOnTheMainLooper() {
        // A freshly inflated binding, and each of its includes, stays pending until the main
        // looper runs its rebind.
        assertTrue(binding.hasPendingBindings());
        assertTrue(binding.toolbarHome.hasPendingBindings());
        ShadowLooper.idleMainLooper();
        assertFalse(binding.hasPendingBindings());
        assertFalse(binding.toolbarHome.hasPendingBindings());
        assertFalse(binding.progressBar.hasPendingBindings());

        // Invalidating only the include also marks the outer binding pending, and one idle of the
        // looper clears both.
        binding.navBar.invalidateAll();
        assertTrue(binding.hasPendingBindings());
        ShadowLooper.idleMainLooper();
        assertFalse(binding.navBar.hasPendingBindings());
        assertFalse(binding.hasPendingBindings());
    }
}
