/*
 * Static helpers that classify a server response's instructions and build audio playback
 * parameters from them. parseDomain scans the instruction list for the first name registered in
 * DOMAIN_MAP, then maps it to a ResultCode, delegating to per-type helpers that read the payload
 * (alert type, play-info type, client-status item, or the content provider of a companion
 * AudioPlayer.Play). Separate entry points locate an AudioPlayer.Play instruction, pick an audio
 * item, and fill an AudioPlayParams with its URL, auth flag and an audio id, generating a random
 * id when none is present. The remaining helpers pick random tip string resources, generate random
 * ids, choose a card by type range, and check instruction names against a fixed allow-list.
 */
package com.xiaomi.xiaoailite.ai.operations.alert;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.Alerts;
import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.Common;
import com.xiaomi.ai.api.General;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * InstructionUtils for parse/judging/manipulate instructions.
 */
public class InstructionUtils {
    /**
     * Content-provider names compared with the name of an audio item's ContentProvider;
     * getAudioCpCode maps them to XIMALAYA, TINGTING and MUSIC respectively.
     */
    public static final String XIMALAYA_CP = "ximalaya";
    public static final String TINGTING_CP = "tingtingradio";
    public static final String XIAOWEI_CP = "xiaowei";

    /**
     * String resource ids; getErrorStringResId returns one of these four chosen uniformly at
     * random.
     */
    private static final int SERVER_ERROR_TIP_IDS[] = {
            R.string.server_error_1,
            R.string.server_error_2,
            R.string.server_error_3,
            R.string.server_error_4
    };

    /**
     * String resource ids; getNoSupportTipId returns one of these four chosen uniformly at random.
     */
    private static final int NO_SUPPORT_TIP_IDS[] = {
            R.string.no_support_tip_1,
            R.string.no_support_tip_2,
            R.string.no_support_tip_3,
            R.string.no_support_tip_4
    };

    /**
     * Only key membership matters: parseDomain stops at the first instruction whose full name is a
     * key, and the value (identical to the key) selects the switch case, so a name added here also
     * needs a matching case there or it yields DEFAULT.
     */
    private static final Map<String, String> DOMAIN_MAP = new HashMap<>();
    /**
     * Exact, case-sensitive full names of the form "Namespace.Name"; supportInstruction does a
     * linear contains over this list.
     */
    private static final ArrayList<String> SUPPORTED_INSTRUCTIONS = new ArrayList<>();

