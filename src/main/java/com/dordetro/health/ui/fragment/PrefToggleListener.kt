/*
 * Switch callback shared by two settings toggles and selected by an index fixed at construction.
 * It writes the new value both to SettingManager's settings object and to DensityUtils' boolean
 * store, then returns true. The constructor is private, so only the two companion instances exist.
 */
package com.dordetro.health.ui.fragment

import app.social.SettingManager
import app.util.DensityUtils
import com.app.base.ui.view.CustomSwitchCompat

class PrefToggleListener private constructor(private val index:Int) :
	CustomSwitchCompat.OnCheckedChangeCallback {
	override fun onCheckedChanged(isChecked: Boolean): Boolean {
		when (index) {
			0 -> {
				SettingManager.settings.autoConnectDevice = isChecked
				DensityUtils.putBoolean(
					"auto_connect_device",
					isChecked
				)
			}

			1 -> {
				// The mobile-upload switch is inverted: when it is checked, mobile uploads are
				// disallowed, so both stores receive !isChecked.
				SettingManager.settings
					.allowMobileNetUpload = !isChecked
				DensityUtils.putBoolean(
					"allow_mobile_net_upload",
					!isChecked
				)
			}

			else -> throw IllegalStateException()
		}
		return true
	}

	companion object {
		val autoConnectListener =
			PrefToggleListener(0)
		val mobileNetListener =
			PrefToggleListener(1)
	}
}
