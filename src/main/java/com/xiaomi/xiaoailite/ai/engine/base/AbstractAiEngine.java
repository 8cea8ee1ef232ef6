/*
 * Wraps a speech engine core behind the Engine2 interface: setEngineImpl installs the core and
 * registers capability callbacks, startup starts it synchronously, and the request methods turn
 * parameters into events posted to it. Instructions coming back through the instruction capability
 * are filtered by the current request id and routed to the registered ASR, TTS and instruction
 * listeners, while errors go to the error listener and a report hook. The core reference, cached
 * authorization, startup status and renewSession flag are shared state that releaseEngine resets,
 * so setEngineImpl has to run before startup or any request does anything.
 */
package com.xiaomi.xiaoailite.ai.engine.base;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.ai.android.capability.AuthCapability;
import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.android.capability.ConnectionCapability;
import com.xiaomi.ai.android.capability.ErrorCapability;
import com.xiaomi.ai.android.capability.InstructionCapability;
import com.xiaomi.ai.android.capability.SpeechSynthesizerCapability;
import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.error.AivsError;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.ai.auth.LogUploader;
import com.xiaomi.xiaoailite.ai.auth.RequestContextHelper;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.listener.AsrListener;
import com.xiaomi.xiaoailite.ai.listener.ErrorListener;
import com.xiaomi.xiaoailite.ai.listener.InstructionListener;
import com.xiaomi.xiaoailite.ai.listener.SessionCallback;
import com.xiaomi.xiaoailite.ai.listener.TtsListener;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.result.AsrResult;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.ExperienceUtils;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply getEngineName and may override init and onPostStartup; every other public
 * method here acts only while an engine core is set and does nothing or reports failure otherwise.
 */
abstract class AbstractAiEngine implements Engine2 {
  private static final boolean DEBUG = false;
  // 申请的 OAuth 授权范围
  private static final int OAUTH_SCOPE_ID = 20000;
  /**
   * Filled from the subclass's getEngineName when the instance is constructed and used as the tag
   * for every log line here.
   */
  private final String logTag = getEngineName();
  /**
   * Holds 0 after construction or releaseEngine; startup sets it to 1, 2 or 3, with the meanings
   * given in the comments inside startup.
   */
  private int startupStatus = 0;
  protected String engineName = ""; // 引擎名字
  /**
   * Null until setEngineImpl and again after releaseEngine; almost every method checks it before
   * touching the core.
   */
  private Engine engine;
  /**
   * Filled lazily by getAuthorization and cleared whenever the engine is released or replaced, so
   * a new core never serves a previous core's token.
   */
  private String authorization; //缓存accessToken
  /**
   * The four listeners are plain fields that may be null at any time; every callback path checks
   * for null, and destroy clears them so late callbacks are dropped.
   */
  private AsrListener asrListener;
  private TtsListener ttsListener;
  private InstructionListener instructionListener;
  private ErrorListener errorListener;
  private LogUploader requestContextHolder;
  /**
   * Volatile because renewSession() and the request builders may run on different threads; it
   * marks that the next non-wakeup request opens a new session.
   */
  private volatile boolean renewSession = true;
  /**
   * Zero core threads, at most one thread and an unbounded queue, so submitted tasks run one after
   * another on a single worker that exits after 60 idle seconds.
   */
  protected final ExecutorService executor = new ThreadPoolExecutor(
    0,
    1,
    60,
    TimeUnit.SECONDS,
    new LinkedBlockingQueue<>()
  );
  private boolean destroyed = false;
  /**
   * Connection events are only logged, and only when the test config is on.
   */
  private final ConnectionCapability connectionCapability = new ConnectionCapability() {
    @Override
    public void onConnected() {
      if (DebugConfig.isTestConfigOn()) {
        Logger2.d(logTag, "onConnected: engineName = " + engineName);
      }
    }

    @Override
    public void onDisconnected() {
      if (DebugConfig.isTestConfigOn()) {
        Logger2.d(logTag, "onDisconnected: engineName = " + engineName);
      }
    }

    @Override
    public String onGetSSID() {
      if (DebugConfig.isTestConfigOn()) {
        Logger2.d(logTag, "onGetSSID");
      }
      return null;
    }
  };

