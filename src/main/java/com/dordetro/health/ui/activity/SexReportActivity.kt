/*
 * Shows a report screen built around a line chart, and lets the user either start a self-test or
 * upload screening photos. When the screen loads, it posts today's date as a form request, parses
 * the reply as SexReportInfo and hands it to SexReportCallback on the main thread, tied to this
 * screen's lifecycle by RxLife. For screening, tapping the button asks for camera and storage
 * permission, then opens a PhotoPicker that is created on first use. The picked photos reach
 * photoSelectListener, which uploads them. The static companion functions draw the chart from
 * feature data and send the photos, each taking the activity as a parameter.
 */
package com.dordetro.health.ui.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.been.ChartLinePoint
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.chart.LineChartView
import com.luck.picture.lib.tools.PictureFileUtils
import com.dordetro.health.R
import com.dordetro.health.been.CommonResp
import com.dordetro.health.been.SexFeature
import com.dordetro.health.been.SexReportInfo
import com.rxjava.rxlife.RxLife
import app.health.callback.SexReportCallback
import app.health.callback.UploadResultCallback
import app.media.PermissionRequester
import app.media.PhotoPicker
import app.gallery.click.BaseMvpActivity
import app.base.util.DateUtils
import app.util.onClick
import org.jetbrains.anko.startActivity
import java.util.Date

/**
 * 性功能报告详情界面
 */
class SexReportActivity : BaseMvpActivity<BasePresenter<Any>>() {

    override fun getLayoutId(): Int {
       return R.layout.activity_sex_report
    }

    override fun initView() {

        // The chart gets its fixed limit values here, before any data arrives; updateReportChart
        // later finds the same view by this id and fills it in.
        var chartBlue = findViewById<LineChartView>(R.id.lineCharView)
        // 图表的限制值
        val listLimit: MutableList<Int> = ArrayList()

        listLimit.add(10)
        listLimit.add(20)
        listLimit.add(30)
        listLimit.add(40)
        listLimit.add(50)
        listLimit.add(60)

        chartBlue.setLimitArray(listLimit)


        //勃起测试分为自测和筛查 筛查的图片需要先申请相机和存储权限，然后弹出图片选择对话框
        findViewById<TextView>(R.id.btn_sex_test).onClick {
            startActivity<SexTestActivity>()
        }

        // The permission requester and the picker are both created on the first tap and kept in
        // fields, so later taps reuse them.
        findViewById<TextView>(R.id.btn_sex_screening).onClick {

            // 只有在第一次访问时才创建申请器
            if (permissionHelper == null) {
                permissionHelper = PermissionRequester(this@SexReportActivity)
            }

            // 执行权限申请
            permissionHelper?.request(
                object :PermissionRequester.PermissionCallback{
                    override fun onResult(granted: Boolean) {
                        // If permission is refused, nothing happens and the picker is not opened.
                        if (granted) {
                            // 全部同意后打开图片选择
                            if (photoPicker == null) {
                                // 允许拍照，最多选择 3 张
                                photoPicker = PhotoPicker().apply {
                                    isCamera = true
                                    maxSelectNum = 3
                                }
                            }
                            // 打开选择器
                            photoPicker?.open(this@SexReportActivity, photoSelectListener)
                        }
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

        }
    }

    override fun initData() {
        showLoading(false)
        // The day parameter is today's date, formatted by DateUtils.
        RxHttp.postForm("https://www.sleepcare.example/web/sexData/getSexReport")
            .addParam("day", DateUtils.formatDate(Date())).applyParser(SexReportInfo::class.java)
            .`as`(RxLife.asOnMain(this)).subscribe(SexReportCallback(this))

    }


    private var photoPicker: PhotoPicker? = null

    // 权限申请器
    private var permissionHelper: PermissionRequester? = null

    /**
     * Each selected photo is reduced to its compressPath, so it is the compressed copy that gets
     * uploaded.
     */
    private val photoSelectListener = PhotoPicker.PhotoSelectListener { photos ->
        uploadPictures(this, photos.map { it.compressPath })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to the picker once it exists; before the first screening tap
        // the field is null and nothing is passed on.
        photoPicker?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理图片选择产生的缓存文件
        if (photoPicker != null) {
            PictureFileUtils.deleteCacheDirFile(this)
            PictureFileUtils.deleteExternalCacheDirFile(this)
        }
    }

    companion object{


        // 根据特征数据绘制报告曲线，数据不足两条时隐藏报告
        @JvmStatic
        fun updateReportChart(activity: SexReportActivity, arrayData: List<SexFeature>?) {
            // At least two samples are needed, because the gap between the first two decides how
            // long the time axis is.
            if (arrayData != null && arrayData.size > 1) {
                var time = arrayData[1].time - arrayData[0].time
                // Only the first gap is used. For example, a gap of 35 * 60000 is over 30 * 60000
                // but not over 40 * 60000, so the labels are 0 to 40 (five labels). Any gap of 10
                // * 60000 or less gives just 0 and 10.
                val listTime: List<String> =
                    if (time > 50 * 60000) {
                        listOf("0", "10", "20", "30", "40", "50", "60")
                    } else if (time > 40 * 60000) {
                        listOf("0", "10", "20", "30", "40", "50")
                    } else if (time > 30 * 60000) {
                        listOf("0", "10", "20", "30", "40")
                    } else if (time > 20 * 60000) {
                        listOf("0", "10", "20", "30")
                    } else if (time > 10 * 60000) {
                        listOf("0", "10", "20")
                    } else {
                        listOf("0", "10")
                    }
                // Each feature's value becomes one point, in list order; the number of points does
                // not change the axis labels.
                val listData = arrayData.mapIndexed { index: Int, obj: SexFeature ->
                    ChartLinePoint(obj.value)
                }

                // The y-axis labels are fixed at 0 to 60 whatever the data holds.
                activity.findViewById<LineChartView>(R.id.lineCharView).setChartData(
                    listData,
                    4f,
                    listTime,
                    listOf(0f, 20f, 40f, 60f)
                )
                activity.findViewById<LinearLayout>(R.id.ll_report).visibility = View.VISIBLE
            } else {
                // A null list, an empty list or a list with one element all hide the report
                // section.
                activity.findViewById<LinearLayout>(R.id.ll_report).visibility = View.GONE
            }
        }


        @JvmStatic
        fun uploadPictures(
            activity: SexReportActivity,
            photoPaths: List<String>
        ) {
            // The loading indicator is shown before the upload. The response is parsed as
            // CommonResp and handled by UploadResultCallback, tied to the activity's lifecycle
            // through RxLife.
            activity.showLoading(true)
            RxHttp.postForm("https://www.sleepcare.example/web/mainpage/venerealDiseasePic")
                .addFile("pictures", photoPaths)
                .applyParser(CommonResp::class.java)
                .`as`(RxLife.asOnMain(activity))
                .subscribe(UploadResultCallback(activity))
        }
    }


}
