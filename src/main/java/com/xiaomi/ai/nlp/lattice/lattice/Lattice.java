/*
 * Builds a word lattice over a query, where each node wraps an entity covering a character span
 * from beginIndex to endIndex. Every node ending at position p is joined by an edge to every node
 * beginning at p. Two maps, one keyed by begin position and one by end position, let each new node
 * be wired to the neighbours already present as it is added. A decoding pass (bigram, n-gram or
 * CRF Viterbi) stores best predecessors and summed scores on the nodes and keeps the highest
 * total. markShortestPath then walks back from the terminal node to flag the winning path and
 * relink the successor chain along it.
 */
package com.xiaomi.ai.nlp.lattice.lattice;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lattice.crf.CrfModel;
import com.xiaomi.ai.nlp.lattice.crf.CrfSample;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lattice.rule.Rule;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 词网路图，概念上包含点（Node）、边（Edge）两种核心元素。Node包含实体（Entity），Edge包括前驱节点（fromNode）、后驱节点（toNode）、以及分数（score）。
 * 图中比较特殊的是开始节点和结束节点：开始节点：token：&lt;s&gt;，beginIndex：-1，endIndex：0；
 * 结束节点：token：&lt;/s&gt;，beginIndex：queryLength，endIndex：-1。
 */
public class Lattice {

  /**
   * Keyed by character offset. The initial node sits under begin -1 and end 0, and the terminal
   * node sits under begin queryLength and end -1.
   */
  private Map<Integer, Set<Node>> beginIndexNodes;
  private Map<Integer, Set<Node>> endIndexNodes;
  /**
   * Every node by index: the counter gives 0, 1, 2… in creation order, and the terminal node is
   * stored under Integer.MAX_VALUE.
   */
  private Map<Integer, Node> nodeIndexToNodes;
  private Node initialNode;
  private Node terminalNode;
  private int nodeCounter = 0;
  private boolean toRender;

  /**
   * After the start node is registered, only end offset 0 has any nodes, so the loop that feeds
   * the terminal node adds an edge only when queryLength is 0, linking start directly to end.
   */
  public Lattice(int queryLength, boolean toRender) {
    this.nodeCounter = 0;
    this.beginIndexNodes = new HashMap<>();
    this.endIndexNodes = new HashMap<>();
    this.nodeIndexToNodes = new HashMap<>();
    Entity startEntity = new Entity(-1, 0, "<s>");
    this.initialNode = new Node(startEntity, nodeCounter++);
    nodeIndexToNodes.put(nodeCounter - 1, initialNode);
    if (!endIndexNodes.containsKey(startEntity.getEndIndex())) {
      endIndexNodes.put(startEntity.getEndIndex(), new HashSet<>());
    }
    endIndexNodes.get(startEntity.getEndIndex()).add(initialNode);

    Entity endEntity = new Entity(queryLength, -1, "</s>");
    // A fixed index outside the counter's range keeps the terminal node from clashing with later
    // nodes, and getCrfGraphNodes relies on that index to stop its walk.
    this.terminalNode = new Node(endEntity, Integer.MAX_VALUE);
    nodeIndexToNodes.put(Integer.MAX_VALUE, terminalNode);
    if (!beginIndexNodes.containsKey(endEntity.getBeginIndex())) {
      beginIndexNodes.put(endEntity.getBeginIndex(), new HashSet<>());
    }
    if (endIndexNodes.containsKey(endEntity.getBeginIndex())) {
      for (Node node : endIndexNodes.get(endEntity.getBeginIndex())) {
        addEdge(node, terminalNode);
      }
    }
    beginIndexNodes.get(endEntity.getBeginIndex()).add(terminalNode);

    if (!beginIndexNodes.containsKey(startEntity.getBeginIndex())) {
      beginIndexNodes.put(startEntity.getBeginIndex(), new HashSet<>());
    }
    beginIndexNodes.get(startEntity.getBeginIndex()).add(initialNode);
    if (!endIndexNodes.containsKey(endEntity.getEndIndex())) {
      endIndexNodes.put(endEntity.getEndIndex(), new HashSet<>());
    }
    endIndexNodes.get(endEntity.getEndIndex()).add(terminalNode);
    this.toRender = toRender;
  }

