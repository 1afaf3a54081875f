package app.nordeza

import android.content.DialogInterface
import com.dordetro.eeg.EegService

/**
 * Any button on the retry dialog connects the wave parser again.
 */
class RetryClickListener(private val service: EegService) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        service.impDevice.connect()
    }
}
