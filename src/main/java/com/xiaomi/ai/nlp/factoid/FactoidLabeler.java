/*
 * Maps a whole query to one value of a requested type, using a single extractor shared by every
 * caller and initialized once at class load with 16 threads and a 100 ms timeout.
 */
package com.xiaomi.ai.nlp.factoid;

import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FactoidLabeler {

    /**
     * These queries are answered without extraction in the video domains.
     */
    private static Set<String> recentWords = new HashSet<>(Arrays.asList("最近", "这几天","这几周","这些天","这两天", "刚才"));

    private static FactoidExtractor extractor = new FactoidExtractor();

    static {
        // A failed init becomes a RuntimeException, which makes loading this class fail.
        try{
            extractor.init(16);
            extractor.setExecTimeOut(100);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public static String label(String query, String domain, String type){
        return FactoidLabeler.label(query,domain,type,new DateTime());
    }

    public static String label(String query, String domain, String type, DateTime now){
        // domain and type must be non-null; for the two video domains asking for date or year,
        // these words return des directly.
        if (recentWords.contains(query) && (domain.equals("video") || domain.equals("mobileVideo")) && (type.equals("date") || type.equals("year"))){
            return "des";
        }
        try{
            List<FactoidEntity> factoidEntities = extractor.extract(query, domain,now);
            List<String> ret = new ArrayList<>();

            for (FactoidEntity entity:factoidEntities){
                // Only entities that cover the whole query count, and the first matching reference
                // value wins; otherwise, or on any exception, the query itself comes back.
                if (entity.getToken().equals(query)){
                    Map<String,String> refResult = entity.getRefValues();
                    if (refResult.containsKey(type)){
                        ret.add(refResult.get(type));
                    }
                }
            }
            if (ret.size()>0){
                return ret.get(0);
            }
        }catch (Exception e){
            return query;
        }

        return query;
    }
}