  /**
   * Registered only when setEngineImpl is called with useAuth true; supplies the core with an
   * OAuth code or an account access token on request.
   */
  private class AuthHandler extends AuthCapability {
    @Override
    public String onGetOAuthCode() {
      // The OAuth flow needs a foreground activity to start from; with none, the core gets null
      // and no code.
      final Activity act = ActivityUtils.getTopActivity();
      if (act == null) {
        Logger2.d(logTag, "onGetOAuthCode: activity is null!!!");
        return null;
      }
      try {
        XiaomiOAuthFuture<XiaomiOAuthResults> future =
          new XiaomiOAuthorize()
            .setAppId(Long.parseLong(SpeechEngineHelper.getAppOAuthClientId()))
            .setPlatform(0)
            .setSkipConfirm(true).setNoMiui(true)
            .setRedirectUrl(SpeechEngineHelper.getAppOAuthRedirectUrl()).setScope(new int[]{OAUTH_SCOPE_ID})
            .startGetOAuthCode(act);
        // getResult blocks until the OAuth flow completes, so this callback holds the core's
        // calling thread for that time; any failure in building or waiting is caught below and
        // turns into a null code.
        XiaomiOAuthResults result = future.getResult();
        String code = result.getCode();
        // Logs only whether a code arrived, never the code itself.
        Logger2.d(logTag, "onGetOAuthCode: code received = " + !TextUtils.isEmpty(code));
        return code;
      } catch (Exception e) {
        Logger2.e(logTag, "onGetOAuthCode exception: " + e.toString());
      }
      return null;
    }

    @Override
    public String onGetToken(int i, boolean b) {
      Logger2.d(logTag, "[onGetToken] autoType => " + i + ", needRefresh => " + b);
      AccountUseCase accountUseCase = VAApplication.getInstance().getAccountUserCase();
      if (accountUseCase == null) {
        return null;
      }
      // The token is read before any refresh is requested, so when b asks for a refresh the value
      // returned is still the one held before refreshToken ran.
      String accessToken = accountUseCase.getAccessToken();
      // 刷新token
      if (b) {
        accountUseCase.refreshToken(false);
      }
      if (TextUtils.isEmpty(accessToken)) {
        Logger2.e(logTag, "[onGetToken] can not be here, get token but not login!!!");
      }
      // Returned even when empty; the core receives an empty or null token rather than an
      // exception.
      return accessToken;
    }
  }

  private final InstructionCapability instructionCapability = new InstructionCapability() {
    @Override
    public boolean process(Instruction instruction) {
      processInstruction(instruction);
      // Always reports the instruction as handled, including ones that processInstruction drops as
      // stale.
      return true;
    }
  };

  /**
   * Forwards synthesized PCM and playback start and finish to the TTS listener; the integer passed
   * to onPlayStart is only logged.
   */
  private final SpeechSynthesizerCapability ttsCapability = new SpeechSynthesizerCapability() {
    @Override
    public void onPcmData(byte[] bytes) {
      if (ttsListener != null) {
        ttsListener.onPcmData(bytes);
      }
    }

    @Override
    public void onPlayFinish() {
      Logger2.d(logTag, "onPlayFinish");
      if (ttsListener != null) {
        ttsListener.onPlayEnd();
      }
    }

    @Override
    public void onPlayStart(int i) {
      Logger2.d(logTag, "onPlayStart: i = " + i);
      if (ttsListener != null) {
        ttsListener.onPlayStart();
      }
    }
  };

