/*
 * Collects the environment of one phone-call request: the app and device category that sent it,
 * the device and user ids, the A/B test group, and whether writing contacts was denied. The
 * constructors normalize values: null ids become empty strings, a null group becomes DEFAULT, and
 * the device category is derived from the app id through toDeviceCategory. The EdgeRequestEnv
 * constructor reads the same facts from an incoming edge request. For a FullEdgeRequestEnv it also
 * scans the denied permissions. Setters store values as given, without this normalization.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.xiaomi.ai.domain.phonecall.util.ABTestGroupType;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.model.FullEdgeRequestEnv;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取请求上下文中的环境信息
 */
public class PhoneCallRequestEnv {

  private static final Logger LOGGER = LoggerFactory.getLogger(PhoneCallRequestEnv.class);

  /**
   * These field defaults stay in place whenever a constructor leaves a field untouched, such as
   * the DeviceCategory constructors or a null or app-less EdgeRequestEnv.
   */
  private DeviceApp deviceApp = DeviceApp.Default();
  private DeviceCategory deviceCategory = DeviceCategory.getDefaultDeviceCategory();

  private String deviceId = "";
  private String userId = "";

  private ABTestGroupType groupType = ABTestGroupType.DEFAULT;

  // 端侧拒绝写通讯录权限(NO_WRITE_CONTACTS)时为false
  private boolean hasWritePermission = true;

  public PhoneCallRequestEnv() {
    this(DeviceApp.Default(), "", "", ABTestGroupType.DEFAULT);
  }

  public PhoneCallRequestEnv(DeviceApp deviceApp) {
    this(deviceApp, "", "", ABTestGroupType.DEFAULT);
  }

  public PhoneCallRequestEnv(DeviceApp deviceApp, String deviceId, String userId) {
    this(deviceApp, deviceId, userId, ABTestGroupType.DEFAULT);
  }

  public PhoneCallRequestEnv(DeviceApp deviceApp,
                             String deviceId, String userId, ABTestGroupType groupType) {
    // A null app falls back to the default app before the category is derived, so toDeviceCategory
    // always receives an instance.
    if (deviceApp == null) {
      deviceApp = DeviceApp.Default();
    }
    this.deviceApp = deviceApp;
    this.deviceCategory = toDeviceCategory(deviceApp);
    this.deviceId = deviceId == null ? "" : deviceId;
    this.userId = userId == null ? "" : userId;
    this.groupType = groupType == null ? ABTestGroupType.DEFAULT : groupType;
  }

  public PhoneCallRequestEnv(DeviceCategory deviceCategory) {
    this(deviceCategory, "", "", ABTestGroupType.DEFAULT);
  }

  /**
   * Leaves deviceApp at its field default, so getAppId and getAppName report the default app while
   * the category is the one passed in.
   */
  public PhoneCallRequestEnv(DeviceCategory deviceCategory,
                        String deviceId, String userId, ABTestGroupType groupType) {
    this.deviceId = deviceId == null ? "" : deviceId;
    this.deviceCategory = deviceCategory == null ? DeviceCategory.getDefaultDeviceCategory() : deviceCategory;
    this.userId = userId == null ? "" : userId;
    this.groupType = groupType == null ? ABTestGroupType.DEFAULT : groupType;
  }


  public PhoneCallRequestEnv(EdgeRequestEnv envInput) {
    if (envInput != null) {
      // Without an app id, the default app and default category stay in place. A missing device
      // category or app name becomes an empty string.
      if (StringUtils.isNotEmpty(envInput.getAppId())) {
        String deviceType = envInput.getDevice() != null && envInput.getDevice().getCategory() != null ? envInput.getDevice().getCategory() : "";
        String appName = envInput.getAppName() != null ? envInput.getAppName() : "";
        this.deviceApp = new DeviceApp(envInput.getAppId(), appName, deviceType);
        this.deviceCategory = toDeviceCategory(deviceApp);
      }
      // Only the full request type carries denied permissions. Any entry equal to
      // NO_WRITE_CONTACTS, ignoring case, clears hasWritePermission, and later entries cannot set
      // it back.
      if (envInput instanceof FullEdgeRequestEnv) {
        String[] requiredPermissions = ((FullEdgeRequestEnv) envInput).getDenyPermissions();
        if (requiredPermissions.length > 0) {
          for (String line : requiredPermissions) {
            if ("NO_WRITE_CONTACTS".equalsIgnoreCase(line)) {
              hasWritePermission = false;
            }
          }
        }
      }
      this.deviceId = envInput.getDeviceId() != null ? envInput.getDeviceId() : "";
      this.userId = (envInput.getUserInfo() != null && envInput.getUserInfo().getId() != null) ? envInput.getUserInfo().getId() : "";
      // The edge request supplies no A/B group here, so the group is always DEFAULT.
      this.groupType = ABTestGroupType.DEFAULT;
    }
  }

  public String getAppId() {
    return deviceApp.getAppId();
  }

  public String getAppName() {
    return deviceApp.getAppName();
  }

  public DeviceApp getDeviceApp() {
    return deviceApp;
  }

  public DeviceCategory getDeviceCategory() {
    return deviceCategory;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public ABTestGroupType getGroupType() {
    return groupType;
  }

  public String getUserId() {
    return userId;
  }

  public boolean isHasWritePermission() {
    return hasWritePermission;
  }

  /**
   * deviceCategory is not recomputed here; it keeps the value derived at construction.
   */
  public void setDeviceApp(DeviceApp deviceApp) {
    this.deviceApp = deviceApp;
  }

  /**
   * Unlike the constructors, this setter and the other String and group setters store null as is.
   */
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setGroupType(ABTestGroupType groupType) {
    this.groupType = groupType;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Maps each listed app id to a fixed category. Any other id yields Device/Phone with Medium. The
   * result depends only on the argument, not on this instance.
   */
  public DeviceCategory toDeviceCategory(DeviceApp app) {
    switch (app.getAppId()) {
      case "262522317551175680":
      case "396248989835468800":
        return new DeviceCategory("Device/SoundBox", "", "Headless");
      case "358954459092492288":
      case "385161294015102976":
      case "354623078514296832":
        return new DeviceCategory("Device/Automotive", "M01", "Medium");
      case "310807211611790336":
        return new DeviceCategory("Device/SoundBox", "soundbox", "Medium");
      case "2882303761517406045":
        return new DeviceCategory("Device/TV", "TV/Box(cloud)", "Large");
    }
    return new DeviceCategory("Device/Phone", "", "Medium");
  }
}
