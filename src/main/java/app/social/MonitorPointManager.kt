/*
 * Records analytics events as JSON lines in a per-launch text file under the app's external DCIM
 * files directory, then compresses and uploads the files left by earlier launches. Callers on any
 * thread use record or one of its helpers, which build the event map and post it as message 101 to
 * MonitorHandler. That handler runs on a single HandlerThread, so every file write and compression
 * happens in order on that one thread. The object's init starts the thread, names the current file
 * from the launch time, gives that name to the handler and schedules message 102 for three seconds
 * later. On 102 the handler zips every other non-zip file, deletes each source once its zip is
 * closed, and passes the zips to OssUploader.
 */
package app.social

import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.provider.Settings
import app.base.AppContext
import app.util.DensityUtils
import app.base.util.Logger
import com.fasterxml.jackson.databind.ObjectMapper
import com.dordetro.health.ui.fragment.DataFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object MonitorPointManager {
   private const val TAG = "MonitorPointManager"
   /**
    * The path ends with a slash, so file names are appended with no separator. Building it needs
    * AppContext.application to be set, and the !! throws during object initialisation if
    * getExternalFilesDir returns null.
    */
   val monitorDir: String = "${AppContext.application.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.path}/brainup/monitor/"
   /**
    * There is one background thread for both message kinds, so an append and a compression pass
    * never overlap.
    */
   val monitorThread = HandlerThread("handle_monitor_point")
   val handler: MonitorHandler
   /**
    * There is one name per process life, built from the launch time in milliseconds: at 1000 ms it
    * would be point1000.txt.
    */
   val fileName: String

   init {
      this.monitorThread.start()
      // The thread is started first because HandlerThread.getLooper returns null for a thread that
      // has not started.
      this.handler = MonitorHandler(monitorThread.getLooper())
      this.fileName = "point${System.currentTimeMillis()}.txt"
      // The handler keeps its own copy so it can append to this file and also skip it when
      // compressing; if the two names differed, the live file would be zipped and deleted.
      handler.fileName = fileName
      val dir = File(this.monitorDir)
      if (!dir.exists()) {
         dir.mkdirs()
      }

      Logger.info(TAG, "path=" + dir.getPath())
      // A leftover file with the same name is removed, so this launch starts empty; the first
      // append creates the file again.
      val pointFile = File(this.monitorDir + handler.fileName)
      if (pointFile.exists()) {
         pointFile.delete()
      }

      dir.createNewFile()
      Logger.info(TAG, "file=" + pointFile.getPath())
      // compress and upload older point files shortly after start
      handler.sendEmptyMessageDelayed(102, 3000L)
   }

   /**
    * The caller's map is changed in place by adding "timestamp", so a map reused across calls
    * keeps the latest value. The method returns before the write happens, and write errors are
    * only logged on the handler thread. If building the event throws, the event is dropped and the
    * error logged.
    */
   fun record(pointName: String, content: HashMap<String, Any>) {
      try {
         val map = HashMap<String, Any>()
         map["pointName"] = pointName
         content["timestamp"] = System.currentTimeMillis()
         map["content"] = content
         // This is "" when the stored token has no userId.
         map["userId"] = UserSession.userId
         map["deviceType"] = "2"
         val android_id: String = Settings.System.getString(
             AppContext.application
                   .getContentResolver(), Settings.Secure.ANDROID_ID
         )
         map["deviceId"] = android_id
         map["deviceModel"] = Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE
         // obtainMessage puts the map in obj, and handleMessage casts it back to HashMap before
         // serialising.
         handler.sendMessage(handler.obtainMessage(101, map))
      } catch (e: Exception) {
         Logger.error(TAG, "record", e)
      }
   }

   fun recordAppStatus(isForeground: Boolean) {
      record("app_process_status", hashMapOf("isForeground" to isForeground))
   }

   fun recordShare(channel: Int, source: String) {
      record("share", hashMapOf("source" to source, "channel" to channel))
   }

   /**
    * Only DataFragment's duration is recorded, under the page name "sleep_report"; every other
    * page name is ignored.
    */
   fun recordPageDuration(pageName: String, duration: Long) {
      if (pageName == DataFragment::class.simpleName) {
         record("show_page_duration", hashMapOf("pageName" to "sleep_report", "duration" to duration))
      }
   }

   class MonitorHandler (looper: Looper) : Handler(looper) {
      val mapper = ObjectMapper()
      var fileName: String = ""

      /**
       * Dispatches on what: 101 appends one event, 102 runs a compression and upload pass, and any
       * other code returns without doing anything.
       */
      public override fun handleMessage(message: Message) {
         super.handleMessage(message)
         val what = message.what
         if (what == 101) {
            // A 101 message without an object is skipped and nothing is written.
            if (message.obj == null) {
               return
            }
            Logger.info(MonitorPointManager.TAG, MonitorPointManager.monitorDir + fileName)
            var fileOutputStream: FileOutputStream? = null
            try {
               val json = mapper.writeValueAsString(message.obj as HashMap<*, *>)
               Logger.debug(MonitorPointManager.TAG, "record: " + json)
               // The stream opens in append mode and closes after each event, so each event adds
               // exactly one json + "\n" line and no handle is held between messages.
               fileOutputStream = FileOutputStream(
                   File(MonitorPointManager.monitorDir + fileName), true
               )
               fileOutputStream.write((json + "\n").toByteArray())
               fileOutputStream.flush()
            } catch (e: Exception) {
               Logger.error(MonitorPointManager.TAG, "write", e)
            } finally {
               DensityUtils.closeQuietly(fileOutputStream)
            }
            return
         } else if (what != 102) {
            return
         }
         val parentFile = File(MonitorPointManager.monitorDir)
         if (parentFile.exists() || parentFile.isDirectory()) {
            val listFiles = parentFile.listFiles()
            // listFiles gives null when the path is not a directory or cannot be read; a null or
            // empty list ends the pass.
            if (listFiles == null || listFiles.isEmpty()) return

            // every file except the one currently being written
            val otherFiles = ArrayList<File>()
            for (file in listFiles) {
               if (file.getName() != fileName) {
                  otherFiles.add(file)
               }
            }

            for (childFile in otherFiles) {
               // Names ending in zip go straight to upload, and any other file is compressed
               // first.
               if (!childFile.getName().endsWith("zip")) {
                  val childName: String = childFile.getName()
                  // For example, .../point1000.txt becomes .../point1000.zip beside it.
                  val zipFilePath = childFile.getPath().replace(".txt", ".zip")
                  var uploadPath: String? = zipFilePath
                  val start = System.currentTimeMillis()
                  Logger.log("压缩file:$childName --> 开始")
                  var fileInputStream: FileInputStream? = null
                  var zipOutputStream: ZipOutputStream? = null
                  try {
                     fileInputStream = FileInputStream(childFile)
                     zipOutputStream = ZipOutputStream(FileOutputStream(zipFilePath))
                     // The archive holds a single entry named after the source file.
                     zipOutputStream.putNextEntry(ZipEntry(childFile.getName()))
                     val buffer = ByteArray(8192)
                     while (true) {
                        val read = fileInputStream.read(buffer)
                        // read returns -1 at end of stream, which ends the copy loop.
                        if (read <= 0) {
                           break
                        }
                        zipOutputStream.write(buffer, 0, read)
                     }
                     zipOutputStream.flush()
                     zipOutputStream.closeEntry()
                     zipOutputStream.close()
                     Logger.log("压缩file:" + childName + " --> 完成，zipPath:" + zipFilePath + "，cost:" + (System.currentTimeMillis() - start))
                     // The text file is deleted only after the zip is fully written and closed. If
                     // compression throws, it stays and is tried again on a later start.
                     childFile.delete()
                  } catch (e: Exception) {
                     Logger.warn("压缩file:$childName --> 异常", e)
                     // A null path means no upload, and the partial zip is deleted, so a zip that
                     // failed part way is never sent, now or as an existing zip on a later start.
                     uploadPath = null
                     File(zipFilePath).delete()
                  } finally {
                     DensityUtils.closeQuietly(fileInputStream, zipOutputStream)
                  }

                  // Upload happens only when compression finished, because the catch sets
                  // uploadPath to null.
                  if (uploadPath != null) {
                     OssUploader.uploadFile(uploadPath)
                  }
               } else {
                  val path = childFile.getPath()
                  OssUploader.uploadFile(path)
               }
            }
         } else {
            return
         }
      }
   }
}