  /**
   * Builds the Recognize event for a speech request; only trigger mode 3 gets an ASR config and a
   * translation scenario, every other mode sends a Recognize with just the TTS config.
   */
  private Event<SpeechRecognizer.Recognize> buildAsrEvent(BtSpeechRequestParam requestParam,
                                                          List<Context> contextList) {
    SpeechRecognizer.Recognize asr = new SpeechRecognizer.Recognize();
    // 同声传译模式
    if (requestParam.getTriggerMode() == 3) {
      Settings.AsrConfig asrConfig = new Settings.AsrConfig();
      // Partial results stay on so interim text reaches the listener while speaking; the source
      // language goes to ASR and the destination language to the translation parameter.
      asrConfig.setPartialResult(true);
      asrConfig.setLang(requestParam.getSrcAsrContextLanguage());

      SpeechRecognizer.RecognizeTranslationParam recognizeTranslationParam = new SpeechRecognizer.RecognizeTranslationParam();
      recognizeTranslationParam.setDestLang(requestParam.getDestAsrContextLanguage());
      recognizeTranslationParam.setVersion("v2");
      recognizeTranslationParam.setWrapMode(SpeechRecognizer.RecognizeTranslationWrapMode.VAD);
      SpeechRecognizer.RecognizeScenario recognizeScenario = new SpeechRecognizer.RecognizeScenario();
      recognizeScenario.setType(SpeechRecognizer.RecognizeScenarioType.SIMULTANEOUS_TRANSLATION);
      recognizeScenario.setTranslationParam(recognizeTranslationParam);

      asr.setAsr(asrConfig);
      asr.setScenario(recognizeScenario);
    }
    // Attached for every trigger mode, using default tone settings since no TtsOptions are given.
    asr.setTts(ToneHelper.getInstance().createTtsConfig(null));

    // The null check selects the buildEvent overload without context.
    return contextList == null ? APIUtils.buildEvent(asr) :
      APIUtils.buildEvent(asr, contextList);
  }

  /**
   * Chooses the payload by skill type: type 1 sends a Translation payload carrying query,
   * languages, supported languages, backup and type, with no TTS config, while anything else sends
   * a plain NLP text request that carries a TTS config.
   */
  private Event buildNlpEvent(NlpRequestParam requestParam,
                              List<Context> contextList) {
    EventPayload eventPayload;
    // 翻译技能
    if (requestParam.getSpecifySkillType() == 1) {
      Application.Translation translation = new Application.Translation();
      translation.setSrcLang(requestParam.getSrcAsrContextLanguage());
      translation.setTargetLang(requestParam.getDestAsrContextLanguage());
      translation.setText(requestParam.getQuery());
      translation.setSupportLang(requestParam.getSupportLang());
      translation.setBackup(requestParam.getBackup());
      translation.setType(requestParam.getType());
      eventPayload = translation;
    } else {
      Nlp.Request nlpRequest = new Nlp.Request(requestParam.getQuery());
      // 在 NLP事件下携带TTS instruction
      nlpRequest.setTts(ToneHelper.getInstance().createTtsConfig(null));
      eventPayload = nlpRequest;
    }

    return contextList == null ? APIUtils.buildEvent(eventPayload) :
      APIUtils.buildEvent(eventPayload, contextList);
  }

  /**
   * Builds the context list shared by ASR and NLP requests from a request-type bit mask plus
   * fields copied from the request parameters.
   */
  private List<Context> buildContextList(RequestParam requestParam) {
    // 请求上下文类型位掩码
    int requestType;
    // Only the first non-wakeup request after a renewal gets the larger base value, and the flag
    // is cleared here, so later requests fall back to 675 until renewSession() or releaseEngine
    // sets it again. Wakeup requests leave the flag set.
    if (renewSession && !requestParam.isAutoMic()) {
      requestType = 691;
      renewSession = false;
    } else {
      requestType = 675;
    }

    // Worked example: trigger mode 0 with no renewal gives 675 | 4 | 8 | 0x40 = 751, or 767 from
    // the base 691; a Bluetooth request in mode 2 or 6 gives 675 | 0x100 = 931; any other request
    // in mode 2 or 6 keeps its base value.
    if (requestParam.getTriggerMode() != 2
      && requestParam.getTriggerMode() != 6) {
      requestType |= 4 | 8 | 0x40;
    } else if (requestParam instanceof BtSpeechRequestParam) {
      requestType |= 0x100;
    }

    RequestContextHelper.RequestParams  requestContextParams = new RequestContextHelper.RequestParams();

    requestContextParams.requestType = requestType;
    requestContextParams.origin = requestParam.getQueryOrigin();
    requestContextParams.continuousDialog = ModeManager.getInstance().isFullDuplexMode();
    requestContextParams.hasDeviceIds = requestParam.isAudioFromBlue();
    requestContextParams.ttsDisabled = requestParam.isDisableTts();
    requestContextParams.isWakeup = requestParam.isAutoMic();
    requestContextParams.fromLang = requestParam.getSrcAsrContextLanguage();
    requestContextParams.toLang = requestParam.getDestAsrContextLanguage();
    // Only Bluetooth requests carry vid and pid; for other requests these fields stay at their
    // defaults.
    if (requestParam instanceof BtSpeechRequestParam) {
      BtSpeechRequestParam asmRequestParam = (BtSpeechRequestParam) requestParam;
      requestContextParams.vid = asmRequestParam.getVid();
      requestContextParams.pid = asmRequestParam.getPid();
    }

    return RequestContextHelper.createContextList(requestContextParams);
  }

