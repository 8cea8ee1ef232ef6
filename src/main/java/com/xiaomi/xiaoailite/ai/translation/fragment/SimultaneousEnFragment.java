package com.xiaomi.xiaoailite.ai.translation.fragment;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.result.AsrResult;
import com.xiaomi.xiaoailite.ai.translation.model.SimultaneousResult;
import com.xiaomi.xiaoailite.ai.translation.model.TranslationTtsInfo;
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.BaseTranslationMedia;
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.EnTranslationMedia;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

@Metadata(bv = {1, 0, 3}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 \u00102\u00020\u0001:\u0001\u0010B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\u001a\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\nH\u0017J\b\u0010\u000b\u001a\u00020\u0006H\u0016J\b\u0010\f\u001a\u00020\u0006H\u0016J\b\u0010\r\u001a\u00020\u0006H\u0016J\b\u0010\u000e\u001a\u00020\u0006H\u0016J\b\u0010\u000f\u001a\u00020\u0006H\u0016\u00a8\u0006\u0011", d2 = {"Lcom/xiaomi/xiaoailite/ai/translation/fragment/SimultaneousEnFragment;",
        "Lcom/xiaomi/xiaoailite/ai/translation/fragment/SimultaneousFragment;", "()V", "createTranslationMedia",
        "Lcom/xiaomi/xiaoailite/ai/translation/translationbluetooth/BaseTranslationMedia;", "handleAsrResultEvent", "",
        "result", "Lcom/xiaomi/xiaoailite/ai/translation/bean/SimultaneousResult;", "asrResult",
        "Lcom/xiaomi/xiaoailite/ai/engine/internal/AsrResult;", "initRes", "onDestroy", "onPause", "onRecordBtnClick",
        "stopQuery", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class SimultaneousEnFragment extends SimultaneousFragment {
    private static final String TAG = "SimultaneousEnFragment";
    public static final SimultaneousEnFragment.Companion Companion = new SimultaneousEnFragment.Companion((DefaultConstructorMarker)null);
    private HashMap viewCache;

    @Override
    public BaseTranslationMedia createTranslationMedia() {
        return (BaseTranslationMedia)(new EnTranslationMedia());
    }

    @Override
    public void handleAsrResultEvent(SimultaneousResult result, AsrResult asrResult) {
        Intrinsics.checkNotNullParameter(asrResult, "asrResult");
        if (result == null) {
            return;
        }

        // Results that are not final yet are shown with a trailing ellipsis
        switch(this.getRecordState()) {
            case -1: {
                TextView asrTips = this.getAsrTips();
                if (asrTips != null) {
                    asrTips.setText((CharSequence)this.setSrc(asrResult.finalResult ? result.getSrcText() : result.getSrcText() + "...",
                            result.getSrcStartHighLightIndex()));
                }
                break;
            }
            case 1: {
                TextView asrTips = this.getAsrTips();
                if (asrTips != null) {
                    asrTips.setText((CharSequence)this.setDest(asrResult.finalResult ? result.getDestText() : result.getDestText() + "...",
                            result.getDestStartHighLightIndex()));
                }
                if (this.isFromBluetooth() && asrResult.finalResult) {
                    this.getTranslationMedia().setTtsText(new TranslationTtsInfo(asrResult.destText, asrResult.segId, asrResult.finalResult));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initRes() {
        this.setFragmentId(-1);
        this.setRecordDrawableResId(R.drawable.icon_translation_sumulaneous_recorder_en);
        this.setGuideBottomResId(R.string.translation_simultaneous_guide_bottom_en);
        this.setStopRecordResId(R.drawable.icon_translation_sumulaneous_stop_en);
        this.setBgDrawableResId(R.drawable.bg_translation_simultaneous_blue);
        this.setBgItemDrawableResId(R.drawable.bg_simul_en);
        this.setStopTranslationResId(R.string.translation_simultaneous_loading_en);
    }


    @Override
    public void onDestroy() {
        if (this.isFromBluetooth()) {
            this.getTranslationMedia().onUiDestroy();
        }

        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }


    @Override
    public void onPause() {
        if (this.isFromBluetooth()) {
            this.getTranslationMedia().onPlayFinish();
        }

        super.onPause();
    }

    @Override
    public void onRecordBtnClick() {
        Logger2.logDebug(TAG, "onRecordBtnClick: ");
        super.onRecordBtnClick();
        this.setRecordState(-1);
    }

    @Override
    public void stopQuery() {
        Logger2.logDebug(TAG, "stopQuery");
        if (this.isFromBluetooth()) {
            this.getTranslationMedia().onPlayFinish();
        }

    }


    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Metadata(
            bv = {1, 0, 3},
            k = 1,
            d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005",
            d2 = {"Lcom/xiaomi/xiaoailite/ai/translation/fragment/SimultaneousEnFragment$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"},
            mv = {1, 4, 1}
    )
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
