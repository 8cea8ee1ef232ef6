/*
 * Stores rules in a trie keyed by their source RuleElem sequence, so rules sharing a prefix share
 * nodes and lookups can move one element at a time by node id. Nodes are also kept in a list
 * indexed by their id, which lets getChildId and getRules work on plain integer ids; the root has
 * id 0. addRule2 builds paths under the write lock, and getChildId reads under the read lock.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 规则trie，因为要预先展开所有的分支规则，所以，需要提前建立所有的规则。
 */
class RuleTrie {

    /**
     * Child lookup relies on RuleElem's equals and hashCode. rules stays null until the first rule
     * ends at the node, and getRules treats that null as no rules.
     */
    private class TrieNode {
        private int id;

        /** 记载以该节点结束的那些规则 */
        private List<Rule> rules;

        /**
         * 每个节点的下一个节点
         */
        private Map<RuleElem, TrieNode> children = new HashMap<>();

        Map<RuleElem, TrieNode> getChildren() {
            return children;
        }

        void setId(int id) {
            this.id = id;
        }

        public void addRule(Rule rule) {
            if (rules == null) {
                rules = new ArrayList<>();
            }
            rules.add(rule);
        }

        int getId() {
            return id;
        }

        public List<Rule> getRules() {
            return rules;
        }
    }

    // 按节点ID存放的所有节点
    private List<TrieNode> nodes;

    private ReadWriteLock lock;

    private TrieNode root;

    RuleTrie() {
        nodes = new ArrayList<>();
        lock = new ReentrantReadWriteLock();
        root = new TrieNode();
        root.setId(0);
        nodes.add(root);
    }

    /**
     * 根据父节点ID和RuleElem查找子节点的ID
     *
     * @param parentId 父节点ID
     * @param ruleElem 子节点对应的规则元素
     * @return 子节点ID
     */
    int getChildId(int parentId, RuleElem ruleElem) {
        // Returns -1 when no child matches; an unknown parentId makes List.get throw.
        lock.readLock().lock();
        try {
            TrieNode parent = this.nodes.get(parentId);
            TrieNode child = null;
            if (parent.getChildren().containsKey(ruleElem)) {
                child = parent.getChildren().get(ruleElem);
            }
            return child != null ? child.getId() : -1;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 增加一个规则
     *
     * @param rule 外部规则
     */
    void addRule2(Rule rule) {
        // Walks the source elements from the root, creating a node for each missing element. A new
        // node's id is its position in nodes, and the element's index is set to that same id; an
        // element matching an existing key takes that key's index. The rule is stored at the node
        // of its last element, so a rule with an empty source is not stored. Example: adding [a,b]
        // then [a,c] to a fresh trie creates nodes 1, 2 and 3, and the second a gets index 1.
        lock.writeLock().lock();
        try {
            TrieNode pExistedNode;
            Map<RuleElem, TrieNode> children = root.getChildren();
            for (int i = 0; i < rule.getSource().size(); i++) {
                RuleElem r = rule.getSource().get(i);
                if (children.containsKey(r)) {
                    pExistedNode = children.get(r);
                    // 已有相同的节点时，沿用其索引
                    for (RuleElem r2 : children.keySet()) {
                        if (r2.equals(r)) {
                            r.setIndex(r2.getIndex());
                            break;
                        }
                    }
                } else {
                    pExistedNode = new TrieNode();
                    pExistedNode.setId(this.nodes.size());
                    r.setIndex(this.nodes.size());
                    children.put(r, pExistedNode);
                    this.nodes.add(pExistedNode);
                }
                children = pExistedNode.getChildren();
                if (i == rule.getSource().size() - 1) {
                    pExistedNode.addRule(rule);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 根据节点ID获得节点上存放的外部规则列表
     *
     * @param nodeId 节点ID
     * @return 外部规则列表
     */
    public List<Rule> getRules(int nodeId, RouteInfo history) {
        // Id 0 is the root and never holds a rule, so it and out-of-range ids return null, as does
        // a node with no rules. Otherwise each stored rule is copied and history is attached to
        // the copy rather than to the stored rule; null copies are skipped.
        if (nodeId < 1 || nodeId >= nodes.size()) { // 不可能访问根节点
            return null;
        }
        if (nodes.get(nodeId).getRules() == null) {
            return null;
        }
        List<Rule> result = new ArrayList<>();
        for (Rule rule : nodes.get(nodeId).getRules()) {
            Rule r2 = rule.copy();
            if (null != r2) {
                r2.setRouteInfo(history);
                result.add(r2);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "<start>------\n" + nodes.toString() + "\n---------<end>";
    }

}
