/*
 * Builds a screen that helps the user let this app keep running in the background, with actions
 * and pictures that depend on the device brand. initView wires two buttons. One opens a system
 * settings page chosen by brand and then sets a flag. The other, on API 23 and later, asks the
 * platform to exempt the app from battery optimizations. It then reads Build.BRAND again and
 * either appends that brand's guide images to ll_guide_settings through addGuideImages or hides
 * the step reference label.
 */
package com.dordetro.health.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import app.util.DensityUtils
import kotlinx.android.synthetic.main.activity_sleep_help_settings.*
import app.gallery.click.BaseMvpActivity
import app.util.onClick
import app.util.launchActivity
import app.util.launchApp
import app.util.loadImage
import app.social.SettingManager
import java.util.Locale

class SleepHelpSettingsActivity : BaseMvpActivity<BasePresenter<Any>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_help_settings
    }

    override fun initView() {
        tv_setting_battery_whitelist.onClick {
            val context: Context = this@SleepHelpSettingsActivity
            // Open the vendor's battery whitelist / auto-start page, falling back to the app details page
            try {
                // Lowercasing with Locale.ROOT keeps the match independent of the device locale,
                // so a Turkish locale cannot turn "I" into a dotless i. A null brand gives null
                // here and falls to the else branch.
                when (Build.BRAND?.lowercase(Locale.ROOT)) {
                    "smartisan" -> context.launchApp("com.smartisanos.security")
                    "huawei", "honor" -> try {
                        context.launchActivity(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                        )
                    } catch (e: Exception) {
                        context.launchActivity(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
                        )
                    }
                    "xiaomi" -> context.launchActivity(
                        "com.miui.powerkeeper",
                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                    )
                    "letv" -> context.launchActivity(
                        "com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"
                    )
                    "oppo" -> try {
                        // Each package is tried in order, and the next one is used only when the
                        // previous launch throws. If the last one also throws, the outer catch
                        // opens the app details page.
                        context.launchApp("com.coloros.phonemanager")
                    } catch (e: Exception) {
                        try {
                            context.launchApp("com.oppo.safe")
                        } catch (e: Exception) {
                            try {
                                context.launchApp("com.coloros.oppoguardelf")
                            } catch (e: Exception) {
                                context.launchApp("com.coloros.safecenter")
                            }
                        }
                    }
                    "vivo" -> context.launchApp("com.iqoo.secure")
                    "meizu" -> context.launchApp("com.meizu.safe")
                    "samsung" -> try {
                        // The first package is tried first, and the second only if that launch
                        // throws.
                        context.launchApp("com.samsung.android.sm_cn")
                    } catch (e: Exception) {
                        context.launchApp("com.samsung.android.sm")
                    }
                    else -> {
                        // Brands with no entry go straight to the platform's app details screen
                        // for this package, addressed as a "package:<name>" URI.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        context.startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                // This catches a failure from any brand branch, including the last step of a
                // fallback chain. If this startActivity throws as well, nothing here catches it.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            }
            // This runs after whichever branch succeeded, fallbacks included. The flag therefore
            // records only that the handler got this far, not that any setting was changed.
            SettingManager.settings.sleepHelpSettings = true
            // The same value is also passed to DensityUtils.putBoolean under the key
            // "sleep_help_settings".
            DensityUtils.putBoolean("sleep_help_settings", true)
        }
        // isIgnoringBatteryOptimizations and ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS need API
        // 23 (M). On older releases the whole row is hidden instead of wired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_setting_bg_running.onClick {
                // Starting at false means a missing PowerManager counts as "not exempt", so the
                // request intent is still sent.
                var isIgnoring = false
                val powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager?
                if (powerManager != null) {
                    isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName)
                }
                // An app that is already exempt has nothing to request, so a toast is shown
                // instead of the system dialog.
                if (isIgnoring) {
                    val toast = Toast.makeText(
                        this@SleepHelpSettingsActivity,
                        R.string.current_phone_no_support,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                } else {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // The request screen takes the target package as a "package:" URI.
                    intent.data = Uri.parse("package:" + packageName)
                    startActivity(intent)
                }
            }
        } else {
            ll_setting_bg_running.visibility = View.GONE
        }


        // The same brand lookup as above, now used to choose guide pictures. The number of images
        // differs by brand: two, three or four.
        when (Build.BRAND?.lowercase(Locale.ROOT)) {
            "xiaomi" -> {
                addGuideImages(
                    ImageView(this).apply {
                        loadImage(R.drawable.xiaomi_sleep_1, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.xiaomi_sleep_1, isCircle = false)
                    })
            }
            "huawei", "honor" -> {
                addGuideImages(
                    ImageView(this).apply {
                        loadImage(R.drawable.huawei_sleep_1, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.huawei_sleep_2, isCircle = false)
                    })
            }
            "vivo" -> {
                addGuideImages(
                    ImageView(this).apply {
                        loadImage(R.drawable.vivo_sleep_1, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.vivo_sleep_2, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.vivo_sleep_3, isCircle = false)
                    })
            }

            "meizu" -> {
                addGuideImages(
                    ImageView(this).apply {
                        loadImage(R.drawable.meizu_sleep_1, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.meizu_sleep_2, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.meizu_sleep_3, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.meizu_sleep_4, isCircle = false)
                    })
            }
            "smartisan" -> {
                addGuideImages(
                    ImageView(this).apply {
                        loadImage(R.drawable.smartisan_sleep_1, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.smartisan_sleep_2, isCircle = false)
                    },
                    ImageView(this).apply {
                        loadImage(R.drawable.smartisan_sleep_3, isCircle = false)
                    })
            }
            else -> {
                // Brands without pictures hide the step reference label and leave
                // ll_guide_settings empty.
                tv_step_reference.visibility = View.GONE
            }
        }
    }


    /**
     * Appends the views to ll_guide_settings in argument order at wrap-content size. Calling it
     * again adds views after the existing ones instead of replacing them. A view can have only one
     * parent, so the same ImageView instance must not be passed twice.
     */
    fun addGuideImages(vararg imageViews: ImageView) {
        imageViews.forEach {
            ll_guide_settings.addView(
                it,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

    }
}
