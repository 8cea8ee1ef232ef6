/*
 * Builds a deferred task that turns pre-split text pieces into lattice entities: for each
 * non-blank piece, one plain entity plus one per slot pair the resource loader returns for it.
 * Offsets are running sums of piece lengths, and blank pieces are skipped without advancing the
 * offset, so pieces ["ab", " ", "cd"] cover [0,2) and [2,4).
 */
package com.xiaomi.ai.nlp.lattice.entity;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class BasicEntities {
    public static Callable<List<Entity>> extract(final String text, final ResourceLoader resourceLoader, final Set<String> blackList, final List<String> spannedText) {
        return new Callable<List<Entity>>() {
            @Override
            public List<Entity> call() {
                System.nanoTime();

                List<Entity> entities = new ArrayList<>();

                int i = 0;
                for (String key : spannedText) {
                    if ((StringUtils.isNullOrEmpty(key)) || (StringUtils.isBlank(key))) {
                        continue;
                    }

                    entities.add(new Entity(i, i + key.length(), key, key));

                    for (Pair<String, String> pair : resourceLoader.getNTokenSlot(key)) {
                        String slotKey = pair.getKey();
                        String slotVal = pair.getValue();

                        // Pairs whose slot value is blacklisted are dropped; a null blacklist
                        // keeps all of them.
                        if (blackList != null && blackList.contains(slotVal)) {
                            continue;
                        }

                        // In the entity, token is the piece, normToken and slotValue are the slot
                        // key, and slot is the slot value.
                        JsonObject metaInfo = resourceLoader.getMetaInfo(slotVal, slotKey);

                        EntityType type = EntityType.INIT_PARSED_ENTITY;
                        // A slot key that differs from the piece marks the match as an alias.
                        if (!key.equals(slotKey)){
                            type = EntityType.ALIAS_ENTITY;
                        }
                        if (metaInfo != null) {
                            entities.add(new Entity(i, i + key.length(), key, slotKey, slotVal, slotKey, type, metaInfo));
                        } else {
                            entities.add(new Entity(i, i + key.length(), key, slotKey, slotVal, slotKey, type));
                        }
                    }
                    i += key.length();
                }
                return entities;
            }
        };
    }
}
