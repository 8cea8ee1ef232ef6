/*
 * Tags a query character by character with a CRF model over a lattice, extracting "name" and "tag"
 * spans, and splices given entities into an existing lattice's best path. loadModel must run
 * before matchCrfQuery, which uses crfModel. matchCrfQuery builds a lattice with one node per
 * character for each of nine labels, marks those nodes as CRF nodes, lets shortestPath3 choose
 * best successors, then formatCrfLattice walks that chain and joins S/B/M/E labelled runs into
 * entities. addCrfSlots works on a lattice the caller supplies, widening each entity to
 * shortest-path boundaries and replacing the path between them.
 */
package com.xiaomi.ai.domain.phonecall.parser;

import com.xiaomi.ai.nlp.lattice.crf.CrfModel;
import com.xiaomi.ai.nlp.lattice.crf.CrfSample;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrfLatticeTool {
    private static final Logger LOGGER = LoggerFactory.getLogger(CrfLatticeTool.class);

    private CrfModel crfModel;

    /**
     * Links both directions so the pair stays consistent for forward and backward walks.
     */
    private void changeBest(Node node1, Node node2) {
        node1.setBestSuccessor(node2);
        node2.setBestPredecessor(node1);
    }

    private List<Entity> formatCrfLattice(Lattice latticeGraph) {
        List<Entity> result = new ArrayList<>();

        // Parallel lists: index 0 pairs the u_ labels with "name", index 1 pairs the t_ labels
        // with "tag".
        List<String> matchSlotNames = Arrays.asList("name", "tag");
        List<String> typeSNames = Arrays.asList("u_S", "t_S");
        List<String> typeBNames = Arrays.asList("u_B", "t_B");
        List<String> typeMNames = Arrays.asList("u_M", "t_M");
        List<String> typeENames = Arrays.asList("u_E", "t_E");

        // The walk starts after the initial node and follows best successors until the terminal
        // node or null.
        Node node = latticeGraph.getInitialNode().getBestSuccessor();
        String matchSlotName = "";
        String matchToken = "";
        int beginNodeIndex = -1;
        while (node != null) {
            if (node.getNodeIndex() == latticeGraph.getTerminalNode().getNodeIndex()) {
                break;
            }
            int beginIndex = node.getEntity().getBeginIndex();
            String token = node.getEntity().getToken();
            String slotName = node.getEntity().getSlot();
            if (slotName.equals("u_S")) {
                matchSlotName = "";
                matchToken = "";
                beginNodeIndex = -1;
            }
            // Example: u_B on "张" at 0 then u_E on "三" at 1 opens "name" at 0 with "张", appends
            // "三", and emits Entity(0, 2, "张三", "张三", "name"). An E label of either prefix ends
            // the open span, and its character is appended only when its prefix matches the open
            // slot.
            for (int i = 0; i < 2; i++) {
                if (slotName.equals(typeSNames.get(i))
                        || slotName.equals(typeBNames.get(i))) {
                    matchSlotName = matchSlotNames.get(i);
                    beginNodeIndex = beginIndex;
                    matchToken = token;
                }
                if (matchSlotName.equals(matchSlotNames.get(i))
                        && (slotName.equals(typeMNames.get(i))
                        || slotName.equals(typeENames.get(i)))) {
                    matchToken += token;
                }
                if (slotName.equals(typeSNames.get(i))
                        || slotName.equals(typeENames.get(i))) {
                        LOGGER.debug("formatCrfLattice slot: {}, token:{}",
                                matchSlotName, matchToken);
                    // An M or E with no preceding B or S leaves beginNodeIndex at -1 and emits
                    // nothing; the end index assumes the span's characters are contiguous.
                    if (beginNodeIndex >= 0 && matchSlotNames.contains(matchSlotName)) {
                        result.add(new Entity(beginNodeIndex, beginNodeIndex + matchToken.length(),
                                matchToken, matchToken, matchSlotName));
                    }
                    matchSlotName = "";
                    matchToken = "";
                    beginNodeIndex = -1;
                }
            }
            node = node.getBestSuccessor();
        }
        return result;
    }

    /**
     * Example: query "abcdef", match range 1..5, entity over [2,4) gives [b at [1,2), entity, e at
     * [4,5)], filling the gaps with single-character entities.
     */
    private List<Entity> getAddEntities(int matchBeginIndex, int matchEndIndex
            , Entity entity, String query) {
        List<Entity> result = new ArrayList<>();

        int beginIndex = entity.getBeginIndex();
        int endIndex = entity.getEndIndex();
        for (int i = matchBeginIndex; i < beginIndex; i++) {
            Character ch = query.charAt(i);
            String token = String.valueOf(ch);
            result.add(new Entity(i, i + 1, token));
        }
        result.add(entity);
        for (int i = endIndex; i < matchEndIndex; i++) {
            Character ch = query.charAt(i);
            String token = String.valueOf(ch);
            result.add(new Entity(i, i + 1, token));
        }

        return result;
    }

    private List<Entity> getCharEntities(String query) {
        // Every character gets one entity per label here, so a query of n characters yields 9n
        // candidates for the CRF to choose among.
        String[] slots = new String[]{"S", "u_S", "u_B", "u_M", "u_E", "t_S"
                , "t_B", "t_M", "t_E"};
        List<Entity> entities = new ArrayList<>();
        EntityType type = EntityType.INIT_PARSED_ENTITY;
        for (int i = 0; i < query.length(); i++) {
            String token = String.valueOf(query.charAt(i));
            Entity entity;
            for (String slot : slots) {
                entity = new Entity(i, i + token.length(), token
                        , token, slot, token, type);
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Collects the node sets by ascending begin index below the terminal node, skipping absent
     * indexes, and flags them plus both end nodes as CRF nodes for shortestPath3.
     */
    private List<Set<Node>> getCrfGraphNodes(Lattice latticeGraph) {
        List<Set<Node>> crfGraphNodes = new ArrayList<>();
        latticeGraph.getInitialNode().setCrfNode(true);
        latticeGraph.getTerminalNode().setCrfNode(true);
        Map<Integer, Set<Node>> beginIndexNodes = latticeGraph.getBeginIndexNodes();

        int terminalBeginIndex = latticeGraph.getTerminalNode().getEntity()
                .getBeginIndex();
        for (int i = 0; i < terminalBeginIndex; i++) {
            if (!beginIndexNodes.containsKey(i)) {
                continue;
            }
            Set<Node> nodeSet = beginIndexNodes.get(i);
            crfGraphNodes.add(nodeSet);
            for (Node node : nodeSet) {
                node.setCrfNode(true);
            }
        }
        return crfGraphNodes;
    }

    /**
     * Returns the first node at that index flagged as on the shortest path, or null; the index
     * must be present in the map.
     */
    private Node getShorestPathNode(Map<Integer, Set<Node>> indexNodes, int index) {
        Set<Node> nodeSet = indexNodes.get(index);
        for (Node node : nodeSet) {
            if (node.isShortestPath()) {
                return node;
            }
        }
        return null;
    }

    public void addCrfSlots(List<Entity> entities, Lattice latticeGraph, String query) {
        Map<Integer, Set<Node>> beginIndexNodes = latticeGraph.getBeginIndexNodes();
        Map<Integer, Set<Node>> endIndexNodes = latticeGraph.getEndIndexNodes();
        for (Entity entity : entities) {
            int beginIndex = entity.getBeginIndex();
            int endIndex = entity.getEndIndex();
            // 向前找到落在最短路径上的起点，找不到时退到0
            if (!endIndexNodes.containsKey(beginIndex)
                    || getShorestPathNode(endIndexNodes, beginIndex) == null) {
                while (beginIndex > 0 && (!endIndexNodes.containsKey(beginIndex)
                        || getShorestPathNode(endIndexNodes, beginIndex) == null)) {
                    beginIndex--;
                }
            }
            // 向后找到落在最短路径上的终点，找不到时到query末尾
            if (!beginIndexNodes.containsKey(endIndex)
                    || getShorestPathNode(beginIndexNodes, endIndex) == null) {
                while (endIndex < query.length() && (!beginIndexNodes.containsKey(endIndex)
                        || getShorestPathNode(beginIndexNodes, endIndex) == null)) {
                    endIndex++;
                }
            }

            List<Entity> addEntities = getAddEntities(beginIndex, endIndex, entity, query);
            Node beginNode = getShorestPathNode(endIndexNodes, beginIndex);
            Node endNode = getShorestPathNode(beginIndexNodes, endIndex);
            // Entities whose boundaries have no shortest-path node are skipped.
            if (beginNode == null || endNode == null) continue;

            // Old nodes between the two boundaries lose their shortest-path flag before the new
            // chain replaces them.
            Node node = beginNode.getBestSuccessor();
            while (node != endNode && node != null) {
                node.setShortestPath(false);
                node = node.getBestSuccessor();
            }

            node = beginNode;
            // Each added entity becomes a new node flagged on the shortest path and chained after
            // the previous one; the last is then linked to endNode.
            for (Entity tmpEntity : addEntities) {
                int nodeIndex = latticeGraph.addEntity(tmpEntity, false);
                Node newNode = latticeGraph.getNode(nodeIndex);
                newNode.setShortestPath(true);
                changeBest(node, newNode);
                node = newNode;
            }
            changeBest(node, endNode);
        }
    }

    /**
     * 载入crf模型
     *
     * @param fileInputStream crf模型文件
     */
    public void loadModel(InputStream fileInputStream) throws IOException {
        this.crfModel = new CrfModel();
        this.crfModel.loadModel(fileInputStream);
    }

    public void loadModel(String crfModelPath) throws IOException {
        LOGGER.debug("load crf path:" + crfModelPath);
        ClassLoader classLoader = getClass().getClassLoader();
        // The path is resolved relative to this class; a missing resource gives a null stream.
        InputStream inputStream = getClass().getResourceAsStream(crfModelPath);
        loadModel(inputStream);
    }

    public List<Entity> matchCrfQuery(String query) {
        Lattice latticeGraph = Lattice.initLattice(query, true, getCharEntities(query));

        // One token per query character, aligned with the per-character lattice nodes.
        CrfSample crfSample = new CrfSample(query.length(), 1);
        for (int i = 0; i < query.length(); i++) {
            crfSample.addToken(String.valueOf(query.charAt(i)));
        }

        latticeGraph.shortestPath3(crfModel, crfSample, getCrfGraphNodes(latticeGraph));
        return formatCrfLattice(latticeGraph);
    }
}
