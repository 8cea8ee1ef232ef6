/*
 * In the best-path phase, replaces one matched node on the decoded best path with a bigram entity
 * when the language model does not support the node's token next to its neighbours. apply first
 * reads the first route node and skips it if its metadata marks a strong name match. It then
 * checks the left and right pairs against whitelists and the language model. If either pair is
 * unsupported, it adds a new entity covering the same span and splices it in between the node's
 * best predecessor and best successor. findBridgeNode supplies the slot and slot value for that
 * entity from another node covering exactly the same span.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.util.RuleUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BiGramRule extends Rule {
    /**
     * Left-neighbour tokens that exempt the left pair from the language-model check.
     */
    private List<String> prevBiGrams = new ArrayList<>();
    /**
     * Right-neighbour tokens that exempt the right pair from the language-model check.
     */
    private List<String> postBiGrams = new ArrayList<>();

    public BiGramRule(int priority, List<RuleElem> source) {
        super(priority, source);
    }

    /**
     * Shares the same list instances as the copied rule rather than copying them, so changing the
     * lists through the getters affects both rules.
     */
    public BiGramRule(BiGramRule that) {
        super(that);
        this.prevBiGrams = that.prevBiGrams;
        this.postBiGrams = that.postBiGrams;
    }

    @Override
    protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase, LanguageModel lm) {
        // Only the best-path phase changes anything. Other phases, and a missing language model,
        // leave the lattice untouched.
        if (!phase.isApplyBestPath()) {
            return;
        }

        if (lm == null) {
            return;
        }

        // Only the first route element is used, so the rule acts on a single node.
        Route route = getRouteInfo().getPath().get(0);
        Node node = lattice.getNodeIndexToNodes().get(route.getNodeIndex());

        Node leftNode = node.getBestPredecessor();
        Node rightNode = node.getBestSuccessor();

        JsonObject metaInfo = node.getEntity().getMetaInfo();
        if (metaInfo != null && metaInfo.has("query_count") && metaInfo.has("name_iwp")) {
            int queryCount = metaInfo.get("query_count").getAsInt();
            double nameIWP = metaInfo.get("name_iwp").getAsDouble();
            // && binds tighter than ||, so the test is (queryCount >= 100 and nameIWP > 0.75) or
            // nameIWP >= 0.95. For example, count 200 with 0.8 is skipped, count 50 with 0.96 is
            // skipped, and count 50 with 0.9 goes on.
            if (queryCount >= 100 && nameIWP > 0.75 || nameIWP >= 0.95) {
                return;
            }
        }

        // The rule fires if either side lacks support. The left pair is checked first, and the
        // right pair only when the left did not fire. Both containsBigram2 calls pass the later
        // token first.
        boolean apply = false;
        if (!prevBiGrams.contains(lattice.getToken(leftNode))) {
            if (!lm.containsBigram2(lattice.getToken(node), lattice.getToken(leftNode))) {
                apply = true;
            }
        }

        if (!apply && !postBiGrams.contains(lattice.getToken(rightNode))) {
            if (!lm.containsBigram2(lattice.getToken(rightNode), lattice.getToken(node))) {
                apply = true;
            }
        }

        if (!apply) {
            return;
        }

        // The original node leaves the shortest path, and the new bigram node takes over its
        // best-predecessor and best-successor links.
        node.setShortestPath(false);

        Node bridge = findBridgeNode(node, lattice);

        Entity source = node.getEntity();
        // The new entity keeps the original span and tokens. Without a bridge, its slot is "eps"
        // and its slot value is the raw token.
        Entity entity = new Entity(source.getBeginIndex(), source.getEndIndex(), source.getToken(),
                source.getNormToken(), bridge == null ? "eps" : bridge.getEntity().getSlot(),
                bridge == null ? source.getToken() : bridge.getEntity().getSlotValue(), EntityType.BIGRAM_ENTITY);

        // addEntity returns the index of the new node, which is used to fetch it back from the
        // lattice.
        int nodeIndex = lattice.addEntity(entity, false, this);

        Node bigramNode = lattice.getNodeIndexToNodes().get(nodeIndex);
        bigramNode.setShortestPath(true);

        leftNode.setBestSuccessor(bigramNode);
        bigramNode.setBestPredecessor(leftNode);

        bigramNode.setBestSuccessor(rightNode);
        rightNode.setBestPredecessor(bigramNode);

        renderDebugInfo(lattice, intention, phase);
    }

    /**
     * 查找 boundNode 对应的 bridge：与 boundNode 开始位置相同，且其后继包含 boundNode 的最佳后继。
     * 候选节点排序后取第一个，如果没有则返回 null
     *
     * @param boundNode
     * @param lattice
     *
     * @return bridge
     */
    private Node findBridgeNode(Node boundNode, Lattice lattice) {
        Set<Node> candidates;
        Entity entity = boundNode.getEntity();
        // Copies the begin-index set so that removing candidates leaves the lattice's own index
        // untouched.
        candidates = new HashSet<>(lattice.getBeginIndexNodes().get(entity.getBeginIndex()));
        candidates.remove(boundNode);

        Iterator<Node> it = candidates.iterator();
        while (it.hasNext()) {
            Node each = it.next();
            if (!each.getSuccessors().contains(boundNode.getBestSuccessor())) {
                it.remove();
            }
        }

        // Also requires each candidate to end where the bound node ends, so a bridge covers
        // exactly the same span. Looping over a copy allows removal from candidates during
        // iteration.
        Set<Node> endSet = lattice.getEndIndexNodes().get(entity.getEndIndex());
        for (Node it1 : new ArrayList<>(candidates)) {
            if (!endSet.contains(it1)) {
                candidates.remove(it1);
            }
        }

        List<Node> list = new ArrayList<>(candidates);
        if (list.size() == 0) {
            return null;
        }

        // Picks the first node by Node's natural ordering rather than by HashSet iteration order.
        Collections.sort(list);
        return list.get(0);
    }

    @Override
    public Rule copy() {
        return new BiGramRule(this);
    }

    public List<String> getPostBiGrams() {
        return postBiGrams;
    }

    public List<String> getPrevBiGrams() {
        return prevBiGrams;
    }

    @Override
    public String renderRuleType() {
        return "bigram_rule";
    }

    /**
     * 输出 debug 信息
     */
    private void renderDebugInfo(Lattice lattice, BaseIntention intention, RuleApplyPhase phase) {
        Map<String, String> params = new HashMap<>();
        params.put("source", renderSource());
        params.put("route", renderRoutInfo());
        params.put("priority", renderPriority());
        params.put("rule_type", renderRuleType());
        RuleUtils.renderDebug(lattice, intention, phase, params);
    }

    public void setPostBiGrams(List<String> postBiGrams) {
        this.postBiGrams = postBiGrams;
    }

    public void setPrevBiGrams(List<String> prevBiGrams) {
        this.prevBiGrams = prevBiGrams;
    }
}