  /**
   * Only forwards to reportError; the error listener has already been called by onEngineError.
   */
  private void handleEngineError(int errorCode,String errorMsg, String eventId) {
    reportError(errorCode, errorMsg, eventId);
  }

  /**
   * Ignored when no engine is set, so capabilities registered before setEngineImpl assigns the
   * core would be lost.
   */
  private void registerCapability(Capability capability) {
    if (engine != null) {
      engine.registerCapability(capability);
    }
  }

  /**
   * Entry point for every instruction from the core: drops it unless its dialog id equals the
   * listener's current request id, then offers it to the speech, system and common dispatchers in
   * that order, stopping at the first that claims it.
   */
  private void processInstruction(Instruction instruction) {
    if (instruction == null) {
      return;
    }
    if (DebugConfig.isTestConfigOn()) {
      Logger2.d(logTag, "processInstruction: instruction = " + instruction);
    } else {
      Logger2.i(logTag, "processInstruction: instruction name = " + instruction.getFullName());
    }

    // The dialog id may be absent; then requestId is null and the instruction passes only if the
    // current request id is also null.
    String requestId = (String) UrlUtils.optionalGet(instruction.getDialogId());
    String currentRequestId = instructionListener != null ?
      instructionListener.getCurrRequestId() : "";
    if (!TextUtils.equals(currentRequestId, requestId)) {
      Logger2.d(logTag, "processInstruction: ignore old request");
      return;
    }

    if (dispatchSpeechInstruction(instruction, requestId)) return;
    if (dispatchSystemInstruction(instruction)) return;
    dispatchCommonInstruction(instruction);
  }

  /**
   * 引擎错误回调
   *
   * @param error 错误对象
   */
  private void onEngineError(AivsError error) {
    if (error == null) {
      return;
    }

    if (errorListener != null) {
      errorListener.onError(error);
    }
    // The error listener runs first, then the report hook; a null error reaches neither.
    handleEngineError(error.getErrorCode(), error.getErrorMessage(), error.getEventId());
  }

