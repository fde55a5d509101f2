/*
 * Launches the system image picker, then copies the chosen content into a timestamp-named cache
 * file on a pool thread and finishes with that file's absolute path. start and getResultPath are
 * the caller's way in and way out. A cancelled pick or a failed copy finishes without a result.
 */
package vchat.common.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.exec
import java.io.File

/**
 * Picks one of the device's images with the system picker and returns the path of a copy of it
 * in the app's cache; a cancelled pick returns nothing.
 */
class SingleImagePickerActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_PATH = "path"

        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SingleImagePickerActivity::class.java), requestCode)
        }

        /**
         * Returns null when the intent is null or carries no path, as after a cancel.
         */
        fun getResultPath(data: Intent?): String? = data?.getStringExtra(EXTRA_PATH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the picker's pending result still arrives, so launching it again would
        // open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode != RESULT_OK || uri == null) {
            finish()
            return
        }
        exec(object : IExec<String> {
            override fun execute(): String {
                val file = File(cacheDir, "picked_" + System.currentTimeMillis())
                // A null stream makes !! throw; exec wraps that failure, so onError simply
                // finishes.
                contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                return file.absolutePath
            }

            override fun onSuccess(result: String) {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_PATH, result))
                finish()
            }

            override fun onError(e: LocaleException) {
                finish()
            }
        })
    }
}
