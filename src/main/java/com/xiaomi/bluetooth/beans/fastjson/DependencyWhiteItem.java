package com.xiaomi.bluetooth.beans.fastjson;

/**
 * One entry of an OTA dependency's "white_list". The entries are parsed and handed on as they
 * are; nothing reads a field of them.
 */
public class DependencyWhiteItem {
}