    static {
        DOMAIN_MAP.put("Template.Weather", "Template.Weather");
        DOMAIN_MAP.put("Template.Music", "Template.Music");
        DOMAIN_MAP.put("Template.PlayInfo", "Template.PlayInfo");
        DOMAIN_MAP.put("FullScreenTemplate.Dialogue", "FullScreenTemplate.Dialogue");
        DOMAIN_MAP.put("Alerts.SetAlert", "Alerts.SetAlert");
        DOMAIN_MAP.put("General.QueryClientStatus", "General.QueryClientStatus");

        SUPPORTED_INSTRUCTIONS.add("Nlp.AuxiliaryIntention");
        SUPPORTED_INSTRUCTIONS.add("Nlp.ConstructRequest");
        SUPPORTED_INSTRUCTIONS.add("SpeechSynthesizer.Speak");
        SUPPORTED_INSTRUCTIONS.add("SpeechRecognizer.ExpectSpeech");
        SUPPORTED_INSTRUCTIONS.add("Template.Toast");
        SUPPORTED_INSTRUCTIONS.add("Template.General");
        SUPPORTED_INSTRUCTIONS.add("Template.General2");
        SUPPORTED_INSTRUCTIONS.add("Template.Weather");
        SUPPORTED_INSTRUCTIONS.add("Template.Music");
        SUPPORTED_INSTRUCTIONS.add("Template.Application");
        SUPPORTED_INSTRUCTIONS.add("Template.PlayInfo");
        SUPPORTED_INSTRUCTIONS.add("Template.Lists");
        SUPPORTED_INSTRUCTIONS.add("Template.SwitchPanel");
        SUPPORTED_INSTRUCTIONS.add("Template.DeviceList");
        SUPPORTED_INSTRUCTIONS.add("Template.H5RefreshCard");
        SUPPORTED_INSTRUCTIONS.add("Template.H5Page");
        SUPPORTED_INSTRUCTIONS.add("AudioPlayer.Play");
        SUPPORTED_INSTRUCTIONS.add("AudioPlayer.AddToFavorites");
        SUPPORTED_INSTRUCTIONS.add("AudioPlayer.CancelFromFavorites");
        SUPPORTED_INSTRUCTIONS.add("AudioPlayer.PlayFavorites");
        SUPPORTED_INSTRUCTIONS.add("PlaybackController.Play");
        SUPPORTED_INSTRUCTIONS.add("PlaybackController.ContinuePlaying");
        SUPPORTED_INSTRUCTIONS.add("PlaybackController.Pause");
        SUPPORTED_INSTRUCTIONS.add("PlaybackController.Prev");
        SUPPORTED_INSTRUCTIONS.add("PlaybackController.Next");
        SUPPORTED_INSTRUCTIONS.add("PlaybackController.Stop");
        SUPPORTED_INSTRUCTIONS.add("PlaybackController.SetProperty");
        SUPPORTED_INSTRUCTIONS.add("Speaker.AdjustVolume");
        SUPPORTED_INSTRUCTIONS.add("Speaker.SetVolume");
        SUPPORTED_INSTRUCTIONS.add("General.QueryClientStatus");
        SUPPORTED_INSTRUCTIONS.add("General.PickDevice");
        SUPPORTED_INSTRUCTIONS.add("BrightnessController.AdjustBrightness");
        SUPPORTED_INSTRUCTIONS.add("BrightnessController.SetBrightness");
        SUPPORTED_INSTRUCTIONS.add("Launcher.LaunchApp");
        SUPPORTED_INSTRUCTIONS.add("Launcher.LaunchGeneralQuickApp");
        SUPPORTED_INSTRUCTIONS.add("Application.Operate");
        SUPPORTED_INSTRUCTIONS.add("Application.CheckApps");
        SUPPORTED_INSTRUCTIONS.add("Application.Share");
        SUPPORTED_INSTRUCTIONS.add("System.Exception");
        SUPPORTED_INSTRUCTIONS.add("System.CheckScreenUnlocked");
        SUPPORTED_INSTRUCTIONS.add("System.SetProperty");
        SUPPORTED_INSTRUCTIONS.add("System.ChangeVoiceAssistantLogo");
        SUPPORTED_INSTRUCTIONS.add("System.Power");
        SUPPORTED_INSTRUCTIONS.add("Phone.MakeCall");
        SUPPORTED_INSTRUCTIONS.add("Alerts.SetAlert");
        SUPPORTED_INSTRUCTIONS.add("Alerts.StopAlert");
        SUPPORTED_INSTRUCTIONS.add("Alerts.DeliverAlertIntention");
        SUPPORTED_INSTRUCTIONS.add("Dialog.TurnOnContinuousDialog");
        SUPPORTED_INSTRUCTIONS.add("Dialog.TurnOffContinuousDialog");
        SUPPORTED_INSTRUCTIONS.add("Dialog.ExitContinuousDialog");
        SUPPORTED_INSTRUCTIONS.add("Dialog.ExitMultipleTurn");
        SUPPORTED_INSTRUCTIONS.add("Suggestion.ShowContextSuggestions");
        SUPPORTED_INSTRUCTIONS.add("Map.ShowTips");
        SUPPORTED_INSTRUCTIONS.add("Map.PlanRoute");
        SUPPORTED_INSTRUCTIONS.add("Map.ExecuteDirective");
        SUPPORTED_INSTRUCTIONS.add("Map.ModifyUsualAddress");
        SUPPORTED_INSTRUCTIONS.add("Network.Switch");
        SUPPORTED_INSTRUCTIONS.add("Network.TurnOn");
        SUPPORTED_INSTRUCTIONS.add("Network.TurnOff");
        SUPPORTED_INSTRUCTIONS.add("Bluetooth.Switch");
        SUPPORTED_INSTRUCTIONS.add("Bluetooth.TurnOn");
        SUPPORTED_INSTRUCTIONS.add("Bluetooth.TurnOff");
        SUPPORTED_INSTRUCTIONS.add("Bluetooth.Connect");
        SUPPORTED_INSTRUCTIONS.add("Bluetooth.Disconnect");
        SUPPORTED_INSTRUCTIONS.add("FullScreenTemplate.Dialogue");
        SUPPORTED_INSTRUCTIONS.add("UIController.Navigate");
        SUPPORTED_INSTRUCTIONS.add("Application.CheckAuths");
    }

