/*
 * Builds a frame animation from unpacked archive images and starts the archive download when it is
 * missing. Both public entry points first gate on CommonUtils.isXiaoLite() and on fast-connect
 * support, then key the archive by the vid/pid hex string and the config version. updateAnimRes
 * asks AnimZipRepository whether the archive is ready and downloads it if not. loadAnim reads the
 * ready files, keeps one kind of frame, scales them into an AnimationDrawable and starts it in the
 * ImageView. The last drawable built is kept in a shared field so cancelDispose can stop it and
 * free its bitmaps.
 */
package com.xiaomi.bluetooth.functions.animload;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.TimerUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class LoadAnimManager {

    private static final String TAG = "LoadAnimManager";

    /**
     * Frame kinds are compared with the first character after the last underscore of a frame file
     * name.
     */
    public static final char KIND_1 = '1';
    public static final char KIND_2 = '2';
    public static final char KIND_3 = '3';

    private final AnimZipRepository zipRepository = new AnimZipRepository();

    private LoadAnimManager() {
    }

    /**
     * This is a lazy holder singleton: INSTANCE is created when InstanceHolder first loads, on the
     * first getInstance call.
     */
    public static LoadAnimManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Acts on the drawable most recently built by loadAnim. It stops it, recycles each frame's
     * bitmap, clears the callbacks and requests a GC, then cancels the timer disposable whether or
     * not an animation exists.
     */
    public void cancelDispose(Disposable d){
        LogManager.d(TAG, "cancelDispose : doOnDispose");
        if (animation != null) {
            animation.stop();
            LogManager.d(TAG, "cancelDispose : doOnDispose stop anim = " + animation.getNumberOfFrames());
            int numberOfFrames = animation.getNumberOfFrames();
            for (int i = 0;i < numberOfFrames;i++){
                Drawable frame = animation.getFrame(i);
                if (frame instanceof BitmapDrawable){
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animation.setCallback(null);
            System.gc();
        }
        TimerUtils.cancelTimer(d);
    }

    private static class InstanceHolder {
        private static LoadAnimManager INSTANCE = new LoadAnimManager();
    }

    /**
     * This field is shared by loadAnim and cancelDispose, and each loadAnim run that reaches the
     * frame step replaces it.
     */
    private AnimationDrawable animation;
    /**
     * Returns an empty AnimationDrawable at once when a gate fails. Otherwise the Maybe completes
     * empty if the archive is not marked loaded, and doOnSuccess never runs. The view is held
     * weakly so a pending load does not keep it alive.
     */
    public Maybe<AnimationDrawable> loadAnim(WeakReference<ImageView> reference,char kind, BluetoothDeviceExt deviceExt){
        if (!CommonUtils.isXiaoLite()){
            return Maybe.just(new AnimationDrawable());
        }
        GetAllDeviceListInfo.SupportFastConnect supportFastConnect = DeviceInfoUtils.getSupportLiteFastConnect(deviceExt.getVendorID(), deviceExt.getProductID());
        if (!supportFastConnect.isSupport()) {
            return Maybe.just(new AnimationDrawable());
        }
        String vidPidHex = BluetoothUtils.createVidPidHex(deviceExt.getVendorID(), deviceExt.getProductID());
        return zipRepository.isLoadZip(vidPidHex,supportFastConnect.getConfigVersion())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean loaded) throws Exception {
                        return loaded;
                    }
                })
                .flatMap(new Function<Boolean, MaybeSource<List<File>>>() {
                    @Override
                    public MaybeSource<List<File>> apply(Boolean aBoolean) throws Exception {
                        return zipRepository.loadZipFile(vidPidHex,supportFastConnect.getConfigVersion());
                    }
                })
                .map(new Function<List<File>, SparseArray<File>>() {
                    @Override
                    public SparseArray<File> apply(List<File> files) throws Exception {
                        SparseArray<File> result = new SparseArray<>();
                        // frame files are named like prefix_<kind><index>.ext
                        for (File file:files){
                            String name = file.getName();
                            if (!TextUtils.isEmpty(name)){
                                // Worked example: "anim_105.png" gives the suffix "105.png", so
                                // kind '1' matches. The index is parsed from "05", the text
                                // between the kind character and the last dot, which gives 5. A
                                // name with no underscore is read from its start.
                                String suffix = name.substring(name.lastIndexOf("_") + 1);
                                char charAt = suffix.charAt(0);
                                if (charAt == kind){
                                    int index = Integer.parseInt(name.substring(name.lastIndexOf("_") + 2 , name.lastIndexOf(".")));
                                    // SparseArray keeps its keys sorted, so the valueAt walk below
                                    // adds frames in index order whatever order listFiles
                                    // returned. A repeated index keeps the later file.
                                    result.put(index,file);
                                }
                            }
                        }
                        files.clear();
                        return result;
                    }
                })
                .map(new Function<SparseArray<File>, AnimationDrawable>() {
                    @Override
                    public AnimationDrawable apply(SparseArray<File> files) throws Exception {
                        // This step runs on the repository's I/O thread, where the upstream Maybes
                        // emit, so image decoding happens off the main thread.
                        animation = new AnimationDrawable();
                        for (int i = 0, len = files.size(); i < len; i++) {
                            File file = files.valueAt(i);
                            Drawable from = Drawable.createFromPath(file.getPath());
                            if (from != null) {
                                Bitmap bitmap = ImageUtils.drawable2Bitmap(from);
                                // Each frame is scaled to 133.3dp square and shown for 33 ms,
                                // about 30 frames per second. The decoded source bitmaps are
                                // recycled once the scaled copy exists.
                                Bitmap bitmap1 = ImageUtils.compressByScale(bitmap, ConvertUtils.dp2px(133.3f), ConvertUtils.dp2px(133.3f));
                                Drawable drawable = ConvertUtils.bitmap2Drawable(bitmap1);
                                animation.addFrame(drawable,33);
                                if (from instanceof BitmapDrawable){
                                    ((BitmapDrawable) from).getBitmap().recycle();
                                }
                                bitmap.recycle();
                            }
                        }
                        files.clear();
                        return animation;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<AnimationDrawable>() {
                    @Override
                    public void accept(AnimationDrawable animationDrawable) throws Exception {
                        // If the view has been collected, the drawable is still emitted but is
                        // neither attached nor started.
                        ImageView imageView = reference.get();
                        if (imageView != null){
                            imageView.setImageDrawable(animationDrawable);
                            animationDrawable.start();
                        }
                    }
                });
    }

    /**
     * Only triggers a download. When isLoadZip reports false, the archive at the config url is
     * fetched and unpacked for this vid/pid and version; a marked archive is left alone.
     */
    public void updateAnimRes(int vid,int pid){
        if (!CommonUtils.isXiaoLite()){
            return;
        }
        GetAllDeviceListInfo.SupportFastConnect supportFastConnect = DeviceInfoUtils.getSupportLiteFastConnect(vid, pid);
        LogManager.d(TAG, "updateAnimRes : supportLiteFastConnect = " + supportFastConnect);
        if (!supportFastConnect.isSupport()) {
            return;
        }
        String vidPidHex = BluetoothUtils.createVidPidHex(vid, pid);
        zipRepository.isLoadZip(vidPidHex,supportFastConnect.getConfigVersion())
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean loaded) throws Exception {
                        if (!loaded){
                            String configUrl = supportFastConnect.getConfigUrl();
                            zipRepository.startLoadZip(vidPidHex,supportFastConnect.getConfigVersion(),configUrl);
                        }
                    }
                })
                .subscribe();
    }
}
