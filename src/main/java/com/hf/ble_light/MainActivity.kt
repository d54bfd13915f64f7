/*
 * Flutter host activity: hands itself to PermissionManager after creation and registers a
 * BluetoothLeAdvPlugin instance when the Flutter engine is configured.
 */
package com.hf.ble_light

import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.BluetoothLeAdvPlugin
import io.flutter.plugins.PermissionManager

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate runs first so the activity is set up before PermissionManager receives
        // it.
        PermissionManager.init(this,this)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(BluetoothLeAdvPlugin())
    }
}