    /**
     * Payload is cast to Alerts.SetAlert, so this must only receive an instruction already matched
     * as "Alerts.SetAlert"; a TIMER type yields ALARM and every other or missing type yields
     * DEFAULT.
     */
    private static int getAlertCode(Instruction instruction) {
        if (instruction == null) {
            return ResultCode.DEFAULT;
        }

        Alerts.SetAlert payload = (Alerts.SetAlert) instruction.getPayload();
        Alerts.AlertType type = payload.getType();
        if (type != null && Alerts.AlertType.TIMER.getId() == type.getId()) {
            return ResultCode.ALARM;
        }
        return ResultCode.DEFAULT;
    }

    /**
     * POEM play info is split by item count: 2 or more items gives POEM_LONG, 0 or 1 gives
     * POEM_SHORT; any other type defers to the content provider of the accompanying
     * AudioPlayer.Play, which may be null and then gives DEFAULT.
     */
    private static int getPlayInfoCode(Instruction instruction, Instruction audioPlayInstruction) {
        if (instruction == null) {
            return ResultCode.DEFAULT;
        }

        Template.PlayInfo payload = (Template.PlayInfo) instruction.getPayload();
        if (payload == null) {
            return ResultCode.DEFAULT;
        }

        if (UrlUtils.optionalGet(payload.getType()) == Template.PlayInfoType.POEM) {
            if (ListUtils.size(payload.getItems()) > 1) {
                return ResultCode.POEM_LONG;
            } else {
                return ResultCode.POEM_SHORT;
            }
        } else {
            return getAudioCpCode(audioPlayInstruction);
        }
    }

    /**
     * Distinct codes 0 to 10 returned by parseDomain; DEFAULT means no classification.
     */
    public static class ResultCode {
        public static final int DEFAULT = 0;
        public static final int WEATHER = 1;
        public static final int MUSIC = 2;
        public static final int POEM_SHORT = 3;
        public static final int POEM_LONG = 4;
        public static final int XIMALAYA = 5;
        public static final int DIALOGUE = 6;
        public static final int ALARM = 7;
        public static final int PLAYING_QUERY = 8;
        public static final int TINGTING = 9;
        public static final int PLAY_INFO_FALLBACK = 10;
    }

    /**
     * A new Random is created per call; the array must be non-empty since nextInt(0) throws, and
     * both tip arrays hold four ids, so the index is 0 to 3.
     */
    private static int pickRandom(int[] array) {
        int index = new Random().nextInt(array.length);
        return array[index];
    }

    /**
     * Returns the first "AudioPlayer.Play" instruction in list order, or null for a null/empty
     * list or when none matches.
     */
    private static Instruction findAudioPlayInstruction(List<Instruction> instructions) {
        if (ObjectUtils.isEmpty(instructions)) {
            return null;
        }

        for (Instruction instruction : instructions) {
            if ("AudioPlayer.Play".equals(instruction.getFullName())) {
                return instruction;
            }
        }

        return null;
    }

    // Card types in [3, 6], [9, 17] or [19, 100)
    private static boolean isAcceptedCode(int code) {
        if (code >= 3 && code <= 6) {
            return true;
        }
        if (code >= 9 && code <= 17) {
            return true;
        }
        if (code >= 19 && code < 100) {
            return true;
        }
        return false;
    }

