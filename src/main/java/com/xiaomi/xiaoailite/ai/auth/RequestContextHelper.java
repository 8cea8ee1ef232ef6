/*
 * Turns a RequestParams bitmask into the list of protocol Context objects sent with a request.
 * createContextList tests each FLAG_* bit in a fixed order and calls one builder per set bit.
 * Builders that may have nothing to report return null and are skipped; the translation bit adds
 * two contexts. The builders read live state: installed packages, granted permissions, the
 * location cache, connected Bluetooth devices, the current tone and the phone dialog state. The
 * class is never instantiated; all entry points are static.
 */
package com.xiaomi.xiaoailite.ai.auth;

import android.bluetooth.BluetoothDevice;
import android.location.Location;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.BuiltinSkills;
import com.xiaomi.ai.api.Common;
import com.xiaomi.ai.api.DeviceBinding;
import com.xiaomi.ai.api.Dialog;
import com.xiaomi.ai.api.Execution;
import com.xiaomi.ai.api.General;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Context;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.milocation.GlobalLocationManager;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.QueryOrigin;
import com.xiaomi.xiaoailite.ai.phone.DialogState;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.application.utils.PermissionsUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class RequestContextHelper {

  /**
   * Each flag is a distinct bit, so flags are combined with OR; for example FLAG_DIALOG_STATE |
   * FLAG_REQUEST_STATE is 0x22 and yields the dialog context followed by the request state
   * context.
   */
  public static final int FLAG_REQUEST_TYPE = 0x00000001;
  public static final int FLAG_DIALOG_STATE = 0x00000002;
  public static final int FLAG_APP_LIST = 0x00000004;
  public static final int FLAG_PHONE_LAST_ANSWER = 0x00000008;
  public static final int FLAG_RENEW_SESSION = 0x00000010;
  public static final int FLAG_REQUEST_STATE = 0x00000020;
  public static final int FLAG_BLUETOOTH = 0x00000040;
  public static final int FLAG_APP_STATE = 0x00000080;
  public static final int FLAG_TRANSLATION = 0x00000100;
  public static final int FLAG_DEVICE_STATE = 0x00000200;

  private static final String TAG = "RequestContextHelper";

  private RequestContextHelper() {
  }

  /**
   * Returns null when the list ends up empty, which createContextList treats as "add nothing".
   */
  private static Context buildAppListContext() {
    List<Application.AppItem> availableApps = new ArrayList<>();
    // The map package is listed only when it is installed.
    if (CommonUtils.isAppInstalled("com.autonavi.minimap")) {
      Application.AppItem item = new Application.AppItem();
      item.setPkgName("com.autonavi.minimap");
      item.setVersionName(AppUtils.getAppVersionName("com.autonavi.minimap"));
      item.setVersionCode(AppUtils.getAppVersionCode("com.autonavi.minimap"));
      item.setCategory("MAP");
      availableApps.add(item);
    }

    List<Application.AppItem> musicAppItems = getMusicAppItems();
    if (musicAppItems.size() > 0) {
      availableApps.addAll(musicAppItems);
    }

    if (!ListUtils.isEmpty(availableApps)) {
      Application.AppDetailV1 appListPayload = new Application.AppDetailV1();
      appListPayload.setAvailableApps(availableApps);
      Context appContext = APIUtils.buildContext(appListPayload);
      return appContext;
    }

    return null;
  }

  private static Context buildDialogContext(RequestParams requestParams) {
    Dialog.DialogState dialogState = new Dialog.DialogState();
    dialogState.setContinuousDialog(requestParams.continuousDialog);
    return APIUtils.buildContext(dialogState);
  }

  private static Context buildDeviceContext(RequestParams meta) {
    Sys.DeviceState deviceState = new Sys.DeviceState();
    // Mode is set only for Bluetooth-originated queries; otherwise it stays unset.
    if (QueryOrigin.isQueryFromBluetooth(meta.origin)) {
      deviceState.setMode("SoundBox");
    }
    Sys.DeviceAuthInfo authInfo = new Sys.DeviceAuthInfo();
    List<Common.MobileMIUI13DeviceAuthCode> authCodes = new ArrayList<>();
    // With location permission missing the auth code list is empty but is still attached.
    if (PermissionsUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_LOCATION)) {
      authCodes.add(Common.MobileMIUI13DeviceAuthCode.LOCATION);
    }
    authInfo.setVoiceAssistantAuthCodes(authCodes);
    deviceState.setAuthInfo(authInfo);
    return APIUtils.buildContext(deviceState);
  }

  private static List<Application.AppItem> getMusicAppItems() {
    List<Application.AppItem> availableApps = new ArrayList<>();
    // Unlike the map entry, no installed check is made here; every package in the resource array
    // becomes an item with whatever version AppUtils reports.
    String[] supportApps = VAApplication.getContext().getResources().getStringArray(R.array.support_music_app);
    for (String app : supportApps) {
      int versionCode = AppUtils.getAppVersionCode(app);
      String versionName = AppUtils.getAppVersionName(app);

      Application.AppItem item = new Application.AppItem();
      item.setPkgName(app);
      item.setVersionCode(versionCode);
      item.setVersionName(versionName);
      item.setCategory("MUSIC");
      availableApps.add(item);
    }
    return availableApps;
  }

  private static Context buildRenewSessionContext() {
    General.RenewSession renewSession = new General.RenewSession();
    return APIUtils.buildContext(renewSession);
  }

  private static Context buildRequestStateContext(RequestParams origin) {
    General.RequestState requestState = new General.RequestState();
    requestState.setOrigin(origin.origin);
    // The flag sent is the negation of isWakeup: isWakeup true sends isInitWakeup false.
    requestState.setIsInitWakeup(!origin.isWakeup);

    Settings.ClientInfo clientInfo = new Settings.ClientInfo();
    // Vid and pid are sent only when hasDeviceIds is set; otherwise they stay unset.
    if (origin.hasDeviceIds) {
      clientInfo.setVid(origin.vid);
      clientInfo.setPid(origin.pid);
    }

    android.content.Context context = VAApplication.getContext();
    GlobalLocationManager globalLocationManager = GlobalLocationManager.INSTANCE;
    // Tries the last location first, then the last known one.
    Location location = globalLocationManager.getLastLocation(context);
    if (location == null) {
      location = globalLocationManager.getLastKnownLocation(context);
    }
    if (location != null) {
      clientInfo.setLatitude(location.getLatitude());
      clientInfo.setLongitude(location.getLongitude());
    } else {
      // With no location at all this request goes without coordinates, and only a cache refresh is
      // requested.
      globalLocationManager.updateLocationCache(context);
    }
    requestState.setClientInfo(clientInfo);
    return APIUtils.buildContext(requestState);
  }

  /**
   * Null params give null rather than an empty list, while requestType 0 gives an empty list;
   * callers must handle both. Contexts appear in the order the bits are tested below, not in bit
   * order.
   */
  public static List<Context> createContextList(RequestParams params) {
    if (params == null) {
      return null;
    }

    Context requestTypeContext;
    List<Context> contexts = new ArrayList<>();
    if ((params.requestType & FLAG_REQUEST_TYPE) != 0) {
      requestTypeContext = createRequestTypeContext(params);
      if (requestTypeContext != null) {
        contexts.add(requestTypeContext);
      }
    }

    if ((params.requestType & FLAG_DIALOG_STATE) != 0) {
      requestTypeContext = buildDialogContext(params);
      // Dialog, renew session, request state and app state builders always build an object, so
      // their results are added without the null check used for the optional ones.
      contexts.add(requestTypeContext);
    }

    if ((params.requestType & FLAG_APP_LIST) != 0) {
      requestTypeContext = buildAppListContext();
      if (requestTypeContext != null) {
        contexts.add(requestTypeContext);
      }
    }

    if ((params.requestType & FLAG_PHONE_LAST_ANSWER) != 0) {
      requestTypeContext = DialogState.getInstance().buildPhoneLastAnswerContext();
      if (requestTypeContext != null) {
        contexts.add(requestTypeContext);
      }
    }

    if ((params.requestType & FLAG_RENEW_SESSION) != 0) {
      requestTypeContext = buildRenewSessionContext();
      contexts.add(requestTypeContext);
    }

    if ((params.requestType & FLAG_REQUEST_STATE) != 0) {
      requestTypeContext = buildRequestStateContext(params);
      contexts.add(requestTypeContext);
    }

    if ((params.requestType & FLAG_BLUETOOTH) != 0) {
      requestTypeContext = buildBluetoothContext(params);
      if (requestTypeContext != null) {
        contexts.add(requestTypeContext);
      }
    }

    if ((params.requestType & FLAG_APP_STATE) != 0) {
      contexts.add(buildAppStateContext());
    }

    if ((params.requestType & FLAG_TRANSLATION) != 0) {
      // Adds two entries: the preferred-skill context, then the language settings.
      contexts.addAll(buildTranslationContexts(params));
    }

    if ((params.requestType & FLAG_DEVICE_STATE) != 0) {
      requestTypeContext = buildDeviceContext(params);
      if (requestTypeContext != null) {
        contexts.add(requestTypeContext);
      }
    }
    return contexts;
  }

  /**
   * Public so it can be used alone; it returns null unless ttsDisabled is set, and then disables
   * only TTS.
   */
  public static Context createRequestTypeContext(RequestParams params) {
    if (!params.ttsDisabled) {
      return null;
    }
    Execution.RequestControl control = new Execution.RequestControl();
    List<Execution.RequestControlType> typesTrue = new ArrayList<>();
    typesTrue.add(Execution.RequestControlType.TTS);
    control.setDisabled(typesTrue);
    return APIUtils.buildContext(control);
  }

  private static Context buildAppStateContext() {
    Application.State state = new Application.State();
    ToneHelper toneHelper = ToneHelper.getInstance();
    state.setCurrentToneId(toneHelper.getCurrentToneId());
    state.setCurrentToneVendorId(toneHelper.getCurrentVendorId());
    return APIUtils.buildContext(state);
  }

  private static Context buildBluetoothContext(RequestParams params) {
    // Bluetooth context is sent only for Bluetooth-originated queries, even when the flag is set.
    if (!QueryOrigin.isQueryFromBluetooth(params.origin)) {
      Logger2.logDebug(TAG, "getBluetoothContext: not query from blue");
      return null;
    }

    List<BluetoothDevice> bluetoothDeviceList = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();
    if (ObjectUtils.isEmpty(bluetoothDeviceList)) {
      Logger2.logDebug(TAG, "getBluetoothContext: not bluetooth device connected");
      return null;
    }

    List<DeviceBinding.DeviceResult> deviceResults = new ArrayList<>();
    for (BluetoothDevice device : bluetoothDeviceList) {
      // Null entries are skipped, so a list of only nulls ends with the empty check below and
      // returns null.
      if (device == null) {
        continue;
      }

      DeviceBinding.DeviceResult result = new DeviceBinding.DeviceResult();
      // A device without a name is reported with an empty string instead of null.
      result.setFriendlyName(device.getName() != null ? device.getName() : "");
      result.setMac(device.getAddress());
      // Each step is checked because getUuids and its elements may be null; only the first UUID is
      // reported.
      if (device.getUuids() != null && device.getUuids().length > 0 && device.getUuids()[0] != null && device.getUuids()[0].getUuid() != null) {
        result.setUuid(device.getUuids()[0].getUuid().toString());
      }
      deviceResults.add(result);
    }
    if (ObjectUtils.isEmpty(deviceResults)) {
      Logger2.logDebug(TAG, "getBluetoothContext: not deviceResults");
      return null;
    }

    DeviceBinding.PairBluetooth blueContextV1 = new DeviceBinding.PairBluetooth();
    blueContextV1.setBound(deviceResults);
    return APIUtils.buildContext(blueContextV1);
  }

  private static List<Context> buildTranslationContexts(RequestParams params) {
    List<Context> contexts = new ArrayList<>();
    BuiltinSkills.PreferredSkills preferredSkills = new BuiltinSkills.PreferredSkills();
    List<String> name = new ArrayList<>();
    name.add("translation");
    preferredSkills.setName(name);
    contexts.add(APIUtils.buildContext(preferredSkills));

    BuiltinSkills.TranslationSettings translationSettings = new BuiltinSkills.TranslationSettings();
    translationSettings.setFromLang(params.fromLang);
    translationSettings.setToLang(params.toLang);
    // Boosting is always on and punctuation always dropped, whatever the request.
    translationSettings.setBoosting(true);
    translationSettings.setKeepPunctuation(false);
    contexts.add(APIUtils.buildContext(translationSettings));
    return contexts;
  }

  /**
   * The defaults give requestType 0, so an unfilled instance produces an empty context list.
   */
  public static class RequestParams {
    public int requestType = 0;
    public String origin = "";
    public boolean continuousDialog = false;
    public boolean hasDeviceIds = false;
    public String vid = "";
    public String pid = "";
    public boolean ttsDisabled = false;
    public boolean isWakeup = false;
    public String fromLang = "";
    public String toLang = "";

  }
}
