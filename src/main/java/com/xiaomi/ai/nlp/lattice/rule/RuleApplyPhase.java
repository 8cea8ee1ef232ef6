/*
 * Names the stages at which rules may run, each with a string name and a flag telling whether
 * rules act on the decoded best path.
 */
package com.xiaomi.ai.nlp.lattice.rule;

public enum RuleApplyPhase {
    BEFORE_DECODING("before_decoding", false),
    AFTER_DECODING("after_decoding", true),
    KNOWLEDGE_ACTION("knowledge_action", true);
    private String phaseName;
    // 是否在最优路径上apply
    private boolean applyBestPath;
    RuleApplyPhase(String phaseName, boolean applyBestPath) {
        this.phaseName = phaseName;
        this.applyBestPath = applyBestPath;
    }
    public String getPhase() {
        return phaseName;
    }

    public boolean isApplyBestPath() {
        return applyBestPath;
    }
}
