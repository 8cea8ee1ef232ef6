/*
 * Rewrites the first node of a matched route into a sequence of target elements. Each element is
 * added to the lattice as a normalized entity, and the entities are laid end to end from the
 * original node's begin index. In the best-path phase, the original node leaves the shortest path
 * and the new nodes are chained in target order between its best predecessor and best successor.
 * Debug parameters go to RuleUtils afterwards.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.util.RuleUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormRule extends Rule {
    /**
     * Replacement elements, in output order. Each supplies a token, norm token, slot and slot
     * value.
     */
    private List<RuleElem> target = new ArrayList<>();

    public NormRule(int priority, List<RuleElem> source, List<RuleElem> target) {
        super(priority, source);
        this.target = target;
    }

    public NormRule(NormRule rule) {
        super(rule);
        target = rule.getTarget();
    }

    @Override
    protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase, LanguageModel lm) {
        // Only the first route element is rewritten.
        Route route = getRouteInfo().getPath().get(0);
        Entity source = lattice.getNodeIndexToNodes().get(route.getNodeIndex()).getEntity();

        if (phase.isApplyBestPath())
            lattice.getNodeIndexToNodes().get(route.getNodeIndex()).setShortestPath(false);
        Node leftNode = lattice.getNodeIndexToNodes().get(route.getNodeIndex()).getBestPredecessor();
        Node newNode;

        int findIndex = source.getBeginIndex();

        // Offsets come from each target token's length, not from the source span. For example, a
        // source beginning at 4 with targets "ab" and "c" yields [4,6) and [6,7), whatever the
        // source's end.
        for (RuleElem elem : getTarget()) {
            int toIndex = findIndex + elem.getToken().length();
            Entity newEntity = new Entity(findIndex, toIndex, elem.getToken(), elem.getNormToken(), elem.getRefSlot(),
                    elem.getRefSlotValue(), EntityType.NORM_PARSED_ENTITY);

            int nodeIndex = lattice.addEntity(newEntity, false, this);

            if (phase.isApplyBestPath()) {
                newNode = lattice.getNodeIndexToNodes().get(nodeIndex);
                newNode.setShortestPath(true);

                // leftNode advances to each new node so the next one links after it. If it starts
                // as null it stays null, and the new nodes are not chained to each other.
                newNode.setBestPredecessor(leftNode);
                if (leftNode != null) {
                    leftNode.setBestSuccessor(newNode);
                    leftNode = leftNode.getBestSuccessor();
                }

            }

            findIndex += elem.getToken().length();
        }

        // Closes the chain by pointing the last new node, or the original predecessor when target
        // is empty, at the original node's best successor.
        if (phase.isApplyBestPath()) {
            Node rightNode = lattice.getNodeIndexToNodes().get(route.getNodeIndex()).getBestSuccessor();

            if (leftNode != null)
                leftNode.setBestSuccessor(rightNode);
            rightNode.setBestPredecessor(leftNode);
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
        return new NormRule(this);
    }

    public List<RuleElem> getTarget() {
        return target;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash + target.hashCode();
        return hash;
    }

    @Override
    public String renderRuleType() {
        return "norm_rule";
    }

    @Override
    public String renderTarget() {
        StringBuilder sb = new StringBuilder();
        for (RuleElem elem : target) {
            sb.append(elem.render()).append(" ");
        }
        // Drops the trailing space to join the elements with single spaces. target must be
        // non-empty, since an empty list makes substring(0, -1) throw.
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public void setTarget(List<RuleElem> target) {
        this.target = target;
    }
}
