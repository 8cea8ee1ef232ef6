/*
 * Copies each entity's date, date-time and duration models into its refValues as plain strings
 * keyed by model type; this is the fallback for domains without their own adapter.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DefaultAdapter extends DomainAdapter {
    @Override
    public List<FactoidEntity> adapt(List<FactoidEntity> entities, DateTime domainTime, TimeZone timeZone) {
        List<FactoidEntity> adaptedEntities = new ArrayList<>();
        for (FactoidEntity entity : entities) {
            for (Map.Entry<String, DateTimeModel> entry : entity.getRefDateTimeModelMap().entrySet()) {
                DateTimeModel dt = entry.getValue();
                String key = dt.getType();
                String value = "";
                if (dt.getType().equals("date_time")) {
                    value = dt.getValue();
                } else if (dt.getType().equals("date")) {
                    value = dt.getValue();
                } else if (dt.getType().equals("duration")) {
                    // Durations become the stored start and end texts joined by '<', as start<end.
                    value =  dt.getStart() + "<" + dt.getEnd();
                } else {
                    // Other model types add nothing, but the entity can still be kept below.
                    continue;
                }
                entity.addRefValue(key, value);
            }
            // The entity is kept whenever it has any model, even if none produced a value;
            // entities with an empty model map are dropped.
            if (entity.getRefDateTimeModelMap().size() > 0) {
                adaptedEntities.add(entity);
            }
        }
        return adaptedEntities;
    }
}
