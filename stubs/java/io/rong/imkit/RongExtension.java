/* Stand-in for the RongCloud IM kit (an IM service client, not served): the conversation input bar. It holds
 * the plugins of the registered modules for a conversation type and starts a plugin's activity from the
 * conversation fragment, the plugin's position in the high bits of the request code as the kit does. */
package io.rong.imkit;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongExtension {
    private final Fragment fragment;
    private final List<IPluginModule> plugins = new ArrayList<>();

    public RongExtension(Fragment fragment, Conversation.ConversationType conversationType) {
        this.fragment = fragment;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            plugins.addAll(module.getPluginModules(conversationType));
        }
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("requestCode must less than 256");
        }
        fragment.startActivityForResult(intent, ((plugins.indexOf(pluginModule) + 1) << 8) + requestCode);
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        plugins.get((requestCode >> 8) - 1).onActivityResult(requestCode & 0xff, resultCode, data);
    }
}
