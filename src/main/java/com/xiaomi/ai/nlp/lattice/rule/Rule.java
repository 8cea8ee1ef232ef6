/*
 * Base rule holding a source pattern, a priority and the route its match took. apply does nothing
 * here; subclasses such as PriorityRule override it to change the lattice. Rules sort by ascending
 * priority, and equals and hashCode need both source and routeInfo to be set.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;

import java.util.List;

public class Rule implements Comparable<Rule> {

  // 是否已经使用过规则
  public boolean applied = false;
  // 规则源
  protected List<RuleElem> source;
  // 路由信息
  protected RouteInfo routeInfo;
  // 优先级
  protected int priority;

  public Rule() {

  }

  public Rule(int priority, List<RuleElem> source) {
    this.priority = priority;
    this.source = source;
  }

  /**
   * Shares the source list and copies the priority, but leaves routeInfo null and applied false.
   */
  public Rule(Rule rule) {
    this.source = rule.source;
    this.priority = rule.priority;
  }

  // 实际执行规则操作的部分
  protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase,
      LanguageModel languageModel) {

  }

  @Override
  public int compareTo(Rule o) {
    // Lower priority values sort first; the result is a subtraction, so a positive value means
    // this rule's priority is larger.
    return priority - o.getPriority();
  }

  public Rule copy() {
    return new Rule(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Rule rule = (Rule) o;

    if (!source.equals(rule.source)) {
      return false;
    }
    return routeInfo.equals(rule.routeInfo);
  }

  public int getPriority() {
    return priority;
  }

  public RouteInfo getRouteInfo() {
    return routeInfo;
  }

  public List<RuleElem> getSource() {
    return source;
  }

  @Override
  public int hashCode() {
    // The class simple name is mixed in so that subclasses with equal source and route get
    // different hashes; routeInfo must be non-null.
    int result = 31 + getClass().getSimpleName().hashCode();
    result = 31 * result + source.hashCode();
    result = 31 * result + routeInfo.hashCode();
    return result;
  }

  public String renderPriority() {
    return priority + "";
  }

  public String renderRoutInfo() {
    return routeInfo.render();
  }

  // 获得规则类型
  public String renderRuleType() {
    return "";
  }

  // 获得源规则
  public String renderSource() {
    StringBuilder source = new StringBuilder();
    for (RuleElem ruleElem : getSource()) {
      source.append(ruleElem.render());
      source.append(" ");
    }
    // Drops the trailing space; an empty source makes substring throw.
    return source.toString().substring(0, source.toString().length() - 1);
  }

  public String renderTarget() {
    return "";
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setRouteInfo(RouteInfo routeInfo) {
    this.routeInfo = routeInfo;
  }

  public void setSource(List<RuleElem> source) {
    this.source = source;
  }

  @Override
  public String toString() {
    return "Rule{" +
        "source=" + source +
        ", routeInfo=" + routeInfo +
        ", priority=" + priority +
        '}';
  }
}
