/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.xiaomi.location.sdk;

class EmptyPlaceholder {
}
