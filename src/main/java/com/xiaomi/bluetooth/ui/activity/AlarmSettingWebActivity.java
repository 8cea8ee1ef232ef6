/*
 * Hosts a web page that lets the user view and edit a connected device's alarms, reminders,
 * countdown, white noise and light effects, turning the page's JSON requests into device commands.
 * start packs the device, a function id and the page URL into the intent, and onCreate reads them
 * back to pick a list query and a modifier for that function. The page calls AndroidIF.postData.
 * The JSON is parsed into a WebAlarmBean whose payload class depends on the function id, then
 * dispatched by request type. Each handler runs an Rx chain, replies through the page's getData
 * function or shows a toast, and keeps its subscription in disposables2 until onDestroy.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiCountdown;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmCreateAlarmParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmCreateRemindParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmDeleteAlarmsParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmDeleteRemindsParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmOpCountdownParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetCountdownParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmUpdateAlarmParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmUpdateRemindParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetAlarmsResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetRemindsResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmReadCountdownResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.AlarmList;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.AlarmSetting;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.CountDownSetting;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.PreviewRing;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.RemindSetting;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.RemindSettingList;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.WhiteNoise;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean.ZmLightEffects;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.alarm.AlarmDataMapper;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.NullParamFunction;
import com.xiaomi.bluetooth.functions.zimi.SetLightEffectFunction;
import com.xiaomi.bluetooth.functions.zimi.StartRingPreviewFunction;
import com.xiaomi.bluetooth.functions.alarm.modify.AlarmCreator;
import com.xiaomi.bluetooth.functions.alarm.modify.AlarmModifierBase;
import com.xiaomi.bluetooth.functions.alarm.modify.NoOpAlarmModifier;
import com.xiaomi.bluetooth.functions.alarm.modify.RemindCreator;
import com.xiaomi.bluetooth.functions.alarm.query.AlarmsListQuery;
import com.xiaomi.bluetooth.functions.alarm.query.NullParamQuery;
import com.xiaomi.bluetooth.functions.alarm.query.ListQueryBase;
import com.xiaomi.bluetooth.functions.alarm.query.RemindsListQuery;
import com.xiaomi.bluetooth.functions.media.WhiteNoisePlayer;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.web.WebJsBridge;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

import io.reactivex.Observable;
import io.reactivex.Maybe;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟/提醒/倒计时
 */
public class AlarmSettingWebActivity extends XmWebPageActivity {

  /**
   * Log tag shared by every debug line in this activity.
   */
  private static final String TAG = "AlarmSettingWebActivity";
  /**
   * Last request parsed by the JS bridge; it is overwritten on each postData call, and callbacks
   * read it when they fire rather than when they subscribed.
   */
  private WebAlarmBean request;
  /**
   * List source chosen in initFunction from functionId; it stays null for ids without a case
   * there.
   */
  private ListQueryBase alarmSource;
  /**
   * Create/update/delete operator chosen alongside alarmSource in initFunction; it is null for the
   * same ids.
   */
  private AlarmModifierBase alarmOperator;
  /**
   * Collects every subscription made by this activity so onDestroy can cancel them all at once.
   */
  private CompositeDisposable disposables2 = new CompositeDisposable();
  /**
   * Target device from the intent extra "bluetooth_device"; initDisconnectHint finishes the
   * activity when it is null.
   */
  private XmBluetoothDeviceInfo deviceInfo;
  /**
   * Set once the device info listener is registered, so repeated light effect requests, including
   * the recursive call, add only one subscription.
   */
  private boolean lightInfoRegistered;
  /**
   * Function id from the intent, defaulting to 0; it selects both the source/operator pair and the
   * payload class used to parse page JSON.
   */
  private int functionId;

