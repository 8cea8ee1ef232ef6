/*
 * Rewrites entities matched on a lattice. Each matched route step is paired by position with a
 * source elem and a target elem. Where the two differ, a new entity is added over the same text
 * span, with the target's slot and, when the target gives them, its norm token and slot value. In
 * the best-path phase, the new node also takes the old node's place on the shortest path. After
 * all steps, one debug record of the rule is rendered.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.util.RuleUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transforms source entities matched on the lattice into target entities.
 *
 * Note: the number of rule elems shall be the <b>same</b> for rule source and target.
 */
public class TransformRule extends Rule {

    /**
     * rule elem list which represents the target to be transformed
     */
    private List<RuleElem> target = new ArrayList<>();

    /**
     * ctor
     *
     * @param priority          priority
     * @param source            source rule elems
     * @param target            target rule elems
     */
    public TransformRule(int priority, List<RuleElem> source, List<RuleElem> target) {
        super(priority, source);
        this.target = target;
    }

    /**
     * The copy keeps the same target list object as the original, so changing the list's contents
     * through one rule shows in the other.
     */
    public TransformRule(TransformRule old) {
        super(old);
        target = old.getTarget();
    }

    /**
     * debug intermediate lattice state, supposed to be invoked after the rule applied
     *
     * @param lattice working lattice
     * @param intention current intention
     * @param phase             current rule apply phase
     */
    private void logDebug(Lattice lattice, BaseIntention intention, RuleApplyPhase phase) {
        Map<String, String> items = new HashMap<>();
        items.put("source", renderSource());
        items.put("route", renderRoutInfo());
        items.put("target", renderTarget());
        items.put("priority", renderPriority());
        items.put("rule_type", renderRuleType());
        RuleUtils.renderDebug(lattice, intention, phase, items);
    }

    /**
     * Only the best-path links are rewired; the general predecessor and successor sets of both
     * nodes stay as they are. The old node's own best links are not cleared.
     */
    private void copyLinks(Node oldNode, Node newNode) {
        /*
         * best path edges are moved from oldNode to newNode:
         *
         *           oldNode
         *          /       \
         *         /         \
         *   predecessor      successor
         *         \         /
         *          \       /
         *           newNode       (newly added node)
         */
        newNode.setBestSuccessor(oldNode.getBestSuccessor());
        if (oldNode.getBestSuccessor() != null) {
            oldNode.getBestSuccessor().setBestPredecessor(newNode);
        }
        Node predecessor = oldNode.getBestPredecessor();
        if (predecessor != null) {
            predecessor.setBestSuccessor(newNode);
        }
        newNode.setBestPredecessor(predecessor);
    }

    @Override
    protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase,
                         LanguageModel languageModel) {
        // The index i advances only on matched steps, because skipped steps carry no rule elem. A
        // route of [n3 matched, n4 skipped, n5 matched] pairs elems 0 and 1 with n3 and n5. Source
        // and target must therefore have at least as many elems as there are matched steps.
        int i = 0;
        for (Route route : getRouteInfo().getPath()) {
            if (route.getRuleElemIndex() == -1) {
                continue;
            }
            RuleElem source = getSource().get(i);
            RuleElem target = getTarget().get(i);
            i++;
            // When the source and target elems are equal, the matched node is left untouched and
            // no entity is added.
            if (target.equals(source)) {
                continue;
            }
            Entity entity = lattice.getNodeIndexToNodes().get(route.getNodeIndex()).getEntity();
            // An empty norm token or slot value on the target falls back to the matched entity's
            // value. The slot itself is always taken from the target.
            String normToken =
                    StringUtils.isEmpty(target.getNormToken())
                            ? entity.getNormToken()
                            : target.getNormToken();
            String slotValue =
                    StringUtils.isEmpty(target.getRefSlotValue())
                            ? entity.getSlotValue()
                            : target.getRefSlotValue();
            // The new entity keeps the original span and surface token, and it is typed as a
            // transform result.
            int newNodeIndex =
                    lattice.addEntity(
                            new Entity(
                                    entity.getBeginIndex(),
                                    entity.getEndIndex(),
                                    // Attention: token should not be overwritten
                                    entity.getToken(),
                                    normToken,
                                    target.getRefSlot(),
                                    slotValue,
                                    EntityType.TRANSFORM_PARSED_ENTITY),
                            false,
                            this);
            // The best path moves onto the new node: the old node is marked off the shortest path,
            // the new one on it, and then the links are rewired.
            if (phase.isApplyBestPath()) {
                Node oldNode = lattice.getNodeIndexToNodes().get(route.getNodeIndex());
                oldNode.setShortestPath(false);
                Node newNode = lattice.getNodeIndexToNodes().get(newNodeIndex);
                newNode.setShortestPath(true);
                copyLinks(oldNode, newNode);
            }
        }
        // This runs once per call, after every step, even if each step was skipped as unchanged.
        logDebug(lattice, intention, phase);
    }

    @Override
    public Rule copy() {
        return new TransformRule(this);
    }

    public List<RuleElem> getTarget() {
        return target;
    }

    @Override
    public int hashCode() {
        // The target list is folded into the parent's hash.
        return super.hashCode() * 31 + target.hashCode();
    }

    @Override
    public String renderRuleType() {
        return "transform_rule";
    }

    @Override
    public String renderTarget() {
        StringBuilder elems = new StringBuilder();
        for (RuleElem e : target) {
            elems.append(e.render());
            elems.append(" ");
        }
        // The text is trimmed by one character to drop the trailing space. For example, elems
        // rendering "a" and "b" give "a b".
        return elems.toString().substring(0, elems.toString().length() - 1);
    }

    public void setTarget(List<RuleElem> target) {
        this.target = target;
    }
}
