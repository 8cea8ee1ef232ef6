/*
 * Runnable walkthrough of the extractor: it initializes with defaults, extracts entities from
 * several sample queries with and without a fixed reference time and a domain, prints tokens,
 * positions and reference values, and lists festivals between two dates. The asserts on result
 * counts are checked only when the JVM runs with assertions enabled.
 */
package com.xiaomi.ai.nlp.factoid;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.utils.FestivalCalculator;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.List;

public class FactoidQuickStart {

    public static void main(String[] args) throws Exception {
        FactoidExtractor extractor = new FactoidExtractor();
        // Default init creates an internal 10-thread pool, which the finally block must shut down.
        extractor.init();
        try{

            // Extration Example
            System.out.println("==============================");
            // Two entities are expected; the first is printed whole and the second is taken apart
            // below.
            List<FactoidEntity> entities = extractor.extract("算下100加一百等于多少");
            assert(2 == entities.size());
            System.out.println(entities.get(0));
            FactoidEntity entity = entities.get(1);
            // 获得实体原词
            System.out.println(entity.getToken());
            // 获得实体的起始位置
            System.out.println(entity.getBeginIndex());
            // 获得实体的结束位置
            System.out.println(entity.getEndIndex());

            // 从实体的参考值 Map 中获得实体数值
            System.out.println(entity.getRefValues().get("number"));
            // 从实体的 JSON 表示中获得实体数值
            JsonObject json = entity.toJson();

            // The JSON form nests the same reference values under refValues; getAsInt throws if
            // the value is not an integer.
            System.out.println(json.getAsJsonObject("refValues").get("number").getAsInt());


            // DateTime Extraction Example
            System.out.println("==============================");
            List<FactoidEntity>entities2 = extractor.extract("明天是几号");
            assert(2 == entities2.size());
            FactoidEntity entity2 = entities2.get(0);
            // 获得实体原词
            System.out.println(entity2.getToken());
            // 从实体的 参考DateTime 值 Map 中获得实体数值
            System.out.println(entity2.getRefDateTimeModelMap().get("date"));

            // DateTime Extraction Example With a Specific Time
            System.out.println("==============================");
            // A fixed reference time makes relative words resolve against it rather than the
            // current clock, so the output is repeatable.
            DateTime currentTime = new DateTime(2017,9,30,0,0, 0);
            List<FactoidEntity> entities3 = extractor.extract("明天是国庆节吗", currentTime);
            assert(2 == entities3.size());
            FactoidEntity entity3 = entities3.get(1);
            // 获得实体原词
            System.out.println(entity3.getToken());
            // 从实体的 参考DateTime 值 Map 中获得实体数值
            System.out.println(entity3.getRefDateTimeModelMap().get("date"));

            System.out.println("==============================");

            // DateTime Extraction Example With a Specific Time
            List<FactoidEntity> entities4 = extractor.extract("明天早上七点十五分叫我起床", "time", currentTime);
            assert(1 == entities4.size());
            entity3 = entities4.get(0);

            System.out.println(entity3);

            // 获得实体原词
            System.out.println(entity3.getToken());
            // 从实体的 参考DateTime 值 Map 中获得实体数值
            System.out.println(entity3.getRefValues().get("start_time"));

            System.out.println("==============================");

            // DateTime Extraction Example With a Specific Time
            List<FactoidEntity> entities5 = extractor.extract("米粉节什么时候", "time", currentTime);
            System.out.println(entities5.get(0));

            // Each pair is a festival's DateTime and its name, for festivals between the two
            // reference times.
            for (Pair<DateTime, String> pair : FestivalCalculator.getFestivals(new DateTime(2018, 4, 5, 0, 0, 0), new DateTime(2019, 4, 5, 23, 23, 59))) {
                System.out.println(pair.getKey().toString() + " => " + pair.getValue());
            }
            // Uses the default domain-free path with the same fixed reference time.
            List<FactoidEntity> entities6 = extractor.extract("晚上五点", currentTime);
            System.out.println(entities6.get(0));
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Shutting the internal pool lets the JVM exit, since its threads would otherwise keep
            // running.
            extractor.destroy();
        }
    }
}
