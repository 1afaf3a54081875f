package app.health.callback

import com.app.base.net.HttpResult
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.been.SexReportInfo
import com.dordetro.health.ui.activity.MedalDetailsActivity
import com.dordetro.health.ui.activity.SexReportActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

/**
 * Handles the sex report response. When the first-time or all medal
 * flag is set, opens [MedalDetailsActivity] with the matching medal;
 * then the sex features are passed to [SexReportActivity.updateReportChart].
 */
class SexReportCallback(
    private val activity: SexReportActivity
) : HttpResultObserver<SexReportInfo>() {

    override fun handleResult(httpResult: HttpResult<SexReportInfo>) {
        activity.dismissLoading()
        // Non-success codes and null data both return early, so no medal screen opens and the
        // chart is not updated.
        if ("0000" != httpResult.code) return

        val sexReportInfo = httpResult.data ?: return
        // The first-time flag is checked first; when both flags are "1", only the first-time medal
        // ("6") opens and the all medal ("7") does not.
        when {
            "1" == sexReportInfo.firstObtainStatus -> activity.startActivity<MedalDetailsActivity>(
                "medal_info" to MedalInfo(
                    sexReportInfo.firstTitle,
                    sexReportInfo.firstUrl,
                    "6",
                    "1",
                    level = 1
                )
            )
            "1" == sexReportInfo.allObtainStatus -> activity.startActivity<MedalDetailsActivity>(
                "medal_info" to MedalInfo(
                    sexReportInfo.allTitle,
                    sexReportInfo.allUrl,
                    "7",
                    "1",
                    level = 1
                )
            )
            else -> Unit // no medal flag set — nothing to navigate to
        }
        // The chart updates after any medal screen launch and also when no flag is set.
        SexReportActivity.updateReportChart(activity, sexReportInfo.sexFeatures)
    }
}