    /**
     * Null counts as an "other" type so classification continues; the five listed types stop
     * getAudioCpCode with DEFAULT before any provider name is inspected.
     */
    private static boolean isOtherAudioType(Common.AudioType type) {
        if (type == null) {
            return true;
        }

        switch (type) {
            case MUSIC:
            case ANCIENT_POEM:
            case TTS:
            case JOKE:
            case TRANSLATION:
                return false;
            default:
                return true;
        }
    }

    /**
     * Leaves params untouched when the stream or its URL is missing; the token is appended as a
     * query string, e.g. template U and token T give "U?token=T", while an empty token gives U
     * alone.
     */
    public static void assembleAudioPlayerParams(AudioPlayerOperation.AudioPlayParams params, AudioPlayer.AudioItemV1 item) {
        AudioPlayer.Stream stream = item.getStream();
        if (stream == null) {
            return;
        }
        String token = UrlUtils.optionalGet(stream.getToken());
        String urlTemplate = UriUtils.getDecodedUrl(stream.getUrl());
        String url = "";
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(urlTemplate)) {
            url = urlTemplate + "?token=" + token;
        } else if (!TextUtils.isEmpty(urlTemplate)) {
            url = urlTemplate;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        params.url = url;
        params.needAuth = stream.isAuthentication();
        // Audio ids missing or empty are replaced by a generated one so params.audioId is
        // non-empty whenever url was set.
        params.audioId = item.getItemId() == null ? "" : item.getItemId().getAudioId();
        if (TextUtils.isEmpty(params.audioId)) {
            params.audioId = getRandomAudioId();
        }
    }

    /**
     * Scans items in order and returns on the first whose provider name matches one of the three
     * constants; items with unknown or empty names are skipped, so [other, XIAOWEI_CP,
     * XIMALAYA_CP] yields MUSIC.
     */
    private static int getAudioCpCode(Instruction instruction) {
        if (instruction == null) {
            return ResultCode.DEFAULT;
        }

        AudioPlayer.Play payload = (AudioPlayer.Play) instruction.getPayload();
        if (!isOtherAudioType(UrlUtils.optionalGet(payload.getAudioType()))) {
            return ResultCode.DEFAULT;
        }

        final List<AudioPlayer.AudioItemV1> audioItems = payload.getAudioItems();
        if (ObjectUtils.isEmpty(audioItems)) {
            return ResultCode.DEFAULT;
        }

        for (AudioPlayer.AudioItemV1 audioItem : audioItems) {
            String cpName = getCpNameFromAudioItem(audioItem);
            if (XIMALAYA_CP.equals(cpName)) {
                return ResultCode.XIMALAYA;
            } else if (TINGTING_CP.equals(cpName)) {
                return ResultCode.TINGTING;
            } else if (XIAOWEI_CP.equals(cpName)) {
                return ResultCode.MUSIC;
            }
        }

        return ResultCode.DEFAULT;
    }

    /**
     * Only questions about the current playing artist or title become PLAYING_QUERY; any other
     * query item gives DEFAULT.
     */
    private static int getClientStatusCode(Instruction instruction) {
        if (instruction == null) {
            return ResultCode.DEFAULT;
        }

        General.QueryClientStatus payload = (General.QueryClientStatus) instruction.getPayload();
        General.QueryItem item = payload.getItem();
        if (item == null) {
            return ResultCode.DEFAULT;
        }
        if (item == General.QueryItem.PLAYING_ITEM_ARTIST || item == General.QueryItem.PLAYING_ITEM_TITLE) {
            return ResultCode.PLAYING_QUERY;
        }
        return ResultCode.DEFAULT;
    }

    /**
     * Takes index 0 of the item list; the list is null for non-play instructions.
     */
    public static AudioPlayer.AudioItemV1 getAudioItemFromInstruction(Instruction instruction) {
        List<AudioPlayer.AudioItemV1> items = getAudioItemListFromInstruction(instruction);
        return ListUtils.get(items, 0);
    }

