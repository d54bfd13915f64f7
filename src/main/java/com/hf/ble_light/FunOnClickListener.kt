/*
 * Declares a single no-argument onClick callback for implementers.
 */
package com.hf.ble_light

interface FunOnClickListener {
      fun onClick()
}
