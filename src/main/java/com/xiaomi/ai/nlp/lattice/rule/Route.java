package com.xiaomi.ai.nlp.lattice.rule;

/**
 * One step of a RouteInfo: the lattice node walked over and the rule-trie node it led to (-1 when
 * the lattice node was skipped).
 */
public class Route {
    private final int nodeIndex;
    /** The rule-trie node id, which is also the index of the rule element matched there. */
    final int index;

    public Route(int nodeIndex, int ruleElemIndex) {
        this.nodeIndex = nodeIndex;
        this.index = ruleElemIndex;
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

    public int getRuleElemIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Route route = (Route) o;
        return nodeIndex == route.nodeIndex && index == route.index;
    }

    @Override
    public int hashCode() {
        return 31 * nodeIndex + index;
    }
}
