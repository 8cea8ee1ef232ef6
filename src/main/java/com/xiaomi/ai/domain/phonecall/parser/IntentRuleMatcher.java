/*
 * Eagerly created singleton wrapping a DomainRecognizer built from the phonecall rules
 * configuration with positive and negative yellow-page rule keys. isYellowPageCall asks it whether
 * a query matches the positive rules without hitting a negative one.
 */
package com.xiaomi.ai.domain.phonecall.parser;

import com.xiaomi.ai.domain.phonecall.util.DomainRecognizer;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntentRuleMatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntentRuleMatcher.class);

    /**
     * Built at class load; a constructor failure ends the process.
     */
    private final static IntentRuleMatcher instance = new IntentRuleMatcher();
    private volatile DomainRecognizer yellowPageRecognizer;

    private IntentRuleMatcher() {
        try {
            yellowPageRecognizer = new DomainRecognizer("phonecall", "phonecall-rules.conf",
                    "phonecall.intention.yellowpage.positive", "phonecall.intention.yellowpage.negative");

        } catch (Exception e) {
            LOGGER.error("phonecall recognizer construct failed [{}]", e.getMessage());
            // Exits the JVM with status -1 instead of leaving the recognizer null.
            System.exit(-1);
        }
    }

    public static IntentRuleMatcher getInstance() {
        return instance;
    }

    /**
     * hitNegative is evaluated only when isDomain returns true.
     */
    public boolean isYellowPageCall(Lattice lattice, String query) {
        // 匹配domain列表，匹配后，未命中negative类型
        return yellowPageRecognizer.isDomain(lattice, query) && !yellowPageRecognizer.hitNegative(lattice, query);
    }
}
