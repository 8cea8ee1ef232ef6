package com.xiaomi.ai.edge.common.model;

/**
 * Edge request env(full information).
 */
public class FullEdgeRequestEnv extends EdgeRequestEnv {
    /**
     * The arrays are stored and returned as given, without copying. The current models stay null
     * until set; no permission is denied until some are set (the phone-call domain reads them).
     */
    private String[] currentModels;
    private boolean selectDefaultCard;
    private String[] denyPermissions = new String[0];

    public String[] getCurrentModels() {
        return currentModels;
    }

    public String[] getDenyPermissions() {
        return denyPermissions;
    }

    public boolean isSelectDefaultCard() {
        return selectDefaultCard;
    }

    public void setCurrentModels(String[] currentModels) {
        this.currentModels = currentModels;
    }

    public void setDenyPermissions(String[] denyPermissions) {
        this.denyPermissions = denyPermissions;
    }

    public void setSelectDefaultCard(boolean selectDefaultCard) {
        this.selectDefaultCard = selectDefaultCard;
    }
}
