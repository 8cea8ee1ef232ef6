/*
 * Routes local NLU work through a fixed, ordered list of three domain nodes: hot query, phone call
 * (V3 interface) and mobile app. solveIntention re-parses an ASR result against every node whose
 * strategy accepts it and keeps candidates scoring at least 0.6. It picks the best one after
 * multi-turn filtering, may re-parse from an online final ASR text, then applies the intervene
 * rule and adds cost and query metadata. solveAnswer and solveAnswerV3 hand the request to the
 * first node whose matching interface serves the parsed domain, optionally waiting for phone call
 * data first. One shared instance is created by the holder class on first use.
 */
package com.xiaomi.ai.edge.answer;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.mobileapp.MobileAppFacade;
import com.xiaomi.ai.domain.phonecall.PhonecallAppFacadeV3;
import com.xiaomi.ai.edge.common.model.EdgeAnswerInterface;
import com.xiaomi.ai.edge.common.model.EdgeAnswerInterfaceV3;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;
import com.xiaomi.ai.edge.hot.HotQueryFacade;
import com.xiaomi.ai.edge.init.ModelInitManager;
import com.xiaomi.ai.edge.model.EdgeAnswerResultV3;
import com.xiaomi.ai.edge.model.EdgeRequestCallback;
import com.xiaomi.ai.edge.strategy.MultiTurnStrategy;
import com.xiaomi.ai.edge.strategy.NluInterveneStrategy;
import com.xiaomi.ai.edge.strategy.OfflineDomainStrategy;
import com.xiaomi.ai.edge.strategy.OfflineDomainStrategyForHotQuery;
import com.xiaomi.ai.edge.strategy.OfflineDomainStrategyForMobileApp;
import com.xiaomi.ai.edge.strategy.OfflineDomainStrategyForPhonecall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * edge answer controller
 * 
 */
public class EdgeAnswerController {

    /**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(EdgeAnswerController.class);

    /**
     * answer node
     */
    private class EdgeAnswerNode {

        /**
         * answer interface
         */
        EdgeAnswerInterface answerInterface;

        /**
         * answer interface V3
         */
        EdgeAnswerInterfaceV3 answerInterfaceV3;


        /**
         * domain strategy
         */
        OfflineDomainStrategy domainStrategy;

        /**
         * constructor
         * 
         * @param answerInterface
         *            answer interface
         * @param answerInterfaceV3
         *            answer interface V3
         * @param domainStrategy
         *            domain strategy
         */
        EdgeAnswerNode(EdgeAnswerInterface answerInterface, EdgeAnswerInterfaceV3 answerInterfaceV3, OfflineDomainStrategy domainStrategy) {
            // Either interface may be null. parseIntention uses the V3 one when it is set,
            // solveAnswer only looks at nodes with answerInterface, and solveAnswerV3 only looks
            // at nodes with answerInterfaceV3.
            this.answerInterface = answerInterface;
            this.answerInterfaceV3 = answerInterfaceV3;
            this.domainStrategy = domainStrategy;
        }
    }

    /**
     * singleton instance holder
     */
    private static class SingleInstanceHolder {

        /**
         * static instance
         */
        private static final EdgeAnswerController instance = new EdgeAnswerController();

    }

    /**
     * do not allow create instance from outside
     */
    private EdgeAnswerController() {
        // Instance field initializers run before the constructor body, so nodes is already an
        // empty list here despite being declared below. Order matters because parseIntention stops
        // at the first act scoring above 0.99 and the answer methods take the first domain match.
        // Each node sets exactly one of the two interfaces.
        nodes.add(new EdgeAnswerNode(HotQueryFacade.getInstance(), null, new OfflineDomainStrategyForHotQuery()));
        nodes.add(new EdgeAnswerNode(null, PhonecallAppFacadeV3.getInstance(), new OfflineDomainStrategyForPhonecall()));
        nodes.add(new EdgeAnswerNode(MobileAppFacade.getInstance(), null, new OfflineDomainStrategyForMobileApp()));
    }


    /**
     * nodes
     */
    private List<EdgeAnswerNode> nodes = new ArrayList<>();

    /**
     * from build key
     */
    public static final String fromEdgeBuildKey = "from_edge_build";

    /**
     * get instance
     * 
     * @return instance
     */
    public static EdgeAnswerController getInstance() {
        // The holder class is initialized on the first call, so the controller and the three
        // facades it fetches are created then, once.
        return SingleInstanceHolder.instance;
    }

