/*
 * Turns a Template instruction into UI cards or operations on the current SessionTransaction.
 * handleInstruction dispatches on the instruction's full name to one private handler. Each handler
 * casts the payload and usually reads its optional display settings. It then builds a card and
 * registers it with session.addCard, or queues an operation with session.addOperation. Several
 * handlers read the session's domain or query origin to skip work or pick a card type, and the two
 * media handlers check the installed player app's version code to choose between a playback card
 * and an install or upgrade prompt. An exception thrown inside a handler, including a failed
 * payload cast, is caught and logged by handleInstruction, so a bad payload yields no further
 * cards rather than a crash.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.alert.ResultParserUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.CalculatorCard;
import com.xiaomi.xiaoailite.ai.operations.card.DeviceListCard;
import com.xiaomi.xiaoailite.ai.operations.card.H5PageCard;
import com.xiaomi.xiaoailite.ai.operations.card.LeftImageListsCard;
import com.xiaomi.xiaoailite.ai.operations.card.PlayInfoCard;
import com.xiaomi.xiaoailite.ai.operations.card.PoemDetailsCard;
import com.xiaomi.xiaoailite.ai.operations.card.PoemListCard;
import com.xiaomi.xiaoailite.ai.operations.card.QQMusicCard;
import com.xiaomi.xiaoailite.ai.operations.card.RightImageListsCard;
import com.xiaomi.xiaoailite.ai.operations.card.SwitchPanelCard;
import com.xiaomi.xiaoailite.ai.operations.card.TemplateAppCard;
import com.xiaomi.xiaoailite.ai.operations.card.TemplateGeneral2Card;
import com.xiaomi.xiaoailite.ai.operations.card.TemplateGeneralCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.card.TranslationH5PageCard;
import com.xiaomi.xiaoailite.ai.operations.card.WeatherListCard;
import com.xiaomi.xiaoailite.ai.operations.card.WeatherOneDayCard;
import com.xiaomi.xiaoailite.ai.operations.card.XimalayaCard;
import com.xiaomi.xiaoailite.ai.operations.device.AttachmentOperation;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.device.RefreshH5PageOperation;
import com.xiaomi.xiaoailite.ai.template.TemplateAppEntity;
import com.xiaomi.xiaoailite.ai.template.devicelist.DeviceListInfo;
import com.xiaomi.xiaoailite.ai.template.general.TemplateGeneral2Info;
import com.xiaomi.xiaoailite.ai.template.list.TemplateListsInfo;
import com.xiaomi.xiaoailite.ai.template.weather.WeatherForecast;
import com.xiaomi.xiaoailite.ai.thirdparty.music.MusicItem;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields of its own and works on the session and instruction held by BaseStrategy, so
 * each instance handles exactly the one instruction it was built with.
 */
public class TemplateInstructionStrategy extends BaseStrategy implements InstructionHandler {

    private static final String TAG = "TemplateInstructionStrategy";

