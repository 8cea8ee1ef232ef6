/*
 * Carries the mobile-app domain result: action, score, candidate apps, and the name, tag, keyword
 * and device that the adapters read and rewrite. The constructor fixes the domain, sets action
 * QUERY, marks the intention complete and zeros the score. It also fills name, tag, topname,
 * keyword, appName and func with empty strings and keywords and apps with empty lists, so adapters
 * can call isEmpty and size without null checks. addApp appends candidates in order, and getApps
 * exposes the live list. setName also copies the name into keyword and appName.
 */
package com.xiaomi.ai.domain.mobileapp.common;

import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;

import java.util.ArrayList;
import java.util.List;

public class MobileAppIntention extends BaseIntention {

  public static final String DOMAIN = "mobileApp";

  /**
   * Intervention kinds keyed by their label text; fromTypeName returns null for an unmatched
   * label, so callers must check for it.
   */
  public enum BLACKTYPE {
    BLACK_QUERY("query干预"),
    BLACK_WORD("词表干预"),
    BLACK_SUBSTRING("子串干预");
    private String typeName;

    BLACKTYPE(String typeName) {
      this.typeName = typeName;
    }

    public static BLACKTYPE fromTypeName(String typeName) {
      for (BLACKTYPE blacktype : BLACKTYPE.values()) {
        if (blacktype.getTypeName().equals(typeName)) {
          return blacktype;
        }
      }
      return null;
    }

    public String getTypeName() {
      return typeName;
    }
  }

  /**
   * A non-static inner class, so each instance needs an enclosing intention; addApp builds one
   * with every field set. Its score is set only through the full constructor and stays 0.0
   * otherwise.
   */
  public class ShowApp {

    private String displayName = "";
    private String packageName = "";
    private String iconUrl = "";
    private boolean nativeApp = false;
    private boolean online = true;
    private boolean top = false;

    private double score;

    public ShowApp() {
    }

    public ShowApp(String displayName, String packageName, String iconUrl, boolean nativeApp,
                   boolean online, boolean top, double score) {
      super();
      this.displayName = displayName;
      this.packageName = packageName;
      this.iconUrl = iconUrl;
      this.nativeApp = nativeApp;
      this.online = online;
      this.top = top;
      this.score = score;
    }

    public String getDisplayName() {
      return displayName;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public String getPackageName() {
      return packageName;
    }

    public boolean isNative() {
      return nativeApp;
    }

    public boolean isOnline() {
      return online;
    }

    public boolean isTop() {
      return top;
    }

    public void setDisplayName(String displayName) {
      this.displayName = displayName;
    }

    public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
    }

    public void setNative(boolean nativeApp) {
      this.nativeApp = nativeApp;
    }

    public void setOnline(boolean online) {
      this.online = online;
    }

    public void setPackageName(String packageName) {
      this.packageName = packageName;
    }

    public void setTop(boolean top) {
      this.top = top;
    }
  }

  public enum PATTERN {
    NO_PATTERN, WEAK_PATTERN, TAG_PATTERN, SEARCH_PATTERN, WEAK_TAG_PATTERN
  }

  /**
   * Starts false; ClientAdapter forces it back to false on old builds and ContextAdapter on locked
   * devices.
   */
  private boolean downloadNow;
  /**
   * Left null until set; no default.
   */
  private BLACKTYPE blackType;
  /**
   * The live list returned by getApps; setApps swaps in a new list, which ClientAdapter does to
   * keep only the first app.
   */
  private List<ShowApp> apps;
  private PATTERN pattern;
  private String dialogStatus = "FINISH";

  private List<String> keywords;
  /**
   * EdgeAdapter keeps a non-UNINSTALL intention on its base rule only at 1.0 or more.
   */
  private double confidence;
  private String keyword;
  private String appName;
  private String func;
  private String name;
  private String debugHouyi = "";
  /**
   * Defaults to PHONE, which ClientAdapter checks with isMiPhoneOrPad.
   */
  private Device device;
  // 判断是否是本地应用的 flag，默认都是本地应用
  private boolean useLocalApp;
  private String topname;
  private String tag;

  public MobileAppIntention() {
    super();
    super.setDomain(DOMAIN);
    super.setAction(ActionType.QUERY.toString());
    super.setComplete(true);
    super.setScore(0.0);
    this.name = "";
    this.topname = "";
    this.tag = "";
    this.pattern = PATTERN.NO_PATTERN;
    this.keywords = new ArrayList<>();
    this.apps = new ArrayList<>();
    this.keyword = "";
    this.appName = "";
    this.confidence = 0.0;
    this.func = "";
    this.useLocalApp = true;
    this.downloadNow = false;
    this.device = Device.PHONE;
  }

  /**
   * Appends to the current apps list, so after setApps it writes into the list passed there.
   */
  public void addApp(String displayName, String packageName, String iconUrl, boolean nativeApp,
                     boolean online, boolean top, double score) {
    ShowApp app = new ShowApp(displayName, packageName, iconUrl, nativeApp, online, top, score);
    this.apps.add(app);
  }

  public void addKeyword(String keyword) {
    this.keywords.add(keyword);
  }

  public String getAppName() {
    return appName;
  }

  public List<ShowApp> getApps() {
    return apps;
  }

  public BLACKTYPE getBlackType() {
    return blackType;
  }

  public double getConfidence() {
    return confidence;
  }

  public String getDebugHouyi() {
    return debugHouyi;
  }

  public Device getDevice() {
    return device;
  }

  public String getDialog_status() {
    return dialogStatus;
  }

  public String getFunc() {
    return func;
  }

  public String getKeyword() {
    return keyword;
  }

  public List<String> getKeywords() {
    return keywords;
  }

  public String getName() {
    return name;
  }

  public PATTERN getPattern() {
    return pattern;
  }

  public String getTag() {
    return tag;
  }

  public String getTopname() {
    return topname;
  }

  public boolean isDownloadNow() {
    return downloadNow;
  }

  public boolean isUseLocalApp() {
    return useLocalApp;
  }

  /**
   * Stores the constant's action string; for these constants it equals the name that the adapters
   * compare against with toString.
   */
  public void setAction(ActionType action) {
    super.setAction(action.getAction());
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setApps(List<ShowApp> apps) {
    this.apps = apps;
  }

  public void setBlackType(BLACKTYPE blackType) {
    this.blackType = blackType;
  }

  public void setConfidence(double confidence) {
    this.confidence = confidence;
  }

  public void setDebugHouyi(String debugHouyi) {
    this.debugHouyi = debugHouyi;
  }

  public void setDevice(Device device) {
    this.device = device;
  }

  public void setDialog_status(String dialogStatus) {
    this.dialogStatus = dialogStatus;
  }

  public void setDownloadNow(boolean downloadNow) {
    this.downloadNow = downloadNow;
  }

  public void setFunc(String func) {
    this.func = func;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setKeywords(List<String> keywords) {
    this.keywords = keywords;
  }

  /**
   * Also overwrites keyword and appName, so set those after setName if they should differ.
   */
  public void setName(String name) {
    this.name = name;
    setKeyword(name);
    setAppName(name);
  }

  public void setPattern(PATTERN p) {
    this.pattern = p;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setTopname(String topname) {
    this.topname = topname;
  }

  public void setUseLocalApp(boolean isLocal) {
    this.useLocalApp = isLocal;
  }
}
