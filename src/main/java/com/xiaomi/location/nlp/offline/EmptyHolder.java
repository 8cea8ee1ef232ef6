/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.xiaomi.location.nlp.offline;

class EmptyHolder {
    EmptyHolder() {
    }
}
