/*
 * Runs a command-line evaluation loop until input ends. Each line from standard input holds a
 * query and an optional tab-separated column of contact names separated by "|". The names become a
 * contact set, the query is parsed and matched against that set, and each match prints one
 * tab-separated result line.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.xiaomi.ai.domain.phonecall.common.MatchRet;
import com.xiaomi.ai.domain.phonecall.contact.ContactData;
import com.xiaomi.ai.domain.phonecall.parser.PhoneCallParserImpl;
import com.xiaomi.ai.domain.phonecall.provider.ContactSimMatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ContactMatcherEval {

    public static void main(String[] args) throws IOException {

        PhoneCallParserImpl parser  = new PhoneCallParserImpl();
        ContactSimMatcher matcher = new ContactSimMatcher();
        new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            String[] pieces = line.split("\t");
            String query = pieces[0];
            // A missing second column yields "", which split turns into one empty name, so the
            // contact set holds the single entry ":手机_0".
            String contacts = (pieces.length >= 2) ? pieces[1] : "";
            StringBuilder ptStr = new StringBuilder();
            int i = 0;
            // Each name is labelled with its position, and the entries are joined by "@@@":
            // "张三|李四" becomes "张三:手机_0@@@李四:手机_1".
            for (String c: contacts.split("\\|")) {
                if (i != 0) {
                    ptStr.append("@@@");
                }
                ptStr.append(c + ":" + "手机_" + i);
                i = i + 1;
            }
            ContactData contactData = new ContactData();
            contactData.initContactsFromLabelPtStr(ptStr.toString());
            MatchRet ret = matcher.match(parser.parse(query, false, null, null), contactData, null);
            // A null match prints nothing, so the output can have fewer lines than the input.
            // Otherwise the other infos follow the match type, joined by "|".
            if (ret != null) {
                System.out.print(query + "\t" + ret.getMatchType() + "\t");
                for (int idx = 0; idx < ret.getEventInfo().getOtherInfos().size(); idx += 1) {
                    if (idx != 0) {
                        System.out.print("|");
                    }
                    System.out.print(ret.getEventInfo().getOtherInfos().get(idx));
                }
                System.out.print("\n");
            }
        }
    }
}
