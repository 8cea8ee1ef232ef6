/*
 * Drives a voice-recording screen. It records the microphone to an MP3 file under external
 * storage, pauses and resumes it, plays the file back and uploads it when finished, and keeps a
 * Chronometer and the view's buttons and animation in step. The view calls onViewCreate to supply
 * the timer and record id, and onStart and onStop bracket audio focus and the voice trigger
 * engine. isRecording gates continue, pause and complete, and isPlaying gates playback. The
 * chronometer helpers share pause bookkeeping, so playback can reuse the timer without losing the
 * recording's elapsed time.
 */
package com.xiaomi.xiaoailite.presenter.trainingplan

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.util.Log
import android.widget.Chronometer
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.xiaomi.bluetooth.util.DimensionUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.customtone.VoiceTriggerManager
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils
import com.xiaomi.xiaoailite.application.media.MediaParam
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer
import com.xiaomi.xiaoailite.application.player.PlayerCallback
import com.xiaomi.xiaoailite.application.utils.Constants
import com.xiaomi.xiaoailite.model.record.RecordUploadHelper
import com.xiaomi.xiaoailite.model.record.RecordUtils
import com.xiaomi.xiaoailite.mp3recorder.MP3Recorder
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils
import java.io.File
import javax.inject.Inject

/**
 * 录音逻辑具体实现类
 */
