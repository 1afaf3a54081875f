/*
 * Relays device data to a server through Redis and polls Redis for what comes back. connect
 * fetches or reuses connection info and sets up the Redis clients. startParseService then derives
 * the per-user keys that every later write and poll uses. Raw samples go out through sendData and
 * parseData. The start and stop calls write status keys, and for impedance and wave data they also
 * run interval polls whose results the mapper, filter and consumer classes hand to callback on the
 * main thread. All subscriptions share one CompositeDisposable, so starting one poll, or
 * releasing, cancels the others.
 */
package app.eeg.transform

import android.annotation.SuppressLint
import app.base.AppContext
import app.base.util.Logger
import app.nordeza.NordeZaBinder
import app.impedance.ImpDevice
import app.social.UserSession
import app.util.DensityUtils
import com.app.base.net.RxHttp
import com.dordetro.health.been.RedisInfo
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Device -> 服务器数据转发类（经 Redis）
 */
class RedisTransform : ImpDevice {

    /**
     * TAG is read by the logger and error classes for their log prefix.
     */
    companion object {
        @JvmField
        val TAG: String = RedisTransform::class.java.simpleName
    }

    /**
     * Read by ImpResultConsumer and WaveDataConsumer. While it is null, results and status changes
     * are silently dropped.
     */
    var callback: ImpDevice.ImpListener? = null
    /**
     * Set only by a successful connect and cleared by release. startParseService needs its
     * serverName.
     */
    var redisInfo: RedisInfo? = null
    /**
     * These keys stay unset until startParseService fills them from the user id, so it must run
     * before any status or data call.
     */
    var impStatusKey = ""
    var impRawDataKey = ""
    var waveStatusKey = ""
    var rawDataKey = ""
    var impResultKey = ""
    var waveDataKey = ""
    var sleepStatusKey = ""
    var deviceTypeKey = ""
    /**
     * Wave poll period: 40 ms gives 25 reads per second.
     */
    var waveIntervalMs = 40L
    /**
     * Holds the connect subscription and the active poll. startImpTest and startWaveData (on an
     * "OK" reply), stopWaveData and release clear all of it.
     */
    val disposables = CompositeDisposable()
    /**
     * Kept so stopImpTest can remove just the impedance poll.
     */
    var impDisposable: Disposable? = null

    /**
     * Collects sendData samples until ten are held.
     */
    val dataBuffer = ArrayList<ByteArray>()