  /**
   * Turns ASR results and speech control instructions into listener calls; returns true for every
   * instruction in the SpeechRecognizer namespace, even ones without a case, so those never reach
   * the common dispatcher or the generic onInstruction callback.
   */
  private boolean dispatchSpeechInstruction(Instruction instruction, String id) {
    switch (instruction.getFullName()) {
      case "SpeechRecognizer.RecognizeResult":
        SpeechRecognizer.RecognizeResult recognizeResult =
          (SpeechRecognizer.RecognizeResult) instruction.getPayload();
        if (recognizeResult == null || ObjectUtils.isEmpty(recognizeResult.getResults())) {
          break;
        }
        // Only the first recognition item is used, and only the first translation attached to it.
        SpeechRecognizer.RecognizeResultItem recognizeResultItem = recognizeResult.getResults().get(0);
        if (recognizeResultItem == null) {
          break;
        }
        AsrResult asrResult = new AsrResult();
        asrResult.requestId = id;
        asrResult.finalResult = recognizeResult.isFinal();
        asrResult.text = recognizeResultItem.getText();
        SpeechRecognizer.RecognizeTranslationResult translation =
          ListUtils.get(UrlUtils.optionalGet(recognizeResultItem.getTranslation()), 0);
        if (null != translation) {
          asrResult.destLang = translation.getDestLang();
          asrResult.destText = translation.getDestText();
          Boolean last = UrlUtils.optionalGet(translation.isTranslationLast());
          // isTranslationLast() 为 null 时默认为 false
          if (last == null) {
            asrResult.translationLast = false;
          } else {
            asrResult.translationLast = last;
          }
          Integer segId = UrlUtils.optionalGet(translation.getSegId());
          // A missing segment id becomes 0, so a listener cannot tell it apart from a real segment
          // 0.
          if (segId == null) {
            asrResult.segId = 0;
          } else {
            asrResult.segId = segId;
          }
        }
        if (asrListener != null) {
          asrListener.onResult(asrResult);
        }
        break;
      case "SpeechRecognizer.StopCapture": {
        if (asrListener != null) {
          asrListener.onVadEnd(true);
        }
        break;
      }
      case "SpeechRecognizer.ExpectSpeech": {
        // Forwarded explicitly because returning true below keeps it from reaching the generic
        // onInstruction call.
        if (instructionListener != null) {
          instructionListener.onInstruction(instruction);
        }
        break;
      }
      default: {
        break;
      }
    }

    if ("SpeechRecognizer".equals(instruction.getNamespace())) {
      return true;
    }
    return false;
  }

  // 需要清楚所有缓存数据
  private void releaseEngine() {
    if (engine != null) {
      engine.clearUserData();
      engine.release();
      engine = null;
      authorization = null;
    }
    startupStatus = 0;
    renewSession = true;
  }

  /**
   * Only one error code triggers a statistics report; every other code is ignored here.
   */
  private void reportError(int errorCode,String errorMsg, String eventId) {
    if (errorCode == 40010006) {
      OneTrackReportHelper.INSTANCE.reportErrorToastExposeEvent();
    }
  }

