/*
 * Records the lattice steps a rule match went through, each a Route that pairs a node index with a
 * rule element index, or -1 for a skipped node. It also tracks how many skips followed the last
 * match and which element matched last. Equality and hashing use only the path list.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo {
  private List<Route> path;
  private int lastSkipNum;
  private int trieNodeIndex;

  public  static final int SKIP_LIMIT = 4;



  public RouteInfo() {
    this.path = new ArrayList<>();
    this.lastSkipNum =  0;
    this.trieNodeIndex = -1;
  }

  public RouteInfo addRoute(Route route) {
    path.add(route);
    // 用于控制SKIP_LIMIT
    if(route.getRuleElemIndex() != -1) {
      this.lastSkipNum = 0;
      this.trieNodeIndex = route.getRuleElemIndex();
    } else {
      this.lastSkipNum ++;
    }
    return this;
  }

  /**
   * Builds a new list holding the same Route objects but leaves out steps with element index 0;
   * the counters are copied as they are, not recomputed. For example, <3,0><4,-1><6,1> is copied
   * as <4,-1><6,1>.
   */
  public RouteInfo deepCopy() {
    RouteInfo info = new RouteInfo();
    info.path = new ArrayList<>();
    for (Route route : this.getPath()) {
      if (route.getRuleElemIndex() == 0) {
        continue;
      }
      info.path.add(route);
    }
    info.trieNodeIndex = trieNodeIndex;
    info.lastSkipNum = lastSkipNum;
    return info;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RouteInfo routeInfo = (RouteInfo) o;

    if (getPath().size() != routeInfo.getPath().size()) {
      return false;
    }

    for (int i = 0; i < getPath().size(); i++) {
      if (!getPath().get(i).equals(routeInfo.getPath().get(i))) {
        return false;
      }
    }

    return true;
  }

  public int getLastSkipNum()  {
    return lastSkipNum;
  }

  // 获得各个匹配的词
  public List<Route> getPath() {
    return path;
  }

  public int getTrieNodeIndex() {
    return trieNodeIndex;
  }

  /**
   * List默认实现
   */
  @Override
  public int hashCode() {
    return path.hashCode();
  }

  /**
   * Joins node indexes with commas, e.g. "3,4,6"; an empty path makes substring throw.
   */
  public String render() {
    StringBuilder route = new StringBuilder();
    for (Route route1 : path) {
      route.append(route1.getNodeIndex());
      route.append(",");
    }
    return route.toString().substring(0, route.toString().length() - 1);
  }

  @Override
  public String toString() {
    StringBuilder route = new StringBuilder();
    for (Route route1 : path) {
      route.append("<");
      route.append(route1.getNodeIndex());
      route.append(",");
      route.append(route1.getRuleElemIndex());
      route.append(">");
    }
    return route.toString();
  }
}
