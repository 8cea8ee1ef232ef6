/*
 * Reads lines from standard input, each a query with an optional tab-separated JSON object, and
 * runs each through PhoneCallParserImpl.parse. For every non-null result it prints query, score
 * and name to stdout, and prints the query, the JSON object and the full result as snake_case JSON
 * to stderr. Null results print nothing.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.parser.PhoneCallParserImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

// 可以测试parser结果
public class ParserEval {
  public static void main(String[] args) throws IOException {
    PhoneCallParserImpl p = new PhoneCallParserImpl();
    Gson gson = new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = reader.readLine()) != null) {
      String[] fs = line.split("\t");
      String query = fs[0];
      JSONObject iotObj = null;
      if (fs.length >= 2) {
        try {
          // Malformed JSON is ignored, so the query is parsed as if no object had been given.
          iotObj = new JSONObject(fs[1]);
        } catch (JSONException e) {
        }
      }
      PhoneCallIntention r = p.parse(query, false, iotObj, null);
      if (r != null) {
        System.out.printf("%s\t%.1f\t%s\n", query, r.getScore(), r.getName());
        System.err.print(query + "\t");
        System.err.print(iotObj);
        System.err.print("\t" + gson.toJson(r) + "\n");
      }
    }
    return;
  }
}
