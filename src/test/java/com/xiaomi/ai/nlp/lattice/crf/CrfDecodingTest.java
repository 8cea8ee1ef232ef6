/*
 * Decodes slots with a small CRF model loaded from text, over lattices whose dictionary lists 周杰伦
 * as both singer and actor. A first language-model pass fixes the path, and shortestPath3 then
 * relabels its nodes from the surrounding tokens. The three cases show the previous token deciding
 * between singer and actor.
 */
package com.xiaomi.ai.nlp.lattice.crf;

import static org.junit.Assert.assertEquals;

import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A CRF model chooses the slots along a lattice's path from the words around them. */
public class CrfDecodingTest {
    /**
     * In the CRF++ template format, U00 looks at the previous token and U01 at the current one. A
     * preceding 听 adds 2.0 to singer and a preceding 看 adds 2.0 to actor, while 我, 听 and 看 lean
     * toward eps.
     */
    private static final String MODEL = "# tiny model\n[global]:\nxsize:1\n[y_names]:\neps\nsinger\nactor\n"
            + "[template]:\nU00:%x[-1,0]\nU01:%x[0,0]\nB\n"
            + "[u_features]:\nU00:听 singer\t2.0\nU00:看 actor\t2.0\nU01:我 eps\t1.0\nU01:听 eps\t1.0\nU01:看 eps\t1.0\n"
            + "[b_features]:\nB eps/eps\t0.1\n";
    private static final String RESOURCES = "{\"slot\":\"singer\",\"token\":\"周杰伦\",\"norm_token\":\"周杰伦\"}\n"
            + "{\"slot\":\"actor\",\"token\":\"周杰伦\",\"norm_token\":\"周杰伦\"}\n";

    /**
     * Builds a fresh model, dictionary and lattice on each call, so the cases share no state.
     */
    private static List<String> decode(String... tokens) throws Exception {
        CrfModel model = new CrfModel();
        model.loadModel(new ByteArrayInputStream(MODEL.getBytes(StandardCharsets.UTF_8)));
        ResourceLoader loader = new ResourceLoader(new ByteArrayInputStream(RESOURCES.getBytes(StandardCharsets.UTF_8)));
        List<String> queryTokens = Arrays.asList(tokens);
        Lattice lattice = Lattice.initLattice(String.join("", tokens), false, loader, queryTokens);
        // A first path through the lattice (no model: every edge scores the -40 floor) gives the steps.
        lattice.shortestPath(new LanguageModel(new ByteArrayInputStream(new byte[0])));
        // Relabels the existing best path with CRF scores over the same token list.
        lattice.shortestPath3(model, queryTokens);
        List<String> slots = new ArrayList<>();
        for (Node node = lattice.getInitialNode().getBestSuccessor(); node != lattice.getTerminalNode();
                node = node.getBestSuccessor()) {
            slots.add(node.getEntity().getSlot());
        }
        return slots;
    }

    @Test
    public void slotsFollowTheContext() throws Exception {
        // For 周杰伦 after 听, the U00 feature adds 2.0 to singer and nothing to actor, so singer
        // wins.
        assertEquals(Arrays.asList("eps", "singer"), decode("听", "周杰伦"));
        assertEquals(Arrays.asList("eps", "actor"), decode("看", "周杰伦"));
        // Only the immediately preceding token counts: 我 two places back does not change the
        // singer choice.
        assertEquals(Arrays.asList("eps", "eps", "singer"), decode("我", "听", "周杰伦"));
    }
}