    @SuppressLint("CheckResult")
    override fun connect() {
        // A cached redisInfo skips the HTTP fetch; release clears it, so the next connect fetches
        // fresh credentials.
        val observable = if (redisInfo != null) {
            Observable.just(redisInfo!!)
                    .subscribeOn(Schedulers.io())
        } else {
            //获取认证
            val aesKey = DensityUtils.createAesKey()
            // The AES key travels RSA-encrypted in a header, with newlines stripped because header
            // values cannot contain them. RedisInfoMapper decodes the reply with the same key.
            RxHttp.get("https://api.example/web/userRedis/getRedisResource")
                    .addHeader("X-AESKey", DensityUtils.encrypt(aesKey.toByteArray(), UserSession.rsaPublicKey).replace("\n", ""))
                    .applyParser(RedisInfo::class.java)
                    .observeOn(Schedulers.io())
                    .map(RedisInfoMapper(aesKey))
        }
        // RedisInfoConsumer sets up the clients on the io thread before the result reaches the
        // main thread. An error thrown there also lands in the error handler below.
        val disposable = observable.doOnNext(RedisInfoConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ redisInfoE: RedisInfo ->
                    redisInfo = redisInfoE
                    if (callback != null) {
                        callback!!.onStatus(true)
                    }
                }) { throwable: Throwable ->
                    if (callback != null) {
                        callback!!.onStatus(false)
                    }
                    Logger.e("connect error", throwable)
                    MobclickAgent.reportError(AppContext.application, throwable)
                }
        // Because it sits in disposables, a poll start or release before the reply arrives cancels
        // this connect without any status callback.
        disposables.add(disposable)
    }

    override fun release() {
        Logger.d("$TAG -> release")
        // Clears every subscription, including a connect still waiting and either poll, before the
        // client is closed.
        disposables.clear()
        RedisHelper.closeClient()
        redisInfo = null
        if (callback != null) {
            callback!!.onStatus(false)
        }
    }

    override fun parseData(data: ByteArray) {
        // Builds a log line: for example, bytes [1, -2] give "1, -2, ". reduce throws on an empty
        // array, so data must hold at least one byte before anything is sent.
        val result = data.indices.map {
            data[it].toString() + ", "
        }.reduce { acc, s ->
            acc + s
        }
        Logger.d("$TAG -> sendImpData=$result")
        // The whole array is sent as one value under the impedance raw data key.
        RedisHelper.async(impRawDataKey, *arrayOf(data))
    }

    override fun sendData(data: ByteArray) {
        dataBuffer.add(data)
        // Samples go out in batches of 10; fewer than 10 stay buffered, and release does not flush
        // them.
        if (dataBuffer.size >= 10) {
            // The tenth sample sends all ten in one call, oldest first, then the buffer starts
            // over.
            RedisHelper.async(rawDataKey, *dataBuffer.toTypedArray())
            dataBuffer.clear()
        }
    }

    override fun setListener(iEegTransformCallback: ImpDevice.ImpListener) {
        this.callback = iEegTransformCallback
    }

    override fun startParseService() {
        val userId = UserSession.userId
        // With user id 42 this gives "42_imp_status", and likewise for each key below.
        impStatusKey = "${userId}_imp_status"
        impRawDataKey = "${userId}_imp_raw_data"
        waveStatusKey = "${userId}_wave_status"
        rawDataKey = "${userId}_raw_data"
        impResultKey = "${userId}_imp_result"
        waveDataKey = "${userId}_wave_data"
        sleepStatusKey = "${userId}_sleep_status"
        deviceTypeKey = "${userId}_deviceType"

        val addr = DensityUtils.getString("auto_connect_device_name", "")
        // Service mode 2 tags the saved device name with "2_"; any other mode uses "1_".
        val deviceType = if (NordeZaBinder.serviceMode == 2) "2_$addr" else "1_$addr"

        //上传
        GlobalScope.launch(Dispatchers.IO) {
            // The launch runs in GlobalScope, so release does not cancel it.
            val deviceTypeResult = RedisHelper.setValue(deviceTypeKey, deviceType)
            // Without the redisInfo that connect stores (before it, or after release) there is no
            // parse server to name, so nothing more is sent.
            val serverName = redisInfo?.serverName ?: return@launch
            val key = "${serverName}_userid"
            // Registers the user with the named parse server under "<serverName>_userid".
            RedisHelper.async(key, userId)
            Logger.d("$TAG -> 开启数据解析服务$key --> $userId, deviceType:$deviceType, result:$deviceTypeResult")
        }
    }

    //--------------------指标测试--------------------

    @SuppressLint("CheckResult")
    override fun startImpTest(): Boolean {
        val impStatusResult = RedisHelper.setValue(impStatusKey, "start")
        Logger.d("$TAG -> 开始阻抗测试result$impStatusResult")
        // Any reply other than "OK" leaves existing subscriptions running and returns false.
        if ("OK" == impStatusResult) {
            // Starting the impedance poll cancels a running wave poll and any connect still in
            // flight.
            disposables.clear()
            // Polls the impedance result every 800 ms until stopped by another status call or
            // release.
            val disposable = Observable.interval(800, 800, TimeUnit.MILLISECONDS)
                    .map(ImpStatusMapper(this))
                    .filter(ImpStatusFilter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ImpResultConsumer(this), ImpErrorLogger)
            impDisposable = disposable
            disposables.add(disposable)
            return true
        }
        return false
    }

    /**
     * Stops impedance testing; it returns true only when Redis answers "OK".
     */
    override fun stopImpTest(): Boolean {
        // -------------------------------- 阻抗暂停 -------------------------------->
        val impStatusResult = RedisHelper.setValue(impStatusKey, "stop")
        Logger.d("$TAG -> 停止阻抗测试result$impStatusResult")
        if ("OK" == impStatusResult) {
            // Only the impedance poll stops; a wave poll started since keeps running.
            impDisposable?.let { disposables.remove(it) }
            return true
        }
        return false
    }

    @SuppressLint("CheckResult")
    override fun startWaveData(): Boolean {
        val waveStatusResult = RedisHelper.setValue(waveStatusKey, "start")
        Logger.d("$TAG -> 开始获取脑波数据result$waveStatusResult")
        if ("OK" == waveStatusResult) {
            // Clears the impedance poll and any in-flight connect before the wave poll starts.
            disposables.clear()
            // Reads start at once, then repeat every waveIntervalMs. Empty reads are filtered out
            // before the consumer.
            val disposable = Observable.interval(0, waveIntervalMs, TimeUnit.MILLISECONDS)
                    .map(WaveDataMapper(this))
                    .filter(WaveDataFilter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(WaveDataConsumer(this), WaveErrorLogger)
            disposables.add(disposable)
            return true
        }
        return false
    }

    override fun stopWaveData(): Boolean {
        val waveStatusResult = RedisHelper.setValue(waveStatusKey, "stop")
        Logger.d("$TAG -> 停止获取脑波数据result$waveStatusResult")
        if ("OK" == waveStatusResult) {
            // Clears every subscription, not just the wave poll.
            disposables.clear()
            return true
        }
        return false
    }

    override fun startSleepAid(): Boolean {
        // Sleep aid only writes its status key; nothing here polls for a result.
        val sleepStatusResult = RedisHelper.setValue(sleepStatusKey, "start")
        Logger.d("$TAG -> 开始助眠result$sleepStatusResult")
        if ("OK" == sleepStatusResult) {
            return true
        }
        return false
    }

    override fun stopSleepAid(): Boolean {
        val sleepStatusResult = RedisHelper.setValue(sleepStatusKey, "stop")
        Logger.d("$TAG -> 结束助眠result$sleepStatusResult")
        if ("OK" == sleepStatusResult) {
            return true
        }
        return false
    }
}
