/*
 * Declares the contract between the training plan's recording screen and its presenter. The
 * presenter receives lifecycle, recording-button and chronometer events, and answers by switching
 * the view's record state, buttons and animation and by handing it the recorder.
 */
package com.xiaomi.xiaoailite.presenter.trainingplan;

import android.app.Activity;

import com.xiaomi.xiaoailite.mp3recorder.MP3Recorder;

import java.util.ArrayList;

/**
 * The training plan's recording screen and its presenter.
 */
public interface RecordContract {

    interface View {
        void changeRecordView(int state);

        void showCompleteEnable(boolean enable);

        void showPlayEnable(boolean enable);

        void startRecordAnimation();

        void pauseRecordAnimation();

        void stopRecordAnimation();

        void continueRecordAnimation();

        void setRecorder(MP3Recorder recorder);

        ArrayList<Short> getDataList();

        void setRecordState(int state);

        String getId();

        Activity getActivity();
    }

    /**
     * A plain abstract class rather than an interface, with no fields; onViewCreate passes in the
     * activity the presenter works with.
     */
    abstract class Presenter {
        public abstract void onStart();

        public abstract void onStop();

        public abstract void onRecordStart();

        public abstract void onRecordContinue();

        public abstract void onRecordPause();

        public abstract void onRecordComplete();

        public abstract void onRecordPlay();

        public abstract void onViewCreate(Activity activity);

        public abstract void onChronometerStart();

        public abstract void onChronometerComplete();

        public abstract void onChronometerPause();

        public abstract void onChronometerContinue();
    }
}
