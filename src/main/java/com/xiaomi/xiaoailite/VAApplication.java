/*
 * Sets up the application process. In the main process, all initialization waits until the privacy
 * guide has been shown; in other processes, only the WebView data directory is separated. Once
 * allowed, applicationInit queues worker-thread init through LaunchManager, then runs UI-thread
 * init through InitHelper. The static context set in attachBaseContext backs getContext and
 * getInstance for the whole app, and getOkHttpClient lazily builds one shared client on the IO
 * thread pool. The injected fields stay null until initDagger has run.
 */
package com.xiaomi.xiaoailite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ProcessUtils;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.di.AppComponent;
import com.xiaomi.xiaoailite.di.DaggerAppComponent;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.presenter.launch.LaunchManager;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VAApplication extends Application implements HasActivityInjector, HasSupportFragmentInjector {
    private static final String TAG = "VAApplication";

    @Inject
    DispatchingAndroidInjector<Activity> activityInjector;
    @Inject
    DispatchingAndroidInjector<Fragment> supportFragmentInjector;

    @Inject
    AccountUseCase accountUserCase;
    @Inject
    BluetoothConnectRepo bluetoothConnectRepo;
    @Inject
    ResourceRepo resourceRepo;
    AppComponent applicationComponent;
    /**
     * Holds this application from attachBaseContext onward. getInstance casts it back, which works
     * because the only value ever assigned is this object.
     */
    private static Context sContext;

    /**
     * Volatile so that the double-checked locking in getOkHttpClient publishes a fully built
     * client to other threads.
     */
    private volatile OkHttpClient okHttpClient;

    public static Context getContext() {
        return sContext;
    }

    public static VAApplication getInstance() {
        return (VAApplication)sContext;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return this.activityInjector;
    }

    public void applicationInit() {
        // The worker-thread part is queued and started first, then the UI-thread part runs on the
        // calling thread.
        LaunchManager.getInstance().addTask(this::initOnWorkThread).execute();
        InitHelper.applicationInitOnUIThread(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Assigned before MultiDex.install and before onCreate, so static lookups work for the
        // rest of startup.
        sContext = this;

        //MultiDex 是为了解决 Dex 方法数超过 65535 的情况，多个 dex 文件分包、构建、优化是一个耗时操作
        MultiDex.install(this);
    }

    public AccountUseCase getAccountUserCase() {
        return this.accountUserCase;
    }


    public AppComponent getApplicationComponent() {
        // Reads the field through the static instance, which is this same object. The value is
        // null until initDagger has run.
        return VAApplication.getInstance().applicationComponent;
    }

    public BluetoothConnectRepo getBluetoothConnectRepo() {
        return bluetoothConnectRepo;
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Locks on the OkHttpClient class object, a lock shared with any other code that
            // synchronizes on it. The second null check stops two racing threads from each
            // building a client.
            synchronized (OkHttpClient.class) {
                if (okHttpClient == null) {
                    // The dispatcher runs async calls on the shared IO pool, and every request
                    // made with this client passes through toServerOfThisMachine before it goes
                    // out.
                    okHttpClient =
                            new OkHttpClient.Builder()
                                    .dispatcher(
                                            new Dispatcher(
                                                    ThreadPoolManager.getInstance()
                                                            .getPool(ThreadPoolManager.PoolType.IO)))
                                    .addInterceptor(VAApplication::toServerOfThisMachine)
                                    .build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * A setting: the system property "xiaoailite.example.server" points the *.example hosts of the
     * requests made with this client (correction and report feedback, OCR) at a server of this
     * machine; without it they go out as written.
     */
    private static Response toServerOfThisMachine(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String resolved = com.xiaomi.bluetooth.util.ServerHosts.resolve(url);
        // Rebuilds the request only when resolve returned a different URL; otherwise the original
        // request proceeds unchanged.
        if (!url.equals(resolved)) {
            request = request.newBuilder().url(resolved).build();
        }
        return chain.proceed(request);
    }

    public ResourceRepo getResourceRepo() {
        return resourceRepo;
    }

    public void initDagger() {
        // Guarded so that repeated calls build the component and inject the fields only once.
        if(applicationComponent == null) {
            applicationComponent = DaggerAppComponent.builder().application(this).build();
            applicationComponent.inject((VAApplication)this);
        }
    }

    public boolean isLogin() {
        // Depends on initDagger having run, because accountUserCase is null until injection.
        return accountUserCase.isLogin();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // RxJava 2 reads this property to set how often its schedulers purge cancelled tasks, here
        // once per hour. It is set first so the property is in place before the schedulers are
        // created.
        System.setProperty("rx2.purge-period-seconds", "3600");

        String processName = ProcessUtils.getCurrentProcessName();
        // Only the process named after the package counts as the main process; any other process
        // takes the else branch.
        if (getPackageName().equals(processName)) {
            // 主进程
            preInitForMainProcess();
        } else {
            // 非主进程
            initForOtherProcess(processName);
        }
    }

    private void preInitForMainProcess() {
        // Until the new guide has been shown, no init runs and privacy agreement is reset to
        // false.
        if (GuidePrivacyUtils.isNewGuideShown()) {
            MmkvSharedPrefs sharedPrefs = MmkvSharedPrefs.getInstance(this);
            boolean hasUpdated = sharedPrefs.getBoolean("privacy_has_updated", false);
            int operation = sharedPrefs.getInt("privacy_update_operation", 1);
            // Example: hasUpdated true with operation 2 clears the update flag and revokes
            // agreement, and init still runs. With hasUpdated false, or the default operation 1,
            // the flags are left alone.
            if (hasUpdated && operation != 1) {
                // 协议已更新但用户未同意，需要重新确认协议
                sharedPrefs.put("privacy_has_updated",false);
                GuidePrivacyUtils.setPrivacyAgree(false);
            }
            applicationInit();
        } else {
            GuidePrivacyUtils.setPrivacyAgree(false);
        }
        Logger2.logDebug(TAG, "Pre init for main process!");
    }

    /**
     * 处理其他子进程需要初始化的任务
     *
     * @param processName 进程名
     */
    private void initForOtherProcess(String processName) {
        // setDataDirectorySuffix exists only from API 28. It must run before any WebView is
        // created in this process, and afterwards each process keeps its own WebView data
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 按进程区分 webview 数据目录
            WebView.setDataDirectorySuffix(processName);
        }
        Logger2.logDebug(TAG, "Init for other process!");
    }

    private void initOnWorkThread() {
        InitHelper.applicationInitOnWorkThread(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // 清空图片缓存
        ImageManager.getInstance().clearMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // 清空图片缓存
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ImageManager.getInstance().clearMemory(this);
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return this.supportFragmentInjector;
    }
}
