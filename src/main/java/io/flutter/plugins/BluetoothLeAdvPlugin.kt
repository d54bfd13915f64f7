package io.flutter.plugins

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class BluetoothLeAdvPlugin : FlutterPlugin {
    private  val CHANNEL_NAME = "PlatformBle"

    companion object {
        /**
         * The channel lives in the companion object, so all instances share it. The most recent
         * setupChannel replaces it, and teardownChannel clears it for every instance.
         */
        var channel: MethodChannel? = null

        /** Plugin registration for registry versions below v2. */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val instance = BluetoothLeAdvPlugin()
            instance.setupChannel(registrar.messenger() , registrar.context())
        }
    }

    /** Sets up the channel and sets the BleMethodCallHandler on it. */
    private fun setupChannel (messenger: BinaryMessenger ,  context: Context){
        // Each attach builds a fresh channel and handler, so a handler from an earlier engine no
        // longer receives calls.
        channel = MethodChannel(messenger, CHANNEL_NAME)
        channel!!.setMethodCallHandler(BleMethodCallHandlerImpl(context))
    }

    /** Tears down the channel and sets the MethodCallHandler to null. */
    private  fun teardownChannel (){
        // The handler is detached before the reference is dropped, so calls sent after detach
        // reach no handler. An earlier detach may have cleared the shared channel already.
        channel?.setMethodCallHandler(null)
        channel = null
    }


    // FlutterPlugin
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(binding.binaryMessenger , binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        teardownChannel()
    }


}
