/*
 * Holds one shortcut's id, display name, query text and uri, filled through setters.
 * QueryShortcutLayout shows the name on a button and passes the whole item to QueryShortcutManager
 * when the button is tapped.
 */
package com.xiaomi.xiaoailite.ai.request.quickfunction;

/**
 * One query shortcut of the floating window: a query to send, or a uri to open.
 */
public class QueryShortcutItem {
    private String id;
    private String name;
    private String query;
    private String uri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Prints only the id and the name; the query and the uri are left out of the text.
        return "QueryShortcutItem{" + id + ", " + name + "}";
    }
}
