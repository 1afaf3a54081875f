/*
 * Holds process-wide settings for the EEG service and guards binding to it. Each ServiceConnection
 * is bound at most once, only after the listed permissions are granted, and is tracked in
 * connections so that only connections bound here can be unbound. Binding asks for permissions
 * first. If they are granted, the connection is recorded and then bound with auto-create. The
 * requester is released whether or not access was granted.
 */
package app.nordeza

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import androidx.fragment.app.Fragment
import app.base.util.Logger
import app.media.PermissionRequester
import app.ble.transport.BluetoothController
import app.impedance.ImpDevice
import com.dordetro.eeg.EegService

/**
 * 绑定脑波服务管理器
 */
object NordeZaBinder {

    val instance: NordeZaBinder get() = this

    var transform: ImpDevice? = null

    /** 注入蓝牙连接方式*/
    var bluetoothApi: BluetoothController? = null

    /** 绑定的服务模式*/
    var serviceMode = 1

    /** Activity 匹配器，默认返回 false*/
    var activityFilter: (Activity) -> Boolean = { false }

    /** SDK服务的启动状态码回调*/
    var sdkListener: (Int) -> Unit = {}

    /** 是否启用自动搜索蓝牙设备*/
    var enableScan = true

    /** 是否启用自动重连蓝牙*/
    var enableReconnect = true

    /**
     * Connections bound through bindNordeZaService and not yet unbound; ArrayList lookups compare
     * with equals.
     */
    val connections = ArrayList<ServiceConnection>()

    /**
     * 绑定服务
     *
     * @param act 调用SDK的Activity
     * @param serviceConnection 自定义的 ServiceConnection
     */
    fun bindNordeZaService(
        act: androidx.appcompat.app.AppCompatActivity,
        serviceConnection: ServiceConnection,
        fragment: Fragment?
    ) {
        Logger.debug("bindNordeZaService --> size=${connections.size}")
        // A connection already recorded is rejected with an error log, so a repeated call never
        // binds twice.
        if (connections.contains(serviceConnection))
            Logger.error("bindNordeZaService --> 此连接已绑定服务，请勿重复绑定！$serviceConnection")
        else {
            val permissionRequester: PermissionRequester
            if (fragment == null) permissionRequester = PermissionRequester(act)
            else
                permissionRequester = PermissionRequester(fragment)

            //获取权限
            val permissions = if (Build.VERSION.SDK_INT >= 28) arrayOf(
                Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH,
            )
            else arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH,
            )

            // On SDK 28 and above FOREGROUND_SERVICE is requested as well; the array is spread as
            // varargs.
            permissionRequester.request(object : PermissionRequester.PermissionCallback {
                override fun onResult(granted: Boolean) {
                    if (granted) {
                        // Recorded before bindService so that unbindNordeZaService accepts it
                        // later; on denial nothing is recorded and no bind happens.
                        connections.add(serviceConnection) // 添加到连接集合中

                        // BIND_AUTO_CREATE：自动创建服务
                        act.bindService(
                            Intent(act, EegService::class.java), serviceConnection,
                            Context.BIND_AUTO_CREATE
                        )
                    }
                    // Runs on both outcomes.
                    permissionRequester.release() //销毁
                }
            }, *permissions)
        }
    }

    /**
     * 解绑服务
     *
     * @param act 调用SDK的Activity
     * @param serviceConnection 自定义的 ServiceConnection
     */
    fun unbindNordeZaService(act: androidx.appcompat.app.AppCompatActivity, serviceConnection: ServiceConnection) {
        Logger.debug("unbindNordeZaService --> size=${connections.size}")
        // Unknown connections are only logged, so unbindService is never called for a connection
        // that was not bound here.
        if (connections.contains(serviceConnection)) {
            act.unbindService(serviceConnection)
            connections.remove(serviceConnection)
        } else {
            Logger.error("unbindNordeZaService --> 此连接未绑定服务，禁止解绑服务！$serviceConnection")
        }
    }

}
