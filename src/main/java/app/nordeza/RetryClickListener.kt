package app.nordeza

import android.content.DialogInterface
import com.dordetro.eeg.EegService

/**
 * Any button on the retry dialog disconnects the wave parser.
 */
class RetryClickListener(private val service: EegService) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        service.impDevice.stopImp()
    }
}
