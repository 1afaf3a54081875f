// Stands in for the EEG headband, a BLE device, on Robolectric's Bluetooth shadows (built with the
// tests): the scan finds it under the name the app's transport looks for, it answers the GATT
// calls, echoes each write, sends impedance replies on "z", EEG packets on "b" and battery packets.
package headband

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.ble.transport.BleTransport
import app.nordeza.NordeZaBinder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadow.api.Shadow
import java.util.UUID

/** mode 1: the original headband (20-byte EEG chunks); mode 2: the "70B" one (85-byte frames). */
class Headband(val mode: Int = 1) {
    /** The name the transport scans for, read from it, plus a serial. */
    val name: String = nameKey() + (if (mode == 2) "70B-0002" else "-0001")
    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(if (mode == 2) "00:11:22:33:44:66" else "00:11:22:33:44:55")

    /** Impedance per electrode (1..5) as the device reports it; below 1000 passes. */
    val impedance = intArrayOf(20, 20, 20, 20, 20)
    /** 0..100: the level the EEG packets carry. */
    @Volatile var signal = 60
    @Volatile var battery = 4
    /** Off the head, the EEG packets carry the not-worn pattern. */
    @Volatile var worn = true
    /** A hung device: connected, but sends nothing, not even write replies, until the next connection. */
    @Volatile var silent = false
    /** Every command written to it, in order. */
    val commands: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    /** The descriptors the app wrote, in order. */
    val descriptorWrites: MutableList<UUID> = java.util.Collections.synchronizedList(ArrayList())
    var gatt: BluetoothGatt? = null
        private set

    private val main = Handler(Looper.getMainLooper())
    private var on = false
    private var measuring = 0   // 1 impedance replies, 2 EEG packets
    private var sequence = 0
    private val notify = BluetoothGattCharacteristic(if (mode == 2) NOTIFY_V2 else NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
    private val service = BluetoothGattService(if (mode == 2) SERVICE_V2 else SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        notify.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        notify.addDescriptor(BluetoothGattDescriptor(USER_DESCRIPTION, BluetoothGattDescriptor.PERMISSION_READ))
        addCharacteristic(notify)
        addCharacteristic(BluetoothGattCharacteristic(if (mode == 2) WRITE_V2 else WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
    }

    /** Bluetooth and location on, the headband advertising. */
    fun switchOn(): Headband {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> main.postDelayed({ accept(gatt) }, 200) }
        on = true
        main.post(advertise)
        return this
    }

    /** Drops the link and goes quiet; the app sees a disconnect it did not ask for. */
    fun switchOff() {
        on = false
        measuring = 0
        main.removeCallbacksAndMessages(null)
        gatt?.let { shadowOf(it).notifyDisconnection(device.address) }
    }

    private val advertise = object : Runnable {
        override fun run() {
            if (!on) return
            shadowOf(BluetoothAdapter.getDefaultAdapter()).leScanCallbacks.toList().forEach { it.onLeScan(device, -50, ByteArray(0)) }
            main.postDelayed(this, 500)
        }
    }

    private fun accept(gatt: BluetoothGatt) {
        if (!on) return
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val app = shadow.gattCallback
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notify)
        shadow.setGattCallback(Link(app))
        this.gatt = gatt
        silent = false
        measuring = 0
        shadow.notifyConnection(device.address)
        main.removeCallbacks(batteryReport)
        main.postDelayed(batteryReport, 1000)
    }

    /** Passes every GATT callback on to the app and acts on each command it wrote. */
    private inner class Link(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) measuring = 0
            app.onConnectionStateChange(gatt, status, newState)
        }
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            descriptorWrites.add(d.uuid)
            app.onDescriptorWrite(gatt, d, status)
        }
        @Suppress("DEPRECATION")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, c: BluetoothGattCharacteristic) = app.onCharacteristicChanged(gatt, c)
        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val command = String(c.value)
            commands.add(command)
            if (silent) return
            app.onCharacteristicWrite(gatt, c, status)
            main.post {
                when (command) {
                    "z" -> start(1)
                    "Z" -> if (measuring == 1) measuring = 0
                    "b" -> start(2)
                }
            }
        }
    }

    private fun start(what: Int) {
        measuring = what
        main.removeCallbacks(stream)
        main.postDelayed(stream, 200)
    }

    private val stream = object : Runnable {
        override fun run() {
            when (measuring) {
                1 -> send(impedanceReply(sequence++ % 5))
                2 -> send(eegPacket(sequence++))
                else -> return
            }
            main.postDelayed(this, 200)
        }
    }

    private val batteryReport = object : Runnable {
        override fun run() {
            if (!on || gatt == null) return
            send(byteArrayOf(0x55, 0x01, battery.toByte()))
            main.postDelayed(this, 10_000)
        }
    }

    /** [0xC9 + electrode][the value in ASCII digits]['Z'] */
    private fun impedanceReply(electrode: Int): ByteArray =
        byteArrayOf((0xC9 + electrode).toByte()) + impedance[electrode].toString().padStart(3, '0').toByteArray() + byteArrayOf(0x5A)

    /** mode 1: two 20-byte chunks; mode 2: one 85-byte frame. A header byte, then samples around the signal level. */
    private fun eegPacket(n: Int): ByteArray {
        val size = if (mode == 2) 85 else 40
        return ByteArray(size) { i ->
            when {
                mode == 1 && i % 20 == 0 || mode == 2 && i < 2 -> 0xA0.toByte()
                !worn -> 0
                else -> (signal * 255 / 100 + (n + i) % 5 - 2).coerceIn(1, 255).toByte()
            }
        }
    }

    private fun send(bytes: ByteArray) {
        val gatt = gatt ?: return
        if (!on || silent && bytes.size > 3) return
        notify.value = bytes
        val callback = Shadow.extract<ShadowBluetoothGatt>(gatt).gattCallback ?: return
        @Suppress("DEPRECATION")
        callback.onCharacteristicChanged(gatt, notify)
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("0000fe84-0000-1000-8000-00805f9b34fb")
        val NOTIFY: UUID = UUID.fromString("2d30c082-f39f-4ce6-923f-3484ea480596")
        val WRITE: UUID = UUID.fromString("2d30c083-f39f-4ce6-923f-3484ea480596")
        val SERVICE_V2: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        val NOTIFY_V2: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
        val WRITE_V2: UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val USER_DESCRIPTION: UUID = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb")

        private fun nameKey(): String = BleTransport::class.java.getDeclaredField("deviceKey")
            .apply { isAccessible = true }.get(NordeZaBinder.bluetoothApi) as String
    }
}
