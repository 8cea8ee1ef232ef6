/*
 * Rewires the decoded best path of a lattice so that a node picked by the rule's target replaces a
 * node the rule's source matched. apply runs only in best-path phases, walks the stored route,
 * takes the matched step allowed by the priority type and hands it to linkFront, linkEnd or
 * linkUni. Each of these looks up an alternative node with the target slot and splices it into the
 * bestPredecessor/bestSuccessor chain. linkFront and linkEnd then call a meet-node search that
 * walks both chains until they share a node. Nodes on the new chain get the shortestPath flag and
 * the PRIORITY_ENTITY type, and applied is set on success.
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
import java.util.Set;

public class PriorityRule extends Rule {

  public enum PriorityType {
    // 任意位置匹配上
    UNI,

    // 最靠前位置的词匹配到了
    FRONT,

    // 最靠后位置
    END
  }

  /**
   * Replacement elements: the n-th matched route step uses the n-th entry, and the previous entry
   * is kept once the list runs out.
   */
  private List<RuleElem> target = new ArrayList<>();

  // 优先级
  private PriorityType priorityType;

  public PriorityRule(int priority, List<RuleElem> source, List<RuleElem> target,
      PriorityType priorityType) {
    super(priority, source);
    this.target = target;
    this.priorityType = priorityType;
  }

  /**
   * Shares the target and source lists with the given rule; the base copy constructor does not
   * carry routeInfo over, so it must be set before equals, hashCode or apply are used.
   */
  public PriorityRule(PriorityRule rule) {
    super(rule);
    this.target = rule.getTarget();
    this.priorityType = rule.getPriorityType();
  }

  /**
   * Collects rendered source, route, target, priority and type as string pairs for
   * RuleUtils.renderDebug; apply calls it only after a successful link.
   */
  private void logDebug(Lattice lattice, BaseIntention intention, RuleApplyPhase phase) {
    Map<String, String> debugInfo = new HashMap<>();
    debugInfo.put("source", renderSource());
    debugInfo.put("route", renderRoutInfo());
    debugInfo.put("target", renderTarget());
    debugInfo.put("priority", renderPriority());
    debugInfo.put("rule_type", renderRuleType());
    RuleUtils.renderDebug(lattice, intention, phase, debugInfo);
  }

  /**
   * FRONT case: finds a node ending where the route node ends whose slot equals the target refSlot
   * (for the slot "eps" its normalized token must also equal the target token), gives it the old
   * node's best successor, then rebuilds the chain backward. Returns false when no such node or no
   * meet node exists; in the second case the successor links have already been changed.
   */
  private boolean linkFront(Lattice lattice, Route route, RuleElem target) {
    Node prevNode = lattice.getNodeIndexToNodes().get(route.getNodeIndex());
    Entity prevEntity = prevNode.getEntity();
    Set<Node> beginNodes = lattice.getEndIndexNodes().get(prevEntity.getEndIndex());
    Node nextNode = null;
    for (Node beginNode : beginNodes) {
      if (beginNode.getEntity().getSlot().equals(target.getRefSlot())) {
        if (target.getRefSlot().equals("eps")) {
          if (beginNode.getEntity().getNormToken().equals(target.getToken())) {
            nextNode = beginNode;
            break;
          }
        } else {
          nextNode = beginNode;
          break;
        }
      }
    }
    if (nextNode == null) {
      return false;
    }
    // 最短路径的前后修正
    nextNode.setBestSuccessor(prevNode.getBestSuccessor());
    prevNode.getBestSuccessor().setBestPredecessor(nextNode);
    // 向前回溯寻找公共节点
    Node meetNode = findMeetNodeBackward(prevNode, nextNode);
    if (meetNode == null) {
      return false;
    }
    // Walks the replacement's own predecessor chain back to the meet node, pointing each
    // bestSuccessor forward and tagging each entity PRIORITY_ENTITY, so the best path now runs
    // through the replacement's predecessors.
    Node cur = nextNode.getBestPredecessor();
    nextNode.getEntity().setEntity2Type(EntityType.PRIORITY_ENTITY);
    while (cur != meetNode) {
      cur.setBestSuccessor(nextNode);
      nextNode = cur;
      cur = cur.getBestPredecessor();
      nextNode.getEntity().setEntity2Type(EntityType.PRIORITY_ENTITY);
    }
    meetNode.setBestSuccessor(nextNode);
    return true;
  }

  /**
   * END case, the mirror of linkFront: the replacement must begin where the route node begins,
   * takes over its best predecessor, and the chain is rebuilt forward up to findMeetNodeForward's
   * meet node.
   */
  private boolean linkEnd(Lattice lattice, Route route, RuleElem target) {
    Node nextNode = lattice.getNodeIndexToNodes().get(route.getNodeIndex());
    Entity nextEntity = nextNode.getEntity();
    Set<Node> beginNodes = lattice.getBeginIndexNodes().get(nextEntity.getBeginIndex());
    Node prevNode = null;
    for (Node beginNode : beginNodes) {
      if (beginNode.getEntity().getSlot().equals(target.getRefSlot())) {
        if (target.getRefSlot().equals("eps")) {
          if (beginNode.getEntity().getNormToken().equals(target.getToken())) {
            prevNode = beginNode;
            break;
          }
        } else {
          prevNode = beginNode;
          break;
        }
      }
    }
    if (prevNode == null) {
      return false;
    }
    prevNode.setBestPredecessor(nextNode.getBestPredecessor());
    nextNode.getBestPredecessor().setBestSuccessor(prevNode);
    Node meetNode = findMeetNodeForward(nextNode, prevNode);
    if (meetNode == null) {
      return false;
    }
    Node cur = prevNode.getBestSuccessor();
    prevNode.getEntity().setEntity2Type(EntityType.PRIORITY_ENTITY);
    while (cur != meetNode) {
      cur.setBestPredecessor(prevNode);
      prevNode = cur;
      cur = cur.getBestSuccessor();
      prevNode.getEntity().setEntity2Type(EntityType.PRIORITY_ENTITY);
    }
    meetNode.setBestPredecessor(prevNode);
    return true;
  }

  /**
   * UNI case, a swap in place: the replacement begins where the route node begins and takes both
   * of its best neighbours, so no meet search runs; both neighbours are dereferenced and must
   * exist.
   */
  private boolean linkUni(Lattice lattice, Route route, RuleElem target) {
    Node nextNode = lattice.getNodeIndexToNodes().get(route.getNodeIndex());
    Entity nextEntity = nextNode.getEntity();
    Set<Node> beginNodes = lattice.getBeginIndexNodes().get(nextEntity.getBeginIndex());
    Node prevNode = null;
    for (Node beginNode : beginNodes) {
      if (beginNode.getEntity().getSlot().equals(target.getRefSlot())) {
        if (target.getRefSlot().equals("eps")) {
          if (beginNode.getEntity().getNormToken().equals(target.getToken())) {
            prevNode = beginNode;
            break;
          }
        } else {
          prevNode = beginNode;
          break;
        }
      }
    }
    if (prevNode == null) {
      return false;
    }
    prevNode.setBestPredecessor(nextNode.getBestPredecessor());
    nextNode.getBestPredecessor().setBestSuccessor(prevNode);
    prevNode.setBestSuccessor(nextNode.getBestSuccessor());
    nextNode.getBestSuccessor().setBestPredecessor(prevNode);
    nextNode.setShortestPath(false);
    prevNode.setShortestPath(true);
    prevNode.getEntity().setEntity2Type(EntityType.PRIORITY_ENTITY);
    return true;
  }

  /**
   * Steps back from the old node (node1) and the replacement (node2) until both cursors hold the
   * same node index, and returns that node. The cursor whose entity begins later moves first: cur1
   * at 3 and cur2 at 5 moves cur2. Nodes that cur2 passes are flagged on the shortest path and
   * nodes that cur1 leaves are flagged off it.
   */
  protected Node findMeetNodeBackward(Node node1, Node node2) {
    node1.setShortestPath(false);
    Node cur1 = node1;
    Node cur2 = node2;
    while (true) {
      cur2.setShortestPath(true);
      if (cur1.getNodeIndex() == cur2.getNodeIndex()) {
        cur1.setShortestPath(true);
        return cur1;
      }
      // 剪枝1 都找到头了
      if (cur1.getBestSuccessor() == null && cur2.getBestSuccessor() == null) {
        return null;
      }
      if (cur2.getBestPredecessor() != null || cur1.getBestPredecessor() == null) {
        if (cur1.getEntity().getBeginIndex() == -1
            || cur1.getEntity().getBeginIndex() < cur2.getEntity().getBeginIndex()) {
          cur2 = cur2.getBestPredecessor();
          continue;
        }
      }
      cur1 = cur1.getBestPredecessor();
      cur1.setShortestPath(false);
    }
  }

  @Override
  protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase,
      LanguageModel languageModel) {
    // Only AFTER_DECODING and KNOWLEDGE_ACTION set applyBestPath, so the rule does nothing before
    // decoding.
    if (!phase.isApplyBestPath()) {
      return;
    }
    List<Route> route = getRouteInfo().getPath();
    List<RuleElem> target = getTarget();
    RuleElem targetRuleElem = target.get(0);
    boolean execute = false;
    int targetIndex = 0;
    // 找到前面第一个词匹配到的节点，修改最短路径前驱及前驱节点
    for (int i = 0; i < route.size(); i++) {
      Route r = route.get(i);
      // Steps with element index -1 are skipped words. For example, END with route
      // <5,-1><7,0><9,1>: step 1 matches but is not last, so the loop continues with targetIndex
      // 1; step 2 is last and links with target[1].
      if (r.getRuleElemIndex() != -1) {
        if (targetIndex < getTarget().size()) {
          targetRuleElem = getTarget().get(targetIndex);
        }
        targetIndex += 1;
        if (priorityType == PriorityType.FRONT && i == 0) {
          execute = linkFront(lattice, r, targetRuleElem);
        } else if (priorityType == PriorityType.END && i == route.size() - 1) {
          execute = linkEnd(lattice, r, targetRuleElem);
        } else if (priorityType == PriorityType.UNI) {
          execute = linkUni(lattice, r, targetRuleElem);
        } else {
          continue;
        }
        if (execute) {
          applied = true;
        }
        // At most one link is tried per call; the first step that passes the type check ends the
        // loop whether or not linking succeeded.
        break;
      }
    }
    if (execute) {
      logDebug(lattice, intention, phase);
    }
  }

  /**
   * Forward mirror of findMeetNodeBackward using end indexes: the cursor whose entity ends earlier
   * moves first, so cur1 ending at 6 and cur2 at 4 moves cur2.
   */
  protected Node findMeetNodeForward(Node node1, Node node2) {
    node1.setShortestPath(false);
    Node cur1 = node1;
    Node cur2 = node2;
    while (true) {
      cur2.setShortestPath(true);
      if (cur1.getNodeIndex() == cur2.getNodeIndex()) {
        cur1.setShortestPath(true);
        return cur1;
      }
      // 剪枝1 都找到头了
      if (cur1.getBestSuccessor() == null && cur2.getBestSuccessor() == null) {
        return null;
      }
      if (cur2.getBestSuccessor() != null || cur1.getBestSuccessor() == null) {
        if (cur1.getEntity().getEndIndex() == -1
            || cur1.getEntity().getEndIndex() > cur2.getEntity().getEndIndex()) {
          cur2 = cur2.getBestSuccessor();
          continue;
        }
      }
      cur1 = cur1.getBestSuccessor();
      cur1.setShortestPath(false);
    }
  }

  @Override
  public Rule copy() {
    return new PriorityRule(this);
  }

  public PriorityType getPriorityType() {
    return priorityType;
  }

  public List<RuleElem> getTarget() {
    return target;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + target.hashCode();
  }

  @Override
  public String renderRuleType() {
    // FRONT gives "front_priority_rule"; a null type gives "null_priority_rule".
    return String.valueOf(priorityType).toLowerCase() + "_priority_rule";
  }

  @Override
  public String renderTarget() {
    // Joins the rendered targets with spaces and cuts the trailing one; an empty list makes
    // substring throw StringIndexOutOfBoundsException.
    StringBuilder target = new StringBuilder();
    for (RuleElem ruleElem : getTarget()) {
      target.append(ruleElem.render());
      target.append(" ");
    }
    return target.toString().substring(0, target.toString().length() - 1);
  }

  public void setPriorityType(PriorityType priorityType) {
    this.priorityType = priorityType;
  }

  public void setTarget(List<RuleElem> target) {
    this.target = target;
  }
}
