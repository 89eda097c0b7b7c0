/*
 * Tests the chat plugin list and the location picker under Robolectric. Starting MainActivity lets
 * the app register its extension module; a bare FragmentActivity with one headless fragment stands
 * in for a conversation screen, and a RongExtension built on that fragment yields the plugins. The
 * plugin tests go through startChat, which keeps chat and fragment in fields for later calls. The
 * picker tests start AMAPLocationActivity alone, and the AMap stub answers from the shadow
 * LocationManager's last known fix.
 */
package io.rong.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.velrilor.smoone.MainActivity;

import io.rong.fast.activity.AMAPLocationActivity;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLocationPluginTest {
    /**
     * Order matters: the click test compares the requested permissions with this array element by
     * element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE};

    private FragmentActivity chat;
    private Fragment fragment;

    /** Starts the app (its packages register the chat module), then a chat screen's input bar. */
    private RongExtension startChat() {
        // The activity is discarded; only the registration done while it starts is needed.
        Robolectric.buildActivity(MainActivity.class).setup();
        chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment at once; an unattached fragment cannot start activities
        // or ask for permissions.
        chat.getSupportFragmentManager().beginTransaction().add(fragment, "conversation").commitNow();
        return new RongExtension(fragment, Conversation.ConversationType.PRIVATE);
    }

    @Test
    public void registersModuleWithImageFileLocationPlugins() {
        startChat();
        List<?> modules = RongExtensionManager.getInstance().getExtensionModules();
        // Exactly one extension module is expected, the app's own.
        assertEquals(1, modules.size());
        MyExtensionModule module = (MyExtensionModule) modules.get(0);
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            List<IPluginModule> plugins = module.getPluginModules(type);
            // Every conversation type gets the same three plugins in this order, so the location
            // plugin is index 2, which the later tests rely on.
            assertEquals(3, plugins.size());
            assertEquals(ImagePlugin.class, plugins.get(0).getClass());
            assertEquals(FilePlugin.class, plugins.get(1).getClass());
            assertEquals(MyLocationPlugin.class, plugins.get(2).getClass());
        }
    }

    @Test
    public void titleAndIconComeFromKitResources() {
        IPluginModule plugin = startChat().getPluginModules().get(2);
        assertEquals("位置", plugin.obtainTitle(chat));
        assertEquals(R.drawable.rc_ext_plugin_location_selector,
                shadowOf(plugin.obtainDrawable(chat)).getCreatedFromResId());
    }

    @Test
    public void clickWithoutPermissionsAsksForThemAndOpensNothing() {
        RongExtension extension = startChat();
        // Only network state is granted and both location permissions are missing; all three are
        // still expected in the request.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        extension.getPluginModules().get(2).onClick(fragment, extension);
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(chat).getLastRequestedPermission().requestedPermissions));
        // The permission dialog is recorded as a started activity with this action; nothing after
        // it means the picker was not opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(chat).getNextStartedActivity().getAction());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void clickWithPermissionsStartsLocationPickerWithCode1() {
        RongExtension extension = startChat();
        shadowOf(chat.getApplication()).grantPermissions(PERMISSIONS);
        extension.getPluginModules().get(2).onClick(fragment, extension);
        // The low 16 bits are checked: (3 << 8) + 1 = 768 + 1 = 769.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(AMAPLocationActivity.class.getName(), started.intent.getComponent().getClassName());
        // fragment index above bit 16, plugin position (3rd) above bit 8, the plugin's code below
        assertEquals((3 << 8) + 1, started.requestCode & 0xffff);
    }

    @Test
    public void pickerReturnsLastKnownFixOnConfirm() {
        // Granted on the application, so the stub client's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The only fix the shadow holds, so the stub picks it whatever its time.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AMAPLocationActivity picker = Robolectric.buildActivity(AMAPLocationActivity.class).setup().get();
        // The stub posts its answer to the main looper; idle() runs it, so the picker has the fix
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's layout root is the content's first child, and its second child is the
        // confirm control clicked below.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(31.2304, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.4737, result.getDoubleExtra("longitude", 0), 1e-9);
        // The stub's Geocoder lookup finds no address under Robolectric, so the address is the
        // empty string.
        assertEquals("", result.getStringExtra("address"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerWithoutFixShowsError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AMAPLocationActivity picker = Robolectric.buildActivity(AMAPLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no fix, the stub's error text is shown as a toast.
        assertEquals("定位失败，没有可用的定位结果", ShadowToast.getTextOfLatestToast());
        // The picker stays open after a failed fix.
        assertFalse(picker.isFinishing());
    }
}