  /**
   * Deletes the alarms whose indexes the page sent, after checking that at least one was chosen;
   * on success it sends the generic success JSON back with the request's id and type.
   */
  private void deleteAlarm() {
    List<AlarmSetting.IndexsBean> indexes = ((AlarmSetting) request.getData()).getIndexs();
    if (indexes == null || indexes.size() == 0) {
      ToastUtils.showShort(R.string.xm_please_choose_delete_alarm);
      return;
    } else {
      // Each int index is cast to a byte, keeping only its low 8 bits, so 5 stays 5 while 200
      // becomes -56.
      byte[] ids = new byte[indexes.size()];
      for (int i = 0; i < indexes.size(); i++) {
        int id = indexes.get(i).getIndex();
        ids[i] = (byte) id;
      }
      // The count passed with the ids always equals the array length, since both come from the
      // same list.
      ZiMiAlarmDeleteAlarmsParam deleteAlarmParam = new ZiMiAlarmDeleteAlarmsParam(ids.length, ids);
      LogManager.debug(TAG, "deleteAlarm : deleteAlarmParam = " + deleteAlarmParam);
      disposables2.add(
          alarmOperator
              .delete(deviceInfo, deleteAlarmParam)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> alarmInfo) throws Exception {
                      LogManager.debug(TAG, "deleteAlarm : alarmInfo = " + alarmInfo);
                      // A non-null result counts as success; on a null result only a toast is
                      // shown and the page gets no reply.
                      if (alarmInfo.getResult() != null) {
                        sendJsonResponse(
                            AlarmDataMapper.createSuccessJson(
                                request.getRequstId(), request.getRequestType()));
                      } else {
                        ToastUtils.showShort(R.string.xm_delete_alarm_fail);
                      }
                    }
                  }));
    }
  }

  // Request type 2000 pushes a status code to the page.
  private void sendErrorCode(int errorCode) {
    // Only the request type and error code are set, so the message carries no request id tying it
    // to a page request.
    WebAlarmBean webAlarmBean = new WebAlarmBean<>();
    webAlarmBean.setRequestType(2000);
    webAlarmBean.setErrorCode(errorCode);
    String data = GsonUtils.toJson(webAlarmBean);
    sendJsonResponse(data);
  }

  /**
   * Every reply to the page goes through here, ending up as a call to the page's getData function
   * with the JSON as its single argument.
   */
  private void sendJsonResponse(String data) {
    LogManager.debug(TAG, "loadJsMoth : json = " + data);
    loadJSWithParam("getData", data);
  }

  /**
   * Adds a disconnect banner to the layout and keeps its visibility and the page's state in step
   * with the device's connection events; tapping the banner closes the activity.
   */
  private void initDisconnectHint() {
    View hintLayout =
        View.inflate(this, R.layout.activity_alarm_setting_device_disconnect_hint, null);
    final View tv = hintLayout.findViewById(R.id.tv_disconnect_hint);
    // Inserts the banner before the container's last two children, so with 4 children it goes at
    // index 2.
    container.addView(hintLayout, container.getChildCount() - 2);
    // Connection events arrive for all devices; events for other devices are dropped, and the ones
    // for this device toggle the banner and push code 1001 on disconnect or 1002 on connect.
    disposables2.add(
        ConnectionBus.getInstance()
            .register(
                new Consumer<XmBluetoothDeviceInfo>() {
                  @Override
                  public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                    if (!xmBluetoothDeviceInfo.equals(deviceInfo)) {
                      return;
                    } else if (DeviceStateUtils.isDisconnect(
                        xmBluetoothDeviceInfo.getConnectionState())) {
                      tv.setVisibility(View.VISIBLE);
                      sendErrorCode(1001);
                    } else if (DeviceStateUtils.isConnection(
                        xmBluetoothDeviceInfo.getConnectionState())) {
                      tv.setVisibility(View.GONE);
                      sendErrorCode(1002);
                    }
                  }
                }));

    // Sets the banner's starting state from the intent's device snapshot; with no device the
    // activity shows an error toast and finishes before the click listener is attached.
    if (deviceInfo == null) {
      ToastUtils.showShort(StringUtils.getString(R.string.xm_alart_setting_error));
      finish();
      return;
    } else if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
      tv.setVisibility(View.GONE);
    } else if (DeviceStateUtils.isDisconnect(deviceInfo.getConnectionState())) {
      tv.setVisibility(View.VISIBLE);
    }

    tv.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
  }

  /**
   * Reads the device and function id from the intent and picks the list query and modifier that
   * later handlers call through alarmSource and alarmOperator. Function 3004 instead subscribes to
   * white noise playback state.
   */
  private void initFunction() {
    deviceInfo = getIntent().getParcelableExtra("bluetooth_device");
    functionId = getIntent().getIntExtra("function_id", 0);
    // For 3001 to 3003 the pair is chosen here; for any other id, such as the default 0, both stay
    // null, so list and modify handlers can only run for those three ids.
    switch (functionId) {
      case 3001:
        alarmSource = new AlarmsListQuery();
        alarmOperator = new AlarmCreator();
        break;
      case 3002:
        alarmSource = new RemindsListQuery();
        alarmOperator = new RemindCreator();
        break;
      case 3003:
        alarmSource = new NullParamQuery();
        alarmOperator = new NoOpAlarmModifier();
        break;
      case 3004:
        // White noise state changes are pushed to the page as status codes.
        disposables2.add(
            WhiteNoisePlayer.getInstance()
                .getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new Consumer<WhiteNoise>() {
                      @Override
                      public void accept(WhiteNoise whiteNoise) throws Exception {
                        LogManager.debug(TAG, "whiteNoise = " + whiteNoise);
                        // State 0 maps to code 1004, 1 to 1006 and 2 to 1005; any other state
                        // sends nothing.
                        switch (whiteNoise.getState()) {
                          case 0:
                            sendErrorCode(1004);
                            break;
                          case 1:
                            sendErrorCode(1006);
                            break;
                          case 2:
                            sendErrorCode(1005);
                            break;
                          default:
                        }
                      }
                    }));
        break;
      default:
    }
  }

  /**
   * Routes the parsed request to its handler by request type, and unknown types are ignored. Each
   * handler casts getData to the payload class postData chose from functionId, so a request type
   * only works when it comes from the page opened for the matching function.
   */
  private void handleRequest() {
    int requestType = request.getRequestType();
    switch (requestType) {
      case 1001:
        getAlarmList();
        break;
      case 1002:
        createAlarm();
        break;
      case 1003:
        updateAlarm();
        break;
      case 1004:
        deleteAlarm();
        break;
      case 1005:
        getRemindList();
        break;
      case 1006:
        createRemind();
        break;
      case 1007:
        updateRemind();
        break;
      case 1008:
        deleteRemind();
        break;
      case 1009:
        getCountDown();
        break;
      case 1010:
        operateCountDown();
        break;
      case 1011:
        createCountDown();
        break;
      case 1012:
        getWhiteNoise();
        break;
      case 1013:
        setWhiteNoise();
        break;
      case 1014:
        previewToneRing();
        break;
      case 1015:
        previewMelodyRing();
        break;
      case 1050:
        getLightEffects();
        break;
      case 1051:
        setLightEffects();
        break;
      default:
    }
  }

  /**
   * Sends the page's chosen scene and effect to the device. On success it replies to the page and
   * asks AlarmInfoFunction to refresh its cached device info, so later reads see the new values.
   */
  private void setLightEffects() {
    ZmLightEffects data = (ZmLightEffects) request.getData();
    disposables2.add(
        new SetLightEffectFunction()
            .update(deviceInfo, data.getScene(), data.getEffect())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(TAG, "startSetZmLight = " + commandBaseAlarmResultInfo);
                    if (commandBaseAlarmResultInfo.getResult() != null) {
                      sendJsonResponse(
                          AlarmDataMapper.createSuccessJson(
                              request.getRequstId(), request.getRequestType()));
                      // Cache refresh happens only after a successful write; on a null result the
                      // page gets no reply, only a toast.
                      AlarmInfoFunction.getInstance().updateCache(deviceInfo);
                    } else {
                      ToastUtils.showShort(R.string.xm_set_zmlight_fail);
                    }
                  }
                }));
  }

  /**
   * Answers from the cached device info when it exists; otherwise it asks for fresh info, and the
   * one-time listener below replies once that info arrives.
   */
  private void getLightEffects() {
    disposables2.add(
        Maybe.just(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<Integer>() {
                  @Override
                  public void accept(Integer integer) throws Exception {
                    ZiMiAlarmGetDeviceInfoResponse cacheAlarmDeviceInfo =
                        DeviceInfoUtils.getCacheZimiDeviceInfo(
                            deviceInfo.getClassicAddress());
                    if (cacheAlarmDeviceInfo == null) {
                      LogManager.debug(TAG, "getLightEffects : need update device info");
                      AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
                    } else {
                      LogManager.debug(TAG, "getLightEffects : cacheAlarmDeviceInfo have value ");
                      WebAlarmBean<ZmLightEffects> zmLightEffectsWebAlarmBean = new WebAlarmBean<>();
                      zmLightEffectsWebAlarmBean.setErrorCode(0);
                      zmLightEffectsWebAlarmBean.setRequestType(request.getRequestType());
                      zmLightEffectsWebAlarmBean.setRequstId(request.getRequstId());
                      ZmLightEffects zmLightEffects = new ZmLightEffects();
                      // Any nonzero indicator value reports status 1, so 3 becomes 1 and 0 stays
                      // 0.
                      zmLightEffects.setStatus(
                          cacheAlarmDeviceInfo.getLightIndicators() != 0 ? 1 : 0);
                      zmLightEffects.setScene(cacheAlarmDeviceInfo.getLightScene());
                      zmLightEffects.setEffect(cacheAlarmDeviceInfo.getLightEffect());
                      zmLightEffectsWebAlarmBean.setData(zmLightEffects);
                      sendJsonResponse(GsonUtils.toJson(zmLightEffectsWebAlarmBean));
                    }
                  }
                }));
    // Returns early on later calls so only the first request adds the device info listener.
    if (lightInfoRegistered) {
      return;
    }
    lightInfoRegistered = true;
    disposables2.add(
        AlarmInfoFunction.getInstance()
            .register(deviceInfo.getBluetoothDeviceExt())
            .filter(
                new Predicate<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
                  @Override
                  public boolean test(
                      AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> zImiAlarmGetDeviceInfoResponse)
                      throws Exception {
                    // Info that arrives while the current request is not a light effect query
                    // (1050) is ignored, so a refresh from onPause or another request does not
                    // trigger a reply.
                    return request != null && 1050 == request.getRequestType();
                  }
                })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
                  @Override
                  public void accept(
                      AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>
                          ziMiAlarmGetDeviceInfoResponseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG,
                        "getLightEffects : ziMiAlarmGetDeviceInfoResponseAlarmResultInfo = "
                            + ziMiAlarmGetDeviceInfoResponseAlarmResultInfo);
                    if (ziMiAlarmGetDeviceInfoResponseAlarmResultInfo.getResult() != null) {
                      // Stores the fresh info as JSON under the device's key in the
                      // "device_info_data" store before replying.
                      NamedDataStore.getInstance("device_info_data")
                          .put(
                              BluetoothUtils.createZimiAlarmInfoKey(deviceInfo
                                  .getClassicAddress()),
                              GsonUtils.toJson(
                                  ziMiAlarmGetDeviceInfoResponseAlarmResultInfo.getResult()));
                      // The recursive call sends the reply; lightInfoRegistered is already true,
                      // so it does not register a second listener.
                      getLightEffects();
                    }
                  }
                }));
  }

  /**
   * Hands the page's white noise settings to the player on the main thread and replies with
   * success right away, without waiting for the player's outcome; later playback state arrives
   * through the subscription made in initFunction.
   */
  private void setWhiteNoise() {
    disposables2.add(
        Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action() {
                  @Override
                  public void run() {
                    WebAlarmBean.WhiteNoise data = (WebAlarmBean.WhiteNoise) request.getData();
                    WhiteNoisePlayer.getInstance().setWhiteNoise(data, deviceInfo);

                    // The success reply is built from the request as it stands when the action
                    // runs.
                    sendJsonResponse(
                        AlarmDataMapper.createSuccessJson(
                            request.getRequstId(), request.getRequestType()));
                  }
                }));
  }

  /**
   * Reports the player's current play info to the page on the main thread with error code 0; the
   * info is sent as returned, even if it is null.
   */
  private void getWhiteNoise() {
    disposables2.add(
        Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action() {
                  @Override
                  public void run() {
                    WebAlarmBean.WhiteNoise playInfo =
                        WhiteNoisePlayer.getInstance().getPlayInfo();
                    LogManager.debug(TAG, "getWhiteNoise : playInfo = " + playInfo);
                    WebAlarmBean<WebAlarmBean.WhiteNoise> whiteNoiseWebAlarmBean =
                        new WebAlarmBean<>();
                    whiteNoiseWebAlarmBean.setRequstId(request.getRequstId());
                    whiteNoiseWebAlarmBean.setRequestType(request.getRequestType());
                    whiteNoiseWebAlarmBean.setErrorCode(0);
                    whiteNoiseWebAlarmBean.setData(playInfo);
                    sendJsonResponse(GsonUtils.toJson(whiteNoiseWebAlarmBean));
                  }
                }));
  }

  /**
   * Starts a melody preview through NullParamFunction with the page's type and index; the result
   * is only logged and no reply is sent to the page.
   */
  private void previewMelodyRing() {
    PreviewRing previewRing = (PreviewRing) request.getData();
    disposables2.add(
        new NullParamFunction()
            .update(deviceInfo, previewRing.getType(), previewRing.getIndex())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG, "previewRing : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                  }
                }));
  }

  /**
   * Starts a tone preview with the page's type and index; as with melody preview, the result is
   * only logged and the page receives nothing back.
   */
  private void previewToneRing() {
    PreviewRing previewRing = (PreviewRing) request.getData();
    disposables2.add(
        new StartRingPreviewFunction()
            .update(deviceInfo, previewRing.getType(), previewRing.getIndex())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG, "previewRing : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                  }
                }));
  }

  /**
   * Deletes the chosen reminders the same way deleteAlarm deletes alarms, reading the index list
   * from the RemindSetting payload; an empty or missing list only shows a toast.
   */
  private void deleteRemind() {
    List<AlarmSetting.IndexsBean> indexes = ((RemindSetting) request.getData()).getIndexs();
    if (indexes == null || indexes.size() == 0) {
      ToastUtils.showShort(R.string.xm_please_choose_remind);
      return;
    } else {
      // Same byte truncation as in deleteAlarm: indexes above 127 wrap to negative values.
      byte[] ids = new byte[indexes.size()];
      for (int i = 0; i < indexes.size(); i++) {
        int id = indexes.get(i).getIndex();
        ids[i] = (byte) id;
      }
      ZiMiAlarmDeleteRemindsParam ziMiAlarmDeleteAlarmsParam =
          new ZiMiAlarmDeleteRemindsParam(ids.length, ids);
      LogManager.debug(
          TAG, "deleteRemind : ziMiAlarmDeleteAlarmsParam = " + ziMiAlarmDeleteAlarmsParam);
      disposables2.add(
          alarmOperator
              .delete(deviceInfo, ziMiAlarmDeleteAlarmsParam)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                        throws Exception {
                      LogManager.debug(
                          TAG, "deleteRemind : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                      if (commandBaseAlarmResultInfo.getResult() != null) {
                        sendJsonResponse(
                            AlarmDataMapper.createSuccessJson(
                                request.getRequstId(), request.getRequestType()));
                      } else {
                        ToastUtils.showShort(R.string.xm_delete_remind_fail);
                      }
                    }
                  }));
    }
  }

  /**
   * Maps the page's RemindSetting to the device reminder format and sends it as an update; success
   * replies with the generic success JSON and failure only shows a toast.
   */
  private void updateRemind() {
    ZiMiRemind ziMiRemind =
        AlarmDataMapper.createZiMiRemind((RemindSetting) request.getData());
    ZiMiAlarmUpdateRemindParam ziMiAlarmUpdateRemindParam =
        new ZiMiAlarmUpdateRemindParam(ziMiRemind);
    LogManager.debug(TAG, "updateRemind : ziMiAlarm = " + ziMiRemind);
    disposables2.add(
        alarmOperator
            .update(deviceInfo, ziMiAlarmUpdateRemindParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG, "updateRemind : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                    if (commandBaseAlarmResultInfo.getResult() != null) {
                      sendJsonResponse(
                          AlarmDataMapper.createSuccessJson(
                              request.getRequstId(), request.getRequestType()));
                    } else {
                      ToastUtils.showShort(R.string.xm_update_remind_fail);
                    }
                  }
                }));
  }

  /**
   * Fetches reminders from alarmSource and sends them to the page, converted to RemindSetting,
   * along with the device's 12/24-hour flag.
   */
  private void getRemindList() {
    // getList returns a raw Observable, and the consumer assumes its items are reminder responses,
    // which holds for the RemindsListQuery chosen for function 3002.
    Observable list = alarmSource.getList(deviceInfo);
    disposables2.add(
        list.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<ZiMiAlarmGetRemindsResponse>>() {
                  @Override
                  public void accept(AlarmResultInfo<ZiMiAlarmGetRemindsResponse> alarmInfo)
                      throws Exception {
                    ZiMiAlarmGetRemindsResponse result = alarmInfo.getResult();
                    if (result != null) {
                      WebAlarmBean<RemindSettingList> remindSettingListWebAlarmBean =
                          new WebAlarmBean<>();
                      remindSettingListWebAlarmBean.setRequstId(request.getRequstId());
                      remindSettingListWebAlarmBean.setRequestType(request.getRequestType());
                      remindSettingListWebAlarmBean.setErrorCode(0);
                      ArrayList<RemindSetting> reminds = new ArrayList<>();
                      for (ZiMiRemind ziMiRemind : result.getRemindList()) {
                        reminds.add(AlarmDataMapper.createRemindSetting(ziMiRemind));
                      }
                      RemindSettingList data = new RemindSettingList();
                      ZiMiAlarmGetDeviceInfoResponse cacheZimiDeviceInfo =
                          DeviceInfoUtils.getCacheZimiDeviceInfo(
                              deviceInfo.getClassicAddress());
                      // With no cached device info the page is told to use 24-hour time; otherwise
                      // only time format 1 means 24-hour, so 0 gives false.
                      if (cacheZimiDeviceInfo == null) {
                        data.setIs24(true);
                      } else {
                        data.setIs24(cacheZimiDeviceInfo.getTimeFormat() == 1);
                      }
                      data.setReminds(reminds);
                      remindSettingListWebAlarmBean.setData(data);
                      sendJsonResponse(GsonUtils.toJson(remindSettingListWebAlarmBean));
                    } else {
                      ToastUtils.showShort(R.string.xm_get_remind_fail);
                    }
                  }
                }));
  }

  /**
   * Builds the intent that this activity reads back: the function id and device for initFunction,
   * and the saved WebBuilder holding the page URL and title.
   */
  public static void start(
      Context context, XmBluetoothDeviceInfo deviceInfo, String url, String title, int functionId) {
    Intent intent = new Intent(context, AlarmSettingWebActivity.class);
    // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("function_id", functionId);
    intent.putExtra("bluetooth_device", deviceInfo);
    WebBuilder webBuilder = new WebBuilder();
    webBuilder.setUrl(url);
    webBuilder.setTitle(title);
    // The web builder travels in serialized form under "key_web_builder", which the base page
    // activity is expected to read.
    intent.putExtra("key_web_builder", H5Utils.saveWebBuilder(webBuilder));
    CommonUtils.startActivitySafely(context, intent);
  }

  /**
   * JS bridge object exposed to the page as AndroidIF in onCreate; it parses each page request
   * into the activity's request field and dispatches it.
   */
  public class AlarmJsInterface extends WebJsBridge {
    public AlarmJsInterface(WebView webView) {
      super(webView);
    }

    @JavascriptInterface
    @Override
    public void postData(String request) {
      LogManager.debug(TAG, "postData : jsRequest = " + request);
      Type responseBeanType;
      // The payload class follows the page's function, not the request type, so for example
      // function 3001 parses the data field as AlarmSetting.
      switch (functionId) {
        case 3001:
          responseBeanType = new TypeToken<WebAlarmBean<WebAlarmBean.AlarmSetting>>() {
          }.getType();
          break;
        case 3002:
          responseBeanType = new TypeToken<WebAlarmBean<WebAlarmBean.RemindSetting>>() {
          }.getType();
          break;
        case 3003:
          responseBeanType = new TypeToken<WebAlarmBean<WebAlarmBean.CountDownSetting>>() {
          }.getType();
          break;
        case 3004:
          responseBeanType = new TypeToken<WebAlarmBean<WebAlarmBean.WhiteNoise>>() {
          }.getType();
          break;
        case 3013:
          responseBeanType = new TypeToken<WebAlarmBean<WebAlarmBean.ZmLightEffects>>() {
          }.getType();
          break;
        // Ids without a case, 0 included, parse with a raw WebAlarmBean, so the data field stays
        // whatever generic structure Gson builds.
        default:
          responseBeanType = new TypeToken<WebAlarmBean>() {
          }.getType();
          break;
      }
      // The field is replaced before dispatch, so any callback still pending from an earlier
      // request will read this new request's id and type.
      AlarmSettingWebActivity.this.request = GsonUtils.fromJson(request, responseBeanType);
      // Ring preview requests carry a PreviewRing payload whatever the function is.
      if (AlarmSettingWebActivity.this.request.getRequestType() == 1014
          || AlarmSettingWebActivity.this.request.getRequestType() == 1015) {
        AlarmSettingWebActivity.this.request = GsonUtils.fromJson(request,
            new TypeToken<WebAlarmBean<WebAlarmBean.PreviewRing>>() {
            }.getType());
      }

      LogManager.debug(
          TAG, "postData : webAlarmBean = " + AlarmSettingWebActivity.this.request);
      // Dispatch happens on the bridge thread; each handler switches threads itself where needed.
      handleRequest();
    }
  }

  /**
   * Creates a reminder from the page's settings after making sure a ring was chosen, and replies
   * with the generic success JSON when the device returns a result.
   */
  private void createRemind() {
    RemindSetting data = (RemindSetting) request.getData();
    // A melody of -1 means no ring was picked; the user gets a toast and nothing is sent to the
    // device or to the page.
    if (data.getMelody() == -1) {
      ToastUtils.showShort(R.string.xm_choose_ring);
      return;
    }
    ZiMiRemind ziMiRemind = AlarmDataMapper.createZiMiRemind(data);
    ZiMiAlarmCreateRemindParam alarmParam = new ZiMiAlarmCreateRemindParam(ziMiRemind);
    LogManager.debug(
        TAG,
        "createRemind : ziMiRemind = " + ziMiRemind + ", comments = " + ziMiRemind.getComments());
    disposables2.add(
        alarmOperator
            .createAlarm(deviceInfo, alarmParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG, "createRemind : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                    if (commandBaseAlarmResultInfo.getResult() != null) {
                      sendJsonResponse(
                          AlarmDataMapper.createSuccessJson(
                              request.getRequstId(), request.getRequestType()));
                    } else {
                      ToastUtils.showShort(R.string.xm_create_count_down_fail);
                    }
                  }
                }));
  }

  /**
   * Reads the device's countdown and sends it to the page as a CountDownSetting with error code 0;
   * a null result only shows a toast.
   */
  private void getCountDown() {
    // alarmSource must be a NullParamQuery here, because the consumer expects a countdown
    // response.
    Observable countdown = alarmSource.getList(deviceInfo);
    disposables2.add(
        countdown
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<ZiMiAlarmReadCountdownResponse>>() {
                  @Override
                  public void accept(
                      AlarmResultInfo<ZiMiAlarmReadCountdownResponse> countDownInfo)
                      throws Exception {
                    LogManager.debug(TAG, "getCountDown : countDownInfo = " + countDownInfo);
                    ZiMiAlarmReadCountdownResponse result = countDownInfo.getResult();
                    if (result != null) {
                      CountDownSetting countDownSetting =
                          AlarmDataMapper.createCountDownSetting(result.getZiMiCountdown());
                      WebAlarmBean<CountDownSetting> countDownSettingWebAlarmBean =
                          new WebAlarmBean<>();
                      countDownSettingWebAlarmBean.setRequstId(request.getRequstId());
                      countDownSettingWebAlarmBean.setRequestType(request.getRequestType());
                      countDownSettingWebAlarmBean.setErrorCode(0);
                      countDownSettingWebAlarmBean.setData(countDownSetting);
                      sendJsonResponse(GsonUtils.toJson(countDownSettingWebAlarmBean));
                    } else {
                      ToastUtils.showShort(R.string.xm_get_count_down_fail);
                    }
                  }
                }));
  }

  /**
   * Maps the page's countdown settings to the device format and sends them through the operator's
   * create call, replying with success when the device returns a result.
   */
  private void createCountDown() {
    ZiMiCountdown ziMiCountdown =
        AlarmDataMapper.createZiMiCountDown((CountDownSetting) request.getData());
    ZiMiAlarmSetCountdownParam ziMiAlarmSetCountdownParam =
        new ZiMiAlarmSetCountdownParam(ziMiCountdown);
    disposables2.add(
        alarmOperator
            .createAlarm(deviceInfo, ziMiAlarmSetCountdownParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG, "createCountDown : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                    if (commandBaseAlarmResultInfo.getResult() != null) {
                      sendJsonResponse(
                          AlarmDataMapper.createSuccessJson(
                              request.getRequstId(), request.getRequestType()));
                    } else {
                      ToastUtils.showShort(R.string.xm_create_count_down_fail);
                    }
                  }
                }));
  }

  /**
   * Sends only the operate code from the page's CountDownSetting as a countdown operation through
   * the operator's update call; the other fields of the payload are not used.
   */
  private void operateCountDown() {
    CountDownSetting countDownSetting = (CountDownSetting) request.getData();
    int operate = countDownSetting.getOperate();
    ZiMiAlarmOpCountdownParam ziMiAlarmOpCountdownParam = new ZiMiAlarmOpCountdownParam(operate);
    disposables2.add(
        alarmOperator
            .update(deviceInfo, ziMiAlarmOpCountdownParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG, "createCountDown : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                    if (commandBaseAlarmResultInfo.getResult() != null) {
                      sendJsonResponse(
                          AlarmDataMapper.createSuccessJson(
                              request.getRequstId(), request.getRequestType()));
                    } else {
                      ToastUtils.showShort(R.string.xm_update_count_down_fail);
                    }
                  }
                }));
  }

  /**
   * Fetches alarms from alarmSource and sends them to the page as AlarmSetting entries, together
   * with the 12/24-hour flag derived the same way as in getRemindList.
   */
  private void getAlarmList() {
    Observable list = alarmSource.getList(deviceInfo);
    disposables2.add(
        list.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<ZiMiAlarmGetAlarmsResponse>>() {
                  @Override
                  public void accept(AlarmResultInfo<ZiMiAlarmGetAlarmsResponse> alarmInfos)
                      throws Exception {
                    LogManager.debug(TAG, "getAlarmList : alarmInfos = " + alarmInfos);
                    ZiMiAlarmGetAlarmsResponse result = alarmInfos.getResult();
                    if (result != null) {
                      WebAlarmBean<AlarmList> alarmSettingWebAlarmBean = new WebAlarmBean<>();
                      alarmSettingWebAlarmBean.setRequstId(request.getRequstId());
                      alarmSettingWebAlarmBean.setRequestType(request.getRequestType());
                      alarmSettingWebAlarmBean.setErrorCode(0);
                      ArrayList<AlarmSetting> alarmSettings = new ArrayList<>();
                      int number = result.getNumber();
                      // When the response reports zero alarms the list is not walked, and the page
                      // receives an empty alarms array.
                      if (number != 0) {
                        for (ZiMiAlarm ziMiAlarm : result.getalarmList()) {
                          alarmSettings.add(AlarmDataMapper.createAlarmSetting(ziMiAlarm));
                        }
                      }
                      AlarmList data = new AlarmList();
                      data.setAlarms(alarmSettings);
                      ZiMiAlarmGetDeviceInfoResponse cacheZimiDeviceInfo =
                          DeviceInfoUtils.getCacheZimiDeviceInfo(
                              deviceInfo.getClassicAddress());
                      if (cacheZimiDeviceInfo == null) {
                        data.setIs24(true);
                      } else {
                        data.setIs24(cacheZimiDeviceInfo.getTimeFormat() == 1);
                      }
                      alarmSettingWebAlarmBean.setData(data);
                      sendJsonResponse(GsonUtils.toJson(alarmSettingWebAlarmBean));
                    } else {
                      ToastUtils.showShort(R.string.xm_get_alarm_list_fail);
                    }
                  }
                }));
  }

  /**
   * Creates an alarm from the page's settings, rejecting a melody of -1 with a toast first, and
   * replies with the generic success JSON on a non-null device result.
   */
  private void createAlarm() {
    AlarmSetting data = (AlarmSetting) request.getData();
    if (data.getMelody() == -1) {
      ToastUtils.showShort(R.string.xm_choose_ring);
      return;
    }
    ZiMiAlarm ziMiAlarm = AlarmDataMapper.createZiMiAlarm(data);
    ZiMiAlarmCreateAlarmParam alarmParam = new ZiMiAlarmCreateAlarmParam(ziMiAlarm);
    LogManager.debug(TAG, "createAlarm : ziMiAlarm = " + ziMiAlarm);
    disposables2.add(
        alarmOperator
            .createAlarm(deviceInfo, alarmParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> alarmInfo) throws Exception {
                    LogManager.debug(TAG, "createAlarm : alarmInfo = " + alarmInfo);
                    if (alarmInfo.getResult() != null) {
                      sendJsonResponse(
                          AlarmDataMapper.createSuccessJson(
                              request.getRequstId(), request.getRequestType()));
                    } else {
                      ToastUtils.showShort(R.string.xm_create_alarm_fail);
                    }
                  }
                }));
  }

  /**
   * Maps the page's AlarmSetting to the device alarm format and sends it as an update; unlike
   * createAlarm, there is no melody check here.
   */
  private void updateAlarm() {
    AlarmSetting data = (AlarmSetting) request.getData();
    ZiMiAlarm ziMiAlarm = AlarmDataMapper.createZiMiAlarm(data);
    ZiMiAlarmUpdateAlarmParam alarmParam = new ZiMiAlarmUpdateAlarmParam(ziMiAlarm);
    LogManager.debug(TAG, "updateAlarm : ziMiAlarm = " + ziMiAlarm);
    disposables2.add(
        alarmOperator
            .update(deviceInfo, alarmParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AlarmResultInfo<CommandBase>>() {
                  @Override
                  public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo)
                      throws Exception {
                    LogManager.debug(
                        TAG, "updateAlarm : commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                    if (commandBaseAlarmResultInfo.getResult() != null) {
                      sendJsonResponse(
                          AlarmDataMapper.createSuccessJson(
                              request.getRequstId(), request.getRequestType()));
                    } else {
                      ToastUtils.showShort(R.string.xm_update_alarm_fail);
                    }
                  }
                }));
  }

  /**
   * Calls a page JavaScript function with string arguments, wrapping each escaped value in single
   * quotes, so the params "a" and "b" produce javascript:getData('a','b').
   */
  public void loadJSWithParam(String methodName, String... params) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < params.length; i++) {
      String param = escapeJsString(params[i]);
      // The separator goes only between arguments, so a single param yields getData('x') with no
      // trailing comma.
      if (i == params.length - 1) {
        builder.append(param);
      } else {
        builder.append(param);
        builder.append("','");
      }
    }
    // The call runs through loadUrl with a javascript: URL, so it has to be made on the thread
    // that owns the web view, which is why the handlers switch to the main thread first.
    webView.loadUrl("javascript:" + methodName + "('" + builder.toString() + "')");
  }

  // Keeps a parameter inside its single-quoted JavaScript string literal.
  private static String escapeJsString(String value) {
    // A null input returns null, and StringBuilder then appends the four characters null inside
    // the quotes.
    if (value == null) {
      return null;
    }
    // Backslashes are escaped first so the backslashes added for quotes and newlines are not
    // doubled; the input it's becomes it\'s.
    return value
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initFunction runs before super.onCreate, so deviceInfo and functionId are already set while
    // the base class builds the page.
    initFunction();
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, since it adds its banner to the inherited container.
    initDisconnectHint();
    // The bridge is registered only when the base class created agentWeb; without it the page has
    // no AndroidIF object to post requests to.
    if (agentWeb != null) {
      agentWeb
          .getJsInterfaceHolder()
          .addJavaObject("AndroidIF", new AlarmSettingWebActivity.AlarmJsInterface(webView));
    }
  }

  @Override
  protected void onDestroy() {
    // Disposing cancels every pending device call and event subscription, so no callback touches
    // the destroyed web view afterwards.
    super.onDestroy();
    disposables2.dispose();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Asks for fresh device info each time the activity pauses; the light effect listener ignores
    // the result unless the current request is 1050.
    AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Tells the page with code 1003 that the activity is coming back from the stopped state.
    sendErrorCode(1003);
  }
}
