/*
 * Builds a grammar text from a named asset file, filling in the device's contacts and app names.
 * Each line of the asset is read in turn: a line containing #CONTACT# or #MOBILEAPP# has its
 * spaces and marker removed and is followed by a "$CONTACTS = ...;" or "$MOBILEAPP = ...;" rule
 * listing the cleaned names joined by "|". Every other line is copied unchanged. The finished text
 * is returned, or null if reading fails.
 */
package com.xiaomi.xiaoailite.ai.nlp.grammar;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.xiaomi.xiaoailite.ai.nlp.loader.model.NlpEntityLists;
import com.xiaomi.xiaoailite.utils.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板导入工具类
 *
 * @ClassName: GrammarHelper
 */
public final class GrammarHelper {

    private static final String TAG = "GrammarHelper";

    /**
     * Supplies the asset manager that importAssets opens the template through.
     */
    private Context context;

    public GrammarHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a new list and never changes the input; a null input gives an empty list rather than
     * null.
     */
    private List<String> cleanItems(List<String> items) {
        List<String> cleanedItems = new ArrayList<>();
        if (items == null) {
            return cleanedItems;
        }
        // Null entries are dropped, but an entry that becomes empty after cleaning is still added,
        // so it shows up as an empty alternative in the joined rule.
        for (String item : items) {
            if (item == null) {
                continue;
            }
            item = item.replaceAll("[^\u4e00-\u9fa5a-zA-Z0-9]", "");
            cleanedItems.add(item);
        }
        return cleanedItems;
    }

    public String importAssets(NlpEntityLists localEntityLists, String name) {

        // Stays null unless the whole file is read, so any exception makes the method return null.
        String result = null;

        // One shared empty list stands in for a missing entity object or a missing list; joining
        // it gives "", so the rule becomes "$CONTACTS = ;".
        List<String> emptyList = new ArrayList<>();
        // Contacts and apps both pass through cleanItems first.
        List<String> contactsList = localEntityLists == null || localEntityLists.getContacts() == null
                ? emptyList
                : cleanItems(localEntityLists.getContacts());
        List<String> appList = localEntityLists == null || localEntityLists.getApps() == null
                ? emptyList
                : cleanItems(localEntityLists.getApps());
        // With contacts ["Alice", "Bob"] this gives "Alice|Bob".
        String contacts = TextUtils.join("|", contactsList);
        String apps = TextUtils.join("|", appList);
        StringBuilder inputBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                // The contact check comes first, so a line holding both markers is treated as a
                // contact line and keeps its #MOBILEAPP# text.
                if (line.contains("#CONTACT#")) {
                    // For example, the line "a #CONTACT# b" with contacts Alice and Bob becomes
                    // "ab$CONTACTS = Alice|Bob;" followed by a newline.
                    inputBuilder.append(line.replaceAll(" ", "").replaceAll("#CONTACT#", ""));
                    inputBuilder.append("$CONTACTS").toString();
                    inputBuilder.append(" = ").append(contacts).append(";").append("\n");
                } else if (line.contains("#MOBILEAPP#")) {
                    inputBuilder.append(line.replaceAll(" ", "").replaceAll("#MOBILEAPP#", ""));
                    inputBuilder.append("$MOBILEAPP").toString();
                    inputBuilder.append(" = ").append(apps).append(";").append("\n");
                } else {
                    // Every copied line gets a newline, including the last one.
                    inputBuilder.append(line).append("\n");
                }
            }
            result = inputBuilder.toString();
        } catch (IOException e) {
            // IOException covers the case where the asset cannot be opened, so the asset name is
            // logged.
            Logger.e(TAG, "Template file " + name + " not found, Pls fix this bug!");
        } catch (Exception e) {
            Logger.e(TAG, "importAssets Exception", e);
        } finally {
            // Runs on every path so the asset stream is closed even after a read failure.
            CloseUtils.closeIO(reader);
        }

        return result;
    }
}
