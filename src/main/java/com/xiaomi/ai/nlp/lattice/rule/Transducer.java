package com.xiaomi.ai.nlp.lattice.rule;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Maintains all rules, indexed by {@link RuleTrie}, to carry out rule application.
 *
 * <p>We build a transducer as following:
 *
 * <pre>{@code
 * Transducer transducer = new Transducer();
 * transducer.build("path/to/rule/doc/rules.json", "rules");
 * }</pre>
 *
 * <p>Then you can use the transducer to apply multiple rounds of transduction on a given lattice:
 *
 * <pre>{@code
 * rounds = transducer.apply(lattice, intention, phase);
 * }</pre>
 *
 */
public class Transducer {

    /**
     * the underlying fst
     */
    private RuleTrie trie = new RuleTrie();

    /**
     * default max rounds of driving
     *
     * <p>Note: could be over written when calling {@link #apply(Lattice, BaseIntention, RuleApplyPhase, LanguageModel, int)}.
     */
    private final int maxRounds = 3;

    /**
     * convert {@link Entity} into {@link RuleElem}
     *
     * @param entity the given entity
     * @return rule elem list, count is 2, eg: [word_rule_elem, slot_rule_elem]
     */
    private List<RuleElem> entityToRuleElems(Entity entity) {
        // The order matters: search() treats the first elem as the exact pass and the second as
        // the wildcard pass. The returned list always has two elems, and both carry the entity's
        // slot and slot value.
        List<RuleElem> ruleElems = new ArrayList<>();
        // If the norm token is empty, the raw token is used instead.
        String norm = StringUtils.isNotEmpty(entity.getNormToken()) ? entity.getNormToken() : entity.getToken();
        ruleElems.add(new RuleElem(norm, entity.getSlot(), entity.getSlotValue()));
        ruleElems.add(new RuleElem("<any>", entity.getSlot(), entity.getSlotValue()));
        return ruleElems;
    }

    /**
     * filter out invalid matched rules
     *
     * @param rules invalid matched rules will be removed from this list
     */
    private void filterRules(List<Rule> rules, Lattice lattice) {
        for (Iterator<Rule> it = rules.iterator(); it.hasNext(); ) {
            Rule rule = it.next();
            List<RuleElem> source = rule.getSource();
            List<Route> route = rule.getRouteInfo().getPath();
            // Each remove* check removes through the iterator and returns true. The continue stops
            // a second remove() on the same element, which would throw IllegalStateException.
            if (removeIfUnmatched(route, it)
                    || removeOnWindowExceeded(route, source, it)
                    || removeOnSlotMismatch(route, source, lattice, it)) {
                continue;
            }
            // This check runs last, so its return value is not needed.
            removeOnTypeMismatch(route, source, lattice, it);
        }
    }

    /**
     * determine whether the partial route is a valid source of transitions
     *
     * @param routeInfo the route to check
     * @param current   current {@link Node}
     * @param bestPath  whether restrict transitions onto best path
     * @return boolean result, true means valid
     */
    private boolean isRouteValid(Lattice lattice, RouteInfo routeInfo, Node current, boolean bestPath) {
        // A route with no trie state, with an empty path, or whose last step has node -1 (the seed
        // route from search) has no predecessor to check against.
        if (routeInfo.getTrieNodeIndex() == -1) {
            return true;
        }
        int routeLength = routeInfo.getPath().size();
        if (routeLength == 0) {
            return true;
        }
        int prevNodeIndex = routeInfo.getPath().get(routeLength - 1).getNodeIndex();
        if (prevNodeIndex == -1) {
            return true;
        }
        // On the best path, the previous node must be exactly the current node's best predecessor
        // (identity compare). Otherwise any lattice predecessor is accepted.
        if (bestPath) {
            return !(current.getBestPredecessor() != lattice.getNode(prevNodeIndex));
        } else {
            return current.getPredecessors().contains(lattice.getNode(prevNodeIndex));
        }
    }

    /**
     * remove if matching rule not found
     *
     * @param route route
     * @param it    iterator to remove
     * @return boolean
     */
    private boolean removeIfUnmatched(List<Route> route, Iterator<Rule> it) {
        // discard empty routes and the ones that end with a skipped node
        if (route.isEmpty() || route.get(route.size() - 1).getRuleElemIndex() == -1) {
            it.remove();
            return true;
        }
        return false;
    }