    /**
     * Only stores the session and instruction through BaseStrategy; nothing is read or added until
     * handleInstruction is called.
     */
    public TemplateInstructionStrategy(final SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * A null payload still yields a card, with a null display, because only the display lookup is
     * guarded.
     */
    private void handleGeneral() {
        Template.General generalPayload = (Template.General) instruction.getPayload();
        Template.DisplayCommon displayCommon = null;
        if (generalPayload != null) {
            displayCommon = UrlUtils.optionalGet(generalPayload.getDisplay());
        }
        TemplateGeneralCard templateGeneralCard = new TemplateGeneralCard(generalPayload, displayCommon);
        session.addCard(instruction, templateGeneralCard);
    }

    /**
     * The payload is first copied into a TemplateGeneral2Info through setInfo, and the card is
     * built from that info object rather than from the raw payload.
     */
    private void handleGeneral2() {
        Template.General2 generalPayload = (Template.General2) instruction.getPayload();
        TemplateGeneral2Info templateGeneral2Info = new TemplateGeneral2Info();
        templateGeneral2Info.setInfo(generalPayload);
        // As in handleGeneral, the display is read only when the payload is present.
        Template.DisplayCommon displayCommon = null;
        if (generalPayload != null) {
            displayCommon = UrlUtils.optionalGet(generalPayload.getDisplay());
        }
        TemplateGeneral2Card templateGeneral2Card = new TemplateGeneral2Card(templateGeneral2Info, displayCommon);
        session.addCard(instruction, templateGeneral2Card);
    }

    /**
     * Shows a music card when the package named in the payload is installed at a high enough
     * version, and otherwise asks the user to install or upgrade it. Each missing link in the
     * payload chain (group entry, audio items, app entity, Android app, package name) ends the
     * method with a debug log and no card.
     */
    private void handleMusic() {
        Object payload = instruction.getPayload();
        if (null == payload) {
            Logger2.logDebug(TAG, "handleMusic payload = null");
            return;
        }

        if (!(payload instanceof Template.Music)) {
            return;
        }

        Template.Music music = (Template.Music) payload;
        // Only the first group entry is used; the null check below covers the case where none is
        // returned.
        Template.MusicEntity musicEntity = ListUtils.get(music.getGroup(), 0);
        if (null == musicEntity) {
            Logger2.logDebug(TAG, "handleMusic musicEntity = null");
            return;
        }

        List<Template.AudioInfo> audioInfoList = musicEntity.getAudioItems();
        if (ListUtils.size(audioInfoList) <= 0) {
            Logger2.logDebug(TAG, "handleMusic audioItems is empty");
            return;
        }
        // VIP state is saved here, before the app checks below, so it is kept even when a later
        // check returns without adding a card.
        QQMusicPlayer.getInstance().saveVipState(audioInfoList);

        Template.AppEntity appEntity = musicEntity.getApp();
        if (null == appEntity) {
            Logger2.logDebug(TAG, "handleMusic appEntity = null");
            return;
        }

        Template.AndroidApp app = appEntity.getApp();
        if (null == app) {
            Logger2.logDebug(TAG, "handleMusic androidApp = null");
            return;
        }

        String pkgName = app.getPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            Logger2.logDebug(TAG, "handleMusic pkgName is empty");
            return;
        }

        Context context = VAApplication.getContext();
        // A result of -1 is treated below as not installed. For example, 979 or 1200 shows the
        // music card, -1 gives the install prompt and 500 gives the upgrade prompt.
        int qqMusicVersionCode = AppUtils.getAppVersionCode(pkgName);
        if (qqMusicVersionCode >= 979) {
            // On mobile data the one-time no-Wi-Fi toast is added before the music card, so it is
            // registered first.
            if (NetworkManager.getInstance().isMobileAvailable()) {
                addMusicWithoutWifiCard();
            }
            Logger2.logDebug(TAG, "handleMusic: add music card.");
            Template.DisplayCommon displayCommon = UrlUtils.optionalGet(music.getDisplay());
            // The card gets no MusicItem here, only the display settings from the payload.
            QQMusicCard qqMusicCard = new QQMusicCard((MusicItem) null, displayCommon);
            session.addCard(instruction, qqMusicCard);
        } else {
            String localText = null;
            Template.AppControl control = null;
            if (-1 == qqMusicVersionCode) {
                Logger2.logDebug(TAG, "handleMusic: not install");
                localText = context.getString(R.string.please_install_qq_music);
            } else {
                Logger2.logDebug(TAG, "handleMusic: version too low");
                localText = context.getString(R.string.warning_update_qq_music_tts);
                // The payload's own control is relabelled in place as an upgrade action; in the
                // not-installed case it is passed on unchanged.
                control = appEntity.getControl();
                if (control != null) {
                    control.setName(context.getString(R.string.upgrade));
                    control.setType("UPGRADE");
                }
            }
            // The prompt is set as local TTS text and, if the session already holds a toast card,
            // written into that card too, so the spoken and shown text match.
            session.setLocalRequireTtsText(localText);
            BaseCard base = session.getCard(BaseCard.TYPE_TOAST);
            if (null != base) {
                ToastCard toast = (ToastCard) base;
                toast.setText(localText);
            }

            // The payload's app entity is wrapped into a one-item list for the app card, which
            // gets no display settings.
            List<Template.AppEntity> apps = new ArrayList<>();
            apps.add(appEntity);
            TemplateAppEntity templateAppEntity = new TemplateAppEntity();
            templateAppEntity.setApps(apps);
            TemplateAppCard templateAppCard = new TemplateAppCard(templateAppEntity, (Template.DisplayCommon) null);
            session.addCard(instruction, templateAppCard);
        }
    }

