/*
 * Holds one extracted entity: its span in the query (begin inclusive, end exclusive), raw and
 * normalized text, type, and three keyed maps of extra data. Constructors and setters copy the
 * given maps and turn null into an empty map, and getters hand back copies. Callers therefore
 * cannot change an entity's maps except through addRefValue. toJson and toString serialize the
 * instance fields through one shared Gson instance.
 */
package com.xiaomi.ai.nlp.factoid;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个实体对象。
 * 
 * <p>
 * {@code token} 指定该实体在原query中的内容。 <br>
 * {@code normToken} 指定该实体归一化后的内容。 <br>
 * {@code beginIndex} 指定该实体在原query中位置的始字节，此值含本身。 <br>
 * {@code endIndex} 指定即实体在原query中的位置的末字节，此值不含本身。 <br>
 * {@code type} 指定该实体所属的类型。 <br>
 * <p>
 * {@code refValues}可携带上下文相关的属性以及解析的思路等。<br>
 */
public class FactoidEntity implements Comparable {

    /**
     * 基础构造函数。
     * @param beginIndex
     *          指定该实体在原query中位置的始字节，此值含本身。
     * @param endIndex
     *          指定即实体在原query中的位置的末字节，此值不含本身。
     * @param token
     *          指定该实体在原query中的内容。
     * @param normToken
     *          指定该实体归一化后的内容。
     * @param refValues
     *          可携带上下文相关的属性以及解析的思路等
     * @param refDateTimeModelMap
     *          参照时间模型map
     */
    public FactoidEntity(int beginIndex, int endIndex, String token
            , String normToken, Map<String, String> refValues
                    ,Map<String, DateTimeModel> refDateTimeModelMap) {
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.token = token;
        this.normToken = normToken;
        // Copying decouples the entity from the caller's map, so later changes to the argument are
        // not seen.
        this.refValues = refValues == null ?
                new HashMap<String, String>() : new HashMap<String, String>(refValues);
        this.refDateTimeModelMap = refDateTimeModelMap == null ? 
                new HashMap<String, DateTimeModel>() : 
                new HashMap<String, DateTimeModel>(refDateTimeModelMap);
        this.refJsonMap = new HashMap<String, JsonObject>();
    }
    
    public FactoidEntity(int beginIndex, int endIndex, String token
            , Map<String, String> refValues
                    ,Map<String, DateTimeModel> refDateTimeModelMap) {
        // Uses the raw token as the normalized token.
        this(beginIndex, endIndex, token, token, refValues, refDateTimeModelMap);
    }

    /**
     * Writes into the entity's own map, unlike getRefValues, whose result is a copy.
     */
    public void addRefValue(String k,String v) {
      this.refValues.put(k, v);
    }
    
    public void setRefValues(Map<String, String> refValues) {
        if (refValues == null) {
            this.refValues = new HashMap<String, String>();
        } else {
            this.refValues = new HashMap<String, String>(refValues);
        }
    }
    
    public void setRefDateTimeModelMap(
            Map<String, DateTimeModel> refDateTimeModelMap) {
        if (refDateTimeModelMap == null) {
            this.refDateTimeModelMap = new HashMap<String, DateTimeModel>();
        } else {
            this.refDateTimeModelMap = new HashMap<String, DateTimeModel>(refDateTimeModelMap);
        }
    }
    
    public void setRefJsonMap(
            Map<String, JsonObject> refJsonMap) {
        if (refJsonMap == null) {
            this.refJsonMap = new HashMap<String, JsonObject>();
        } else {
            this.refJsonMap = new HashMap<String, JsonObject>(refJsonMap);
        }
    }
    
    
    @Override
    public int compareTo(Object o) {
        // Sorts by end index ascending and, on equal ends, puts the later begin first. For (3,7)
        // against (1,7) it returns 1 - 3 = -2, so (3,7) comes first. This differs from the
        // begin-then-end order used in ExtractInstance. A non-FactoidEntity argument throws
        // ClassCastException.
        FactoidEntity entity = (FactoidEntity) o;
        if (this.getEndIndex() == entity.getEndIndex()) {
            // 位置置后的优先
            return entity.getBeginIndex() - this.getBeginIndex();
        } else {
            // 位置置前的优先
            return this.getEndIndex() - entity.getEndIndex();
        }
    }
    
    public int getBeginIndex() {
        return this.beginIndex;
    }
    
    public int getEndIndex() {
        return this.endIndex;
    }
    
    public String getNormToken() {
        return this.normToken;
    }
    
    public Map<String, DateTimeModel> getRefDateTimeModelMap() {
        return new HashMap<String, DateTimeModel>(refDateTimeModelMap);
    }
    
    public Map<String, JsonObject> getRefJsonMap() {
      return new HashMap<String, JsonObject>(refJsonMap);
    }
    
    public Map<String, String> getRefValues() {
        return new HashMap<String, String>(refValues);
    }
    
    public String getToken() {
        return this.token;
    }
    
    public String getType() {
        return this.type;
    }
    
    /** 类型赋值。*/
    public void setType(String type) {
        // type stays null until set, and the default Gson then omits it from the JSON.
        this.type = type;
    }
    
    /**
     * 将自身序列化成json串。
     * @return
     *      json格式
     */
    public JsonObject toJson() {
        // toJsonTree of a plain object yields a JSON object, so the cast holds. The static gson
        // field is not serialized, since Gson skips static fields by default.
        return (JsonObject) gson.toJsonTree(this);
    }
    
    @Override
    public String toString() {
        return gson.toJson(this);
    }

    /**
     * Gson instances are thread-safe, so all entities share this one.
     */
    private static Gson gson = new Gson();

    /** 始位置。*/
    private int beginIndex;

    /** 末位置。*/
    private int endIndex;

    /** 原始值。*/
    private String token;
    
    /** 归一化后的值。*/
    private String normToken = "";

    /** 类型。*/
    private String type;
    
    /** 参照键值对。*/
    private Map<String, String> refValues = new HashMap<String, String>();

    /**
     * 参照个性化时间map。
     */
    private Map<String, DateTimeModel> refDateTimeModelMap;
    
    /**
     * Starts empty in the constructor and is only replaced through setRefJsonMap, which copies.
     */
    private Map<String, JsonObject> refJsonMap;
    
}
