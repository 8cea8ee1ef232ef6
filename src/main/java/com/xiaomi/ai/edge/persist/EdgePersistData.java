/*
 * State that EdgePersistHelper saves as gzipped JSON; print reports the two collections only by
 * size, or null when unset.
 */
package com.xiaomi.ai.edge.persist;

import com.xiaomi.ai.domain.phonecall.contact.Contact;

import java.util.HashMap;
import java.util.List;

public class EdgePersistData {
    /**
     * Loading discards data whose stored value differs from the literal 1.0.108 in
     * EdgePersistHelper, so both must change together.
     */
    String version = "1.0.108";

    public void print() {
        System.out.println("========= persist data ========");
        System.out.println("Version: " + version);
        System.out.println("Contact List: " +
                (contacts != null ? contacts.size() : null));
        System.out.println("Hot Query: " +
                (hotQueries != null ? hotQueries.size() : null));
        System.out.println("App Data: " + appData);
        System.out.println("===============================");
    }

    public List<Contact> contacts;
    public HashMap<String, byte[]> hotQueries;
    public String appData;
}