    /**
     * parse a query as a fully confident asr result
     *
     * @param query
     *            query
     * @param env
     *            request env
     * @return
     *         new intention
     */
    private JSONObject parseQuery(String query, EdgeRequestEnv env) {
        // Wrapping the query with confidence 1.0 lets it pass the 0.6 threshold in parseIntention.
        // A JSONException from put prints a stack trace and yields null.
        try {
            JSONObject asrResult = new JSONObject();
            asrResult.put("query", query);
            asrResult.put("confidence", 1.0);
            return parseIntention(asrResult, env);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * parse intention
     * 
     * @param asrResult
     *            intention
     * @return
     *         new intention
     */
    private JSONObject parseIntention(JSONObject asrResult, EdgeRequestEnv env) {
        // A missing query or an empty query returns null, and a missing confidence counts as 0, so
        // it also returns null.
        String query = asrResult.optString("query", null);
        double confidence = asrResult.optDouble("confidence", 0);
        if (!EdgeStringUtils.isEmpty(query)) {
            // Written as not-below, so exactly 0.6 proceeds while 0.59 returns null.
            if (!(confidence < 0.6)) {
                List<JSONObject> lst = new ArrayList<>();
                for (EdgeAnswerNode node : nodes) {
                    if (node.domainStrategy.acceptAsrResult(asrResult, env) == false) {
                        continue;
                    }
                    JSONObject act = null;
                    // A parse failure is logged with the node's domain and then treated like a
                    // null act, so one failing domain does not stop the others from being tried.
                    try {
                        if (node.answerInterfaceV3 != null) {
                            act = node.answerInterfaceV3.parse(query, env);
                        } else {
                            act = node.answerInterface.parse(query, env);
                        }
                    } catch (Exception e) {
                        String domain = node.answerInterfaceV3 != null
                                ? node.answerInterfaceV3.getDomain() : node.answerInterface.getDomain();
                        logger.info("fail to parse query in domain: " + domain);
                    }
                    if (act == null) {
                        continue;
                    }
                    // A missing score counts as 0 and the act is dropped. Only acts scoring at
                    // least 0.6 are post-processed by their node's strategy and collected.
                    double score = act.optDouble("score", 0);
                    if (!(score < 0.6)) {
                        node.domainStrategy.postProcessOfIntention(act, asrResult, env);
                        lst.add(act);
                        // a nearly certain match wins alone
                        if (score > 0.99) {
                            // For example, a score of 0.995 discards earlier candidates and skips
                            // the remaining nodes, while exactly 0.99 only adds the act to the
                            // list.
                            lst.clear();
                            lst.add(act);
                            break;
                        }
                    }
                }
                // Multi-turn filtering runs before sorting, and its returned list replaces lst.
                lst = MultiTurnStrategy.getInstance().checkMultiTurnRule(lst, env);
                // Sorts by descending score, breaking ties by descending prob, with missing values
                // as 0. For example, {score 0.8, prob 0.3} ranks before {score 0.8, prob 0.1}, and
                // both rank after score 0.9.
                Collections.sort(lst, new Comparator<JSONObject>() {

                    @Override
                    public int compare(JSONObject left, JSONObject right) {
                        double score0 = left.optDouble("score", 0);
                        double score1 = right.optDouble("score", 0);
                        int result = Double.compare(score1, score0);
                        if (result != 0) {
                            return result;
                        }
                        double prob0 = left.optDouble("prob", 0);
                        double prob1 = right.optDouble("prob", 0);
                        return Double.compare(prob1, prob0);
                    }

                });
                // If filtering left nothing, there is no intention.
                return lst.isEmpty() ? null : lst.get(0);
            }
        }
        return null;
    }

    /**
     * wait for phone call data
     * 
     * @param domain
     *            domain name
     */
    private void waitForPhonecallData(String domain) {
        // The wait budget is 10 000 ms, polled in 100 ms sleeps, so there are at most 100 checks.
        // Any domain other than the phone call facade's returns at once. domain is non-null here
        // because callers only arrive after a case-insensitive match against a node's domain.
        long time = 10 * 1000;
        if (domain.equalsIgnoreCase(PhonecallAppFacadeV3.getInstance().getDomain())) {
            while (ModelInitManager.isPhoneCallDataInit() == false && time > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see it, and stops
                    // waiting early.
                    Thread.currentThread().interrupt();
                    break;
                }
                time = time - 100;
            }
        }
    }


    /**
     * solve answer
     * 
     * @param intention
     *            intention
     * @param action
     *            action
     * @param env
     *            request env
     * @return
     *         answer result
     */
    public EdgeAnswerResult solveAnswer(JSONObject intention, JSONObject action, EdgeRequestEnv env) {
        // A null env is replaced with a default one so that the context lookup below has an object
        // to call.
        EdgeAnswerResult result = null;
        if (env == null) {
            env = new EdgeRequestEnv();
        }
        // The action's domain wins when it is non-empty; otherwise the intention's domain is used.
        String domain = EdgeAnswerControllerHelper.parseDomain(intention, action);
        for (EdgeAnswerNode node : nodes) {
            // Nodes without the non-V3 interface, such as the phone call node, are skipped. The
            // first case-insensitive domain match provides the answer, and the loop then stops.
            if (node.answerInterface == null || node.answerInterface.getDomain().equalsIgnoreCase(domain) == false) {
                continue;
            }
            // The wait only has an effect when the domain equals the phone call facade's domain.
            if (env.getContext().isWaitUntilResourceLoaded()) {
                waitForPhonecallData(domain);
            }
            result = node.answerInterface.provide(intention, action, env);
            break;
        }

        // A result without response JSON counts as no answer.
        if (result != null && result.getEdgeRespJS() == null) {
            result = null;
        }

        if (result != null) {
            try {
                // Marks the first entry of the response's answer array with from_edge_build set to
                // true. A missing or empty array raises JSONException, which is logged, and the
                // result is still returned without the mark.
                result.getEdgeRespJS().getJSONArray("answer").getJSONObject(0).put(fromEdgeBuildKey, true);
            } catch (JSONException e) {
                e.printStackTrace();
                logger.error("fail to add timestamp for edge nlp result: " + e.toString());
            }
        }
        return result;
    }



    /**
     * solve answer
     *
     * @param intention
     *            intention
     * @param lst
     *            instruction list
     * @param env
     *            request env
     * @return
     *         answer result
     */
    public EdgeAnswerResultV3 solveAnswerV3(JSONObject intention, List<Instruction> lst, EdgeRequestEnv env) {
        // Same flow as solveAnswer, except that the domain comes from the instruction list. Only
        // nodes with a V3 interface are considered, which in the fixed list is the phone call
        // node.
        EdgeAnswerResult result = null;
        if (env == null) {
            env = new EdgeRequestEnv();
        }
        String domain = EdgeAnswerControllerHelper.parseDomain(intention, lst);
        for (EdgeAnswerNode node : nodes) {
            if (node.answerInterfaceV3 == null || node.answerInterfaceV3.getDomain().equalsIgnoreCase(domain) == false) {
                continue;
            }
            if (env.getContext().isWaitUntilResourceLoaded()) {
                waitForPhonecallData(domain);
            }
            result = node.answerInterfaceV3.provide(intention, lst, env);
            break;
        }

        // A result without response JSON is discarded, which also makes the extraction below
        // return null.
        if (result != null && result.getEdgeRespJS() == null) {
            result = null;
        }

        // Extraction returns null only for a null result. A result whose instructions array is
        // missing still yields an empty, non-null list, so a V3 result with no instructions is
        // returned.
        List<Instruction> answers = EdgeAnswerControllerHelper.extractInstruction(result);
        if (answers != null) {
            return new EdgeAnswerResultV3(answers, result.getEdgeEventInfoJS());
        }
        return null;
    }


    /**
     * solve intention
     *
     * @param intention nlu local parse result
     * @param env request env
     * @param callback for obtain last asr text
     * @return
     *         return new intention, will do asr fusion strategy if request context has callback, and
     *         nlu intervene strategy
     */
    public JSONObject solveIntention(JSONObject intention, EdgeRequestEnv env, EdgeRequestCallback callback) {
        // The start time is taken before parsing, so nlp_edge_parse_cost covers local parsing, any
        // online ASR polling and any re-parse.
        long start = System.currentTimeMillis();
        if (env == null) {
            env = new EdgeRequestEnv();
        }
        // The incoming intention is used directly as the ASR result, so its query and confidence
        // decide acceptance. No candidate ends the call with null.
        JSONObject newIntention = parseIntention(intention, env);
        if (newIntention == null) {
            return null;
        }

        double confidence = intention.optDouble("confidence", 0);
        // For example, a confidence of 0.9995 skips the online lookup and 0.999 does not, unless
        // the full_confident_asr flag is true.
        boolean fullConfident = confidence > 0.999 || intention.optBoolean("full_confident_asr", false);
        String query = intention.optString("query", "");
        String realQuery = query;
        if (!fullConfident) {
            // Polls the callback for online ASR text. If that text is non-empty and
            // AsrFusionStrategy does not judge it similar to the local query, the intention is
            // re-parsed from it as a fully confident query. That re-parse may yield null, and
            // realQuery then holds the online text.
            String obtainOnlineFinalAsr = EdgeAnswerControllerHelper.obtainOnlineFinalAsr(newIntention, query, env, callback);
            if (!(EdgeStringUtils.isEmpty(obtainOnlineFinalAsr) || EdgeAnswerControllerHelper.sameQuery(query, obtainOnlineFinalAsr))) {
                newIntention = parseQuery(obtainOnlineFinalAsr, env);
                realQuery = obtainOnlineFinalAsr;
            }
        }

        if (newIntention != null) {
            // The intervene rule checks the query that was actually used against the chosen
            // intention and can veto it.
            if (!NluInterveneStrategy.getInstance().checkQueryDomainRule(realQuery, newIntention)) {
                newIntention = null;
            }
        }
        if (newIntention != null) {
            // Cost is in milliseconds, and both the original query and the query used are
            // recorded. A JSON error is ignored, and the intention is returned without the
            // metadata.
            try {
                newIntention.put("nlp_edge_parse_cost", (System.currentTimeMillis() - start));
                newIntention.put("nlp_edge_origin_query", query);
                newIntention.put("nlp_edge_real_use_query", realQuery);
                newIntention.put("nlp_edge_full_confident_asr", fullConfident);
            } catch (JSONException e) {
            }
        }
        return newIntention;
    }
}
