package com.xiaomi.xiaoailite.model;

/**
 * The header of an ItemBean.
 */
public class ItemBeanHeader {
}
