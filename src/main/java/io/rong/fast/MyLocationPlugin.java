/*
 * Adds a location button to the chat extension bar, using the library's own location icon and
 * title. The button opens the map location activity once location permissions are held.
 */
package io.rong.fast;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.fast.activity.AMAPLocationActivity;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class MyLocationPlugin implements IPluginModule {
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ext_plugin_location_selector);
    }

    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_location);
    }

    public void onClick(Fragment currentFragment, RongExtension extension) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE};
        // If any of the three permissions is missing, it only asks for them; the user must tap
        // again after granting them to open the picker.
        if(!PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            PermissionCheckUtil.requestPermissions(currentFragment, permissions);
        } else {
            Intent intent = new Intent(currentFragment.getActivity(), AMAPLocationActivity.class);
            // Launching through the extension with request code 1 routes the result back to this
            // plugin rather than to the fragment.
            extension.startActivityForPluginResult(intent, 1, this);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