  /**
   * Needs exactly one node set per token. If the best path has 2 positions but there are 3 tokens,
   * the result is null, and with no tokens it also stays null; either way shortestPath3 skips
   * decoding. Each token line sets the sample's feature column count from its tab-separated fields
   * and is stored on every candidate node at that position.
   */
  private CrfSample buildCrfSample(List<String> queryTokens,
      List<Set<Node>> crfGraphNodes) {
    if (crfGraphNodes.size() != queryTokens.size()) {
      return null;
    }
    CrfSample crfSample = null;
    if (queryTokens.size() > 0) {
      String[] features = queryTokens.get(0).split("\t");
      if (features.length <= 0) {
        return null;
      }
      crfSample = new CrfSample(queryTokens.size(), features.length);
      for (int i = 0; i < crfGraphNodes.size(); i++) {
        String featureString = queryTokens.get(i);
        crfSample.addToken(featureString);

        for (Node node : crfGraphNodes.get(i)) {
          node.setCrfNodeFeature(featureString);
        }
      }
    }
    return crfSample;
  }

  /**
   * New edges start at score 0 and are registered on both endpoints, so they can be walked
   * forwards or backwards.
   */
  private void addEdge(Node fromNode, Node toNode) {
    Edge edge = new Edge(fromNode, toNode, 0.0);
    fromNode.addLeavingEdge(edge);
    toNode.addEnteringEdge(edge);
  }

  /**
   * Post-order depth-first search: a node is appended only after all nodes reachable from it, so
   * reversing the list puts every node before its successors. Only nodes reachable from the start
   * node are included.
   */
  private void dfsSort(Node curNode, List<Node> sortNodes, Set<Node> visited) {
    if (visited.contains(curNode)) {
      return;
    }
    visited.add(curNode);
    if (curNode == null) {
      return;
    }
    for (Edge edge : curNode.getLeavingEdges()) {
      this.dfsSort(edge.getToNode(), sortNodes, visited);
    }
    sortNodes.add(curNode);
  }

  /**
   * Clears every node and edge, but best predecessor and successor links only on CRF nodes. Links
   * on other nodes survive from earlier passes.
   */
  private void resetScores() {
    for (Map.Entry<Integer, Node> e : nodeIndexToNodes.entrySet()) {
      Node node = e.getValue();
      if (node == null)
        continue;
      node.setScore(0.0);
      node.setViterbiScore(0);
      node.setShortestPath(false);
      if (node.isCrfNode()) {
        node.setBestPredecessor(null);
        node.setBestSuccessor(null);
      }
      for (Edge edge : node.getLeavingEdges()) {
        edge.setScore(0.0);
        edge.setInfo(new JsonObject());
      }
    }
  }

  public static Lattice initLattice(String query, boolean toRender,
      ResourceLoader resourceLoader, List<String> queryTokens) {
    return initLattice(query, toRender, resourceLoader, new HashSet<>(), queryTokens);
  }

  /**
   * Tokens are laid end to end, so "ab" and "cde" get spans [0,2) and [2,5). Each token gets one
   * plain entity plus one entity per slot pair from the loader, skipping values in rollbackKeys.
   * The terminal node begins at query.length(), so a path reaches it only when the token lengths
   * add up to that length.
   */
  public static Lattice initLattice(String query, boolean toRender,
      ResourceLoader resourceLoader, Set<String> rollbackKeys, List<String> queryTokens) {
    List<Entity> entityList = new ArrayList<>();
    int offset = 0;
    for (String token : queryTokens) {
      Entity entity;
      entity = new Entity(offset, offset + token.length(), token, token);
      entityList.add(entity);
      for (Pair<String, String> slotPair : resourceLoader.getNTokenSlot(token)) {
        String slot = slotPair.getKey();
        String value = slotPair.getValue();
        if (rollbackKeys != null && rollbackKeys.contains(value)) {
          continue;
        }

        EntityType entityType;

        // A slot equal to the token text marks an initially parsed entity; any other slot marks an
        // alias.
        if (token.equals(slot)) {
          entityType = EntityType.INIT_PARSED_ENTITY;
        } else {
          entityType = EntityType.ALIAS_ENTITY;
        }
        entity = new Entity(offset, offset + token.length(), token, slot, value, slot, entityType);
        entityList.add(entity);
      }
      offset += token.length();
    }
    return initLattice(query, toRender, entityList);
  }

