/*
 * Wraps one shared factoid extractor, initialised once when the class loads, in deferred tasks
 * that convert its results into lattice entities. Extraction runs only when call() is invoked.
 * Each factoid result yields one FACTOID_PARSED_ENTITY per key of its reference-value map, with
 * the key as slot and its value as slot value.
 */
package com.xiaomi.ai.nlp.lattice.entity;

import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.FactoidExtractor;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class FactoidEntities {
    private static FactoidExtractor extractor = new FactoidExtractor();

    static {
        try {
            // A failure here is rethrown unchecked, so class initialisation fails and later uses
            // of the class fail too.
            extractor.init(32);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Callable<List<Entity>> extract(final String text) {
        return extract(text, null);
    }

    public static Callable<List<Entity>> extract(final String text, final String locale) {
        return extract(text, locale, null);
    }

    public static Callable<List<Entity>> extract(final String text, final String locale, final DateTime dateTime) {
        return new Callable<List<Entity>>() {
            @Override
            public List<Entity> call() throws InterruptedException, ExecutionException {
                System.nanoTime();

                List<Entity> entities = new ArrayList<>();
                List<FactoidEntity> factoidEntities;

                // With no locale and no time, extract(text) is used; a locale alone selects the
                // two-argument form; any non-null dateTime selects the three-argument form, even
                // when locale is null.
                if (locale == null && dateTime == null) {
                    factoidEntities = extractor.extract(text);
                } else if (dateTime == null) {
                    factoidEntities = extractor.extract(text, locale);
                } else {
                    factoidEntities = extractor.extract(text, locale, dateTime);
                }

                for (FactoidEntity factoidEntity : factoidEntities) {
                    for (String type : factoidEntity.getRefValues().keySet()) {
                        // token and normToken are both the matched text, and the span comes
                        // unchanged from the extractor.
                        entities.add(new Entity(factoidEntity.getBeginIndex(), factoidEntity.getEndIndex(),
                                factoidEntity.getToken(), factoidEntity.getToken(),
                                type, factoidEntity.getRefValues().get(type), EntityType.FACTOID_PARSED_ENTITY));
                    }
                }
                return entities;
            }
        };
    }
}
