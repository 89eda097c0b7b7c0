/* Stand-in for the RongCloud IM kit (an IM service client, not served): a plugin that picks a file
 * with the system picker. Sending it needs the IM service, which is absent, so the result is dropped. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class FilePlugin implements IPluginModule {
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_upload);
    }

    public String obtainTitle(Context context) {
        return "文件";
    }

    public void onClick(Fragment currentFragment, RongExtension extension) {
        extension.startActivityForPluginResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
