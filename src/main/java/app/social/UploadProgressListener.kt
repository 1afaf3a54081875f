/*
 * Logs byte progress for uploads; OssUploader attaches this single object to every put request, so
 * progress from concurrent uploads interleaves in the log.
 */
package app.social

import app.base.util.Logger
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

object UploadProgressListener : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
        Logger.debug("AliYunManager", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }
}