    /**
     * Adds a toast card with the payload text and optional image. Nothing is added when the
     * session domain is 8, when the payload is not a Toast, or when the text is empty.
     */
    private void handleToast() {
        if (session.getDomain() == 8) {
            return;
        }
        Object payload = instruction.getPayload();
        if (payload instanceof Template.Toast) {
            Template.Toast template = (Template.Toast) payload;
            String text = template.getText();
            String url = UrlUtils.getUrlFromImage(UrlUtils.optionalGet(template.getImage()));
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // For a device skill with a known Bluetooth device, the name looked up from its vendor
            // and product IDs is appended directly with no separator. For example, text "Battery:
            // " becomes "Battery: " followed by that name.
            SessionTransaction.SkillInfo skillInfo = session.getSkillInfo();
            if (skillInfo != null && skillInfo.isDeviceSkill() && skillInfo.getDeviceInfo() != null) {
                BluetoothDeviceExt device = skillInfo.getDeviceInfo().getDevice();
                if (device != null) {
                    text += ResultParserUtils.getDeviceName(device.getVendorID(), device.getProductID());
                }
            }
            Template.DisplayCommon displayCommon = UrlUtils.optionalGet(template.getDisplay());
            ToastCard toastCard = new ToastCard(url, text, displayCommon);
            session.addCard(instruction, toastCard);
        }
    }

    /**
     * Picks between the two poem cards by domain: 4 gives PoemListCard and any other value (only 3
     * reaches here) gives PoemDetailsCard. Both receive all the session's instructions along with
     * this one.
     */
    private void handlePlayInfoCardByDomain(Instruction instruction, Template.PlayInfo playInfo, int domain) {
        Template.DisplayCommon displayCommon = UrlUtils.optionalGet(playInfo.getDisplay());
        BaseCard baseCard;
        ArrayList<Instruction> ins = session.getInstructions();
        if (domain == 4) {
            baseCard = new PoemListCard(ins, instruction, displayCommon);
        } else {
            baseCard = new PoemDetailsCard(ins, instruction, displayCommon);
        }
        session.addCard(instruction, baseCard);
    }

    /**
     * Default PlayInfo path. The card operation returned by addCard is made dependent on the
     * session's TTS operation with the flag "true", and the link is skipped when either operation
     * is missing.
     */
    private void handlePlayInfoWithDependence(Instruction instruction, Template.PlayInfo playInfo) {
        ArrayList<Instruction> ins = session.getInstructions();
        Template.DisplayCommon displayCommon = UrlUtils.optionalGet(playInfo.getDisplay());
        PlayInfoCard card = new PlayInfoCard(ins, instruction, displayCommon);
        CardOperation cardOperation = session.addCard(instruction, card);

        BaseOperation ttsOperation = session.getOperation("TYPE_TTS");
        if (cardOperation != null && ttsOperation != null) {
            cardOperation.setDependenceOperation(ttsOperation, "true");
        }
    }

    /**
     * Ignores the payload and only reports the instruction as unsupported through notifyNoSupport.
     */
    private void handlePlayInfoDomain9(final Instruction<Template.PlayInfo> instruction) {
        notifyNoSupport();
    }

    /**
     * Only a TRANSLATION_V2 refresh queues a RefreshH5PageOperation; a null payload or any other
     * parameter type does nothing.
     */
    private void handleH5RefreshCard(){
        Template.H5RefreshCard h5RefreshCard = (Template.H5RefreshCard) instruction.getPayload();
        if (h5RefreshCard == null){
            return;
        }
        Template.H5ParamType paramType = h5RefreshCard.getParamType();
        if (paramType == Template.H5ParamType.TRANSLATION_V2){
            RefreshH5PageOperation refreshH5PageOperation = new RefreshH5PageOperation(session, instruction);
            session.addOperation(refreshH5PageOperation);
        }
    }