class RecordPresenter @Inject
constructor(mView: RecordContract.View) : RecordContract.Presenter() {

    var mView: RecordContract.View
    // True from a successful onRecordStart until onRecordComplete or release. Pausing leaves it
    // true, so continue, pause and complete are ignored only outside that span.
    @Volatile
    private var isRecording: Boolean = false
    // True from the play call until playback completes or fails, or until continue or release
    // clears it; a second play is refused while it is set.
    @Volatile
    private var isPlaying: Boolean = false
    private var recorder: MP3Recorder? = null
    private var chronometer: Chronometer? = null
    // Path of the last started recording, assigned only after every start step succeeded. It
    // drives both upload and playback and is kept after completion, so the file can be replayed.
    private var filePath: String? = null
    // elapsedRealtime when the timer was last paused; 0 means no pause since the last completion,
    // so continue keeps the current base.
    private var pauseStartTime: Long = 0
    // Holds the chronometer base captured at pause, which is a timestamp and not a duration.
    private var pausedElapsed: Long = 0
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    // Id the upload is filed under; it is taken from the view in onViewCreate and cleared by
    // release.
    private var recordId: String = ""


    init {
        this.mView = mView
    }

    override fun onStart() {
        requestAudioFocus2()
        VoiceTriggerManager.getInstance().onEngineProcessStart()
    }

    override fun onStop() {
        // Pausing before focus is dropped keeps the partial recording, so onRecordContinue can
        // resume it rather than it being ended.
        onRecordPause()
        abandonAudioFocus2()
        VoiceTriggerManager.getInstance().onEngineProcessEnd()
    }

    override fun onRecordStart() {
        // Without microphone permission it only shows the prompt and returns, so start must be
        // triggered again after the grant.
        if (!PermissionUtils.isGranted(*Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {
            MagicPermissionUtils.checkAudioPermission(R.string.permission_audio_title, R
                    .string.permission_audio_message_recorder, Constants.PermissionGroups.PERMISSIONS_MICROPHONE)
            return
        }

        requestAudioFocus2()
        try {
            val dir = (AndroidRHelper.Storage.getExternalStorageDirectory()).path + File.separator + "record" + File.separator + RecordUtils.getRecordFileName() + ".mp3"
            val file = File(dir)
            // The previous recorder is stopped before it is replaced, so it stops capturing before
            // the new one starts; any playback is stopped too.
            if (recorder != null) {
                recorder?.stop()
            }
            MagicExoPlayer.getInstance().stop()
            // Spacing of the wave bars, 3dp in pixels, which sets how many samples fill the screen
            // below.
            val mInterval = ((DimensionUtils.dip2px(mView.getActivity() as Context?, 3f)))
            // If the file cannot be created, the method returns before isRecording or filePath
            // change.
            if (FileUtils.createOrExistsFile(file)) {
                recorder = MP3Recorder(file)
            } else {
                Logger2.logError(TAG, "onRecordStart: cannot create record file")
                recorder = null
                return
            }
            if (recorder != null) {
                recorder!!.setWaveSpeed(1100)
                mView.setRecorder(recorder!!)
                // The sample count is screen width over bar spacing, for example 1080 px / 9 px
                // (3dp at density 3) gives 120 entries.
                recorder!!.setDataList(mView.getDataList(), ((ScreenUtils.getScreenWidth()) / (mInterval)))
                recorder!!.start()
            }
            onChronometerStart()
            isRecording = true
            mView.changeRecordView(0)
            mView.setRecordState(1)
            mView.startRecordAnimation()
            // filePath is assigned last, so an exception above leaves the previous path in place
            // for playback and upload.
            filePath = dir
        } catch (e: Exception) {
            Logger2.logError(TAG, "onRecordStart failed: ", e)
        }
    }

    override fun onRecordContinue() {
        if (!isRecording) {
            return
        }
        // Resuming stops any playback of the partial file and takes focus back before the recorder
        // unpauses.
        MagicExoPlayer.getInstance().stop()
        requestAudioFocus2()
        if (recorder != null && recorder!!.isPause) {
            recorder!!.setPause(false)
            mView.changeRecordView(2)
            mView.setRecordState(1)
            mView.continueRecordAnimation()
            isPlaying = false
            // Restores the timer from the base saved at pause, so time spent playing back is not
            // counted.
            onChronometerContinue()
        }
    }

    override fun onRecordPause() {
        if (!isRecording) {
            return
        }
        // Only acts while the recorder is running, so a repeated pause (for example from onStop)
        // does not save a new pause time over the first one.
        if (recorder != null && !recorder!!.isPause) {
            recorder!!.setPause(true)
            mView.changeRecordView(1)
            mView.setRecordState(2)
            mView.pauseRecordAnimation()
            onChronometerPause()
        }
    }

    override fun onRecordComplete() {
        if (!isRecording) {
            return
        }
        if (isPlaying) {
            MagicExoPlayer.getInstance().stop()
        }
        Log.d(TAG, "onRecordComplete: ")
        if (recorder != null) {
            // Stop runs only while the recorder still reports isRecording, and any pause is lifted
            // first.
            if (recorder!!.isRecording) {
                recorder!!.setPause(false)
                recorder!!.stop()
            }
        }
        // Hands the recorder a null list and a zero size, detaching it from the view's wave data.
        recorder?.setDataList(null, 0)
        isRecording = false
        // Resets the timer to zero and clears the pause mark, so a later continue leaves the base
        // alone.
        onChronometerComplete()

        if (null != filePath) {
            // Uploads the file from the last start under recordId, if such a file was made.
            RecordUploadHelper.uploadRecordFile(recordId, filePath!!)
        }
        mView.stopRecordAnimation()
        mView.changeRecordView(3)
    }

    override fun onRecordPlay() {
        // Plays the last recorded file, also while recording is only paused; another call is
        // ignored until isPlaying clears.
        if (null != filePath && !isPlaying) {
            val mediaParam = MediaParam()
            mediaParam.mediaType = 2
            mediaParam.filePath = filePath
            mediaParam.dialogId = InstructionUtils.getRandomDialogId()
            mediaParam.audioId = InstructionUtils.getRandomAudioId()

            MagicExoPlayer.getInstance().play(mediaParam, object : PlayerCallback() {
                override fun onPlayerError(type: Int, code: Int, errorInfo: String?) {
                    Logger2.logError(TAG, "onPlayerError")
                    // A stop asked by continue or release also lands here, after isPlaying was
                    // cleared; the timer and buttons then belong to the recording.
                    if (isPlaying) {
                        chronometer?.stop()
                        mView.showPlayEnable(true)
                    }
                    isPlaying = false
                }

                override fun onPlayerStateChanged(playbackState: Int) {
                    // 3: playback completed
                    if (playbackState == 3) {
                        Logger2.logDebug(TAG, "onPlayerStateChanged: complete")
                        mView.showPlayEnable(true)
                        mView.showCompleteEnable(true)
                        isPlaying = false
                        chronometer?.stop()
                    }
                }
            })
            // The timer is reused to count playback from zero; the recording's time survives in
            // pausedElapsed and pauseStartTime.
            mView.showPlayEnable(false)
            onChronometerStart()
            isPlaying = true
        }
    }

    override fun onViewCreate(activity: Activity) {
        // Until this runs, chronometer is null and the timer helpers leave no display to update.
        chronometer = activity.findViewById(R.id.ch_timer)
        focusListener = NoOpAudioFocusListener
        recordId = mView.getId()
    }

    override fun onChronometerStart() {
        if (null == chronometer) {
            return
        }
        chronometer?.base = SystemClock.elapsedRealtime()
        // Right after base is reset the difference is about 0, so the format becomes "00:%s" and
        // the timer reads 00:MM:SS.
        val hour = ((SystemClock.elapsedRealtime() - chronometer!!.base) / 1000 / 60 / 60)
        chronometer?.format = "0" + hour.toString() + ":%s"

        chronometer?.start()
    }

    override fun onChronometerComplete() {
        chronometer?.stop()
        chronometer?.base = SystemClock.elapsedRealtime()
        pauseStartTime = 0
    }

    override fun onChronometerPause() {
        chronometer?.stop()
        chronometer?.let { pausedElapsed = it.base }
        pauseStartTime = SystemClock.elapsedRealtime()
    }

    override fun onChronometerContinue() {
        if (null == chronometer) {
            return
        }
        if (pauseStartTime > 0) {
            // Shifts the base forward by the paused span. For example, base 100,000, paused at
            // 130,000 (30 s shown) and resumed at 150,000 gives 150,000 + 100,000 - 130,000 =
            // 120,000, which shows 30 s again.
            chronometer?.base = SystemClock.elapsedRealtime() + pausedElapsed - pauseStartTime
        }
        // The hour prefix is fixed here from the restored elapsed time, for example 3,700,000 ms
        // gives 1 and "01:%s"; it is not updated while the timer runs.
        val hour = ((SystemClock.elapsedRealtime() - chronometer!!.base) / 1000 / 60 / 60)
        chronometer?.format = "0" + hour.toString() + ":%s"
        chronometer?.start()
    }

    private fun requestAudioFocus2() {
        Logger2.logDebug(TAG, "requestAudioFocus")
        val am = VAApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Transient gain on the music stream. It is requested again on every start and continue
        // and abandoned only in onStop.
        am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    private fun abandonAudioFocus2() {
        Logger2.logDebug(TAG, "abandonAudioFocus")
        val am = VAApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.abandonAudioFocus(focusListener)
    }

    fun release() {
        // Only an unfinished recording is stopped here, and it is not uploaded.
        if (isRecording) {
            recorder?.stop()
            recorder = null
            isRecording = false
        }
        chronometer?.stop()
        // After this, onChronometerStart and onChronometerContinue return early and the other
        // timer calls have no display to update until onViewCreate runs again.
        chronometer = null
        mView.stopRecordAnimation()
        if (isPlaying) {
            MagicExoPlayer.getInstance().stop()
            isPlaying = false
        }
        recordId = ""
    }

    companion object {
        private const val TAG = "RecordPresenter"
    }
}