    public static List<AudioPlayer.AudioItemV1> getAudioItemListFromInstruction(Instruction instruction) {
        // The instanceof check keeps a name match with an unexpected payload type from being cast,
        // returning null instead.
        if ("AudioPlayer.Play".equals(instruction.getFullName())) {
            Object object = instruction.getPayload();
            if (object instanceof AudioPlayer.Play) {
                AudioPlayer.Play playPayload = (AudioPlayer.Play) object;
                return playPayload.getAudioItems();
            }
        }
        return null;
    }

    /**
     * Only the first "AudioPlayer.Play" instruction is read; later ones are ignored, and null is
     * returned when there is none.
     */
    public static List<AudioPlayer.AudioItemV1> getAudioItemListFromInstruction(List<Instruction> instructions) {
        for (Instruction instruction : instructions) {
            if ("AudioPlayer.Play".equals(instruction.getFullName())) {
                AudioPlayer.Play playPayload = (AudioPlayer.Play) instruction.getPayload();
                return playPayload.getAudioItems();
            }
        }
        return null;
    }

    /**
     * Matches items by audio id, treating a missing ItemId as "", and fills params from the first
     * match only; with an empty id, empty items or no match the returned params are freshly
     * constructed and unfilled.
     */
    public static AudioPlayerOperation.AudioPlayParams getAudioPlayerParams(String id, List<AudioPlayer.AudioItemV1> items) {
        AudioPlayerOperation.AudioPlayParams params = new AudioPlayerOperation.AudioPlayParams();
        if (TextUtils.isEmpty(id) || ObjectUtils.isEmpty(items)) {
            return params;
        }

        for (AudioPlayer.AudioItemV1 item : items) {
            String itemId = item.getItemId() == null ? "" : item.getItemId().getAudioId();
            if (TextUtils.equals(id, itemId)) {
                assembleAudioPlayerParams(params, item);
                break;
            }
        }

        return params;
    }

    /**
     * Returns "" when the item, its ItemId or its content provider is absent, so callers can
     * compare without null checks.
     */
    public static String getCpIdFromAudioItem(AudioPlayer.AudioItemV1 item) {
        if (item == null) {
            return "";
        }
        AudioPlayer.ItemId itemId = item.getItemId();
        if (itemId == null) {
            return "";
        }
        AudioPlayer.ContentProvider cp = UrlUtils.optionalGet(itemId.getCp());
        return cp != null ? cp.getId() : "";
    }

    /**
     * Same null handling as getCpIdFromAudioItem, but returns the provider name used for the CP
     * comparisons.
     */
    public static String getCpNameFromAudioItem(AudioPlayer.AudioItemV1 item) {
        if (item == null) {
            return "";
        }
        AudioPlayer.ItemId itemId = item.getItemId();
        if (itemId == null) {
            return "";
        }
        AudioPlayer.ContentProvider cp = UrlUtils.optionalGet(itemId.getCp());
        return cp != null ? cp.getName() : "";
    }

    public static int getErrorStringResId() {
        return pickRandom(SERVER_ERROR_TIP_IDS);
    }