    /**
     * remove if slot value mismatch
     *
     * @param route  route
     * @param source source
     * @param it     iterator to remove
     * @return boolean
     */
    private boolean removeOnSlotMismatch(List<Route> route, List<RuleElem> source, Lattice lattice, Iterator<Rule> it) {
        // rsi advances only on matched steps, so the k-th matched node is checked against source
        // elem k. A null on either side imposes no constraint.
        int rsi = 0;
        for (Route r : route) {
            if (r.getRuleElemIndex() != -1) {
                String refSlotValue = source.get(rsi++).getRefSlotValue();
                String nodeSlotValue = lattice.getNode(r.getNodeIndex()).getEntity().getSlotValue();
                if (refSlotValue != null && nodeSlotValue != null && !refSlotValue.equals(nodeSlotValue)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * remove if window size exceeded
     *
     * @param route  route list
     * @param source source list
     * @param it     iterator to remove
     * @return boolean
     */
    private boolean removeOnWindowExceeded(List<Route> route, List<RuleElem> source, Iterator<Rule> it) {
        // skipCount is the number of consecutive skipped nodes just before each matched node, and
        // a maxWind of -1 means unlimited. For example, with maxWind 1, two skips before the node
        // remove the rule, while one skip keeps it.
        int skipCount = 0;
        int rsi = 0;
        for (Route r : route) {
            if (r.getRuleElemIndex() != -1) {
                int wind = source.get(rsi++).getMaxWind();
                if (wind != -1 && wind < skipCount) {
                    it.remove();
                    return true;
                }
                skipCount = 0;
            } else {
                skipCount++;
            }
        }
        return false;
    }

    /**
     * check that no queued route ending with a skip shares the prefix of {@code routeInfo}
     * while covering the same span as {@code currentNode}
     *
     * @param q            queue q
     * @param routeInfo    current routeInfo
     * @param lattice      the lattice
     * @param currentNode  current node
     * @return boolean, false means a duplicate route exists
     */
    private boolean isNotDuplicateRoute(Queue<RouteInfo> q, RouteInfo routeInfo, Lattice lattice, Node currentNode) {
        // Only queued routes that end in a skip are candidates. The inner loop moves on to the
        // next candidate at the first step that differs.
        loop:
        for (RouteInfo ri : q) {
            if (ri.getPath().get(ri.getPath().size() - 1).getRuleElemIndex() != -1) {
                continue;
            }
            int k;
            for (k = 0; k < ri.getPath().size() && k < routeInfo.getPath().size(); k++) {
                Route route = ri.getPath().get(k);
                if (routeInfo.getPath().get(k).equals(route)) {
                    continue;
                }
                else {
                    continue loop;
                }
            }
            // k reaches ri.size - 1 only when routeInfo equals ri without its final skip step. For
            // example, ri = [A, B, skip C] and routeInfo = [A, B] give k = 2, and then C's span is
            // compared.
            if (k == ri.getPath().size() - 1) {
                // the prefix is same
                int lastNodeIndex = ri.getPath().get(k).getNodeIndex();
                Node lastNode = lattice.getNodeIndexToNodes().get(lastNodeIndex);
                Entity entity = lastNode.getEntity();
                // A different node over the same begin/end span still counts as a duplicate.
                if (entity.getBeginIndex() == currentNode.getEntity().getBeginIndex() &&
                        entity.getEndIndex() == currentNode.getEntity().getEndIndex()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * remove if unmatched ref slot type
     *
     * @param route  route
     * @param source source
     * @param it     iterator to remove
     * @return boolean
     */
    private boolean removeOnTypeMismatch(List<Route> route, List<RuleElem> source, Lattice lattice, Iterator<Rule> it) {
        int rsi = 0;
        for (Route r : route) {
            if (r.getRuleElemIndex() != -1) {
                RefSlotType refSlotType = source.get(rsi++).getRefRefSlotType();
                // Only INTEGER constrains the value, and STRING accepts anything. Any other type
                // throws and aborts the whole search.
                switch (refSlotType) {
                    case INTEGER:
                        String slotValue = lattice.getNode(r.getNodeIndex()).getEntity().getSlotValue();
                        if (!StringUtils.isInteger(slotValue)) {
                            it.remove();
                            return true;
                        }
                        break;
                    case STRING:
                        break;
                    default:
                        throw new IllegalArgumentException("unexpected ref slot type: " + refSlotType);
                }
            }
        }
        return false;
    }

    /**
     * Apply all applicable rules to {@code lattice} for {@code maxRounds} rounds(of our defined maximum).
     *
     * @param lattice          working lattice
     * @param intention   the intention where rule application takes place
     * @param phase       working phase
     *
     * @return how many rounds the transducer at last completes
     */
    public int apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase) {
        return apply(lattice, intention, phase, null, maxRounds);
    }

    /**
     * Apply all applicable rules to {@code lattice} for {@code maxRounds} rounds(of our defined maximum).
     *
     * @param lattice          working lattice
     * @param intention   the intention where rule application takes place
     * @param phase       working phase
     * @param languageModel    the language model
     * @return how many rounds the transducer at last completes
     */
    public int apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase, LanguageModel languageModel) {
        return apply(lattice, intention, phase, languageModel, maxRounds);
    }

    /**
     * Apply all applicable rules to {@code lattice} for {@code maxRounds} rounds(of our defined maximum).
     *
     * @param lattice          working lattice
     * @param intention   the intention where rule application takes place
     * @param phase       working phase
     * @param languageModel the language model
     * @param maxRounds    our defined maximum rounds
     * @return how many rounds the transducer at last completes
     */
    public int apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase,
                     LanguageModel languageModel, int maxRounds) {
        // applied persists across rounds, so each rule (by Rule's equals/hashCode) fires at most
        // once per call.
        Set<Rule> applied = new HashSet<>();
        int round = 0;
        // A maxRounds of zero or less returns 0 without searching.
        while (round < maxRounds) {
            // The lattice is searched again each round, because rules applied in the previous
            // round may have added nodes.
            List<Rule> rules = search(lattice, phase.isApplyBestPath());
            if (rules.isEmpty()) {
                return round;
            }
            // Rule's natural order decides which rule fires first within a round.
            Collections.sort(rules);
            boolean anyApplied = false;
            for (Iterator<Rule> it = rules.iterator(); it.hasNext(); ) {
                Rule rule = it.next();
                if (applied.contains(rule)) {
                    continue;
                }
                // The rule is marked before it is applied, so a rule that changed nothing is not
                // retried in later rounds.
                applied.add(rule);
                rule.apply(lattice, intention, phase, languageModel);
                if (rule.applied) {
                    anyApplied = true;
                }
            }
            // stop once a round changes nothing
            if (!anyApplied) {
                return round;
            }
            // The return value counts only rounds in which at least one rule reported itself
            // applied.
            ++round;
        }
        return round;
    }

    /**
     * Build rules and add them to {@link #trie}.
     *
     * @param config config
     * @param key    key of config
     */
    public void build(Config config, String key) {
        build(config, key, new ResourceLoader());
    }

    /**
     * Build rules and add them to {@link #trie}.
     *
     * @param config config
     * @param key    key of config
     * @param loader loader
     */
    public void build(Config config, String key, ResourceLoader loader) {
        // Any failure, including checked ones from the config or the loader, is rethrown
        // unchecked. Rules added before the failure stay in the trie.
        try {
            List<? extends Config> ruleConfs = config.getConfigList(key);
            for (Config ruleConf : ruleConfs) {
                List<Rule> rules = RuleFactory.getInstance(ruleConf, loader);
                for (Rule rule : rules) {
                    trie.addRule2(rule);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Build rules and add them to {@link #trie}.
     *
     * @param confFilePath conf file path
     * @param key          key of config
     */
    public void build(String confFilePath, String key) {
        build(confFilePath, key, new ResourceLoader());
    }

    /**
     * Build rules and add them to {@link #trie}.
     *
     * @param confFilePath conf file path
     * @param key          key of config
     * @param loader loader
     */
    public void build(String confFilePath, String key, ResourceLoader loader) {
        // ConfigFactory.load treats the argument as a classpath resource basename, not as a
        // filesystem path.
        Config config = ConfigFactory.load(confFilePath);
        build(config, key, loader);
    }

    /**
     * Build rules and add them to {@link #trie}.
     *
     * @param confFilePath        conf file path
     * @param key                 key of config
     * @param domainTagEntityList domain tag entity list
     */
    @Deprecated
    public void build(String confFilePath, String key, Map<String, List<String>> domainTagEntityList) {
        try {
            Config config = ConfigFactory.load(confFilePath);
            List<? extends Config> ruleConfs = config.getConfigList(key);
            for (Config ruleConf : ruleConfs) {
                List<Rule> rules = RuleFactory.getInstance(ruleConf, domainTagEntityList);
                for (Rule rule : rules) {
                    trie.addRule2(rule);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Insert {@code rules} into transducer.
     *
     * @param rules rules to be added
     */
    public void insert(List<Rule> rules) {
        for (Rule rule : rules) {
            trie.addRule2(rule);
        }
    }

    /**
     * Search for applicable rules.
     * <p>
     * The lattice is walked level by level; every pending route either advances in the trie
     * with the current node, or skips the current node (labeled as {@code -1}).
     *
     * @param lattice working lattice
     * @param bestPath whether to walk the best path only
     * @return list of matched rules
     */
    public List<Rule> search(Lattice lattice, boolean bestPath) {
        List<Rule> results = new ArrayList<>();

        Queue<Node> nodes = new LinkedList<>();
        nodes.add(lattice.getInitialNode());

        Set<Node> visited = new HashSet<>();

        // pending routes
        Queue<RouteInfo> q = new LinkedList<>();
        // Seed route: node index -1 has no predecessor, which isRouteValid accepts, and trie index
        // 0 is the root.
        q.add(new RouteInfo().addRoute(new Route(-1, 0)));

        // number of nodes in the current level
        int nodesSize = 1;
        while (!nodes.isEmpty()) {
            List<RouteInfo> routeInfos = new ArrayList<>();
            boolean hasRoot = false;
            // Draining q means this level extends only routes from the previous level. q then
            // collects the routes for the next level.
            while (!q.isEmpty()) {
                RouteInfo ri = q.poll();
                if (ri.getTrieNodeIndex() == 0) {
                    hasRoot = true;
                }
                routeInfos.add(ri);
            }
            // A root route is re-added, unless one carried over, so that a match can start at any
            // node.
            if (!hasRoot) {
                routeInfos.add(new RouteInfo().addRoute(new Route(-1, 0)));
            }
            int nextNodeCount = 0;
            while (nodesSize-- > 0) {
                Node currentNode = nodes.poll();
                // A node reached through several predecessors is processed once, at the first
                // level that reaches it. Its repeated entries still use up the level count.
                if (visited.contains(currentNode)) {
                    continue;
                }
                visited.add(currentNode);
                if (bestPath) {
                    if (currentNode.getBestSuccessor() != null) {
                        nodes.add(currentNode.getBestSuccessor());
                        nextNodeCount++;
                    }
                } else {
                    nodes.addAll(currentNode.getSuccessors());
                    // This count includes duplicates so that it matches the entries actually
                    // queued and the level boundaries stay aligned.
                    nextNodeCount += currentNode.getSuccessors().size();
                }

                for (RouteInfo routeInfo : routeInfos) {
                    boolean wildCardAdded = false;
                    // wildCardAdded becomes true after the first pass that gets past the checks,
                    // so a skip is forked at most once per route per node.
                    for (RuleElem e : entityToRuleElems(currentNode.getEntity())) {

                        // try current symbol
                        int next = trie.getChildId(routeInfo.getTrieNodeIndex(), e);

                        // without a transition, skip only from a non-root state,
                        // within the skip limit, and once per route
                        if (next == -1
                                && (routeInfo.getTrieNodeIndex() == 0
                                || (routeInfo.getLastSkipNum() >= 4 && (!bestPath))
                                || wildCardAdded)) {
                            // A skip needs a non-root state, because nothing has matched yet from
                            // the root. On the full lattice, a lastSkipNum of 4 or more stops
                            // further skips. On the best path, skips are bounded only later by
                            // maxWind.
                            continue;
                        }
                        if (!isRouteValid(lattice, routeInfo, currentNode, bestPath)) {
                            continue;
                        }
                        // The route is copied because the same routeInfo is forked again for the
                        // wildcard pass and for other nodes.
                        RouteInfo forked = routeInfo.deepCopy();
                        boolean dedup = true;
                        // The duplicate check must run before addRoute, because it expects the
                        // route without its final skip step.
                        if (next == -1) {
                            // avoid queueing a skip route that is already covered
                            if (!isNotDuplicateRoute(q, forked, lattice, currentNode)) {
                                // A route that is not queued is still used below to collect rules.
                                dedup = false;
                            }
                        }
                        forked.addRoute(new Route(currentNode.getNodeIndex(), next));
                        // Routes ending in a skip may collect rules here; filterRules drops them
                        // later.
                        List<Rule> rules = trie.getRules(forked.getTrieNodeIndex(), forked);
                        if (rules != null) {
                            results.addAll(rules);
                        }
                        if (dedup) {
                            q.add(forked);
                        }

                        // also fork a route that skips the current node
                        if (next != -1 && routeInfo.getTrieNodeIndex() != 0 && !wildCardAdded) {
                            RouteInfo routeInfo_skip = routeInfo.deepCopy();
                            boolean dedup_skip = true;
                            if (!isNotDuplicateRoute(q, routeInfo_skip, lattice, currentNode)) {
                                dedup_skip = false;
                            }
                            routeInfo_skip.addRoute(new Route(currentNode.getNodeIndex(), -1));
                            if (dedup_skip) {
                                q.add(routeInfo_skip);
                            }
                        }
                        wildCardAdded = true;
                    }
                }
            }
            nodesSize = nextNodeCount;
        }
        // filter out invalid matches
        filterRules(results, lattice);
        return results;
    }
}
