package com.xiaomi.xiaoailite.di.trainingplan;

import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordContract;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordPresenter;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Module
@Metadata(bv = {1, 0, 3},
        d1 = {
                "\u0000\u001A\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\b'\u0018\u0000 \u00072\u00020\u0001:\u0001\u0007B\u0005¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001A\u00020\u00042\u0006\u0010\u0005\u001A\u00020\u0006H'¨\u0006\b"},
        d2 = {"Lcom/xiaomi/xiaoailite/di/trainingplan/RecordActivityModule;", "", "()V", "bindRecordView", "Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordContract$View;", "activity", "Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordActivity;", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public abstract class RecordActivityModule {
    public static final RecordActivityModule.Companion Companion = new RecordActivityModule.Companion((DefaultConstructorMarker) null);

    @Binds
    public abstract RecordContract.View bindRecordView(RecordActivity activity);


    @Metadata(bv = {1, 0, 3},
            d1 = {
                    "\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001A\u00020\u00042\u0006\u0010\u0005\u001A\u00020\u0006H\u0007¨\u0006\u0007"},
            d2 = {"Lcom/xiaomi/xiaoailite/di/trainingplan/RecordActivityModule$Companion;", "", "()V", "provideRecordPresenter", "Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordContract$Presenter;", "view", "Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordContract$View;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {

        //presenter 层
        @Provides
        public final RecordContract.Presenter provideRecordPresenter(RecordContract.View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            return new RecordPresenter(view);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