  /**
   * Maps three instructions to listener callbacks and claims them by returning true, so the
   * instruction listener gets onInstructionStart or onInstructionEnd for them but not
   * onInstruction.
   */
  private boolean dispatchSystemInstruction(Instruction instruction) {
    switch (instruction.getFullName()) {
      case "System.TruncationNotification": {
        if (asrListener != null) {
          asrListener.onVadTimeout(true);
        }
        return true;
      }
      case "Nlp.StartAnswer": {
        if (instructionListener != null) {
          instructionListener.onInstructionStart();
        }
        return true;
      }
      case "Dialog.Finish": {
        if (instructionListener != null) {
          instructionListener.onInstructionEnd();
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Handles TTS URLs and toast queries, then passes every instruction that reaches here, matched
   * or not, to the instruction listener's onInstruction.
   */
  private void dispatchCommonInstruction(Instruction instruction) {
    switch (instruction.getFullName()) {
      case "SpeechSynthesizer.Speak": {
        SpeechSynthesizer.Speak speak = (SpeechSynthesizer.Speak) instruction.getPayload();
        if (speak == null) {
          break;
        }
        // Speak instructions without a URL are not passed to the TTS listener but still reach
        // onInstruction below.
        String url = UrlUtils.optionalGet(speak.getUrl());
        if (ttsListener != null && !TextUtils.isEmpty(url)) {
          ttsListener.onUrlData(url);
        }
        break;
      }
      case "Template.Toast": {
        Template.Toast toastTemplate = (Template.Toast) instruction.getPayload();
        if (toastTemplate == null) {
          break;
        }
        // A missing toast query becomes an empty string, so the ASR listener is still told to
        // replace the query.
        String text = UrlUtils.optionalGet(toastTemplate.getQuery(), "");
        if (asrListener != null) {
          asrListener.onReplaceQueryResult(text);
        }
        break;
      }
    }

    if (instructionListener != null) {
      instructionListener.onInstruction(instruction);
    }
  }

  protected abstract String getEngineName();

  @Override
  public void destroy() {
    Logger2.d(logTag, "destroy: engineName = " + engineName);
    destroyed = true;
    releaseEngine();
    asrListener = null;
    ttsListener = null;
    instructionListener = null;
    errorListener = null;
  }

  /**
   * 结束本次语音识别
   * */
  @Override
  public void endSpeech(String requestId) {
    // Posts a stream-finished event tied to the given request id so the core closes that
    // recognition; without an engine this only logs.
    Logger2.d(logTag, "endSpeech: requestId = " + requestId);
    if (engine != null) {
      Event<SpeechRecognizer.RecognizeStreamFinished> event = APIUtils.buildEvent(new SpeechRecognizer.RecognizeStreamFinished(), null, requestId);
      postEvent(event);
    }
  }

  @Override
  public String getAuthorization() {
    // Copied into a local so the check and the return use one value even if another thread resets
    // the field.
    String authorization = this.authorization; // 可能耗时需要缓存
    if (TextUtils.isEmpty(authorization)) {
      if (engine != null) {
        try {
          // A successful fetch is cached, but an empty result is fetched again on the next call
          // because the emptiness check above fails again.
          authorization = engine.getAuthorization();
          this.authorization = authorization;
          return authorization;
        } catch (Exception e) {
          Logger2.w(logTag, "getAuthorization Exception = " + e, e);
        }
      }
      // Both a missing engine and a failed fetch yield an empty string, and the failure is not
      // cached.
      authorization = "";
    }
    return authorization;
  }

  @Override
  public boolean getRenewSession() {
    return renewSession;
  }

  @Override
  public int getStartupStatus() {
    // 0 until startup runs, 1 while engine.start is running, then 3 on success or 2 on failure.
    return startupStatus;
  }

  @Override
  public void init() {

  }

  @Override
  public void interrupt() {
    Logger2.d(logTag, "interrupt start!");
    if (engine != null) {
      engine.interrupt();
    }
    Logger2.d(logTag, "interrupt end!");
  }

  @Override
  public boolean isDestroy() {
    return destroyed;
  }

  @Override
  public void onPostStartup() {
  }

  @Override
  public void postData(byte[] data, int offset, int length, boolean end) {
    if (engine != null) {
      engine.postData(data, offset, length, end);
      ExperienceUtils.getInstance().onSendVoiceData();
    }
  }

  @Override
  public boolean postEvent(Event event) {
    if (engine != null) {
      if (DebugConfig.isTestConfigOn()) {
        Logger2.d(logTag, "postEvent event:" + event);
      }
      return engine.postEvent(event);
    } else {
      Logger2.d(logTag, "engine is null");
    }
    return false;
  }

  @Override
  public void registerAsrListener(AsrListener asrListener) {
    this.asrListener = asrListener;
  }

  @Override
  public void registerErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  @Override
  public void registerInstructionListener(InstructionListener instructionListener) {
    this.instructionListener = instructionListener;
  }

  @Override
  public void registerTtsListener(TtsListener ttsListener) {
    this.ttsListener = ttsListener;
  }

  @Override
  public void renewSession() {
    renewSession = true;
  }

  @Override
  public void setAuthorizationTokens(String accessToken, String refreshToken, long id) {
    if (engine == null) {
      return;
    }
    try {
      engine.setAuthorizationTokens(accessToken, refreshToken, id);
    } catch (Exception e) {
      Logger2.w(logTag, "setAuthorizationTokens exception = " + e.toString());
    }
  }

  /**
   * Replaces any previous core: releaseEngine runs first, so the old core is cleared and released
   * and status and session flags reset before the new one gets its capabilities.
   */
  public void setEngineImpl(boolean useAuth, Engine engine) {
    // 先清空，重写之前的数据;
    releaseEngine();
    this.engine = engine;
    this.authorization = null; // 重置服务端token，在重连时需要
    if (useAuth) {
      registerCapability(new AuthHandler());
    }
    registerCapability(connectionCapability);
    registerCapability(instructionCapability);
    registerCapability(ttsCapability);
    // errorCapability is declared further down but is set when the instance is constructed, so it
    // is already non-null when this runs.
    registerCapability(errorCapability);
  }

  @Override
  public InvokeResult speak(TtsOptions ttsOptions) {
    // Empty or null text fails with an empty request id before anything is sent.
    if (TextUtils.isEmpty(ttsOptions.ttsText)) {
      return new InvokeResult(false, "");
    }
    if (engine != null) {
      SpeechSynthesizer.Synthesize synthesize = new SpeechSynthesizer.Synthesize(ttsOptions.ttsText);
      // 在 TTS事件下携带TTS instruction
      synthesize.setTts(ToneHelper.getInstance().createTtsConfig(ttsOptions));
      Event event = APIUtils.buildEvent(synthesize);
      // The id is read from the event before posting so the caller can match later instructions to
      // this utterance even if posting fails.
      String requestId = event.getId();
      boolean success = postEvent(event);
      Logger2.d(logTag, "speak: success = " + success + ", requestId = " + requestId);
      return new InvokeResult(success, requestId);
    }
    return new InvokeResult(false, "");
  }

  @Override
  public InvokeResult startAsrRequest(BtSpeechRequestParam requestParams) {
    // Unlike a failed post, a null parameter returns null instead of an InvokeResult.
    if (requestParams == null) {
      return null;
    }

    // The context list is built before posting, so the renewSession flag is consumed even when
    // postEvent then fails.
    List<Context> contextList = buildContextList(requestParams);
    Event<SpeechRecognizer.Recognize> event = buildAsrEvent(requestParams, contextList);
    String requestId = event.getId();
    boolean success = postEvent(event);
    Logger2.d(logTag, "startAsrRequest: success = " + success + ", requestId = " + requestId);
    // The experience hook and dialog id are recorded whether or not the event was accepted.
    ExperienceUtils.getInstance().onAsrStart(7);
    OneTrackReportHelper.INSTANCE.setDialogId(requestId);
    return new InvokeResult(success, requestId);
  }

  @Override
  public InvokeResult startNlpRequest(NlpRequestParam requestParams) {
    if (requestParams == null) {
      return null;
    }
    // Shares the session and context logic with startAsrRequest, but records no experience or
    // dialog-id events.
    List<Context> contextList = buildContextList(requestParams);
    Event event = buildNlpEvent(requestParams, contextList);
    String requestId = event.getId();
    boolean success = postEvent(event);
    Logger2.d(logTag, "startNlpRequest: success = " + success + ", requestId = " + requestId);
    return new InvokeResult(success, requestId);
  }

  @Override
  public void startup(SessionCallback callback) {
    // Without an engine the callback fails at once and the status stays unchanged.
    if (engine == null) {
      if (callback != null) {
        callback.onFail();
      }
      return;
    }
    // 1: 启动中
    if (startupStatus == 1) {
      Logger2.d(logTag, "startup : engine is starting!!!");
      return;
    }

    startupStatus = 1;
    boolean success = false;
    try {
      // Blocks the calling thread until the core finishes starting; any Throwable, not only
      // exceptions, counts as failure.
      success = engine.start(); // 同步操作
    } catch (Throwable throwable) {
      Logger2.e(logTag, "startup failed: " + throwable.toString());
    }
    // 3: 启动成功, 2: 启动失败
    startupStatus = success ? 3 : 2;
    Logger2.d(logTag, "startup result: " + " status = " + startupStatus
      + ", engineName = " + engineName);
    if (callback != null) {
      if (success) {
        callback.onSuccess();
      } else {
        callback.onFail();
      }
    }
    // Runs after every startup that reached engine.start, whether it succeeded or failed.
    onPostStartup();
  }

  @Override
  public boolean useLocalVad() {
    // Always false here, so voice activity detection is left to the core.
    return false;
  }

  /**
   * Logs each core error and hands it to onEngineError, which notifies the error listener and the
   * report hook.
   */
  private final ErrorCapability errorCapability = new ErrorCapability() {
    @Override
    public void onError(AivsError aivsError) {
      Logger2.d(logTag, "mErrorCapability onError: errorCode = " + aivsError.getErrorCode()
        + ", errorMsg = " + aivsError.getErrorMessage() + ", requestId = " + aivsError.getEventId());
      onEngineError(aivsError);
    }
  };
}
