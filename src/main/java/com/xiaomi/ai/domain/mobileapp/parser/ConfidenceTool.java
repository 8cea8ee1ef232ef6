/*
 * Raises a parsed intention's confidence to 1.0 when the lattice's best path is almost fully
 * explained by its action word, its name and filler tokens; otherwise confidence is left as it
 * was. The method walks the best path twice: first to choose the longest action and name tokens,
 * then to measure how many query characters those tokens and noise tokens cover.
 */
package com.xiaomi.ai.domain.mobileapp.parser;

import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// a class for confidence computing
public class ConfidenceTool {

    private final static String startToken = "<s>";
    private final static String endToken = "</s>";
    private final static Set<String> actionWords = new HashSet<String>(Arrays.asList("open", "close", "install", "uninstall"));
    private final static Set<String> nameWords = new HashSet<String>(Arrays.asList("name", "tag"));
    private final static Set<String> appWords = new HashSet<String>(Arrays.asList("app", "所有"));
    private final static Set<String> skipSlots = new HashSet<String>(Arrays.asList("function", "modal_particle", "nonsense"));

    public static void setConfidence(Lattice lattice, MobileAppIntention output) {
        // do not compute confidence for cases with low score
        if (output.getScore() < 0.6) {
            return;
        }
        // directly set confidence with 1.0 when the name is the whole query
        if (output.getName().equals(output.getQuery())) {
            output.setConfidence(1.0);
            return;
        }

        String actionWord = "";
        String nameWord = "";

        // get the action word and name
        Node node = lattice.getInitialNode().getBestSuccessor();
        while (node != null) {
            Entity entity = node.getEntity();
            String token = entity.getToken();
            String slot = entity.getSlot();

            // A token must be strictly longer to win, so among tokens of equal length the first
            // one on the path is kept.
            if (actionWords.contains(slot) && token.length() > actionWord.length()) {
                actionWord = token;
            } else if (nameWords.contains(slot) && token.length() > nameWord.length()) {
                nameWord = token;
            }
            node = node.getBestSuccessor();
        }

        // compute confidence as (len(actionWord) + len(nameWord) + len(noise)) / len(query)

        node = lattice.getInitialNode().getBestSuccessor();
        int len_action = 0;
        int len_name = 0;
        int len_noise = 0;
        int len_query = 0;
        while (node != null) {
            Entity entity = node.getEntity();
            String token = entity.getToken();
            String slot = entity.getSlot();

            // The sentence boundary markers count toward neither the covered length nor the total
            // length.
            if (!startToken.equals(token) && !endToken.equals(token)) {
                // Every occurrence of the chosen action or name token counts, not just the first.
                if (actionWords.contains(slot) && actionWord.equals(token)) {
                    len_action += token.length();
                } else if (nameWords.contains(slot) && nameWord.equals(token)) {
                    len_name += token.length();
                } else if (skipSlots.contains(slot) || appWords.contains(token.toLowerCase())) {
                    len_noise += token.length();
                }
                len_query += token.length();
            }
            node = node.getBestSuccessor();
        }

        // Example: a 19-character query with one uncovered character gives 18 >= 18.05, which is
        // false. At 20 characters, 19 >= 19.0 passes. So below 20 characters, any single uncovered
        // character blocks the boost.
        if (len_action + len_name + len_noise >= len_query * 0.95) {
            output.setConfidence(1.0);
        }
    }
}