  /**
   * Adds entities without the extra catch-all copy; an entity equal to one already at the same
   * begin offset reuses that node.
   */
  public static Lattice initLattice(String query, boolean toRender, List<Entity> entityList) {
    Lattice lattice = new Lattice(query.length(), toRender);
    for (Entity entity : entityList) {
      lattice.addEntity(entity, false);
    }
    return lattice;
  }

  /**
   * Collects up to order-1 tokens ending at curNode, oldest first, by following best predecessors.
   * For order 3 it returns the predecessor's token and curNode's token. The walk stops early at a
   * node with no predecessor, such as the start node.
   */
  List<String> getTokenHistory(Node curNode, int order) {
    List<String> historyTokens = new ArrayList<>();
    historyTokens.add(getToken(curNode));
    for (int i = 2; curNode.getBestPredecessor() != null && i < order; i++) {
      curNode = curNode.getBestPredecessor();
      historyTokens.add(0, getToken(curNode));
    }
    return historyTokens;
  }

  /**
   * Also overwrites each path node's bestSuccessor, so the chain from the start node afterwards
   * follows the best path. If the terminal node was never reached, only it gets flagged.
   */
  void markShortestPath() {
    Node curNode = terminalNode;
    curNode.setShortestPath(true);
    while (curNode.getBestPredecessor() != null) {
      Node bestPredecessor = curNode.getBestPredecessor();
      bestPredecessor.setShortestPath(true);
      bestPredecessor.setBestSuccessor(curNode);
      curNode = bestPredecessor;
    }
  }

  /**
   * 使用crf模型做viterbi解码
   */
  void viterbiCrf(CrfModel crfModel, CrfSample crfSample, List<Set<Node>> crfGraphNodes) {
    if (initialNode == null) {
      return;
    }
    initialNode.setViterbiScore(0);
    for (Edge edge : initialNode.getLeavingEdges()) {
      edge.setScore(0.0);
    }
    for (Edge edge : terminalNode.getEnteringEdges()) {
      edge.setScore(0.0);
    }
    // Runs after getCrfGraphNodes has captured the node sets from the previous path, because it
    // clears the CRF nodes' links that the walk used.
    this.resetScores();
    for (int step = 0; step < crfGraphNodes.size(); step++) {
      Set<Node> nodeSet = crfGraphNodes.get(step);
      for (Node node : nodeSet) {
        String nodeSlot = node.getEntity().getSlot();
        // Emission cost of the node's slot at this token position; edges entering at step 0 come
        // from the start node and keep score 0.
        double score = crfModel.calcCost(crfSample, step, nodeSlot);
        node.setScore(score);
        for (Edge edge : node.getEnteringEdges()) {
          // Edges touching any node outside the chosen CRF sets are ignored, which confines
          // decoding to those sets plus the start and terminal nodes.
          if (!edge.getFromNode().isCrfNode() || !edge.getToNode().isCrfNode()) {
            continue;
          }
          if (step > 0) {
            String fromSlot = edge.getFromNode().getEntity().getSlot();
            edge.setScore(crfModel.calcCost(crfSample, fromSlot, step, nodeSlot));
          }
          // Example: a predecessor total of 1.5, a transition of 0.2 and an emission of 0.8 give
          // 2.5, which replaces the stored value only if it is larger or the first seen. On a tie
          // the earlier edge keeps its place.
          float viterbiScore = (float) (edge.getFromNode().getViterbiScore() + edge
              .getScore() + score);
          if (edge.getToNode().getBestPredecessor() == null
              || viterbiScore > edge.getToNode().getViterbiScore()) {
            edge.getToNode().setBestPredecessor(edge.getFromNode());
            edge.getFromNode().setBestSuccessor(edge.getToNode());
            edge.getToNode().setViterbiScore(viterbiScore);
          }
          if (edge.getFromNode().getBestSuccessor() == null) {
            edge.getFromNode().setBestSuccessor(edge.getToNode());
          }
        }
        // At the last position the edges into the terminal node are scored with no emission term,
        // which closes the path.
        if (step == crfGraphNodes.size() - 1) {
          for (Edge edge : node.getLeavingEdges()) {
            if (!edge.getFromNode().isCrfNode() || !edge.getToNode().isCrfNode()) {
              continue;
            }
            float viterbiScore = (float) (edge.getFromNode().getViterbiScore() + edge
                .getScore() + 0.0);
            if (edge.getToNode().getBestPredecessor() == null
                || viterbiScore > edge.getToNode().getViterbiScore()) {
              edge.getToNode().setBestPredecessor(edge.getFromNode());
              edge.getFromNode().setBestSuccessor(edge.getToNode());
              edge.getToNode().setViterbiScore(viterbiScore);
            }
            if (edge.getFromNode().getBestSuccessor() == null) {
              edge.getFromNode().setBestSuccessor(edge.getToNode());
            }
          }
        }
      }
    }
  }

