/*
 * Builds a word lattice for one query from its segmented tokens and a two-entry app dictionary,
 * then runs the launcher rules around decoding. Order matters: the transform rules run before
 * shortestPath picks the best path, and the action rules run after it on the decoded path.
 * SlotUtils.extract then copies the tagged slot into LauncherIntention. Finally the dictionary's
 * meta entry is looked up by the extracted app name.
 */
package com.xiaomi.ai.nlp.lattice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lattice.rule.RuleApplyPhase;
import com.xiaomi.ai.nlp.lattice.rule.Transducer;
import com.xiaomi.ai.nlp.lattice.util.SlotUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.core.SmoothType;
import com.xiaomi.ai.nlp.tokenizer.util.TokenizerSingleton;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Segments a query, builds its lattice with a slot dictionary and applies rules/launcher.conf. */
public class LatticeRulesTest {

    /**
     * Intention type handed to SlotUtils.extract. The test reads its app field back as 微信 once the
     * decoded path carries 微信/app.
     */
    public static class LauncherIntention extends BaseIntention {
        private String app;

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }
    }

    /**
     * Follows getBestSuccessor links, which only mean something after shortestPath has run, and
     * renders each node as normToken/slot.
     */
    private static List<String> bestPath(Lattice lattice) {
        List<String> tokens = new ArrayList<>();
        // Starts past the initial node and stops at the terminal node or at a missing link, so
        // neither boundary node appears in the result.
        for (Node node = lattice.getInitialNode().getBestSuccessor(); node != null && node != lattice.getTerminalNode();
                node = node.getBestSuccessor()) {
            tokens.add(node.getEntity().getNormToken() + "/" + node.getEntity().getSlot());
        }
        return tokens;
    }

    /** A bigram model of the domain's queries, over tokens as the lattice names them (word/eps, <any>/slot). */
    private static LanguageModel domainModel() throws Exception {
        // Each line becomes one training sentence. "帮我打开微信" has the same shape as the second line,
        // so the decoder can find a matching path.
        List<List<String>> corpus = new ArrayList<>();
        for (String line : new String[] {"<any>/verb <any>/app", "帮/eps 我/eps <any>/verb <any>/app",
                "请/eps <any>/verb <any>/app", "我/eps 要/eps <any>/verb <any>/app"}) {
            corpus.add(Arrays.asList(line.split(" ")));
        }
        // Trains to ARPA text in memory, with no class map, Katz back-off and order 2, then parses
        // that text back into the model used for scoring.
        return new LanguageModel(new ByteArrayInputStream(new LanguageModel().trainToArpaText(corpus,
                Collections.<String, List<String>>emptyMap(), SmoothType.KATZ_BACKOFF, 2).getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void rulesTagTheQueryAndSetTheAction() throws Exception {
        // One JSON entry per line. Only 微信 carries meta, and its package value is the one checked
        // after extraction; 相机 has none.
        String resources = "{\"slot\":\"app\",\"token\":\"微信\",\"norm_token\":\"微信\",\"meta\":{\"package\":\"com.tencent.mm\"}}\n"
                + "{\"slot\":\"app\",\"token\":\"相机\",\"norm_token\":\"相机\"}\n";
        ResourceLoader loader = new ResourceLoader(new ByteArrayInputStream(resources.getBytes(StandardCharsets.UTF_8)));
        String query = "帮我打开微信";
        List<String> tokens = TokenizerSingleton.getInstance().segment(query);
        // The lattice is built from the raw query, the segmenter's tokens and the loader's
        // dictionary entries.
        Lattice lattice = Lattice.initLattice(query, false, loader, tokens);

        Transducer before = new Transducer();
        // The same rule set is built twice, as a "transform" transducer and an "action"
        // transducer, so each phase can be applied separately.
        before.build("rules/launcher", "transform", loader);
        Transducer actions = new Transducer();
        actions.build("rules/launcher", "action", loader);

        LauncherIntention intention = new LauncherIntention();
        intention.setDomain("launcher");
        // apply returns a count, and a positive count shows that at least one transform rule
        // matched the undecoded lattice.
        assertTrue(before.apply(lattice, intention, RuleApplyPhase.BEFORE_DECODING) > 0);
        // Decoding must come after the transform rules, because they are what label 打开 as verb and
        // 微信 as app on the path asserted next.
        lattice.shortestPath(domainModel());
        assertEquals("[帮/eps, 我/eps, 打开/verb, 微信/app]", bestPath(lattice).toString());
        // Action rules read the decoded path; here they set the action to open_app with a score of
        // 0.9.
        actions.apply(lattice, intention, RuleApplyPhase.AFTER_DECODING);
        assertEquals("open_app", intention.getAction());
        assertEquals(0.9, intention.getScore(), 1e-9);
        // The verb slot lands in the intention info as "open", while the app slot goes into the
        // typed field.
        SlotUtils.extract(lattice, intention, LauncherIntention.class);
        assertEquals("微信", intention.getApp());
        assertEquals("open", intention.getIntentionInfo().get("verb").getAsString());
        // The meta object is looked up by slot name plus the extracted norm token.
        assertEquals("com.tencent.mm", loader.getMetaInfo("app", intention.getApp()).get("package").getAsString());
        // The applied rules are recorded by phase.
        assertTrue(intention.getDebugInfo().has("before_decoding"));
    }
}
