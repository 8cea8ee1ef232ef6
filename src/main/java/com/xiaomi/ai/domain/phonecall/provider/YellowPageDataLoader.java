/*
 * Builds a ContactData once, when the class loads, from the yellow-page name set. Each name
 * becomes a contact with a generated user id and one number looked up through NameTypeUtils. The
 * singleton then hands that same ContactData to every caller.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.domain.phonecall.contact.ContactData;
import com.xiaomi.ai.domain.phonecall.util.NameTypeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The yellow pages (public services and organisations of yellow-pages.dat) as a contact list, so
 * that the matchers can call them like contacts when no contact of the user matches.
 */
public class YellowPageDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(YellowPageDataLoader.class);
    private static final YellowPageDataLoader INSTANCE = new YellowPageDataLoader();

    private final ContactData yellowPageData = new ContactData();

    private YellowPageDataLoader() {
        try {
            JSONArray contacts = new JSONArray();
            // Ids run yp0, yp1, and so on in the iteration order of the name set, so they are
            // unique within one load but follow that order.
            int id = 0;
            for (String name : NameTypeUtils.getYellowPageSet()) {
                // The number is the inner right element of the nested pair NameTypeUtils returns
                // for the name.
                String number = NameTypeUtils.getNameType(name).getRight().getRight();
                contacts.put(new JSONObject().put("user_id", "yp" + id++).put("name", name)
                        .put("phone_list", new JSONArray().put(new JSONObject().put("number", number))));
            }
            yellowPageData.initContactsFromJson(new JSONObject().put("contacts", contacts));
        } catch (JSONException e) {
            LOGGER.error("build yellow page contacts failed: {}", e.getMessage());
        }
    }

    public static YellowPageDataLoader getInstantce() {
        return INSTANCE;
    }

    public ContactData getYellowPageData() {
        return yellowPageData;
    }
}
