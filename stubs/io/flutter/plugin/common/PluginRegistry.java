// Stand-in for Flutter's v1 plugin registry: only the Registrar that registerWith takes.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
