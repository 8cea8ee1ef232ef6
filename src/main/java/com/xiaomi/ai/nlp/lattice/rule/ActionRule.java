/*
 * Sets an intention's action, and optionally its score, whenever the rule fires. The inherited
 * Rule machinery decides when apply runs. apply then writes the stored action value, replaces the
 * intention's score only when this rule's score is meaningfully positive, and passes debug
 * parameters to RuleUtils. The copy constructor and copy carry value and score along with the base
 * state.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.util.RuleUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionRule extends Rule {
    private String value;
    /**
     * Defaults to 0.0. apply treats any score at or below 1e-4 as unset and leaves the intention's
     * score alone.
     */
    private double score = 0.0;

    public ActionRule(int priority, List<RuleElem> source) {
        super(priority, source);
    }

    public ActionRule(ActionRule rule) {
        super(rule);
        this.value = rule.value;
        this.score = rule.score;
    }

    @Override
    protected void apply(Lattice lattice, BaseIntention intention, RuleApplyPhase phase, LanguageModel lm) {
        intention.setAction(value);

        // The 1e-4 threshold keeps the default 0.0, or tiny noise, from overwriting the
        // intention's score. For example, 0.00005 is ignored and 0.8 is written.
        if (score > 1e-4) {
            intention.setScore(score);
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
        return new ActionRule(this);
    }

    public double getScore() {
        return score;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Mixes value into the inherited hash with the usual multiplier of 31. value must be set
        // before hashing, because a null value throws NullPointerException here.
        hash = 31 * hash + value.hashCode();
        return hash;
    }

    @Override
    public String renderRuleType() {
        return "action_rule";
    }

    @Override
    public String renderTarget() {
        return value;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
