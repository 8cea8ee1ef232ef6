/*
 * Enforces a slot constraint on the nodes lying between a start element and an end element of a
 * matched route. apply locates the span with locateSpan, resolves the start and end nodes, and
 * enumerates lattice paths between them with findCandidatePaths. Outside the best-path phase, it
 * adds a filler entity for the gap unless some candidate path already passes through an inclusion
 * slot. In the best-path phase, it relinks the best path through an inclusion path or a new filler
 * node, then rewrites excluded slots to "eps". startIndex, endIndex, nodeIndexToNodes and
 * candidatePaths carry per-call state from apply to the helpers, so apply must set them first.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.util.GsonUtils;
import com.xiaomi.ai.nlp.lattice.util.RuleUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class ConstraintRule extends Rule {
    /**
     * Slots that satisfy the constraint when found inside the span.
     */
    private List<String> inclusions = new ArrayList<>();
    /**
     * Slots rewritten to "eps" on the best path. "*" matches every slot that is not already "eps".
     */
    private List<String> exclusions = new ArrayList<>();

    /**
     * Slot given to filler entities. A null or empty value produces "eps".
     */
    private String defaultSlot;

    /**
     * Positions of the start and end elements within routeInfo's path. They stay -1 until
     * locateSpan finds a valid span.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    /**
     * Working state set by apply and read by the helper methods.
     */
    private Map<Integer, Node> nodeIndexToNodes = null;
    private List<List<Node>> candidatePaths = null;

    public ConstraintRule(int priority, List<RuleElem> source) {
        super(priority, source);
    }

    /**
     * Shares the inclusion and exclusion lists with the copied rule. The working state is not
     * copied and starts fresh.
     */
    public ConstraintRule(ConstraintRule that) {
        super(that);
        this.inclusions = that.inclusions;
        this.exclusions = that.exclusions;
        this.defaultSlot = that.defaultSlot;
    }

    /**
     * Returns the first candidate path that has an inclusion slot on any node after index 0, which
     * is the start node. The scan includes the end node.
     */
    private List<Node> findInclusionPath() {
        for (List<Node> path : candidatePaths) {
            for (int i = 1; i < path.size(); i++) {
                if (inclusions.contains(path.get(i).getEntity().getSlot())) {
                    return path;
                }
            }
        }

        return null;
    }

    @Override
    protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase, LanguageModel lm) {
        // An empty route has no span to constrain.
        if (routeInfo.getPath().isEmpty()) {
            return;
        }

        locateSpan();
        if (startIndex == -1 || endIndex == -1) {
            return;
        }

        nodeIndexToNodes = lattice.getNodeIndexToNodes();
        Node startNode = nodeIndexToNodes.get(routeInfo.getPath().get(startIndex).getNodeIndex());
        Node endNode = nodeIndexToNodes.get(routeInfo.getPath().get(endIndex).getNodeIndex());

        // Adjacent nodes leave no gap to fill, for example a start ending at 3 and an end
        // beginning at 3.
        if (startNode.getEntity().getEndIndex() == endNode.getEntity().getBeginIndex()) {
            return;
        }

        // After decoding, end must lie on start's best-successor chain, because the later
        // relinking walks those links.
        if (phase == RuleApplyPhase.AFTER_DECODING) {
            if (!isReachable(startNode, endNode)) {
                return;
            }
        }

        // null means the search never reached end.
        candidatePaths = findCandidatePaths(startNode, endNode);
        if (candidatePaths == null) {
            return;
        }

        if (!phase.isApplyBestPath()) {
            addConstraintEntity(lattice, startNode, endNode);
        } else {
            linkInclusionSpan(lattice, startNode, endNode);
            if (!exclusions.isEmpty()) {
                applyExclusions(lattice, startNode, endNode);
            }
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

    /**
     * Adds one filler entity over the characters from start's end to end's begin. Its token joins
     * the tokens of the route elements strictly between the two markers. Nothing is added when a
     * candidate path already passes through an inclusion slot.
     */
    private void addConstraintEntity(Lattice lattice, Node start, Node end) {

        List<Node> inclusionPath = findInclusionPath();
        if (inclusionPath != null) {
            return;
        }

        String token = "";
        for (int i = startIndex + 1; i < endIndex; i++) {
            Route r = routeInfo.getPath().get(i);
            Node n = nodeIndexToNodes.get(r.getNodeIndex());
            token += n.getEntity().getToken();
        }

        int findIndex = start.getEntity().getEndIndex();
        int toIndex = end.getEntity().getBeginIndex();
        Entity entity = new Entity(findIndex, toIndex, token, token,
                StringUtils.isNullOrEmpty(defaultSlot) ? "eps" : defaultSlot, token, EntityType.CONSTRAINT_PARSED_ENTITY);
        lattice.addEntity(entity, false, this);
    }

    /**
     * Follows best-successor links from start. Returns true only if end is met before the chain
     * runs out at null.
     */
    private boolean isReachable(Node start, Node end) {
        Node it = start;
        while (true) {
            it = it.getBestSuccessor();
            if (it == end) {
                break;
            }
            if (it == null) {
                break;
            }
        }

        return it == end;
    }

    /**
     * Breadth-first walk from start that records, for each visited node, every path from start to
     * it, built by extending its predecessors' recorded paths. Each node is expanded once, and a
     * node whose direct successors include end enqueues only end. count totals the stored paths
     * and stops the walk at 10000. Example: start S with successors A and B, each leading to E,
     * records S; S,A; S,B; and for E both S,A,E and S,B,E, so count reaches 5.
     */
    private List<List<Node>> findCandidatePaths(Node start, Node end) {
        Queue<Node> Q = new LinkedList<>();
        Map<Node, List<List<Node>>> paths = new HashMap<>();
        Set<Node> visits = new HashSet<>();

        Q.add(start);
        int count = 0;
        // 限制累计的路径数，避免搜索过大
        while (!Q.isEmpty() && count < 10000) {
            Node center = Q.poll();

            if (visits.contains(center)) {
                continue;
            } else {
                visits.add(center);
            }

            // end is never expanded, so no path extends past it.
            if (center != end) {
                Node endSub = findDirectSuccessor(center, end);
                if (endSub == null) {
                    Q.addAll(center.getSuccessors());
                } else {
                    Q.add(end);
                }
            }

            List<List<Node>> construct;
            if (center == start) {
                construct = new ArrayList<>();
                List<Node> list = new ArrayList<>();
                list.add(center);
                construct.add(list);
            } else {
                construct = new ArrayList<>();
                for (Node prev : center.getPredecessors()) {

                    if (!paths.containsKey(prev)) {
                        continue;
                    }

                    for (List<Node> tpList : paths.get(prev)) {
                        List<Node> list = new ArrayList<>(tpList);
                        list.add(center);
                        construct.add(list);
                    }
                }

                // A node with no recorded predecessor gets no entry, so paths never pass through
                // it.
                if (construct.isEmpty()) {
                    continue;
                }
            }
            paths.put(center, construct);

            count += construct.size();
        }

        return paths.containsKey(end) ? paths.get(end) : null;
    }

    /**
     * 找到当前rule所对应的span在路径中的起始位置以及结束位置
     * 更新到startIndex, endIndex
     */
    private void locateSpan() {
        int start = -1;
        int end = -1;

        for (RuleElem elem : source) {
            if (elem.isStart()) {
                // When several route entries share the element's index, the last match wins.
                for (int i = 0; i < routeInfo.getPath().size(); i++) {
                    Route r = routeInfo.getPath().get(i);
                    if (r.index == elem.getIndex()) {
                        start = i;
                    }
                }
            }

            if (elem.isEnd()) {
                for (int i = 0; i < routeInfo.getPath().size(); i++) {
                    Route r = routeInfo.getPath().get(i);
                    if (r.index == elem.getIndex()) {
                        end = i;
                    }
                }
            }
        }

        // Only a span whose start lies strictly before its end updates the fields.
        if (start < end && start != -1 && end != -1) {
            startIndex = start;
            endIndex = end;
        }
    }

    /**
     * Leaves the best path as it is if it already carries an inclusion slot between start and end.
     * Otherwise it reroutes the best path along the first candidate inclusion path. If there is
     * none, it takes the nodes in between off the shortest path and replaces them with one filler
     * node whose token joins theirs.
     */
    private void linkInclusionSpan(Lattice lattice, Node start, Node end) {
        if (hasInclusionBetween(start, end)) {
            return;
        }

        List<Node> inclusionPath = findInclusionPath();
        if (inclusionPath != null) {
            // Links each consecutive pair so the best links follow the inclusion path from start
            // to end.
            for (int i = 1; i < inclusionPath.size(); i++) {
                linkNodes(inclusionPath.get(i - 1), inclusionPath.get(i));
            }
            return;
        }

        Node it = start.getBestSuccessor();

        String filterResultText = "";
        // Stops at end, or at null if the chain breaks.
        while (it != end && it != null) {
            it.setShortestPath(false);
            filterResultText += it.getEntity().getToken();
            it = it.getBestSuccessor();
        }

        int findIndex = start.getEntity().getEndIndex();
        int toIndex = end.getEntity().getBeginIndex();
        Entity entity = new Entity(findIndex, toIndex, filterResultText, filterResultText,
                StringUtils.isNullOrEmpty(defaultSlot) ? "eps" : defaultSlot, filterResultText, EntityType.CONSTRAINT_PARSED_ENTITY);
        int newNodeIndex = lattice.addEntity(entity, false, this);

        Node newNode = nodeIndexToNodes.get(newNodeIndex);
        newNode.setShortestPath(true);

        linkNodes(start, newNode);
        linkNodes(newNode, end);
    }

    private Node findDirectSuccessor(Node node, Node director) {
        for (Node it : node.getSuccessors()) {
            if (it == director) {
                return it;
            }
        }

        return null;
    }

    /**
     * Walks the best path between start and end and replaces each excluded node with an "eps" copy
     * over the same span, whose slot value is the norm token. With exclusions ["*"], nodes already
     * at "eps" stay and all others are replaced.
     */
    private void applyExclusions(Lattice lattice, Node start, Node end) {
        Node it = start;
        while (true) {
            it = it.getBestSuccessor();
            if (it == end) {
                break;
            }
            if (it == null) {
                break;
            }

            // The old node's own links are left unchanged, so the walk still reaches nextNode,
            // whose best predecessor is now the replacement.
            Node prevNode = it.getBestPredecessor();
            Node nextNode = it.getBestSuccessor();

            // Reads as ("*" listed and slot is not "eps") or slot listed.
            if (exclusions.contains("*") && !it.getEntity().getSlot().equals("eps")
                    || exclusions.contains(it.getEntity().getSlot())) {

                Entity newEntity = new Entity(it.getEntity().getBeginIndex(), it.getEntity().getEndIndex(),
                        it.getEntity().getToken(), it.getEntity().getNormToken(), "eps", it.getEntity().getNormToken(),
                        EntityType.CONSTRAINT_PARSED_ENTITY);
                int newNodeIndex = lattice.addEntity(newEntity, false, this);
                it.setShortestPath(false);

                Node newNode = nodeIndexToNodes.get(newNodeIndex);
                newNode.setShortestPath(true);

                linkNodes(prevNode, newNode);
                linkNodes(newNode, nextNode);
            }
        }
    }

    /**
     * Sets both directions so forward and backward walks over best links agree.
     */
    private void linkNodes(Node node, Node target) {
        node.setBestSuccessor(target);
        target.setBestPredecessor(node);
    }

    /**
     * Walks best successors from startNode. Returns false on reaching endNode first and true on
     * meeting an inclusion slot before it. endNode must lie on startNode's best-successor chain.
     */
    private boolean hasInclusionBetween(Node startNode, Node endNode) {
        Node it = startNode;
        while (true) {
            it = it.getBestSuccessor();
            if (it == endNode) {
                return false;
            }
            if (inclusions.contains(it.getEntity().getSlot())) {
                break;
            }
        }

        return true;
    }

    @Override
    public Rule copy() {
        return new ConstraintRule(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Rule that = (Rule) o;
        return this.source.equals(that.source);
    }

    public String getDefaultSlot() {
        return defaultSlot;
    }

    public List<String> getExclusions() {
        return exclusions;
    }

    public List<String> getInclusions() {
        return inclusions;
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public String renderRuleType() {
        return "constraint_rule";
    }

    @Override
    public String renderTarget() {
        StringBuilder builder = new StringBuilder();

        if (inclusions != null && !inclusions.isEmpty()) {
            builder.append("inclusions:");
            builder.append(GsonUtils.getUnderScoreGson().toJson(inclusions));
        }

        if (exclusions != null && !exclusions.isEmpty()) {
            builder.append(" exclusions:");
            builder.append(GsonUtils.getUnderScoreGson().toJson(exclusions));
        }

        if (StringUtils.isNotBlank(defaultSlot)) {
            builder.append(" default:");
            builder.append(defaultSlot);
        }

        return builder.toString();
    }

    public void setDefaultSlot(String defaultSlot) {
        this.defaultSlot = defaultSlot;
    }

    public void setExclusions(List<String> exclusions) {
        this.exclusions = exclusions;
    }

    public void setInclusions(List<String> inclusions) {
        this.inclusions = inclusions;
    }
}