    /**
     * Returns the first card, in list order, whose type passes isAcceptedCode, e.g. types [7, 2,
     * 9] select the card of type 9; null when none does.
     */
    public static BaseCard getFloatParamsCard(List<BaseCard> cards) {
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(cards)) {
            return null;
        }
        for (BaseCard card : cards) {
            if (isAcceptedCode(card.getType())) {
                return card;
            }
        }
        return null;
    }

    public static int getNoSupportTipId() {
        return pickRandom(NO_SUPPORT_TIP_IDS);
    }

    /**
     * Concatenates the current millisecond timestamp with five random digits, giving a numeric
     * string used when an audio item has no id.
     */
    public static String getRandomAudioId() {
        return System.currentTimeMillis() + org.apache.commons.lang3.RandomStringUtils.randomNumeric(5);
    }

    /**
     * Thirty-two random letters and digits, lowercased so the id uses only lowercase letters and
     * digits.
     */
    public static String getRandomDialogId() {
        String dialogId = org.apache.commons.lang3.RandomStringUtils.randomAlphanumeric(32);
        if (!TextUtils.isEmpty(dialogId)) {
            return dialogId.toLowerCase();
        }
        return dialogId;
    }

    /**
     * Generated the same way as getRandomDialogId: 32 random alphanumerics, lowercased.
     */
    public static String getRandomInstructionId() {
        String instructionId = org.apache.commons.lang3.RandomStringUtils.randomAlphanumeric(32);
        if (!TextUtils.isEmpty(instructionId)) {
            return instructionId.toLowerCase();
        }
        return instructionId;
    }

    /**
     * True only when the item's provider name equals XIMALAYA_CP; null items or providers give ""
     * and so false.
     */
    public static boolean isXimalayaResource(AudioPlayer.AudioItemV1 item) {
        return XIMALAYA_CP.equals(getCpNameFromAudioItem(item));
    }

    /**
     * Uses the first "AudioPlayer.Play" instruction and its first audio item; dialogId is set
     * before assembly, so an item without a usable stream URL still yields params carrying the
     * dialog id but no url.
     */
    public static AudioPlayerOperation.AudioPlayParams parseAudioPlayerParams(List<Instruction> instructions) {
        AudioPlayerOperation.AudioPlayParams params = new AudioPlayerOperation.AudioPlayParams();
        Instruction instruction = findAudioPlayInstruction(instructions);
        if (instruction == null) {
            return params;
        }
        AudioPlayer.AudioItemV1 item = getAudioItemFromInstruction(instruction);
        if (item == null) {
            return params;
        }

        // Missing dialog ids become "" rather than null.
        params.dialogId = UrlUtils.optionalGet(instruction.getDialogId(), "");
        assembleAudioPlayerParams(params, item);

        return params;
    }

    public static int parseDomain(ArrayList<Instruction> instructions) {
        // prepare
        if (ObjectUtils.isEmpty(instructions)) {
            return ResultCode.DEFAULT;
        }

        String fullName = "";
        Instruction instruction = null;
        // After the loop, instruction holds the matched instruction; if none matched it holds the
        // last one but fullName is empty, so the check below returns DEFAULT.
        for (Instruction i : instructions) {
            instruction = i;
            fullName = DOMAIN_MAP.get(instruction.getFullName());
            if (!TextUtils.isEmpty(fullName)) {
                break;
            }
        }

        if (TextUtils.isEmpty(fullName)) {
            return ResultCode.DEFAULT;
        }

        // work
        switch (fullName) {
            case "Template.Weather":
                return ResultCode.WEATHER;

            case "Template.Music":
                return ResultCode.MUSIC;

            case "Template.PlayInfo": {
                // Example: [Speak, PlayInfo (non-poem), AudioPlayer.Play whose first known
                // provider is TINGTING_CP] gives TINGTING (9); with no Play instruction the helper
                // returns DEFAULT, which is replaced by PLAY_INFO_FALLBACK (10) so a PlayInfo
                // response is never reported as DEFAULT.
                int code = getPlayInfoCode(instruction, findAudioPlayInstruction(instructions));
                if (code == ResultCode.DEFAULT) {
                    return ResultCode.PLAY_INFO_FALLBACK;
                }
                return code;
            }
            case "FullScreenTemplate.Dialogue":
                return ResultCode.DIALOGUE;

            case "Alerts.SetAlert":
                return getAlertCode(instruction);

            case "General.QueryClientStatus":
                return getClientStatusCode(instruction);

            default:
                return ResultCode.DEFAULT;
        }
    }

    /**
     * Case-sensitive exact match against the allow-list; null or unlisted names return false.
     */
    public static boolean supportInstruction(String instructionName) {
        return SUPPORTED_INSTRUCTIONS.contains(instructionName);
    }
}
