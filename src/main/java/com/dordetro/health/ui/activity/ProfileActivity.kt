/*
 * Shows the signed-in user's profile and lets each row be edited in place: avatar, nickname, sex,
 * birthday and, only when AppConfig.language is "cn", region. initData fetches the profile.
 * initView wires each row's click to a photo picker, a nickname screen or a wheel picker that is
 * built on first use and kept in pickerHelper. Every edit first writes the new value into the
 * shared userInfo object, then goes through submitProfileField, which posts one form field and, on
 * success, redraws all rows from userInfo and sets RESULT_OK carrying it. Views are looked up
 * through getCachedView, and onDestroy tears down the pickers, the permission helper and the photo
 * cache.
 */
package com.dordetro.health.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ble.config.AppConfig
import network.observer.HttpResultObserver
import app.social.UserSession
import app.health.callback.UserInfoCallback
import app.media.CityPickerListener
import app.media.DatePickerListener
import app.media.PermissionRequester
import app.media.PhotoPicker
import app.media.PickerHelper
import app.media.SexPickerListener
import app.gallery.click.BaseMvpActivity
import app.feature.media.ui.widget.picker.config.PickerConfig
import app.feature.media.ui.widget.picker.view.OptionsPicker
import app.feature.media.ui.widget.picker.view.TimePicker
import app.base.util.DateUtils
import app.util.loadImage
import app.util.onClick
import com.app.base.been.LocalPhoto
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.luck.picture.lib.tools.PictureFileUtils
import com.dordetro.health.R
import com.dordetro.health.been.CommonResp
import com.dordetro.health.been.UserInfo
import com.rxjava.rxlife.RxLife
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.DensityUtils

class ProfileActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Built on the first granted avatar tap and reused after that; whether it exists also decides
     * if onDestroy clears the picture cache directories.
     */
    private var picturePicker: PhotoPicker? = null

    /**
     * Holds the wheel pickers, their callbacks, their colours and the parsed region lists; it
     * lives as long as the activity and is emptied in onDestroy.
     */
    private val pickerHelper = PickerHelper()

    /**
     * Created on the first avatar tap and released in onDestroy.
     */
    private var permissionHelper: PermissionRequester? = null

    /**
     * Read from UserSession when the activity is constructed; every edit mutates this object, and
     * the !! accesses throughout require it to be non-null.
     */
    var userInfo = UserSession.userInfo

    /**
     * Created lazily by getCachedView; maps a view id to the view found for it.
     */
    private var mViewCache: HashMap<Int, View?>? = null

    /**
     * Redraws all five rows from activity.userInfo, so it runs after a successful save even when
     * only one field changed; the avatar is loaded at 53dp converted to pixels.
     */
    fun refreshProfileViews(activity: ProfileActivity) {
        val ivAvatar = activity.getCachedView(R.id.iv_avatar) as ImageView
        ivAvatar.loadImage(
            activity.userInfo!!.headUrl,
            DensityUtils.dp2px(53f).toInt()
        )
        val tvNickname = activity.getCachedView(R.id.tv_nickname) as TextView
        tvNickname.text = activity.userInfo!!.nickname
        val tvSex = activity.getCachedView(R.id.tv_sex) as TextView
        // Sex is stored as a string code: "1" shows male, "2" shows female, and any other value,
        // including null, clears the text.
        tvSex.text = when (activity.userInfo!!.sex) {
            "1" -> activity.getString(R.string.male)
            "2" -> activity.getString(R.string.female)
            else -> null
        }
        val tvBirthday = activity.getCachedView(R.id.tv_birthday) as TextView
        // birthday holds a timestamp in milliseconds, which is the form the birthday picker writes
        // back.
        tvBirthday.text = DateUtils.formatDate(activity.userInfo!!.birthday)
        val tvRegion = activity.getCachedView(R.id.tv_region) as TextView
        tvRegion.text = activity.userInfo!!.city
    }

    override fun initView() {
        (getCachedView(R.id.ll_avatar) as LinearLayout).onClick {
            if (permissionHelper == null) {
                permissionHelper = PermissionRequester(this@ProfileActivity)
            }
            // The photo picker opens only when both camera and storage permissions are granted; a
            // denial does nothing.
            permissionHelper!!.request(object : PermissionRequester.PermissionCallback {
                override fun onResult(granted: Boolean) {
                    if (granted) {
                        if (picturePicker == null) {
                            // Configured for a single image, with the camera offered and cropping
                            // on; the chosen photo arrives in photoCallback.
                            picturePicker = PhotoPicker().apply {
                                isCamera = true
                                isCrop = true
                                maxSelectNum = 1
                            }
                        }
                        picturePicker!!.open(this@ProfileActivity, photoCallback)
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }


        (getCachedView(R.id.ll_nickname) as LinearLayout).onClick {
            // Request code 1 ties this launch to the nickname branch of onActivityResult, which
            // reads the edited value back from the "nickname" extra.
            startActivityForResult(
                Intent(
                    this@ProfileActivity,
                    EditNicknameActivity::class.java
                ).putExtra("nickname", userInfo!!.nickname),
                1
            )
        }

        (getCachedView(R.id.ll_sex) as LinearLayout).onClick {
            // The callback is assigned again on every tap, before the picker is built or reused.
            pickerHelper.sexCallback = object : PickerHelper.SexCallback {
                override fun onSexSelected(options1: Int, v: View?) {
                    val tvSex = getCachedView(R.id.tv_sex) as TextView
                    tvSex.text = getString(if (options1 == 0) R.string.male else R.string.female)
                    // The wheel index is zero-based while the stored code is one-based: index 0
                    // stores "1" (male) and index 1 stores "2" (female), matching
                    // refreshProfileViews.
                    val sex = options1 + 1;
                    userInfo!!.sex = sex.toString()
                    submitProfileField(false, "sex", sex.toString())
                }
            }
            // The picker and its two-entry list are built only once; later taps reuse the same
            // instance.
            if (pickerHelper.sexPicker == null) {
                var sexPickerListener = SexPickerListener(pickerHelper, pickerHelper.sexCallback!!)
                // type 1: options picker
                pickerHelper.sexPicker = OptionsPicker(PickerConfig(1).apply {
                    context = this@ProfileActivity
                    listener = sexPickerListener
                    confirmText = getString(com.app.base.R.string.text_confirm)
                    cancelText = getString(com.app.base.R.string.text_cancel)

                    submitColor = pickerHelper.submitColor
                    cancelColor = pickerHelper.cancelColor
                    backgroundColor = pickerHelper.backgroundColor
                    dividerColor = pickerHelper.dividerColor
                    centerTextColor = pickerHelper.centerTextColor
                    outerTextColor = pickerHelper.outerTextColor
                    isLoop = false
                    isCurved = false
                    isLinkage = false
                    isCenterLabel = false
                    xOffset = 0
                    yOffset = 0
                    zOffset = 0
                    isDialog = true
                    isDismissOnOutside = true
                    isFocusable = true
                })

                pickerHelper.sexPicker!!.setPicker(
                    listOf(
                        getString(com.app.base.R.string.text_male),
                        getString(com.app.base.R.string.text_female)
                    ), null, null
                )
            }

            // A picker that is already visible is dismissed first, so show always starts from a
            // closed dialog.
            if (pickerHelper.sexPicker!!.isShowing()) {
                pickerHelper.sexPicker!!.dismiss()
            }
            pickerHelper.sexPicker!!.show(false)
        }

        (getCachedView(R.id.ll_birthday) as LinearLayout).onClick {
            pickerHelper.birthdayCallback = object : PickerHelper.BirthdayCallback {
                override fun onBirthdaySelected(date: Date?, v: View?) {
                    val tvBirthday = getCachedView(R.id.tv_birthday) as TextView
                    tvBirthday.text = DateUtils.formatDate(date)
                    // The model keeps epoch milliseconds, but the server receives the text just
                    // written to tv_birthday, so the value sent is whatever DateUtils.formatDate
                    // produced.
                    this@ProfileActivity.userInfo!!.birthday = date!!.time
                    submitProfileField(
                        false,
                        "birth",
                        (getCachedView(R.id.tv_birthday) as TextView).text.toString()
                    )
                }
            }

            // Built once, so its range and initial selection are fixed at the moment of the first
            // tap; latestDate does not advance while the activity lives.
            if (pickerHelper.birthdayPicker == null) {
                val initialDate = Calendar.getInstance()
                val earliestDate = Calendar.getInstance()
                // Calendar months are zero-based, so this is 1 January 1850. It becomes the
                // picker's earliest date, while latestDate (the current moment) is the latest and
                // initialDate (also now) is the initial selection.
                earliestDate.set(1850, 0, 1)
                val latestDate = Calendar.getInstance()
                var timePickerListener = DatePickerListener(pickerHelper)
                // type 2: time picker
                pickerHelper.birthdayPicker = TimePicker(PickerConfig(2).apply {
                    context = this@ProfileActivity
                    timeSelectListener = timePickerListener
                    // Only the first three of the six column flags are on.
                    type = booleanArrayOf(true, true, true, false, false, false)
                    confirmText = getString(com.app.base.R.string.text_confirm)
                    cancelText = getString(com.app.base.R.string.text_cancel)
                    submitColor = pickerHelper.submitColor
                    cancelColor = pickerHelper.cancelColor
                    backgroundColor = pickerHelper.backgroundColor
                    dividerColor = pickerHelper.dividerColor
                    centerTextColor = pickerHelper.centerTextColor
                    outerTextColor = pickerHelper.outerTextColor
                    isDialog = true
                    isCyclic = true
                    selectedDate = initialDate
                    startDate = earliestDate
                    endDate = latestDate
                    this.isLoop = false
                    isDismissOnOutside = true
                })
            }

            if (pickerHelper.birthdayPicker!!.isShowing()) {
                pickerHelper.birthdayPicker!!.dismiss()
            }
            pickerHelper.birthdayPicker!!.show(false)
        }

        (getCachedView(R.id.ll_region) as LinearLayout).onClick {
            pickerHelper.regionCallback = object : PickerHelper.RegionCallback {
                override fun onRegionSelected(city: String?, v: View?) {
                    val tvRegion = getCachedView(R.id.tv_region) as TextView
                    tvRegion.text = city
                    userInfo!!.city = city
                    // city must be non-null here; the same string goes into userInfo, the row text
                    // and the request.
                    submitProfileField(false, "city", city!!)
                }
            }
            // Load city data on first use
            if (pickerHelper.provinces.size == 0) {
                val stringBuffer = StringBuilder()
                try {
                    // Lines are joined without separators, which JSON parsing tolerates; an
                    // IOException is printed and leaves whatever was read so far.
                    BufferedReader(InputStreamReader(assets.open("province.json"))).use { bfr ->
                        var line: String? = null
                        while (bfr.readLine().also { line = it } != null) {
                            stringBuffer.append(line)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val jsonStr = stringBuffer.toString()
                //解析并最终放入集合
                try {
                    // Expects an array of provinces, each with "name" and an optional "city" array
                    // whose objects have "name" and an optional "area" string array. For example,
                    // [{name:P, city:[{name:C, area:[A1,A2]}]}] yields provinces [P], cityItems
                    // [[C]] and areaCollections [[[A1,A2]]].
                    val jsonArray = JSONArray(jsonStr)
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.optJSONObject(i)
                        val provincesName = jsonObject.getString("name")
                        pickerHelper.provinces.add(provincesName)
                        //存放城市的数组
                        val cityArray = jsonObject.optJSONArray("city")
                        if (cityArray != null) {
                            // Fresh lists are made for each province, so each province's cities
                            // and areas stay in separate entries of the outer collections.
                            pickerHelper.cities = ArrayList<String>()
                            pickerHelper.areaItems = ArrayList<List<String>>()
                            for (j in 0 until cityArray.length()) {
                                val cityObject = cityArray.optJSONObject(j)
                                val cityName = cityObject.optString("name")
                                pickerHelper.cities!!.add(cityName)
                                // A fresh area list is made for each city; it is added to
                                // areaItems only when the city has an area array.
                                pickerHelper.areas = ArrayList<String>()
                                val areaArray = cityObject.optJSONArray("area")
                                if (areaArray != null) {
                                    for (k in 0 until areaArray.length()) {
                                        val areaName = areaArray.getString(k)
                                        pickerHelper.areas!!.add(areaName)
                                    }
                                    pickerHelper.areaItems!!.add(pickerHelper.areas!!)
                                }
                            }
                            pickerHelper.areaCollections.add(pickerHelper.areaItems!!)
                            pickerHelper.cityItems.add(pickerHelper.cities!!)
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Show area picker
            if (pickerHelper.regionPicker == null) {
                // Built once; setPicker receives the province, city and area lists as the three
                // levels of the wheel.
                var cityPickerListener = CityPickerListener(pickerHelper, pickerHelper.regionCallback!!)
                // type 1: options picker
                pickerHelper.regionPicker = OptionsPicker(PickerConfig(1).apply {
                    context = this@ProfileActivity
                    listener = cityPickerListener
                    confirmText = getString(com.app.base.R.string.text_confirm)
                    cancelText = getString(com.app.base.R.string.text_cancel)
                    submitColor = pickerHelper.submitColor
                    cancelColor = pickerHelper.cancelColor
                    backgroundColor = pickerHelper.backgroundColor
                    dividerColor = pickerHelper.dividerColor
                    centerTextColor = pickerHelper.centerTextColor
                    outerTextColor = pickerHelper.outerTextColor
                    isLoop = false
                    isCurved = false
                    isLinkage = false
                    isCenterLabel = false
                    xOffset = 0
                    yOffset = 0
                    zOffset = 0
                    isDialog = true
                    isDismissOnOutside = true
                    isFocusable = true
                })
                pickerHelper.regionPicker!!.setPicker(
                    pickerHelper.provinces,
                    pickerHelper.cityItems,
                    pickerHelper.areaCollections
                )
            }

            if (pickerHelper.regionPicker!!.isShowing()) {
                pickerHelper.regionPicker!!.dismiss()
            }
            pickerHelper.regionPicker!!.show(false)
        }

    }

    /**
     * Uses only the first photo's compressed path, both for the local userInfo and as the file
     * uploaded under "headPic"; maxSelectNum is 1, so one entry is expected.
     */
    private val photoCallback: PhotoPicker.PhotoSelectListener = object : PhotoPicker.PhotoSelectListener {
        override fun onPhotosSelected(photos: List<LocalPhoto?>) {
            userInfo!!.headUrl = photos[0]!!.compressPath
            submitProfileField(true, "headPic", photos[0]!!.compressPath)
        }
    }

    /**
     * isFile chooses between attaching value as a file path in a one-element list and sending it
     * as a plain form parameter, under paramKey in both cases. The reply is parsed as CommonResp
     * and bound through RxLife to this activity on the main thread.
     */
    fun submitProfileField(isFile: Boolean, paramKey: String, value: String) {
        showLoading(true)
        (if (isFile) RxHttp.postForm("https://www.app.example/web/user/editInfo")
            .addFile(paramKey, listOf<String?>(value))
        else RxHttp.postForm("https://www.app.example/web/user/editInfo")
            .addParam(paramKey, value)).applyParser(CommonResp::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(object : HttpResultObserver<CommonResp>() {
                override fun handleResult(bean: HttpResult<CommonResp>) {
                    dismissLoading()
                    // Only the code "0000" counts as success: all rows are redrawn and the updated
                    // userInfo is returned as "user_info" to the screen that started this one. Any
                    // other code shows the server's msg in a toast.
                    if (bean.code == "0000") {
                        refreshProfileViews(this@ProfileActivity)
                        Toast.makeText(
                            this@ProfileActivity,
                            getString(R.string.text_successfully_modified),
                            Toast.LENGTH_SHORT
                        ).show()
                        setResult(Activity.RESULT_OK, Intent().putExtra("user_info", userInfo))
                    } else {
                        Toast.makeText(this@ProfileActivity, bean.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    override fun initData() {
        // Any language other than "cn" hides both the v_region view and the region row, so the
        // region picker cannot be opened.
        if (AppConfig.language != "cn") {
            val vRegion = getCachedView(R.id.v_region)
            vRegion?.visibility = View.GONE
            val llRegion = getCachedView(R.id.ll_region) as LinearLayout
            llRegion.visibility = View.GONE
        }

        // The loading indicator is shown before the profile request, and the result goes to
        // UserInfoCallback, which is given this activity.
        showLoading(true)
        RxHttp.get("https://www.app.example/web/user/myInfo")
            .applyParser(UserInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(UserInfoCallback(this))
    }


    /**
     * Every result is passed to the photo picker first, if one exists. Request code 1 with
     * RESULT_OK and data is the nickname editor's reply; a missing "nickname" extra stores null in
     * userInfo but sends an empty string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        picturePicker?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            userInfo!!.nickname = data.getStringExtra("nickname")
            submitProfileField(false, "nickname", data.getStringExtra("nickname") ?: "")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_profile
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache directories are cleared only if the photo picker was ever created.
        if (picturePicker != null) {
            PictureFileUtils.deleteCacheDirFile(this)
            PictureFileUtils.deleteExternalCacheDirFile(this)
        }
        if (permissionHelper != null) {
            permissionHelper!!.release()
        }
        permissionHelper = null

        // Each visible picker is dismissed and its dismissListener cleared, then its reference is
        // set to null so the next use would rebuild it; the parsed region lists and the three
        // callbacks are emptied too.
        pickerHelper.apply {
            sexPicker?.apply {
                if (isShowing()) {
                    dismiss()
                    dismissListener = null
                }
                sexPicker = null
            }
            regionPicker?.apply {
                if (isShowing()) {
                    dismiss()
                    dismissListener = null
                }
                regionPicker = null
            }
            thirdPicker?.apply {
                if (isShowing()) {
                    dismiss()
                    dismissListener = null
                }
                thirdPicker = null
            }
            birthdayPicker?.apply {
                if (isShowing()) {
                    dismiss()
                    dismissListener = null
                }
                birthdayPicker = null
            }
            provinces.clear()
            cityItems.clear()
            areaCollections.clear()
            cities?.clear()
            areas?.clear()
            areaItems?.clear()
            birthdayCallback = null
            regionCallback = null
            sexCallback = null
        }
    }

    /**
     * Each id goes through findViewById once and the result is stored. An id with no view is
     * stored as null and, because of the null check, looked up again on every call; callers cast
     * the result to a concrete type, so a missing view fails at that cast.
     */
    fun getCachedView(resId: Int): View? {
        if (mViewCache == null) {
            mViewCache = HashMap()
        }
        var view = mViewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            mViewCache!![resId] = view
        }
        return view
    }
}
