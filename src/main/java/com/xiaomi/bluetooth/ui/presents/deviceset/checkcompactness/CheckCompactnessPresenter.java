/*
 * Runs the headset fit check for the device passed in the launching intent. On creation it
 * subscribes to type 6 config notifications, whose left and right codes become view states. It
 * also loads the device image, from cache when the cache was stored less than a day ago. openCheck
 * switches the check on with an on/off config command and starts a check sound on success.
 * configChanged records that switch, so onDestroy can turn it off again when no result cleared the
 * flag.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.checkcompactness;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.ConfigNotifier;
import com.xiaomi.bluetooth.functions.config.command.ConfigCommandType6;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.command.OnOffConfig;
import com.xiaomi.bluetooth.functions.media.CompactnessCheckPlayer;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;

public class CheckCompactnessPresenter extends BasePresenterImpl<CheckCompactnessContract.View>
    implements CheckCompactnessContract.Presenter {

  private static final String TAG = "CheckCompactnessPresenter";

  /**
   * Per-side result codes from the type 6 notification. onCheckResult also handles the raw values
   * 9 and 10, which have no constants here.
   */
  private static final int RESULT_PASS = 1;
  private static final int RESULT_FAIL = 2;
  private static final int RESULT_UNKNOWN = 3;

  /**
   * 86,400,000 ms fits in an int and is widened when compared with the long time difference.
   */
  private static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
  private XmBluetoothDeviceInfo deviceInfo;

  private CompactnessCheckPlayer audioPlayer;

  private boolean configChanged;

  @Override public void onCreated() {
    super.onCreated();
    initCheck();
  }

  @Override public void onDestroy() {
    // Sends the off command only while a check is switched on and no result has cleared the flag.
    // The command is subscribed before super.onDestroy runs.
    if (configChanged) {
      OnOffConfig config = new OnOffConfig(false);
      addDisposable(new ConfigCommandSender().updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), config)
          .subscribe());
    }
    super.onDestroy();
    if (audioPlayer != null) {
      audioPlayer.stopPlay();
    }
  }

  @Override
  public void onViewFinish() {
    if (audioPlayer != null) {
      audioPlayer.stopPlay();
      audioPlayer = null;
    }
  }

  private void initCheck() {
    readDeviceFromIntent();
    // No later step can run without a device, so the screen is closed and neither the subscription
    // nor the image load starts.
    if (deviceInfo == null) {
      ToastUtils.showShort(R.string.xm_data_error);
      mView.viewFinish();
      return;
    }

    // The result subscription is made once here rather than in openCheck, so repeated rechecks
    // share one listener.
    subscribeCheckResult();
    loadDeviceModels();
  }

  private void readDeviceFromIntent() {
    deviceInfo = mView.getViewIntent().getParcelableExtra("bluetooth_device");
  }

  @Override public void openCheck() {
    // With audio on, the check is refused before any command is sent, and the view goes from doing
    // back to start with the on-call reason.
    if (BluetoothProxy.getInstance().isAudioOn()) {
      mView.updateCheckState(CheckCompactnessActivity.STATE_START);
      mView.hintCheckFailReason(StringUtils.getString(R.string.check_compactness_fail_reason_on_call_phone));
      return;
    }
    OnOffConfig config = new OnOffConfig(true);
    addDisposable(new ConfigCommandSender().updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), config)
        .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
          @Override public void accept(DeviceCmdResult<CommandBase> result) {
            // A null result whose base error status is 9, or a result with status 9, resets to
            // start and shows the fail reason dialog. A null result with any other error resets to
            // start with a retry toast. Any other result starts the sound and sets configChanged.
            if (result.getResult() == null) {
              if (result.getBaseError().getStatus() == 9) {
                mView.updateCheckState(CheckCompactnessActivity.STATE_START);
                mView.hintCheckFailReason(StringUtils.getString(R.string.check_compactness_fail_reason));
              } else {
                mView.updateCheckState(CheckCompactnessActivity.STATE_START);
                ToastUtils.showShort(R.string.xm_get_fail_please_retry);
              }
            } else {
              if (result.getResult().getStatus() != 9) {
                LogManager.d(TAG, "openCheck is success");
                startCheckSound();
                configChanged = true;
              } else {
                mView.updateCheckState(CheckCompactnessActivity.STATE_START);
                mView.hintCheckFailReason(StringUtils.getString(R.string.check_compactness_fail_reason));
              }
            }
          }
        })
        .subscribe());
  }

  private void startCheckSound() {
    // K76 and K76s models get no check sound. For the others the player is created once and reused
    // across rechecks until onViewFinish drops it.
    if (!DeviceModel.isK76(deviceInfo.getVid(), deviceInfo.getPid()) && !DeviceModel.isK76s(deviceInfo.getVid(),
        deviceInfo.getPid())) {
      if (audioPlayer == null) {
        audioPlayer = new CompactnessCheckPlayer();
      }
      audioPlayer.startPlay();
    }
  }

  private void subscribeCheckResult() {
    // Keeps only successful notifications for this device and type 6, casts their type 6 config
    // and passes on its left and right codes. An unsuccessful notification is dropped without any
    // view change.
    addDisposable(ConfigNotifier.getInstance()
        .register(deviceInfo, 6)
        .filter(new Predicate<ConfigResult>() {
          @Override public boolean test(ConfigResult data) {
            return data.isSuccess();
          }
        })
        .map(new Function<ConfigResult, ConfigCommandType6>() {
          @Override public ConfigCommandType6 apply(ConfigResult result) {
            return (ConfigCommandType6) result.getConfigByType(6);
          }
        })
        .doOnNext(new Consumer<ConfigCommandType6>() {
          @Override public void accept(ConfigCommandType6 configCommandType6) {
            onCheckResult(configCommandType6.getLeft(), configCommandType6.getRight());
          }
        })
        .subscribe());
  }

  /**
   * Maps a left and right code pair to a view state; for example, left 2 and right 1 gives
   * STATE_LEFT_FAIL. Both 3 returns early, leaving configChanged set and the sound playing. A 9 or
   * 10 on either side resets to start with a reason dialog, but only while the view is doing.
   * Other pairs, such as 1 and 3, change no state. Every case except both 3 clears configChanged
   * and stops the sound.
   */
  private void onCheckResult(int left, int right) {
    if (left == RESULT_PASS && right == RESULT_PASS) {
      mView.updateCheckState(CheckCompactnessActivity.STATE_SUCCESS);
    } else if (left == RESULT_FAIL && right == RESULT_PASS) {
      mView.updateCheckState(CheckCompactnessActivity.STATE_LEFT_FAIL);
    } else if (left == RESULT_PASS && right == RESULT_FAIL) {
      mView.updateCheckState(CheckCompactnessActivity.STATE_RIGHT_FAIL);
    } else if (left == RESULT_FAIL && right == RESULT_FAIL) {
      mView.updateCheckState(CheckCompactnessActivity.STATE_FAIL);
    } else if (left == RESULT_UNKNOWN && right == RESULT_UNKNOWN) {
      return;
    } else if ((left == 9 || right == 9)) {
      if (mView.getCurrentState() == CheckCompactnessActivity.STATE_DOING) {
        mView.updateCheckState(CheckCompactnessActivity.STATE_START);
        mView.hintCheckFailReason(StringUtils.getString(R.string.check_compactness_fail_reason));
      }
    } else if ((left == 10 || right == 10)) {
      if (mView.getCurrentState() == CheckCompactnessActivity.STATE_DOING) {
        mView.updateCheckState(CheckCompactnessActivity.STATE_START);
        mView.hintCheckFailReason(StringUtils.getString(R.string.check_compactness_fail_reason_on_call_phone));
      }
    }
    configChanged = false;
    if (audioPlayer != null) {
      audioPlayer.stopPlay();
    }
  }

  private void loadDeviceModels() {
    // The timestamp is read under a key built from vid and pid. A missing key gives 0, so the
    // elapsed time exceeds a day and the fetch path runs.
    String key = BluetoothUtils.createCheckCompactness(deviceInfo.getVidPid());
    long timestamp = NamedDataStore.getInstance("device_info_data").getLong(key, 0L);
    // If the cache was stored 2 hours ago and the cached list is non-empty, that list is used and
    // nothing is fetched. If it was stored 2 days ago, the cached list is still shown first and is
    // then replaced by the fetched one.
    if (System.currentTimeMillis() - timestamp < ONE_DAY_MILLIS) {
      List<DeviceModelInfo> list = deviceInfo.getDeviceModelInfo(1600);
      if (ObjectUtils.isNotEmpty(list)) {
        updateModelImage(list);
        return;
      }
    }
    List<DeviceModelInfo> list = deviceInfo.getDeviceModelInfo(1600);
    updateModelImage(list);
    addDisposable(
        DeviceInfoRepository.getInstance().getDeviceModelInfo(deviceInfo.getVid(), deviceInfo.getPid(), 1600)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(new Consumer<List<DeviceModelInfo>>() {
              @Override public void accept(List<DeviceModelInfo> list) {
                updateModelImage(list);
              }
            })
            .subscribe());
  }

  /**
   * Uses the first entry with function id 16001 that carries a fit-check description. An empty
   * list, or no such entry, leaves the current image unchanged.
   */
  private void updateModelImage(List<DeviceModelInfo> list) {
    if (ObjectUtils.isEmpty(list)) {
      return;
    }
    for (DeviceModelInfo info : list) {
      if (info.getFunctionId() == 16001) {
        BaseModelDescription.ModelDescriptionCheckCompactnessBean bean = info.getModelDescriptionCheckCompactnessBean();
        if (bean != null) {
          mView.updateDeviceResource(getImageUrl(bean));
          break;
        }
      }
    }
  }

  /**
   * Prefers the image for the device's colour type. It falls back to the default url when the map
   * is empty or holds no non-empty entry for that type.
   */
  private String getImageUrl(BaseModelDescription.ModelDescriptionCheckCompactnessBean bean) {
    int type = DeviceInfoUtils.getDeviceColorType(deviceInfo);
    HashMap<Integer, String> map = bean.getMoreImageUrls();
    if (ObjectUtils.isNotEmpty(map)) {
      String url = map.get(type);
      if (TextUtils.isEmpty(url)) {
        return bean.getUrl();
      } else {
        return url;
      }
    } else {
      return bean.getUrl();
    }
  }
}
