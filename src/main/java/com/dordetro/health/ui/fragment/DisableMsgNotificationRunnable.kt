/*
 * Runnable that, when run, saves the message-notification setting as turned off.
 */
package com.dordetro.health.ui.fragment

import app.social.SettingManager

object DisableMsgNotificationRunnable : Runnable {
	override fun run() {
		SettingManager.saveMsgNotification(false)
	}
}
