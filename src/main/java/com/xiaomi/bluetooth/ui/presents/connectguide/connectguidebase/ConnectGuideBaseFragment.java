/*
 * Base for each connect-guide page. It rebuilds the device and the guide description from its
 * arguments, binds the title and message text, and plays an animation chosen by the device's
 * color. createBundle writes the arguments that onViewCreated reads, and the description is
 * round-tripped through JSON. The visibility passed to setUserVisibleHint gates playback and a
 * 3-second replay loop, and visible pages tell ConnectGuideActivity which page was last shown.
 * Pages opened from device details keep the latest value per click key and report every key again
 * as a status in onDestroy.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.mvp.MVPBaseFragment;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class ConnectGuideBaseFragment<V extends BaseView, T extends BasePresenterImpl<V>> extends MVPBaseFragment<V, T> {
    private static final String TAG = "ConnectGuideBaseFragment";
    protected LottieAnimationView animationView;
    protected XmBluetoothDeviceInfo deviceInfo;
    private BaseModelDescription.ModelDescriptionConnectGuideFunction guideFunction;
    /**
     * Last value from setUserVisibleHint; it stays false until the page is marked visible, so
     * off-screen pages do not play.
     */
    private boolean visibleToUser;
    /**
     * Pending replay delay; it is replaced each time the animation reaches its end and is
     * cancelled when the page is hidden or destroyed.
     */
    private Disposable timer;
    private boolean fromDetails;
    /**
     * Latest value per key from reportDetailClick; a repeated key overwrites the earlier value.
     */
    private HashMap<String, Object> trackData;

    /**
     * Writes the keys that onViewCreated reads back. The description is stored as JSON and parsed
     * again, so each page works on its own parsed object.
     */
    public static Bundle createBundle(XmBluetoothDeviceInfo deviceInfo, int position, BaseModelDescription.ModelDescriptionConnectGuideFunction guideFunction, int moduleId) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("bluetooth_device", deviceInfo);
        arguments.putInt("connect_guide_position", position);
        arguments.putString("connect_guide_function_data", GsonUtils.toJson(guideFunction));
        arguments.putInt("connect_guide_function_id", moduleId);
        return arguments;
    }

    private void bindTexts(@NonNull View rootView) {
        // Without a parsed description there is no text to set, so the layout's own text stays.
        if (guideFunction == null)
            return;
        TextView titleView = findTitleView(rootView);
        if (titleView != null) {
            titleView.setText(guideFunction.getSettingTitle());
            // -1 means no override. The margin is applied to the title's start only but to both
            // sides of the message, and the cast requires both views to sit in a ConstraintLayout.
            if (getMarginStart() != -1) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.setMarginStart(getMarginStart());
                titleView.requestLayout();
            }
        }
        TextView messageView = findMessageView(rootView);
        if (messageView != null) {
            messageView.setText(guideFunction.getSettingMessage());
            if (getMarginStart() != -1) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) messageView.getLayoutParams();
                layoutParams.setMarginStart(getMarginStart());
                layoutParams.setMarginEnd(getMarginStart());
                messageView.requestLayout();
            }
        }
    }

    private void notifyLastPosition() {
        // Reports only when visible and hosted by ConnectGuideActivity; otherwise it does nothing.
        if (visibleToUser) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof ConnectGuideActivity)
                ((ConnectGuideActivity) activity).setLastPosition(getPosition(), getPageName());
        }
    }

    /**
     * Subclasses override these when their layout uses other IDs; returning null skips binding for
     * that view.
     */
    protected TextView findTitleView(@NonNull View rootView) {
        return rootView.findViewById(R.id.tv_set_title);
    }

    protected TextView findMessageView(@NonNull View rootView) {
        return rootView.findViewById(R.id.tv_set_message);
    }

    /**
     * 设置布局文件
     */
    protected abstract int getLayoutId(boolean isSmallScreen);

    /**
     * 获取动画布局Id
     */
    protected int getAnimationViewId() {
        // Returning 0 makes initAnimation skip the animation entirely.
        return R.id.connect_guide_animation;
    }

    /**
     * 设置界面的信息
     */
    protected abstract void initView(@NonNull View rootView);

    protected abstract void loadData();

    /**
     * 设置说明锚点间距
     */
    protected int getMarginStart() {
        // -1 keeps the layout's margins; any other value is applied in pixels by bindTexts.
        return -1;
    }


    /**
     * Called only after guideFunction is known to be non-null. A color-specific URL wins when the
     * map has a non-empty entry for the device's color type; e.g. with map {2: urlB}, type 2 gives
     * urlB and type 1 gives the default animation.
     */
    private String getAnimationUrl() {
        int deviceColorType = DeviceInfoUtils.getDeviceColorType(deviceInfo);
        String moreSettingLotty = null;
        HashMap<Integer, String> moreSettingLotties = guideFunction.getMoreSettingLotties();
        if (ObjectUtils.isNotEmpty(moreSettingLotties)) {
            moreSettingLotty = moreSettingLotties.get(deviceColorType);
        }
        return TextUtils.isEmpty(moreSettingLotty) ? guideFunction.getSettingLottie() : moreSettingLotty;
    }

    protected void initAnimation(@NonNull View rootView) {
        if (guideFunction == null)
            return;
        int animationViewId = getAnimationViewId();
        // animationView then stays null, which the visibility and destroy handlers check before
        // touching it.
        if (animationViewId == 0)
            return;
        animationView = rootView.findViewById(animationViewId);
        animationView.setAnimationFromUrl(getAnimationUrl());
        animationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                LogManager.e(TAG, "loadAnim : result = " + result);
            }
        });
        // A page that is not yet visible waits for setUserVisibleHint to start playback.
        if (visibleToUser)
            animationView.playAnimation();
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() == 1) {
                    //动画播放到结尾，延时3s 重新播放动画
                    timer = TimerUtils.timer(3, TimeUnit.SECONDS, new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // Checked again when the timer fires, so a page hidden during the
                            // delay stays stopped.
                            if (visibleToUser)
                                animationView.playAnimation();
                        }
                    });
                }
            }
        });
    }

    protected int getPosition() {
        Bundle arguments = getArguments();
        // -1 when there are no arguments or no stored position.
        if (arguments == null)
            return -1;
        return arguments.getInt("connect_guide_position", -1);
    }

    protected void reportDetailClick(String key, Object data) {
        // Only pages opened from device details track clicks. The value is stored before the
        // function ID check, so it still reaches onDestroy when the ID is 0.
        if (fromDetails) {
            if (trackData == null)
                trackData = new HashMap<>();
            trackData.put(key, data);
            if (getReportFunctionId() == 0)
                return;
            OnetrackReporter.getInstance().reportDeviceDetailsClick(getReportFunctionId(), key, data, true, deviceInfo);
        }
    }

    protected boolean isFromDetails() {
        return fromDetails;
    }

    protected int getReportFunctionId() {
        return 0;
    }

    /**
     * 获取页面名称
     */
    protected abstract String getPageName();

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int screenHeight = ScreenUtils.getScreenHeight();//当前屏幕高度
        // Screens up to 1920 px tall get the small-screen layout; e.g. 1920 gives true and 2340
        // gives false.
        return inflater.inflate(getLayoutId(screenHeight <= 1920), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            // Stops playback, removes the replay listener and cancels any pending replay.
            animationView.cancelAnimation();
            animationView.removeAllUpdateListeners();
            animationView = null;
            TimerUtils.cancelTimer(timer);
        }
        // Sends one status report per tracked key with its last stored value.
        if (isFromDetails() && ObjectUtils.isNotEmpty(trackData)) {
            for (String key : trackData.keySet()) {
                OnetrackReporter.getInstance().reportDeviceDetailsStatue(getReportFunctionId(), key, trackData.get(key), true, deviceInfo);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the host activity's intent, not the arguments, so every page on the screen
        // reads the same flag.
        fromDetails = getActivity().getIntent().getBooleanExtra("is_from_details", false);
        Bundle arguments = getArguments();
        // Without arguments, deviceInfo and guideFunction stay null, and the animation and text
        // steps return early. They must be set before initAnimation and bindTexts run.
        if (arguments != null) {
            deviceInfo = arguments.getParcelable("bluetooth_device");
            guideFunction = GsonUtils.fromJson(arguments.getString("connect_guide_function_data"), BaseModelDescription.ModelDescriptionConnectGuideFunction.class);
        }
        initAnimation(view);
        initView(view);
        bindTexts(view);
        loadData();
        notifyLastPosition();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogManager.d(TAG, "setUserVisibleHint = " + isVisibleToUser);
        // Stored first, so the replay timer and later view setup see the new value.
        this.visibleToUser = isVisibleToUser;
        if (visibleToUser) {
            if (animationView != null)
                animationView.playAnimation();
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof ConnectGuideActivity)
                ((ConnectGuideActivity) activity).setLastPosition(getPosition(), getPageName());
        } else {
            // Hiding pauses playback and drops any pending replay, so a hidden page does not
            // restart on its own.
            if (animationView != null) {
                animationView.pauseAnimation();
                TimerUtils.cancelTimer(timer);
            }
        }
    }
}
