/*
 * Collapses all nodes of a matched route into one merged entity. The entity spans from the first
 * node's begin to the last node's end and takes its slot and slot value from the target element.
 * apply always adds the merged entity to the lattice. Only in the best-path phase does it also
 * take the route nodes off the shortest path and splice the new node between the first node's best
 * predecessor and the last node's best successor. Debug parameters go to RuleUtils at the end.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.util.RuleUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeRule extends Rule {
    /**
     * Supplies the reference slot and slot value for the merged entity.
     */
    private RuleElem target;

    public MergeRule(int priority, List<RuleElem> source, RuleElem target) {
        super(priority, source);
        this.target = target;
    }

    /**
     * Shares the target element with the copied rule.
     */
    public MergeRule(MergeRule that) {
        super(that);
        this.target = that.getTarget();
    }

    @Override
    protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase, LanguageModel lm) {
        List<Route> path = getRouteInfo().getPath();

        int beginIndex = lattice.getNodeIndexToNodes().get(path.get(0).getNodeIndex()).getEntity().getBeginIndex();
        int endIndex = -1;
        String text = "";
        // Concatenates tokens in route order, and the last node sets endIndex. For example, "ab"
        // over [0,2) and "c" over [2,3) give "abc" over [0,3).
        for (Route r : path) {
            Node node = lattice.getNodeIndexToNodes().get(r.getNodeIndex());
            // Route nodes leave the shortest path only in the best-path phase, where the merged
            // node is linked into the best path in their place.
            if (phase.isApplyBestPath())
                node.setShortestPath(false);

            Entity e = node.getEntity();
            endIndex = e.getEndIndex();
            text += e.getToken();
        }

        Entity entity = new Entity(beginIndex, endIndex, text, text, target.getRefSlot(),
                target.getRefSlotValue(), EntityType.MERGE_PARSED_ENTITY);

        int nodeIndex = lattice.addEntity(entity, false, this);

        if (phase.isApplyBestPath()) {
            // The neighbours come from the first and last route nodes, whose own links stay
            // untouched. A null neighbour leaves that side unlinked, but it is still recorded on
            // the new node.
            Node leftNode = lattice.getNodeIndexToNodes().get(path.get(0).getNodeIndex()).getBestPredecessor();
            Node newNode = lattice.getNodeIndexToNodes().get(nodeIndex);
            newNode.setShortestPath(true);
            Node rightNode = lattice.getNodeIndexToNodes().get(path.get(path.size() - 1).getNodeIndex()).getBestSuccessor();

            if (leftNode != null)
                leftNode.setBestSuccessor(newNode);
            newNode.setBestPredecessor(leftNode);

            newNode.setBestSuccessor(rightNode);
            if (rightNode != null)
                rightNode.setBestPredecessor(newNode);
        }

        renderDebugInfo(lattice, intention, phase);
    }

    private void renderDebugInfo(Lattice lattice, BaseIntention intention, RuleApplyPhase phase) {
        Map<String, String> params = new HashMap<>();
        params.put("source", renderSource());
        params.put("route", renderRoutInfo());
        params.put("target", renderTarget());
        params.put("priority", renderPriority());
        params.put("rule_type", renderRuleType());
        RuleUtils.renderDebug(lattice, intention, phase, params);
    }

    @Override
    public Rule copy() {
        return new MergeRule(this);
    }

    public RuleElem getTarget() {
        return target;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // target must be non-null when hashing.
        hash = 31 * hash + target.hashCode();
        return hash;
    }

    @Override
    public String renderRuleType() {
        return "merge_rule";
    }

    @Override
    public String renderTarget() {
        return target.render();
    }

    public void setTarget(RuleElem target) {
        this.target = target;
    }
}
