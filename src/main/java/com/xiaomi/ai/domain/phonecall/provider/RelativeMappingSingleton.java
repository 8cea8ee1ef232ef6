/*
 * Holds one lazily created, process-wide RelativeMappingData that maps relative nicknames to
 * contacts, governed by a static enable flag and file path. The path must be set before the first
 * getInstance, because only the constructor loads from it. While disabled, getRelativeMappingData
 * returns null and serializeData does nothing, so callers skip mapping work. Static helpers parse
 * an edge answer, either as a snake_case PhoneCallIntention or through a proto3 conversion, to
 * test it for relative-name slots or to delete the mappings of those names and their synonyms,
 * saving afterwards.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.RelativeMappingData;
import com.xiaomi.ai.domain.phonecall.util.Instruction3_0Util;
import com.xiaomi.ai.domain.phonecall.util.NameNormaliztion;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelativeMappingSingleton {

    private static final Logger LOGGER = LoggerFactory.getLogger(RelativeMappingSingleton.class);

    /**
     * Static and read both by the constructor's load and by every serializeData call.
     */
    private static String RELATIVE_MAPPING_FILE_PATH = null;
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile RelativeMappingSingleton relativeMapping = null;
    /**
     * Off by default; checked on every mapping read and save.
     */
    private static boolean enable = false;
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private RelativeMappingData relativeMappingData = null;

    private RelativeMappingSingleton() {
        relativeMappingData = new RelativeMappingData();
        if (RelativeMappingSingleton.RELATIVE_MAPPING_FILE_PATH != null) {
            relativeMappingData.load(RelativeMappingSingleton.RELATIVE_MAPPING_FILE_PATH);
        }
    }

    /**
     * 取消相对关系（我的舅妈）
     * @param edgeAnswer
     */
    public static void cancelRelativeMapping(String edgeAnswer) {
        if (edgeAnswer == null) {
            return;
        }
        RelativeMappingData relativeMappingData = getInstance().getRelativeMappingData();
        if (relativeMappingData == null) {
            return;
        }
        PhoneCallIntention intention = GSON.fromJson(edgeAnswer, PhoneCallIntention.class);
        for (SlotRet slotRet : intention.getSlotRets()) {
            if (slotRet.getNameType().equals(NameType.RELATIVE)) {
                Set<String> originalRelative = NameNormaliztion.getInstance().getRelativeSynonyms(slotRet.getSlot());
                // A missing synonym set becomes an empty one so the slot name itself is still
                // removed.
                if (originalRelative == null) {
                    originalRelative = new HashSet<>();
                }
                originalRelative.add(slotRet.getSlot());
                for (String relativeItem : originalRelative) {
                    if (relativeMappingData.getRelativeNameContactMapping().containsKey(relativeItem)) {
                        relativeMappingData.getRelativeNameContactMapping().remove(relativeItem);
                        relativeMappingData.setUpdated(true);
                    }
                }
            }
        }
        RelativeMappingSingleton.getInstance().serializeData();
    }

    /**
     * Same removal as cancelRelativeMapping, but the answer is converted from JSON by
     * Instruction3_0Util. Name types are compared case-insensitively with RELATIVE's text, and
     * null types are skipped. The save runs only when conversion yields an intention; malformed
     * JSON is logged and ignored.
     */
    public static void cancelRelativeMappingProto3(String edgeAnswer) {
        if (edgeAnswer == null) {
            return;
        }
        RelativeMappingData relativeMappingData = getInstance().getRelativeMappingData();
        if (relativeMappingData == null) {
            return;
        }
        try {
            JSONObject answerJs = new JSONObject(edgeAnswer);
            Phone.PhoneIntention intention = Instruction3_0Util.auxiliaryObjToIntention(answerJs);
            if (intention != null) {
                for (Phone.NameSlot nameSlot : intention.getNameSlots()) {
                    if (nameSlot.getNameType() != null &&
                            NameType.RELATIVE.getText().equalsIgnoreCase(nameSlot.getNameType().toString())) {
                        Set<String> originalRelative = NameNormaliztion.getInstance().getRelativeSynonyms(nameSlot.getName());
                        if (originalRelative == null) {
                            originalRelative = new HashSet<>();
                        }
                        originalRelative.add(nameSlot.getName());
                        for (String relativeItem : originalRelative) {
                            if (relativeMappingData.getRelativeNameContactMapping().containsKey(relativeItem)) {
                                relativeMappingData.getRelativeNameContactMapping().remove(relativeItem);
                                relativeMappingData.setUpdated(true);
                            }
                        }
                    }
                }
                RelativeMappingSingleton.getInstance().serializeData();
            }
        } catch (JSONException e) {
            LOGGER.error("parse json error: {}", edgeAnswer);
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
     */
    public static RelativeMappingSingleton getInstance(){
        if (relativeMapping == null){
            synchronized (RelativeMappingSingleton.class){
                if (relativeMapping == null){
                    relativeMapping = new RelativeMappingSingleton();
                }
            }
        }
        return relativeMapping;
    }

    public static boolean isEnable() {
        return enable;
    }

    /**
     * 判断端侧的edgeAnswer的意图中是否包含相对关系槽位
     * @param edgeAnswer
     * @return
     */
    public static boolean isPlayRelativeEdgeAnswerResult(String edgeAnswer) {
        // True only when the snake_case intention parsed from the answer has a relative slot.
        if (edgeAnswer == null) {
            return false;
        }
        PhoneCallIntention intention = GSON.fromJson(edgeAnswer, PhoneCallIntention.class);
        if (RelativeMappingData.hasRelativeSlot(intention.getSlotRets())) {
            return true;
        }
        return false;
    }

    /**
     * Proto3 counterpart: false for null input, malformed JSON or a failed conversion.
     */
    public static boolean isPlayRelativeEdgeAnswerResultProto3(String edgeAnswer) {
        if (edgeAnswer == null) {
            return false;
        }
        try {
            JSONObject answerJs = new JSONObject(edgeAnswer);
            Phone.PhoneIntention intention = Instruction3_0Util.auxiliaryObjToIntention(answerJs);
            if (intention != null && RelativeMappingData.hasRelativeNameSlot(intention.getNameSlots())) {
                return true;
            }
        } catch (JSONException e) {
            LOGGER.error("parse json error: {}", edgeAnswer);
        }
        return false;
    }

    public static void setEnable(boolean enable) {
        RelativeMappingSingleton.enable = enable;
    }

    /**
     * 存储文件的路径
     * @param relativeMappingFilePath
     */
    public static void setRelativeMappingFilePath(String relativeMappingFilePath) {
        // Must be called before the first getInstance for the mappings to be loaded; later calls
        // still change where serializeData writes.
        RELATIVE_MAPPING_FILE_PATH = relativeMappingFilePath;
    }

    /**
     * Unlike the getter, it works while disabled, but its immediate save still writes only when
     * enabled and a path is set.
     */
    public RelativeMappingData clearRelativeMappingData() {
        if (relativeMappingData != null) {
            relativeMappingData.clear();
            relativeMappingData.setUpdated(true);
            serializeData();
        }
        return relativeMappingData;
    }

    public RelativeMappingData getRelativeMappingData() {
        if (!isEnable()) {
            return null;
        }
        return relativeMappingData;
    }

    /**
     * Writes only when enabled, a path is set and the data is marked updated, then clears the mark
     * so repeated calls do not rewrite the file.
     */
    public void serializeData() {
        if (!isEnable()) {
            return;
        }
        if (RELATIVE_MAPPING_FILE_PATH == null) {
            return;
        }
        if (relativeMappingData != null && relativeMappingData.isUpdated()) {
            relativeMappingData.write(RELATIVE_MAPPING_FILE_PATH);
            relativeMappingData.setUpdated(false);
        }
    }
}