  /**
   * 使用bigram模型做viterbi解码
   */
  void viterbiBigram(LanguageModel languageModel) {
    if (initialNode == null) {
      return;
    }
    initialNode.setViterbiScore(0);
    // Topological order guarantees a node's total and best predecessor are final before its
    // leaving edges are scored.
    List<Node> sortNodes = this.sortNodes();
    for (Node node : sortNodes) {
      for (Edge edge : node.getLeavingEdges()) {
        String prevTokens = getToken(edge.getFromNode());
        // The model's JSON is kept as the edge's info for rendering, and its "score" field is the
        // log probability added along the path. A missing "score" key makes get return null and
        // the call fail.
        JsonObject tokenDetailInfo = languageModel
            .bigramLogProb(getToken(edge.getToNode()), prevTokens);
        edge.setInfo(tokenDetailInfo);
        float score = tokenDetailInfo.get("score").getAsFloat();
        edge.setScore(score);

        float viterbiScore = edge.getFromNode().getViterbiScore() + score;
        if (edge.getToNode().getBestPredecessor() == null
            || viterbiScore > edge.getToNode().getViterbiScore()) {
          edge.getToNode().setBestPredecessor(node);
          node.setBestSuccessor(edge.getToNode());
          edge.getToNode().setViterbiScore(viterbiScore);
        }
        if (node.getBestSuccessor() == null) {
          node.setBestSuccessor(edge.getToNode());
        }
      }
    }
  }

  public int addEntity(Entity entity) {
    return addEntity(entity, true);
  }

  public int addEntity(Entity entity, boolean generateAnyEntity) {
    return addEntity(entity, generateAnyEntity, new Rule());
  }

