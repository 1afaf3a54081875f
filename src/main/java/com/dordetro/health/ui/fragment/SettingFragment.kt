/*
 * Settings screen fragment that shows the signed-in user's profile summary, an optional medal
 * grid, three preference switches and rows that open other screens. initData first draws the
 * cached UserSession profile, then fetches a fresh one from the server. A changed profile, whether
 * it comes from that request or from ProfileActivity through onActivityResult, is written back to
 * UserSession and redrawn by updateUserInfo. The switches are restored with setCheckedNotCallback,
 * and their change callbacks are attached in initView. Sharing fetches a share configuration
 * before opening a popup, and logout signs out of Facebook and Google and then returns to
 * MainActivity with login set.
 */
package com.dordetro.health.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ble.config.AppConfig
import app.health.ui.adapter.MedalAdapter
import app.sleep.element.ui.SharePopup
import app.social.PushDisableCallback
import app.social.PushManager
import app.social.SettingManager
import app.social.ShareClickListener
import app.social.LogoutCompleteListener
import app.social.UserSession
import app.ui.fragment.BaseFragment
import app.util.DensityUtils
import app.util.loadImage
import app.base.util.DialogFactory
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.CustomSwitchCompat
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.dordetro.health.R
import com.dordetro.health.been.ShareInfo
import com.dordetro.health.been.UserInfo
import com.dordetro.health.ui.activity.AboutAppActivity
import com.dordetro.health.ui.activity.FeedbackActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.MedalListActivity
import com.dordetro.health.ui.activity.ProfileActivity
import com.dordetro.health.ui.activity.ResetPwdActivity
import com.dordetro.health.ui.activity.SleepHelpSettingsActivity
import com.rxjava.rxlife.RxLife
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import network.observer.HttpResultObserver
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class SettingFragment : BaseFragment<BasePresenter<Any>>() {
	/**
	 * 用户信息
	 */
	private var userInfo = UserSession.userInfo
	/**
	 * Stays null unless the language is "cn"; updateUserInfo reaches it through ?., so the medal
	 * list is only refreshed when the grid was built.
	 */
	private var medalAdapter: MedalAdapter? = null

	override fun getLayoutId(): Int {
		return 2131427426
	}

	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		intent: Intent?
	) {
		// requestCode is not checked, so any RESULT_OK result carrying a non-null user_info extra
		// that differs from the current profile triggers an update.
		if (resultCode == Activity.RESULT_OK) {
			// 检查返回的数据中是否包含用户信息
			val updatedUser = intent?.getParcelableExtra<UserInfo>("user_info")
			// Uses UserInfo's equals, so an unchanged profile skips the redraw.
			if (updatedUser != null && userInfo != updatedUser) {
				userInfo = updatedUser
				// Keeps the session copy in step with what this fragment displays.
				UserSession.userInfo = updatedUser
				updateUserInfo()
			}
		}
	}

	override fun initData() {
		// The medal grid and its "more" entry exist only for the "cn" language; elsewhere
		// medalAdapter stays null and updateUserInfo skips the medal list.
		if (AppConfig.language == "cn") {
			// Lays the medals out in four columns that grow vertically.
			val layoutManager = GridLayoutManager(
				context,
				4
			).apply {
				orientation =
					RecyclerView.VERTICAL
			}

			requireView().findViewById<RecyclerView>(R.id.rv_media_list)
				.layoutManager = layoutManager

			medalAdapter = MedalAdapter(context!!, false).apply {
				requireView().findViewById<RecyclerView>(R.id.rv_media_list)
					.adapter = this
			}

			requireView().findViewById<LinearLayout>(R.id.ll_my_more_medal)
				.visibility = View.VISIBLE
		}

		// Draws the cached profile right away, before the request returns. updateUserInfo
		// dereferences userInfo with !!, so UserSession.userInfo must be non-null at this point.
		updateUserInfo()

		setLoadingVisible(true)

		// RxLife.asOnMain binds the subscription to this fragment's lifecycle and delivers the
		// result on the main thread; handleResult hides the loading indicator shown just above.
		RxHttp.get("https://app.example/health-web/user/myInfo")
			.applyParser(UserInfo::class.java)
			.`as`(RxLife.asOnMain(this))
			.subscribe(object : HttpResultObserver<UserInfo>() {
				override fun handleResult(result: HttpResult<UserInfo>) {
					hideLoading()
					
					// "0000" means success; any other code shows the server's msg as a toast. A
					// success with null data, or with data equal to the current profile, leaves
					// the screen as it is.
					if (result.code == "0000") {
						val updatedUserInfo = result.data
						if (updatedUserInfo != null && updatedUserInfo != userInfo) {
							userInfo = updatedUserInfo
							UserSession.userInfo = userInfo
							updateUserInfo()
						}
					} else {
						Toast.makeText(
							requireActivity(),
							result.msg,
							Toast.LENGTH_SHORT
						).show()
					}
				}
			})


		// Each switch is restored from the persisted settings. The 4G switch shows the inverse of
		// allowMobileNetUpload, which matches mobileNetListener storing !isChecked.
		val autoConnectDevice =
			requireView().findViewById<CustomSwitchCompat>(R.id.switch_auto_connect)
		autoConnectDevice.setCheckedNotCallback(
			SettingManager.settings
				.autoConnectDevice
		)

		val allowMobileNetUpload = requireView().findViewById<CustomSwitchCompat>(R.id.switch_4g_net)
		allowMobileNetUpload.setCheckedNotCallback(
			!SettingManager.settings.allowMobileNetUpload
		)

		val msgNotification = requireView().findViewById<CustomSwitchCompat>(R.id.switch_msg_notification)
		msgNotification.setCheckedNotCallback(
			SettingManager.settings.msgNotification
		)

	}

	override fun initView(view: View) {
		// Both spacers are sized to the status bar height so the content starts below it.
		requireView().findViewById<View>(R.id.v_status_bar).layoutParams.height =
			DensityUtils.getStatusBarHeight()
		requireView().findViewById<Space>(R.id.space_status_bar).layoutParams.height =
			DensityUtils.getStatusBarHeight()

		requireView().findViewById<LinearLayout>(R.id.ll_my_more_medal)
			.onClick {
				startActivity<MedalListActivity>()
			}

		requireView().findViewById<CustomSwitchCompat>(R.id.switch_auto_connect)
			.setCheckedChangeCallback(PrefToggleListener.autoConnectListener)

		requireView().findViewById<CustomSwitchCompat>(R.id.switch_4g_net)
			.setCheckedChangeCallback(PrefToggleListener.mobileNetListener)

		requireView().findViewById<CustomSwitchCompat>(R.id.switch_msg_notification)
			.setCheckedChangeCallback(object : CustomSwitchCompat.OnCheckedChangeCallback {
				override fun onCheckedChanged(isChecked: Boolean): Boolean {
					// When turned on, the switch shows a dialog that has an empty negative text
					// and saves the setting as enabled straight away, without waiting for the
					// dialog.
					if (isChecked) {
						// callbacks must be non-null here; it is used as the Context for the
						// strings and the dialog.
						val ctx = callbacks!!
						DialogFactory.showDialog(
							ctx,
							ctx.getString(2131690003),
							ctx.getString(2131690109),
							negativeText = "",
							positiveText = ctx.getString(2131689885)
						)
						SettingManager.saveMsgNotification(true)
					} else {
						val act = callbacks!!
						// When turned off, the switch asks the push agent to disable.
						// PushDisableCallback receives DisableMsgNotificationRunnable, which saves
						// the setting as off, plus a Runnable that sets the switch back to checked
						// without a callback. If pushAgent is null, nothing is saved while the
						// switch stays off.
						PushManager.pushAgent?.disable(
							PushDisableCallback(
								DisableMsgNotificationRunnable,
								act,
								Runnable {
									requireView().findViewById<CustomSwitchCompat>(R.id.switch_msg_notification)
										.setCheckedNotCallback(true)
								}
							)
						)
					}
					return true
				}
			})

		requireView().findViewById<FrameLayout>(R.id.fl_user_info)
			.onClick {
				// onActivityResult reads the edited profile from the user_info extra that this
				// activity returns.
				startActivityForResult(
					Intent(
						context,
						ProfileActivity::class.java
					), 11
				)
			}


		requireView().findViewById<FrameLayout>(R.id.fl_password)
			.onClick {
				startActivity<ResetPwdActivity>("reset_pwd_type" to 2)
			}

		requireView().findViewById<FrameLayout>(R.id.fl_sleep_help_setting)
			.onClick {
				startActivity<SleepHelpSettingsActivity>()
			}

		requireView().findViewById<FrameLayout>(R.id.fl_feedback)
			.onClick {
				startActivity<FeedbackActivity>() //反馈
			}

		requireView().findViewById<FrameLayout>(R.id.fl_about_app)
			.onClick {
				startActivity<AboutAppActivity>()
			}

		requireView().findViewById<FrameLayout>(R.id.fl_share)
			.onClick {
				getShareInfo()
			}

		requireView().findViewById<FrameLayout>(R.id.fl_logout).onClick {
			// Facebook logout runs synchronously. The Google sign-out is asynchronous, and
			// MainActivity is started without waiting for it to complete.
			val act = callbacks!!
			LoginManager.getInstance().logOut()
			val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
				.requestEmail()
				.build()
			GoogleSignIn.getClient(act, options).signOut()
				.addOnCompleteListener(act, LogoutCompleteListener(null))

			startActivity<MainActivity>("login" to true)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Detaches the push agent's callback when the fragment is destroyed.
		PushManager.pushAgent?.setCallback(null)
	}

	/**
	 * Redraws the avatar at 70dp, the nickname and the use-days text from userInfo, so userInfo
	 * must be non-null and the view must exist. The medal list is replaced and rebound only when
	 * medalAdapter was created.
	 */
	private fun updateUserInfo() {
		requireView().findViewById<ImageView>(R.id.iv_avatar).apply {
			loadImage(
				userInfo!!.headUrl, size = DensityUtils.dp2px(70f).toInt()
			)
		}

		requireView().findViewById<TextView>(R.id.tv_user_name).text = userInfo!!.nickname

		requireView().findViewById<TextView>(R.id.tv_use_days).text =
			getString(2131690116, userInfo!!.ownDays)

		medalAdapter?.apply {
			medalList = userInfo!!.ownMedal
			notifyDataSetChanged()
		}
	}

	/**
	 * Posts shareRemark=1 and type=2 to fetch the share configuration. On "0000" with data, it
	 * builds a web share from the URL, title, text and picture and opens SharePopup; otherwise it
	 * shows the server's message as a toast.
	 */
	private fun getShareInfo() {
		setLoadingVisible(true)
		RxHttp.postForm("https://app.example/health-web/sfWxShare/getConfigByRemark")
			.addParam("shareRemark", "1")
			.addParam("type", "2")
			.applyParser(ShareInfo::class.java)
			.`as`(RxLife.asOnMain(this))
			.subscribe(object : HttpResultObserver<ShareInfo>() {
				override fun handleResult(result: HttpResult<ShareInfo>) {
					hideLoading()
					val shareInfo = result.data
					if (result.code == "0000" && shareInfo != null) {
						// The cast to Activity throws ClassCastException if the host context is
						// not an Activity.
						val context = context!!
						val shareAction = ShareAction(
							context as Activity
						).withMedia(
							UMWeb(
								shareInfo.shareUrl,
								shareInfo.shareTitle,
								shareInfo.shareText,
								UMImage(
									context,
									shareInfo.sharePicUrl
								)
							)
						)
						val dialog = SharePopup(
							context
						)
						// ShareClickListener receives the popup itself together with the share
						// action.
						dialog.setOnShareListener(
							ShareClickListener(
								context,
								shareAction,
								"app",
								dialog
							)
						)
						dialog.show()
					} else {
						Toast.makeText(
							requireActivity(),
							result.msg,
							Toast.LENGTH_SHORT
						).show()
					}
				}
			})
	}
}
