/*
 * Finishes an OSS upload. On success it deletes the local file and tells the caller true; on
 * failure it prints the errors and tells the caller false.
 */
package app.social

import app.base.util.Logger
import app.social.OssUploader.UploadCallback
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File

class UploadCompletionCallback(
        private val filePath: String, private val callback: UploadCallback?) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        Logger.debug("AliYunManager", "Upload file --> success: " + filePath)
        // A failed delete is only logged, so the upload still counts as a success.
        try {
            File(filePath).delete()
        } catch (e: Exception) {
            Logger.warn("AliYunManager", "delete uploadFile", e);
        }
        callback?.onUploadResult(true, null)
    }

    override fun onFailure(request: PutObjectRequest?, clientError: ClientException?, serviceError: ServiceException?) {
        clientError?.printStackTrace()
        serviceError?.printStackTrace()
        // The local file is left in place after a failure.
        callback?.onUploadResult(false, null)
    }
}
