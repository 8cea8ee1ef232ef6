/*
 * Pairs an ItemBeanHeader with an ItemBeanPayload through plain getters and setters; both are null
 * until their setter is called.
 */
package com.xiaomi.xiaoailite.model;

public class ItemBean {

    private ItemBeanHeader header;

    private ItemBeanPayload payload;

    public ItemBeanHeader getHeader() {
        return header;
    }

    public ItemBeanPayload getPayload() {
        return payload;
    }

    public void setHeader(ItemBeanHeader header) {
        this.header = header;
    }

    public void setPayload(ItemBeanPayload payload) {
        this.payload = payload;
    }
}
