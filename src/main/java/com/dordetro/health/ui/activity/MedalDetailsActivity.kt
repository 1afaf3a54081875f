/*
 * Shows one medal passed in through the launching intent, fills the page from it, and lets the
 * user either go to the main screen or share a snapshot of the page. The order of use is: onCreate
 * closes the screen outside the "cn" language setting, parseIntent stores the MedalInfo, and
 * initView reads that stored value to set the image, title, rule and description texts and the
 * action button. The button's click branch keys on status "0", while its label keys on status "1".
 * ShareManager is fed activity results and released on destroy, so any share started here is tied
 * to this activity's lifecycle.
 */
package com.dordetro.health.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.gallery.click.BaseMvpActivity
import app.ble.config.AppConfig
import app.social.ShareManager
import app.util.loadGif
import app.util.loadImage
import app.util.onClick
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.MedalInfo
import androidx.core.view.drawToBitmap
import org.jetbrains.anko.startActivity

class MedalDetailsActivity : BaseMvpActivity<BasePresenter<Any>?>() {
    /**
     * Stays null until parseIntent runs; every later read goes through ?., so a missing medal
     * gives null text or skipped branches rather than an exception.
     */
    private var medalInfo: MedalInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_medal_details
    }

    /**
     * finish() only asks for the activity to close and does not return early, so super.onCreate
     * still runs after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Medals are only available in the "cn" region
        if (AppConfig.language != "cn") {
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The launching intent must carry a MedalInfo parcelable under the key "medal_info"; without
     * it the screen is asked to close.
     */
    override fun parseIntent(intent: Intent) {
        medalInfo = intent.getParcelableExtra("medal_info")
        if (medalInfo == null) {
            finish()
        }
    }

    override fun initView() {
        // One button serves two roles, chosen from the medal status when it is clicked rather than
        // when the view is built.
        findViewById<TextView>(R.id.btn_to_obtain).onClick {
            // Status "0" navigates to MainActivity. Any other status, including null, shares a
            // bitmap of cl_parent drawn as RGB_565, which uses 2 bytes per pixel and keeps no
            // alpha, and tags it with source "medal_details".
            if ("0" == medalInfo?.status) {
                // Type "1" opens tab_index 0; every other type, including null, opens tab_index 1.
                // For example, status "0" with type "3" goes to tab 1.
                if ("1" == medalInfo?.type) {
                    startActivity<MainActivity>("tab_index" to 0)
                } else {
                    startActivity<MainActivity>("tab_index" to 1)
                }
            } else {
                // Share a snapshot of the whole page
                ShareManager.share(
                    this@MedalDetailsActivity,
                    bitmap = findViewById<ConstraintLayout>(R.id.cl_parent).drawToBitmap(Bitmap.Config.RGB_565),
                    source = "medal_details"
                )
            }
        }
        // Closes only this screen.
        findViewById<ImageView>(R.id.iv_close).onClick {
            finish()
        }
        // The same default drawable is given as placeholder and error, so it shows while the url
        // loads and when loading fails.
        findViewById<ImageView>(R.id.iv_medal).loadImage(
            medalInfo?.url,
            placeholder = R.drawable.ic_medal_default,
            error = R.drawable.ic_medal_default
        )
        // The animated overlay is a fixed resource and does not depend on the medal.
        findViewById<ImageView>(R.id.iv_gif).loadGif(R.drawable.anim_gif_medal)
        // A null title leaves the TextView empty, because TextView treats null text as an empty
        // string.
        findViewById<TextView>(R.id.tv_title).text = medalInfo?.title
        // Copying type and level into locals lets the null check below smart-cast them. If either
        // is null, tv_rule and tv_desc keep whatever the layout defines.
        val type = medalInfo?.type
        val level = medalInfo?.level
        if (type != null && level != null) {
            // Supported pairs are types "1" and "2" with levels 1 to 5, type "3" with levels 1 to
            // 4, and types "4" to "7" with level 1 only. Any other pair sets neither text. In each
            // matched pair, tv_rule gets the rule string. tv_desc gets the plain detail string
            // when status is "1" and the "_2" variant for any other status. For example, type "2",
            // level 3 and status "0" give rule_medal_type_2_level_3 and
            // detail_medal_type_2_level_3_2.
            when (type) {
                "1" -> {
                    // Level is compared as an Int, while type is compared as a String.
                    when (level) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_1_level_1)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_1)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_1_2)
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_1_level_2)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_2)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_2_2)
                            }
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_1_level_3)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_3)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_3_2)
                            }
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_1_level_4)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_4)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_4_2)
                            }
                        }
                        5 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_1_level_5)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_5)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_1_level_5_2)
                            }
                        }
                    }
                }
                "2" -> {
                    when (level) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_2_level_1)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_1)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_1_2)
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_2_level_2)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_2)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_2_2)
                            }
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_2_level_3)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_3)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_3_2)
                            }
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_2_level_4)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_4)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_4_2)
                            }
                        }
                        5 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_2_level_5)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_5)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_2_level_5_2)
                            }
                        }
                    }
                }
                "3" -> {
                    // Type "3" has no level 5 case, so level 5 here leaves both texts unset.
                    when (level) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_3_level_1)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_1)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_1_2)
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_3_level_2)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_2)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_2_2)
                            }
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_3_level_3)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_3)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_3_2)
                            }
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_3_level_4)
                            if ("1" == medalInfo?.status) {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_4)
                            } else {
                                findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_3_level_4_2)
                            }
                        }
                    }
                }
                "4" -> {
                    // Types "4" to "7" each have a single level, so an if replaces the inner when.
                    if (level == 1) {
                        findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_4_level_1)
                        if ("1" == medalInfo?.status) {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_4_level_1)
                        } else {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_4_level_1_2)
                        }
                    }
                }
                "5" -> {
                    if (level == 1) {
                        findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_5_level_1)
                        if ("1" == medalInfo?.status) {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_5_level_1)
                        } else {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_5_level_1_2)
                        }
                    }
                }
                "6" -> {
                    if (level == 1) {
                        findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_6_level_1)
                        if ("1" == medalInfo?.status) {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_6_level_1)
                        } else {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_6_level_1_2)
                        }
                    }
                }
                "7" -> {
                    if (level == 1) {
                        findViewById<TextView>(R.id.tv_rule).setText(R.string.text_desc_rule_medal_type_7_level_1)
                        if ("1" == medalInfo?.status) {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_7_level_1)
                        } else {
                            findViewById<TextView>(R.id.tv_desc).setText(R.string.text_desc_detail_medal_type_7_level_1_2)
                        }
                    }
                }
            }
        }
        // The label keys on status "1", and the click branch above keys on "0". So a null status,
        // or one that is neither value, shows text_get_it while a click shares the snapshot.
        if ("1" == medalInfo?.status) {
            findViewById<TextView>(R.id.btn_to_obtain).setText(R.string.text_use)
        } else {
            findViewById<TextView>(R.id.btn_to_obtain).setText(R.string.text_get_it)
        }
    }

    /**
     * Forwards every result to ShareManager after the base handling, so a share flow that returns
     * through an activity result can finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareManager.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Lets ShareManager drop what it holds for this activity once it is destroyed, so references
     * to a finished screen are not kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        ShareManager.release(this)
    }
}
