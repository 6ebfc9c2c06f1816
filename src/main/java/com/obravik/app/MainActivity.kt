/*
 * Lets the user pick a video, trim it between two marked points and turn the trimmed clip into a
 * GIF that is saved through the system document picker. The picked video is copied into the app's
 * external cache as VIDEO_PATH and played; onExoReady then shows the start and end buttons. The
 * main button runs cutProcess, which makes VIDEO_TMP_PATH. Its FFmpeg success runs convertProcess,
 * which makes GIF_TMP_PATH, and the second success opens the save dialog, whose result copies the
 * GIF out. The three cache files and the isCutVideo flag are shared across these steps. The
 * activity also handles ads, the options menu and a rate-or-exit prompt on back press.
 */
package com.obravik.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.potyvideo.library.globalInterfaces.AndExoPlayerListener
import com.simform.videooperations.CallBackOfQuery
import com.simform.videooperations.FFmpegCallBack
import com.simform.videooperations.FFmpegQueryExtension
import com.simform.videooperations.LogMessage
import com.obravik.CoreApplication
import com.obravik.app.databinding.ActivityMainBinding
import com.obravik.utils.Alert
import com.obravik.utils.AnalyticsUtils
import com.obravik.utils.GooglePlay
import com.obravik.utils.LogUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Two ad identifier strings go to BaseActivity, and this same instance gets the progress and
 * result callbacks of both FFmpeg runs, so the callbacks must tell the stages apart through
 * isCutVideo.
 */
