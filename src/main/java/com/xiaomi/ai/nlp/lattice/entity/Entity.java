/*
 * Value object for one lattice span: the covered text, its normalised form, a slot label and
 * value, the producing EntityType and optional JSON metadata. The shorter constructors chain into
 * the seven-argument one, defaulting normToken to token, slot to EPSILON and type to
 * INIT_PARSED_ENTITY. Equality and hashing use only the span, token, normToken and slot, so
 * entities differing only in slot value, type or metadata count as equal.
 */
package com.xiaomi.ai.nlp.lattice.entity;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Entity is a token for lattice:
 * token:
 * 原始指定的 token
 * <p>
 * normToken:
 * 检测到原始 token 后，转换成的另外一种 token 形式，例如 datetime entity 标准化后的日期
 * <p>
 * beginIndex:
 * entity 在原始串中的起始位置
 * <p>
 * endIndex:
 * 同 beginIndex
 * <p>
 * slot:
 * 词性标注信息，token 和 normToken 一样时可以区分不同的含义
 * <p>
 * meta:
 * entity 在后续分析时候需要的信息
 */
public class Entity {
    /**
     * Default slot for entities built without one, marking a span with no label.
     */
    public static final String EPSILON = "eps";
    private int beginIndex;
    private EntityType entityType;          //产生该 entity 的类型
    private int endIndex;
    /**
     * Created empty by every constructor and exposed mutable through getMeta; toString prints it,
     * whereas metaInfo is set only by the eight-argument constructor or setMetaInfo.
     */
    private Map<String, String> meta;       // meta 信息的 map 结构
    private JsonObject metaInfo;
    private String normToken;               //标准化后的 token
    private String slot;                    //词性标注信息
    private String slotValue;
    private String token;                   //原始指定的 token

    public Entity(int beginIndex, int endIndex, String token) {
        this(beginIndex, endIndex, token, token);
    }

    /**
     * Slot is EPSILON, and normToken and slotValue both equal token.
     */
    public Entity(int beginIndex, int endIndex, String token, EntityType entityType) {
        this(beginIndex, endIndex, token, token, EPSILON, token, entityType);
    }

    public Entity(int beginIndex, int endIndex, String token, String normToken) {
        this(beginIndex, endIndex, token, normToken, EPSILON);
    }

    /**
     * slotValue is taken from normToken.
     */
    public Entity(int beginIndex, int endIndex, String token, String normToken, String slot) {
        this(beginIndex, endIndex, token, normToken, slot, normToken, EntityType.INIT_PARSED_ENTITY);
    }

    public Entity(int beginIndex, int endIndex, String token, String normToken, String slot, String slotValue, EntityType entityType) {
        this.meta = new HashMap<String, String>();
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.token = token;
        this.normToken = normToken;
        this.slot = slot;
        // When StringUtils.isEmpty reports slotValue empty, normToken is stored instead; e.g.
        // slotValue "" with normToken "beijing" stores "beijing".
        if (StringUtils.isEmpty(slotValue)) {
            this.slotValue = normToken;
        } else {
            this.slotValue = slotValue;
        }
        this.entityType = entityType;
    }

    /**
     * Applies the same slotValue defaulting as the seven-argument constructor and also stores the
     * JSON metadata.
     */
    public Entity(int beginIndex, int endIndex, String token, String normToken, String slot, String slotValue, EntityType entityType, JsonObject metaInfo) {
        this.meta = new HashMap<String, String>();
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.token = token;
        this.normToken = normToken;
        this.slot = slot;
        if (StringUtils.isEmpty(slotValue)) {
            this.slotValue = normToken;
        } else {
            this.slotValue = slotValue;
        }
        this.entityType = entityType;
        this.metaInfo = metaInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a plain Entity.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Entity entity = (Entity)o;

        if (this.beginIndex != entity.beginIndex) {
            return false;
        }
        if (this.endIndex != entity.endIndex) {
            return false;
        }
        // token and slot are dereferenced with no null check, so both must be non-null for equals
        // and hashCode; only normToken may be null.
        if (!token.equals(entity.token)) {
            return false;
        }

        if (normToken != null ? !normToken.equals(entity.normToken) : entity.normToken != null) {
            return false;
        }

        if (!slot.equals(entity.slot)) {
            return false;
        }

        return true;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public EntityType getEntity2Type() {
        return entityType;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public JsonObject getMetaInfo() {
        return metaInfo;
    }

    public String getNormToken() {
        return normToken;
    }

    public String getSlot() {
        return slot;
    }

    public String getSlotValue() {
        return slotValue;
    }

    public String getToken() {
        return token;
    }

    /**
     * Combines the same fields equals compares, so equal entities always hash alike.
     */
    @Override
    public int hashCode() {
        int result = token.hashCode();
        result = 31 * result + (normToken != null ? normToken.hashCode() : 0);
        result = 31 * result + beginIndex;
        result = 31 * result + endIndex;
        result = 31 * result + slot.hashCode();
        return result;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setEntity2Type(EntityType entityType) {
        this.entityType = entityType;
    }

    public void setMetaInfo(JsonObject metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setNormToken(String normToken) {
        this.normToken = normToken;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setSlotValue(String slotValue) {
        this.slotValue = slotValue;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Leaves out entityType and metaInfo.
        return "Entity{"
                + "token='" + token + '\''
                + ", normToken='" + normToken + '\''
                + ", beginIndex=" + beginIndex + ", endIndex=" + endIndex
                + ", slot=" + slot + ", slotValue=" + slotValue
                + ", meta=" + meta + '}';
    }
}
