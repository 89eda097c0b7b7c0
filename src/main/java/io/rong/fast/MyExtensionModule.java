/*
 * Replaces the chat input plugin list with image, file and custom location plugins.
 */
package io.rong.fast;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {
    /**
     * conversationType is ignored, so every conversation type gets the same three plugins in this
     * order, each as a new instance.
     */
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new ImagePlugin());
        pluginModules.add(new FilePlugin());
        pluginModules.add(new MyLocationPlugin());
        return pluginModules;
    }
}
