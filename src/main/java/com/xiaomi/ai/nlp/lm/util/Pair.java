/*
 * Holds two immutable values of possibly different types, with key/value getters that alias
 * left/right and with null-safe equality and hashing.
 */
package com.xiaomi.ai.nlp.lm.util;

import java.util.Objects;

public class Pair<L, R> {

    // Members
    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Pair<L, R> of(final L left, final R right) {
        return new Pair<L, R>(left, right);
    }

    @Override
    public boolean equals(Object object) {
        // Members may be null here, as hashCode below also accepts nulls.
        return object instanceof Pair &&
                Objects.equals(left, ((Pair) object).getLeft()) &&
                Objects.equals(right, ((Pair) object).getRight());
    }

    public final L getKey() {

        return left;
    }

    public final L getLeft() {

        return left;
    }

    public final R getRight() {

        return right;
    }

    public final R getValue() {

        return right;
    }

    @Override
    public int hashCode() {
        // XORs the two hash codes, with null counting as 0, so Pair.of("a", "b") and Pair.of("b",
        // "a") hash alike, and a pair of two equal values hashes to 0.
        return (getKey() == null ? 0 : getKey().hashCode()) ^ (getValue() == null ? 0 : getValue().hashCode());
    }

    @Override
    public String toString() {
        return "(" + getLeft() + "," + getRight() + ")";
    }

    /**
     * The format receives left and then right, so "%s=%s" gives "a=b".
     */
    public String toString(String format) {
        return String.format(format, getLeft(), getRight());
    }
}
