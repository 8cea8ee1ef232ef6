/*
 * Holds the app-name and contact-name lists that importAssets turns into grammar rules; either
 * list may be null and is then treated as empty.
 */
package com.xiaomi.xiaoailite.ai.nlp.loader.model;

import java.util.List;

public class NlpEntityLists {
    private List<String> apps;
    private List<String> contacts;

    public List<String> getApps() {
        return apps;
    }

    public void setApps(List<String> apps) {
        this.apps = apps;
    }


    public List<String> getContacts() {
        return contacts;
    }

    public void setContacts(List<String> contacts) {
        this.contacts = contacts;
    }

}