class MainActivity : BaseActivity("BANNER_ADMOB", "INTERSTITIAL_ADMOB"),
    View.OnClickListener, BaseActivity.OnAdCloseListener, FFmpegCallBack {

    /**
     * Records which screen to open once the interstitial step is done; gotoNextScreen reads it.
     */
    enum class SCREEN {
        ABOUT, GUIDE
    }

    companion object {
        /**
         * The two request codes separate the save result from the pick result in onActivityResult.
         */
        private const val REQUEST_SAVE_FILE = 10012
        private const val PICK_VIDEO_FILE = 252321

        //application path
        val VIDEO_PATH = File(CoreApplication.instance.externalCacheDir,"video.mp4")
        /**
         * The trimmed clip written by cutProcess, which convertProcess reads; VIDEO_PATH above is
         * the copied source video.
         */
        val VIDEO_TMP_PATH = File(CoreApplication.instance.externalCacheDir,"tmp.mp4")
        /**
         * The GIF written by convertProcess and copied to the user's chosen document after saving.
         */
        val GIF_TMP_PATH = File(CoreApplication.instance.externalCacheDir,"tmp.gif")
    }

    private lateinit var binding: ActivityMainBinding

    /**
     * Stays null until an options item sets it, and while it is null gotoNextScreen starts
     * nothing.
     */
    private var mScreen: SCREEN? = null

    /**
     * Time of the last back press that showed the toast; it starts the two-second window for
     * exiting.
     */
    private var mBackPressed: Long = 0

    /**
     * Only the first onExoReady of a newly loaded video resets the range to the full length; the
     * delete handler sets this to true again.
     */
    private var isFirstLoad = true
    /**
     * Both come from the player's seek position in milliseconds.
     */
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    /**
     * Routes the shared FFmpeg callbacks: true while trimming, false while converting to GIF.
     */
    private var isCutVideo = true

    //builds the FFmpeg commands
    private val mFFMPEG = FFmpegQueryExtension()

    //catches a failure inside the file coroutines, which the try around each launch misses
    private val mPrintError = CoroutineExceptionHandler { _, e -> e.printStackTrace() }

    /**
     * Opens the screen that onOptionsItemSelected stored just before calling showInterstitial; the
     * listener is registered in onCreate.
     */
    override fun gotoNextScreen() {
        if (mScreen == SCREEN.ABOUT) {
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        } else if (mScreen== SCREEN.GUIDE) {
            val intent = Intent(this, GuideActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.title = getString(R.string.app_name)

        // The listener is registered before ads load, and god mode skips loading ads entirely.
        setAdListener(this)
        //load ads
        if (CoreApplication.instance.isGodMode) {
            LogUtil.d("Run in god mode")
        } else loadADS()

        //clear temporary files
        clearTMP()

        // Wires all button and player listeners and hides the range controls until a video is
        // ready. clearTMP, just above, removes cache files left from a previous session.
        setup()
    }

    override fun loadADS() {
        LogUtil.d()
        loadInterstitial()
        loadBannerADMOB(binding.bannerAdViewContainer)
    }

    /**
     * Hides the purchase item in god mode. The pro item shows only when the remote config string
     * MENU_PRO is non-empty, and in that case guide moves to the overflow menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        val purchaseItem = menu.findItem(R.id.action_purchase)
        val guideItem = menu.findItem(R.id.action_guide)
        val proItem = menu.findItem(R.id.action_pro)
        if (purchaseItem != null)
            purchaseItem.isVisible = !CoreApplication.instance.isGodMode

        if (guideItem != null) {
            guideItem.isVisible = true
        }

        if (proItem != null && guideItem != null) {
            val proName =
                FirebaseRemoteConfig.getInstance().getString("MENU_PRO")
            // For example, an empty MENU_PRO hides pro and leaves the guide item where the menu
            // resource puts it.
            if (TextUtils.isEmpty(proName)) {
                proItem.isVisible = false
            } else {
                guideItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                proItem.isVisible = true
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * About and guide go through the interstitial and continue in gotoNextScreen. Pro opens the
     * store page for the id held in MENU_PRO.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_about -> {
                mScreen = SCREEN.ABOUT
                showInterstitial()
                return true
            }
            R.id.action_purchase -> {
                showDonateDialog()
                return true
            }
            R.id.action_guide -> {
                mScreen = SCREEN.GUIDE
                showInterstitial()
                return true
            }
            R.id.action_pro -> {
                val id = FirebaseRemoteConfig.getInstance()
                    .getString("MENU_PRO")
                GooglePlay.open(this@MainActivity, id)
                return true
            }
            R.id.action_theme -> {
                showThemeSettingDialog()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The rate dialog shows while "click_rate" is unset and the remote flag RATE is on. Both
     * buttons set click_rate, so after a choice the dialog never returns, but dismissing it stores
     * nothing.
     */
    override fun onBackPressed() {

        if (!CoreApplication.instance.tinyDB.getBoolean("click_rate")
            && FirebaseRemoteConfig.getInstance().getBoolean("RATE")
        ) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.do_you_like))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.rate) + " 4* 5*") { dialog, which ->
                    AnalyticsUtils.rateEvent(false)

                    CoreApplication.instance.tinyDB.putBoolean(
                        "click_rate",
                        true
                    )

                    val appPackageName = applicationContext.packageName
                    GooglePlay.open(this, appPackageName)

                    exit()
                }
                .setPositiveButton(R.string.exit) { dialog, which ->
                    CoreApplication.instance.tinyDB.putBoolean(
                        "click_rate",
                        true
                    )
                    exit()
                }
                .create().show()

        } else {
            //double tap back pressed to quit
            if (mBackPressed + 2000 > System.currentTimeMillis()) {
                exit()
            } else {
                Toast.makeText(baseContext, R.string.msg_press_one_again, Toast.LENGTH_SHORT)
                    .show()
                mBackPressed = System.currentTimeMillis()
            }
        }
    }

    override fun onClick(view: View) {
        view.id
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //ignore canceled results or missing data
        if (resultCode!= Activity.RESULT_OK || data==null) return

        if (requestCode== REQUEST_SAVE_FILE) {
            try {
                // File work runs on IO, then control returns to Main for the toast. mPrintError
                // handles exceptions thrown inside the coroutine, because the surrounding try only
                // covers the launch call.
                CoroutineScope(Dispatchers.Main).launch(mPrintError) {
                    withContext(Dispatchers.IO){
                        // Reads the whole GIF into memory and writes it to the document the user
                        // created; nothing is written if the GIF is absent.
                        GIF_TMP_PATH.let { file ->
                            if (file.exists() && file.isFile)  {
                                val uri = data.data
                                uri?.let {
                                    contentResolver.openOutputStream(uri)
                                }?.use {
                                    it.write(file.readBytes())
                                }
                            }
                        }

                        LogUtil.d("[Output] done")
                    }
                    //update UI
                    Alert.toast(this@MainActivity,"Saved")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode== PICK_VIDEO_FILE) {
            try {
                CoroutineScope(Dispatchers.Main).launch(mPrintError) {
                    withContext(Dispatchers.IO) {
                            // Copies the picked video into VIDEO_PATH in 1024-byte chunks,
                            // replacing any earlier copy; the loop ends at the first read that
                            // returns no bytes.
                            data.data?.let { uri ->
                                contentResolver.openInputStream(uri)?.use { i ->
                                    FileOutputStream(VIDEO_PATH).use { o ->
                                    val buf = ByteArray(1024)
                                    do {
                                        val count = i.read(buf)
                                        if (count>0) {
                                            o.write(buf, 0, count)
                                        } else {
                                            o.flush()
                                            o.close()
                                            break
                                        }
                                    } while (true)
                                    }
                                }
                            }
                        }
                    //update UI
                    Alert.toast(this@MainActivity,"Loaded")
                    //init player
                    initPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The loading indicator shown here is hidden in onExoReady once the player is ready.
     */
    private fun initPlayer() {
        showLoading()
        binding.andExoPlayerView.setSource(VIDEO_PATH.absolutePath)
        binding.andExoPlayerView.pausePlayer()
        binding.andExoPlayerView.setShowControllers(false)
    }

    private fun setup() {
        binding.rlCover.setOnClickListener { LogUtil.d() }
        // The button's text also acts as its mode: "SELECT VIDEO FILE" picks a file, and any other
        // text starts a cut. onExoReady, success and the delete handler set the text.
        binding.button.setOnClickListener {

            if (binding.button.text == "SELECT VIDEO FILE") {
                pickVideoFile()
            } else {
                // Compares whole seconds, as the formatted times passed to the cut only have those.
                if (mEndTime / 1000 > mStartTime / 1000) {
                    // The cut starts from the button animation's callback.
                    binding.button.startAnimation {
                        cutProcess()
                    }
                } else {
                    Alert.showBottomDialog(
                        this,
                        "[START] and [END] time is invalid!\n${convertTime(mStartTime)} - ${
                            convertTime(
                                mEndTime
                            )
                        }"
                    )
                }
            }
        }
        // On confirmation this resets the UI, the times and the player. It sets isFirstLoad so the
        // next video's range starts at its full length, and it deletes the cache files.
        binding.fabDelete.setOnClickListener {

            //delete in tmp folder
            Alert.showYesNoBottomDialog(
                this,
                "Are you sure clear this project?",
                {
                    binding.tvMessage.text = "NO VIDEO"
                    binding.rlCover.visibility = View.VISIBLE

                    binding.andExoPlayerView.releasePlayer()
                    binding.btnStartTime.visibility = View.GONE
                    binding.btnEndTime.visibility = View.GONE
                    binding.fabDelete.visibility = View.GONE
                    binding.button.text = "SELECT VIDEO FILE"
                    mStartTime = 0
                    mEndTime = 0

                    //renew player
                    binding.andExoPlayerView.renewPlayer()

                    isFirstLoad = true
                    clearTMP()
                })
        }

        // The start and end marks take the current seek position; their order is only checked when
        // the main button is pressed.
        binding.btnStartTime.setOnClickListener {
            mStartTime = binding.andExoPlayerView.currentSeekTime
            binding.btnStartTime.text = "[Start] ${convertTime(mStartTime)}"
        }
        binding.btnEndTime.setOnClickListener {
            mEndTime = binding.andExoPlayerView.currentSeekTime
            binding.btnEndTime.text = "[End] ${convertTime(mEndTime)}"
        }
        binding.btnStartTime.visibility = View.GONE
        binding.btnEndTime.visibility = View.GONE
        binding.fabDelete.visibility = View.GONE
        binding.andExoPlayerView.setAndExoPlayerListener(object : AndExoPlayerListener {
            // The first ready event after a load sets the range to 0 through the duration. Later
            // ready events, such as those after buffering, keep the user's marks and only
            // re-enable the controls.
            override fun onExoReady() {
                super.onExoReady()
                LogUtil.i("onExoReady")
                if (isFirstLoad) {
                    mStartTime = 0
                    mEndTime = binding.andExoPlayerView.duration
                }
                isFirstLoad = false

                binding.btnStartTime.text = "[Start] ${convertTime(mStartTime)}"
                binding.btnEndTime.text = "[End] ${convertTime(mEndTime)}"
                binding.btnStartTime.visibility = View.VISIBLE
                binding.btnEndTime.visibility = View.VISIBLE
                binding.btnStartTime.isEnabled = true
                binding.btnEndTime.isEnabled = true
                binding.fabDelete.visibility = View.VISIBLE
                binding.button.text = "Convert Video To GIF"
                binding.rlCover.visibility = View.GONE

                hideLoading()
            }

            // The mark buttons are disabled while buffering and enabled again in onExoReady.
            override fun onExoBuffering() {
                super.onExoBuffering()
                binding.btnStartTime.isEnabled = false
                binding.btnEndTime.isEnabled = false
            }
        })
    }

    /**
     * For example, 3725400 ms gives 3725 s, which formats as 01:02:05. The milliseconds are
     * dropped and hours wrap at 24, so 90000 s shows as 01:00:00.
     */
    private fun convertTime(milliSeconds: Long): String {
        LogUtil.d(milliSeconds.toString())
        val seconds = milliSeconds / 1000
        val second = seconds % 60
        val minute = (seconds / 60) % 60
        val hour = (seconds / (60 * 60)) % 24
        return String.format("%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * run converting process of the cut video to GIF
     */
    private fun convertProcess() {
        // The flag is cleared first so that success, process and the other callbacks treat this
        // run as the GIF stage; the input is the clip from cutProcess.
        isCutVideo = false
        binding.fabDelete.visibility = View.GONE
        binding.btnStartTime.visibility = View.GONE
        binding.btnEndTime.visibility = View.GONE
        binding.rlCover.visibility = View.VISIBLE

        //remove tmp.gif if exist
        // Stale GIF is removed so that a failed conversion can't leave an old file to be saved.
        if (GIF_TMP_PATH.exists()) GIF_TMP_PATH.delete()

        val complexCommand = mFFMPEG.convertVideoToGIF(
            VIDEO_TMP_PATH.absolutePath,
            GIF_TMP_PATH.absolutePath
        )
        // Results arrive in the callbacks below, and a success here leads to requestSaveFile.
        CallBackOfQuery().callQuery(this, complexCommand, this)
    }

    /**
     * init for mFFMpeg object and run cutting process
     */
    private fun cutProcess() {
        // Setting the flag makes success chain into convertProcess rather than ending the run.
        isCutVideo = true
        binding.fabDelete.visibility = View.GONE
        binding.btnStartTime.visibility = View.GONE
        binding.btnEndTime.visibility = View.GONE
        binding.rlCover.visibility = View.VISIBLE

        //remove tmp.mp4 if exist
        // Stale output is removed before FFmpeg writes to the same path.
        if (VIDEO_TMP_PATH.exists()) VIDEO_TMP_PATH.delete()
        val tmppath = VIDEO_TMP_PATH.absolutePath
        LogUtil.d("mTMPVideoPath $tmppath")

        // The range goes to FFmpeg as HH:MM:SS strings from convertTime, so the cut is limited to
        // whole seconds.
        val complexCommand = mFFMPEG.cutVideo(
            VIDEO_PATH.absolutePath,
            convertTime(mStartTime),
            convertTime(mEndTime),
            tmppath
        )
        CallBackOfQuery().callQuery(this, complexCommand, this)
    }

    /**
     * Shows each FFmpeg log line under a label for the current stage.
     */
    override fun process(logMessage: LogMessage) {
        LogUtil.d(logMessage.text)
        if (isCutVideo) binding.tvMessage.text = "Processing...\n${logMessage.text}"
        else binding.tvMessage.text = "Converting...\n${logMessage.text}"
    }

    /**
     * The first success, from the cut, starts the GIF conversion. The second restores the controls
     * and opens the save dialog.
     */
    override fun success() {
        if (isCutVideo) {
            convertProcess()
        } else binding.button.revertAnimation {
            binding.rlCover.visibility = View.GONE
            binding.btnStartTime.visibility = View.VISIBLE
            binding.btnEndTime.visibility = View.VISIBLE
            binding.button.text = "CONVERT VIDEO TO GIF"
            binding.fabDelete.visibility = View.VISIBLE
            //show dialog save
            requestSaveFile()
        }
    }

    /**
     * Restores the button and the delete control after either stage; the start and end buttons
     * stay hidden until a later onExoReady.
     */
    override fun cancel() {
        binding.button.revertAnimation {
            binding.tvMessage.text = "Process was canceled"
            binding.fabDelete.visibility = View.VISIBLE
        }
    }

    /**
     * Same restore as cancel, with a failure message.
     */
    override fun failed() {
        binding.button.revertAnimation {
            binding.tvMessage.text = "Process was failed"
            binding.fabDelete.visibility = View.VISIBLE
        }
    }

    /**
     * Runs in its own IO scope and is not awaited, so the deletions may finish after the caller
     * has moved on. It is called from onCreate and from the delete handler.
     */
    private fun clearTMP() {
        //delete tmp files
        CoroutineScope(Dispatchers.IO).launch {
            if (VIDEO_PATH.exists()) VIDEO_PATH.delete()
            if (VIDEO_TMP_PATH.exists()) VIDEO_TMP_PATH.delete()
            if (GIF_TMP_PATH.exists()) GIF_TMP_PATH.delete()
        }
    }

    /**
     * The suggested name holds the current time in milliseconds so that each save gets a distinct
     * default; the result returns under REQUEST_SAVE_FILE.
     */
    private fun requestSaveFile() {
        LogUtil.d()
        val time = System.currentTimeMillis()
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TITLE, "image_$time.gif")
        startActivityForResult(intent, REQUEST_SAVE_FILE)
    }

    /**
     * Accepts any video type; the chosen URI returns under PICK_VIDEO_FILE and is copied into the
     * cache.
     */
    private fun pickVideoFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "video/*"
        startActivityForResult(intent, PICK_VIDEO_FILE)
    }
}
