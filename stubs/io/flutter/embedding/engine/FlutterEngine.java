// Stand-in for Flutter's FlutterEngine: runs no Dart code; it holds the messenger that the Dart
// side's calls come through and the registry of the plugins attached to it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    /** Detaches every plugin, as Flutter does when the engine goes away. */
    public void destroy() {
        plugins.removeAll();
    }
}