  /**
   * If a node with an equal entity (by Entity.equals) already begins at the same offset, it is
   * reused. Its entity2Type and slot value are updated, rule.applied is set only if either
   * changed, and its index is returned. Otherwise rule.applied is set and new nodes are wired in
   * both directions.
   */
  public int addEntity(Entity entity, boolean generateAnyEntity, Rule rule) {
    if (beginIndexNodes.get(entity.getBeginIndex()) != null) {
      for (Node node : beginIndexNodes.get(entity.getBeginIndex())) {
        if (node.getEntity().equals(entity)) {
          if (node.getEntity().getEntity2Type() != entity.getEntity2Type()) {
            node.getEntity().setEntity2Type(entity.getEntity2Type());
            rule.applied = true;
          }
          if (!node.getEntity().getSlotValue().equals(entity.getSlotValue())) {
            node.getEntity().setSlotValue(entity.getSlotValue());
            rule.applied = true;
          }
          return node.getNodeIndex();
        }
      }
    }
    List<Entity> entityList = new ArrayList<>();
    entityList.add(entity);
    rule.applied = true;
    // The extra plain entity over the same span is not checked for duplicates.
    if (generateAnyEntity && !entity.getSlot().equals("eps")) {
      entityList.add(new Entity(entity.getBeginIndex(), entity.getEndIndex(), entity.getToken()));
    }

    for (Entity newEntity : entityList) {
      Node node = new Node(newEntity, nodeCounter++);
      nodeIndexToNodes.put(nodeCounter - 1, node);
      if (endIndexNodes.containsKey(newEntity.getBeginIndex())) {
        for (Node endNode : endIndexNodes.get(newEntity.getBeginIndex())) {
          addEdge(endNode, node);
        }
      }

      if (!endIndexNodes.containsKey(newEntity.getEndIndex())) {
        endIndexNodes.put(newEntity.getEndIndex(), new HashSet<>());
      }
      endIndexNodes.get(newEntity.getEndIndex()).add(node);

      if (beginIndexNodes.containsKey(newEntity.getEndIndex())) {
        for (Node beginNode : beginIndexNodes.get(newEntity.getEndIndex())) {
          addEdge(node, beginNode);
        }
      }

      if (!beginIndexNodes.containsKey(newEntity.getBeginIndex())) {
        beginIndexNodes.put(newEntity.getBeginIndex(), new HashSet<>());
      }
      beginIndexNodes.get(newEntity.getBeginIndex()).add(node);
    }

    // This is the index of the last node created, which is the plain copy when one was generated.
    // With the counter at 5, the entity gets 5, the copy gets 6, and 6 is returned.
    return nodeCounter - 1;
  }

  /**
   * Adds only when some node already ends where the entity begins and some node begins where it
   * ends, so the new node is linked on both sides. With tokens [0,2) and [2,4), a span [0,4) is
   * added, while [1,3) returns -1 and changes nothing.
   */
  public int addEntityAfterInit(Entity entity) {
    if (endIndexNodes.containsKey(entity.getBeginIndex()) && beginIndexNodes
        .containsKey(entity.getEndIndex())) {
      return addEntity(entity, false);
    } else {
      return -1;
    }
  }

  void viterbiNgram(LanguageModel languageModel) {
    if (initialNode == null) {
      return;
    }
    initialNode.setViterbiScore(0);
    List<Node> sortNodes = this.sortNodes();
    for (Node node : sortNodes) {
      for (Edge edge : node.getLeavingEdges()) {
        // The history comes from best predecessors that topological order has already fixed. It is
        // extended with the target token, so an order-n model scores an n-token window.
        List<String> historyTokens = getTokenHistory(edge.getFromNode(),
            languageModel.getOrder());
        historyTokens.add(getToken(edge.getToNode()));
        JsonObject tokenDetailInfo = languageModel.getNgramProb(historyTokens);
        edge.setInfo(tokenDetailInfo);
        float score = tokenDetailInfo.get("score").getAsFloat();
        edge.setScore(score);

        float viterbiScore = edge.getFromNode().getViterbiScore() + score;
        if (edge.getToNode().getBestPredecessor() == null
            || viterbiScore > edge.getToNode().getViterbiScore()) {
          edge.getToNode().setBestPredecessor(node);
          node.setBestSuccessor(edge.getToNode());
          edge.getToNode().setViterbiScore(viterbiScore);
        }
        if (node.getBestSuccessor() == null) {
          node.setBestSuccessor(edge.getToNode());
        }
      }
    }
  }

  public Map<Integer, Set<Node>> getBeginIndexNodes() {
    return beginIndexNodes;
  }

