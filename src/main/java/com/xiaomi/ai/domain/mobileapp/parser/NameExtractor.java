/*
 * Picks the app name, and possibly a top-app name, for a parsed intention from the action and name
 * entities on the lattice's best path. extractAppName filters that path, clears both fields on the
 * output, then selects one strategy: a top app in first position, a lone long non-Latin name, the
 * name beside the first action, or a choice by the intention's pattern. Each private helper writes
 * at most one value and consults ResourceSuite's top-app list and top-name blacklist.
 */
package com.xiaomi.ai.domain.mobileapp.parser;

import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;

import java.util.ArrayList;
import java.util.List;

public class NameExtractor {

    /**
     * Takes the first name entity that is not on the top-name blacklist; if there is none, the
     * name stays as it was.
     */
    private static void extractName(List<Entity> entities, MobileAppIntention output) {
        for (Entity entity : entities) {
            String slotValue = entity.getSlotValue();
            if (entity.getSlot().equals("name")
                    && !ResourceSuite.getInstance().matchTopnameBlackList(slotValue)) {
                output.setName(slotValue);
                break;
            }
        }
    }

    private static boolean isActionSlot(String slot) {
        return slot.equals("open")
                || slot.equals("close")
                || slot.equals("install")
                || slot.equals("uninstall");
    }

    private static void extractTopName(List<Entity> entities, MobileAppIntention output) {
        for (Entity entity : entities) {
            String slotValue = entity.getSlotValue();
            if (entity.getSlot().equals("name")
                    && ResourceSuite.getInstance().isTopApp(slotValue)
                    && !ResourceSuite.getInstance().matchTopnameBlackList(slotValue)) {
                output.setTopname(slotValue);
                break;
            }
        }
    }

    /**
     * Scans backward to the last action and skips any actions directly before it. It sets the name
     * only if the next earlier entity is a name, and the blacklist is not checked. For [name A,
     * open, close] this yields A.
     */
    private static void extractNameBeforeAction(List<Entity> entities, MobileAppIntention output) {
        Boolean actionOccur = false;

        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity entity = entities.get(i);
            String slot = entity.getSlot();
            String slotValue = entity.getSlotValue();
            if (isActionSlot(slot) && !actionOccur) {
                actionOccur = true;
            } else if (!isActionSlot(slot) && actionOccur) {
                if (slot.equals("name")) {
                    output.setName(slotValue);
                }
                break;
            }
        }
    }

    /**
     * Mirror of the backward scan: it goes from the first action forward, past adjacent actions,
     * to the entity after them.
     */
    private static void extractNameAfterAction(List<Entity> entities, MobileAppIntention output) {
        Boolean actionOccur = false;

        for (Entity entity : entities) {
            String slot = entity.getSlot();
            String slotValue = entity.getSlotValue();
            if (isActionSlot(slot) && !actionOccur) {
                actionOccur = true;
            } else if (!isActionSlot(slot) && actionOccur) {
                if (slot.equals("name")) {
                    output.setName(slotValue);
                }
                break;
            }
        }
    }

    public static void extractAppName(Lattice lattice, MobileAppIntention output) {

        // Assumes the best path has at least one node after the initial one; this first node
        // drives both "very sure" checks.
        Node node = lattice.getInitialNode().getBestSuccessor();
        String slot = node.getEntity().getSlot();
        String slotValue = node.getEntity().getSlotValue();
        boolean nameAtStart = slot.equals("name");
        boolean isVerySureTopname = nameAtStart && ResourceSuite.getInstance().isTopApp(slotValue) && !ResourceSuite.getInstance().matchTopnameBlackList(slotValue);
        // True when the first node is a name immediately followed by the end marker, so the name
        // is the whole query. It must also be at least five characters long and not made only of
        // ASCII letters, so "weather" fails the last test.
        boolean isVerySureNameSuffix = (
                slot.equals("name") && node.getBestSuccessor() != null &&
                        node.getBestSuccessor().getEntity().getToken().equals("</s>") &&
                        node.getEntity().getToken().length() >= 5 &&
                        !node.getEntity().getToken().matches("^[a-zA-Z]*")
        );

        List<Entity> shrankEntities = new ArrayList<Entity>();
        while (node != null) {
            Entity entity = node.getEntity();
            String currentSlot = entity.getSlot();
            if (isActionSlot(currentSlot) || currentSlot.equals("name")) {
                shrankEntities.add(entity);
            }
            node = node.getBestSuccessor();
        }
        if (shrankEntities.size() == 0) {
            return;
        }

        // After this loop, setActionFirst means some action is kept, and ActionConnectToName means
        // the first action is the last kept entity. So [open, name] reads the name after the
        // action, and [name, open] reads the name before it.
        boolean setActionFirst = false;
        boolean ActionConnectToName = false;
        int counter = 0;
        for (Entity entity : shrankEntities) {
            String currentSlot = entity.getSlot();
            if (!setActionFirst && isActionSlot(currentSlot)) {
                if (counter == shrankEntities.size() - 1) {
                    setActionFirst = true;
                    ActionConnectToName = true;
                } else {
                    setActionFirst = true;
                }
            }
            counter++;
        }
        // Both fields are cleared so that only the choice made below remains afterwards.
        output.setName("");
        output.setTopname("");
        if (isVerySureTopname) {
            extractTopName(shrankEntities, output);
        } else if (isVerySureNameSuffix) {
            extractName(shrankEntities, output);
        } else {
            if (setActionFirst && !ActionConnectToName) {
                extractNameAfterAction(shrankEntities, output);
            } else if (setActionFirst && ActionConnectToName) {
                extractNameBeforeAction(shrankEntities, output);
            } else if (output.getPattern().equals(MobileAppIntention.PATTERN.WEAK_PATTERN)) {
                extractTopName(shrankEntities, output);
            } else if (output.getPattern().equals(MobileAppIntention.PATTERN.SEARCH_PATTERN) || !setActionFirst) {
                extractName(shrankEntities, output);
            }
        }
        if (output.getName().isEmpty() && !output.getTopname().isEmpty()) {
            output.setName(output.getTopname());
        }
    }
}
