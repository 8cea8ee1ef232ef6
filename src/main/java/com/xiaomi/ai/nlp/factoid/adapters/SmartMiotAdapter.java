/*
 * Keeps only entities whose refValues carry a level, number, fraction or temperature key, and
 * rewrites fraction and temperature values along the way.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SmartMiotAdapter extends DomainAdapter {
    @Override
    public List<FactoidEntity> adapt(List<FactoidEntity> entities, DateTime domainTime, TimeZone timeZone) {
        List<FactoidEntity> adaptedEntities = new ArrayList<>();
        for (FactoidEntity entity : entities) {
            for (Map.Entry<String, String> kv : entity.getRefValues().entrySet()) {
                String k = kv.getKey();
                // The entity is added once per matching key it holds, so one carrying both level
                // and number appears twice in the result.
                if (k.equals("level") || k.equals("number")) {
                    adaptedEntities.add(entity);
                } else if (k.equals("fraction")) {
                    Map<String, String> refValues = entity.getRefValues();
                    // Prefixes the stored value with a percent sign in place; a null value becomes
                    // the text %null through string concatenation.
                    String value = "%" + refValues.get("fraction");
                    refValues.put("fraction", value);
                    entity.setRefValues(refValues);
                    adaptedEntities.add(entity);
                } else if (k.equals("temperature")) {
                    // All other values are discarded: the entity ends with a single
                    // factoid_temperature entry holding the former temperature value.
                    Map<String, String> refValues = new HashMap<>();
                    refValues.put("factoid_temperature", entity.getRefValues().get("temperature"));
                    entity.setRefValues(refValues);
                    adaptedEntities.add(entity);
                }
            }
        }
        return adaptedEntities;
    }
}