  /**
   * Follows the bestSuccessor chain left by an earlier decoding and markShortestPath, so that must
   * run first. For each path node it collects every node with the same begin offset and token,
   * which are the alternative slot readings of that span, and marks them as CRF nodes. If the
   * start node has no successor, the list is empty.
   */
  public List<Set<Node>> getCrfGraphNodes() {
    List<Set<Node>> crfGraphNodes = new ArrayList<>();
    Node nextNode = initialNode.getBestSuccessor();
    // The start and terminal nodes count as CRF nodes so that viterbiCrf scores their edges.
    initialNode.setCrfNode(true);
    terminalNode.setCrfNode(true);
    while (nextNode != null && nextNode.getNodeIndex() != terminalNode.getNodeIndex()) {
      int beginIndex = nextNode.getEntity().getBeginIndex();
      String token = nextNode.getEntity().getToken();

      Set<Node> nodeSet = beginIndexNodes.get(beginIndex);
      Set<Node> newNodeSet = new HashSet<>();
      for (Node node : nodeSet) {
        if (node.getEntity().getToken().equals(token)) {
          newNodeSet.add(node);
          node.setCrfNode(true);
        }
      }
      crfGraphNodes.add(newNodeSet);
      nextNode = nextNode.getBestSuccessor();
    }
    return crfGraphNodes;
  }

  public Map<Integer, Set<Node>> getEndIndexNodes() {
    return endIndexNodes;
  }

  public Node getInitialNode() {
    return initialNode;
  }

  public Node getNode(int nodeIndex) {
    return this.nodeIndexToNodes.get(nodeIndex);
  }

  public Map<Integer, Node> getNodeIndexToNodes() {
    return nodeIndexToNodes;
  }

  public Node getTerminalNode() {
    return terminalNode;
  }

  /**
   * Model token form: sentence markers stay as they are, an "eps" slot gives "text/eps", and any
   * other slot x gives "<any>/x". Every entity with the same non-eps slot therefore shares one
   * model token.
   */
  public String getToken(Node node) {
    Entity entity = node.getEntity();

    if (entity.getToken().equals("<s>") || entity.getToken().equals("</s>")) {
      return entity.getToken();
    } else if (entity.getSlot().equals("eps")) {
      return entity.getToken() + "/" + entity.getSlot();
    } else {
      return "<any>/" + entity.getSlot();
    }
  }

  public boolean isToRender() {
    return toRender;
  }

  /**
   * Replacing either map does not change nodeIndexToNodes or any existing edges.
   */
  public void setBeginIndexNodes(Map<Integer, Set<Node>> beginIndexNodes) {
    this.beginIndexNodes = beginIndexNodes;
  }

  public void setEndIndexNodes(Map<Integer, Set<Node>> endIndexNodes) {
    this.endIndexNodes = endIndexNodes;
  }

  /**
   * 使用bigram模型求最短路径，距离为bigram的语言模型距离
   */
  public void shortestPath(LanguageModel languageModel) {
    this.viterbiBigram(languageModel);
    this.markShortestPath();
  }

  /**
   * 使用ngram模型求最短路径，距离为ngram语言模型距离
   */
  public void shortestPath2(LanguageModel lm) {
    this.viterbiNgram(lm);
    this.markShortestPath();
  }

  /**
   * 使用crf模型，根据传入的model和sample计算最优的slot序列
   */
  public void shortestPath3(CrfModel crfModel, CrfSample crfSample,
      List<Set<Node>> crfGraphNodes) {
    this.viterbiCrf(crfModel, crfSample, crfGraphNodes);
    this.markShortestPath();
  }

  /**
   * 使用crf模型，根据传入的model和tokens计算最优的slot序列
   */
  public void shortestPath3(CrfModel crfModel, List<String> queryTokens) {
    List<Set<Node>> crfGraphNodes = getCrfGraphNodes();
    CrfSample crfSample = buildCrfSample(queryTokens, crfGraphNodes);

    if (crfSample != null) {
      this.viterbiCrf(crfModel, crfSample, crfGraphNodes);
      this.markShortestPath();
    }
  }

  /**
   * The capacity is only a size hint; nodes unreachable from the start node are left out of the
   * result.
   */
  public List<Node> sortNodes() {
    List<Node> sortNodes = new ArrayList<>(this.nodeIndexToNodes.size());
    dfsSort(initialNode, sortNodes, new HashSet<>());
    Collections.reverse(sortNodes);
    return sortNodes;
  }
}