    /**
     * Mirrors handleMusic for the fixed package name checked below. A version code of 229 or above
     * shows a XimalayaCard with no song, and a lower version or -1 builds an app entry locally
     * with an install or upgrade prompt.
     */
    private void handleXimalaya(final Instruction<Template.PlayInfo> instruction) {
        Logger2.logDebug(TAG, "handleXimalaya");
        BaseCard base;
        Context context = VAApplication.getContext();
        int ximalayaVersionCode = AppUtils.getAppVersionCode("com.ximalaya.ting.android");
        if (ximalayaVersionCode >= 229) {
            if (NetworkManager.getInstance().isMobileAvailable()) {
                addXimalayaWithoutWifiCard();
            }
            Template.PlayInfo playInfo = instruction.getPayload();
            Template.DisplayCommon displayCommon = null;
            if (playInfo != null) {
                displayCommon = UrlUtils.optionalGet(playInfo.getDisplay());
            }
            XimalayaCard ximalayaCard = new XimalayaCard((Song) null, displayCommon);
            session.addCard(instruction, ximalayaCard);
            Logger2.logDebug(TAG, "handleXimalaya add XimalayaCard");
        } else {
            Template.AppEntity appEntity = new Template.AppEntity();
            Template.AndroidApp app = new Template.AndroidApp();
            app.setName(context.getString(R.string.ximalaya));
            Template.Image icon = new Template.Image();
            List<Template.ImageSource> sources = new ArrayList<>(1);
            Template.ImageSource source = new Template.ImageSource();
            // The icon URL comes from the instruction when it has one; an empty result falls back
            // to a fixed icon URL.
            String iconUrl = UrlUtils.getUrlFromPlayInfoInstruction(instruction);
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = "https://pp.myapp.com/ma_icon/0/icon_1183129_1551769648/96";
            }
            source.setUrl(iconUrl);
            sources.add(source);
            icon.setSources(sources);
            app.setIcon(icon);
            app.setPkgName("com.ximalaya.ting.android");
            appEntity.setApp(app);
            Template.AppControl control = new Template.AppControl();
            String localText = null;
            // A value of -1 means not installed and gives a DOWNLOAD control labelled install; any
            // other version below the threshold gives an UPGRADE control labelled upgrade.
            if (-1 == ximalayaVersionCode) {
                Logger2.logDebug(TAG, "handleXimalaya: not install");
                localText = context.getString(R.string.please_install_ximalaya);
                control.setName(context.getString(R.string.install));
                control.setType("DOWNLOAD");
            } else {
                Logger2.logDebug(TAG, "handleXimalaya: version too low");
                localText = context.getString(R.string.warning_update_ximalaya_tts);
                control.setName(context.getString(R.string.upgrade));
                control.setType("UPGRADE");
            }

            // The intent URI and the launcher URL both point at the same store page, whichever
            // control type was chosen above.
            String storeUrl = "http://app.mi.com/details?id=com.ximalaya.ting.android";
            Template.Launcher launcher = new Template.Launcher();
            Template.AndroidIntent androidIntent = new Template.AndroidIntent();
            androidIntent.setUri(storeUrl);
            launcher.setIntent(androidIntent);
            launcher.setUrl(storeUrl);
            control.setLauncher(launcher);
            appEntity.setControl(control);
            // As in handleMusic, the prompt is spoken and also copied into an existing toast card.
            session.setLocalRequireTtsText(localText);
            base = session.getCard(BaseCard.TYPE_TOAST);
            if (null != base) {
                ToastCard toast = (ToastCard) base;
                toast.setText(localText);
            }

            List<Template.AppEntity> apps = new ArrayList<>();
            apps.add(appEntity);
            TemplateAppEntity templateAppEntity = new TemplateAppEntity();
            templateAppEntity.setApps(apps);
            TemplateAppCard templateAppCard = new TemplateAppCard(templateAppEntity, (Template.DisplayCommon) null);
            session.addCard(instruction, templateAppCard);
        }
    }

    /**
     * Drops payloads that are null or have no items, then routes by session domain. Domain 5 goes
     * to handleXimalaya, 9 to handlePlayInfoDomain9, 3 or 4 to the poem cards, and any other value
     * to the TTS-dependent play info card.
     */
    private void handlePlayInfo() {
        final Instruction<Template.PlayInfo> instruction = (Instruction<Template.PlayInfo>) this.instruction;

        Template.PlayInfo playInfo = instruction.getPayload();
        if (playInfo == null) {
            return;
        }
        int size = ListUtils.size(playInfo.getItems());
        if (size == 0) {
            return;
        }
        int domain = session.getDomain();
        if (domain == 5) {
            handleXimalaya(instruction);
        } else if (domain == 9) {
            handlePlayInfoDomain9(instruction);
        } else if (domain == 3 || domain == 4) {
            handlePlayInfoCardByDomain(instruction, playInfo, domain);
        } else {
            handlePlayInfoWithDependence(instruction, playInfo);
        }
    }

    /**
     * Picks the card by the number of parsed forecasts: exactly one gives WeatherOneDayCard, two
     * or more (for example 7) give WeatherListCard, and zero adds nothing. Payloads of another
     * type are ignored.
     */
    private void handleWeather() {
        Object payload = instruction.getPayload();
        if (payload instanceof Template.Weather) {
            Template.Weather weather = (Template.Weather) payload;
            WeatherForecast weatherForecast = WeatherForecast.parseWeatherData(weather);
            Template.DisplayCommon displayCommon = UrlUtils.optionalGet(weather.getDisplay());
            BaseCard baseCard;
            int s = ListUtils.size(weatherForecast.getForecastList());
            if (s == 1) {
                baseCard = new WeatherOneDayCard(weatherForecast, displayCommon);
            } else if (s > 1) {
                baseCard = new WeatherListCard(weatherForecast, displayCommon);
            } else {
                return;
            }
            session.addCard(instruction, baseCard);
        }
    }

    /**
     * Only the LEFT_IMAGE item type gets the left-image layout; every other item type falls back
     * to RightImageListsCard.
     */
    private void handleLists() {
        Template.Lists lists = (Template.Lists) instruction.getPayload();
        TemplateListsInfo info = TemplateListsInfo.parse(lists);
        Template.DisplayCommon displayCommon = null;
        if (lists != null) {
            displayCommon = UrlUtils.optionalGet(lists.getDisplay());
        }
        BaseCard base;

        int itemType = info.getItemType();
        if (itemType == Template.ListsItemDisplayType.LEFT_IMAGE.getId()) {
            base = new LeftImageListsCard(info, displayCommon);
        } else {
            base = new RightImageListsCard(info, displayCommon);
        }
        session.addCard(instruction, base);
    }

    /**
     * A null payload still adds an app card, holding an empty TemplateAppEntity and no display.
     */
    private void handleApplication() {
        Template.Application application = (Template.Application) instruction.getPayload();
        TemplateAppEntity templateAppEntity = new TemplateAppEntity();
        Template.DisplayCommon displayCommon = null;
        if (application != null) {
            templateAppEntity.setApps(application.getApps());
            displayCommon = UrlUtils.optionalGet(application.getDisplay());
        }

        TemplateAppCard templateAppCard = new TemplateAppCard(templateAppEntity, displayCommon);
        session.addCard(instruction, templateAppCard);
    }

    /**
     * Skipped when the session domain is 7; otherwise the card is built even from a null panel.
     */
    private void handleSwitchPanel() {
        if (session.getDomain() == 7) {
            return;
        }
        Template.SwitchPanel panel = (Template.SwitchPanel) instruction.getPayload();
        Template.DisplayCommon displayCommon = null;
        if (panel != null) {
            displayCommon = UrlUtils.optionalGet(panel.getDisplay());
        }

        BaseCard base = new SwitchPanelCard(panel, displayCommon);
        session.addCard(instruction, base);
    }

    /**
     * The payload is parsed into DeviceListInfo before the display lookup, and only that lookup is
     * guarded against null.
     */
    private void handleDeviceList() {
        Template.DeviceList deviceList = (Template.DeviceList) instruction.getPayload();
        DeviceListInfo info = DeviceListInfo.parse(deviceList);
        Template.DisplayCommon displayCommon = null;
        if (deviceList != null) {
            displayCommon = UrlUtils.optionalGet(deviceList.getDisplay());
        }
        DeviceListCard deviceListCard = new DeviceListCard(info, displayCommon);
        session.addCard(instruction, deviceListCard);
    }

    /**
     * TRANSLATION gives a TranslationH5PageCard, and DICTIONARIES or TRANSLATION_V2 gives an
     * H5PageCard. A null payload or any other type adds nothing.
     */
    private void handleH5Page() {
        Template.H5Page h5Page = (Template.H5Page) instruction.getPayload();
        if (h5Page == null) {
            return;
        }
        Template.DisplayCommon displayCommon = UrlUtils.optionalGet(h5Page.getDisplay());
        BaseCard base = null;
        Template.H5ParamType paramType = h5Page.getParamType();
        if (paramType == Template.H5ParamType.TRANSLATION) {
            base = new TranslationH5PageCard(instruction, displayCommon);
        } else if (paramType == Template.H5ParamType.DICTIONARIES || paramType == Template.H5ParamType.TRANSLATION_V2){
            // A query from the translation chat search page turns off V2 mode. TRANSLATION_V2 from
            // that origin gives translationV2 false and fromSearchPage true, and from elsewhere
            // gives true and false. DICTIONARIES always gives translationV2 false.
            boolean fromSearchPage = "translation_chat_search".equals(session.getQueryOrigin());
            boolean translationV2 = !fromSearchPage && paramType == Template.H5ParamType.TRANSLATION_V2;
            base = new H5PageCard(instruction, displayCommon, translationV2, fromSearchPage);
        }

        if (base != null) {
            session.addCard(instruction, base);
        }
    }

    /**
     * Shows the no-Wi-Fi toast only while the flag is absent from the in-memory CacheMemoryUtils
     * store. The flag is not written to disk, so the toast can appear again after the process
     * restarts.
     */
    private void addMusicWithoutWifiCard() {
        boolean hasShowed = CacheMemoryUtils.getInstance().get("memory_key_music_play_without_wifi", false);
        if (!hasShowed) {
            ToastCard toast = new ToastCard(VAApplication.getContext().getString(R.string.music_play_without_wifi));
            session.addCard(instruction, toast);
            CacheMemoryUtils.getInstance().put("memory_key_music_play_without_wifi", true);
        }
    }

    /**
     * Uses the same cache key as addMusicWithoutWifiCard, so whichever of the two toasts is shown
     * first suppresses both while the flag stays cached.
     */
    private void addXimalayaWithoutWifiCard() {
        boolean hasShowed = CacheMemoryUtils.getInstance().get("memory_key_music_play_without_wifi", false);
        if (!hasShowed) {
            ToastCard toast = new ToastCard(VAApplication.getContext().getString(R.string.ximalaya_play_without_wifi));
            session.addCard(instruction, toast);
            CacheMemoryUtils.getInstance().put("memory_key_music_play_without_wifi", true);
        }
    }

    /**
     * Queues an AttachmentOperation carrying the cast payload; payloads of any other type are
     * ignored.
     */
    private void handleAttachment() {
        Object payload = instruction.getPayload();
        if (payload instanceof Template.Attachment) {
            Template.Attachment attachment = (Template.Attachment) payload;
            AttachmentOperation operation = new AttachmentOperation(session, instruction, attachment);
            session.addOperation(operation);
        }
    }

    /**
     * Passes the cast payload straight to CalculatorCard, with no null check and no display
     * settings.
     */
    private void handleCalculator() {
        Template.Calculator payload = (Template.Calculator) instruction.getPayload();
        BaseCard baseCard = new CalculatorCard(payload);
        session.addCard(instruction, baseCard);
    }

    /**
     * Compares the full name against each known template name in turn; an unmatched name does
     * nothing. Handlers run inside the try block, so an exception stops the handler and is only
     * logged.
     */
    @Override
    public void handleInstruction() {
        try {
            String name = instruction.getFullName();
            if ("Template.General".equals(name)) {
                handleGeneral();
            } else if ("Template.General2".equals(name)) {
                handleGeneral2();
            } else if ("Template.Music".equals(name)) {
                handleMusic();
            } else if ("Template.Toast".equals(name)) {
                handleToast();
            } else if ("Template.PlayInfo".equals(name)) {
                handlePlayInfo();
            } else if ("Template.Weather".equals(name)) {
                handleWeather();
            } else if ("Template.Lists".equals(name)) {
                handleLists();
            } else if ("Template.Application".equals(name)) {
                handleApplication();
            } else if ("Template.SwitchPanel".equals(name)) {
                handleSwitchPanel();
            } else if ("Template.DeviceList".equals(name)) {
                handleDeviceList();
            } else if ("Template.H5Page".equals(name)) {
                handleH5Page();
            } else if ("Template.H5RefreshCard".equals(name)){
                handleH5RefreshCard();
            } else if ("Template.Attachment".equals(name)) {
                handleAttachment();
            } else if ("Template.Calculator".equals(name)) {
                handleCalculator();
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "handleInstruction Exception ", e);
        }
    }
}
