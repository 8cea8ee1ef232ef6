/*
 * Decides by regular expressions whether a query belongs to a domain. init reads a Typesafe Config
 * resource and joins the string list under the positive key and the list under the negative key
 * into two alternation patterns. The check methods run these patterns against the raw query and
 * against the lattice's best path rendered with slot tags. The patterns exist only after init has
 * run through the four-argument constructor, or after they were set with the setters.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.typesafe.config.ConfigFactory;
import com.typesafe.config.Config;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainRecognizer implements Serializable {

    private static final long serialVersionUID = 2243331232603376288L;

    /**
     * Config paths of the positive and negative regex lists; init reads them, so they must be set
     * before it runs.
     */
    private String positiveKey;
    private String negativeKey;

    private Pattern postivePattern;
    private Pattern negativePattern;

    private String recongnizerName;

    public String getNegativeKey() {
        return negativeKey;
    }

    public Pattern getNegativePattern() {
        return negativePattern;
    }

    public String getPositiveKey() {
        return positiveKey;
    }

    public Pattern getPostivePattern() {
        return postivePattern;
    }

    public String getRecongnizerName() {
        return recongnizerName;
    }

    /**
     * Leaves the keys and patterns null; set the patterns, or set the keys and call init, before
     * any check method.
     */
    public DomainRecognizer(){}

    public DomainRecognizer(String name, String path, String pKey, String nKey){
        recongnizerName = name;
        positiveKey = pKey;
        negativeKey = nKey;
        init(path);
    }

    /**
     * Each list entry is used as a raw regex, and the entries are joined with "|": ["打给", "呼叫"]
     * gives "打给|呼叫". An empty list leaves "", and substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    private String getPattern(Config object, String key) {
        String pattern = "";
        for (String neg : object.getStringList(key)) {
            pattern += neg + "|";
        }
        return pattern.substring(0, pattern.length() - 1);
    }

    /**
     * Walks the best path from the initial node's best successor and stops at the first node
     * without a best successor, which is not read. It concatenates the tokens whose slot equals
     * "name", ignoring case.
     */
    private String queryWithNameSlot(Lattice lattice){
        Node node = lattice.getInitialNode().getBestSuccessor();
        StringBuilder sb = new StringBuilder();
        while (node.getBestSuccessor() != null) {
            final Entity entity = node.getEntity();
            if (entity.getSlot().toLowerCase().equals("name")) {
                sb.append(entity.getToken());
            }
            node = node.getBestSuccessor();
        }
        return sb.toString();
    }

    /**
     * Uses the same walk, but eps tokens are kept as text and every other entity becomes its slot
     * in angle brackets: 打给 (eps) followed by 张三 (name) gives "打给<name>".
     */
    private String queryWithSlots(Lattice lattice) {
        Node node = lattice.getInitialNode().getBestSuccessor();
        StringBuilder sb = new StringBuilder();
        while (node.getBestSuccessor() != null) {
            final Entity entity = node.getEntity();
            if (entity.getSlot().equals("eps")) {
                sb.append(entity.getToken());
            } else {
                sb.append("<").append(entity.getSlot()).append(">");
            }
            node = node.getBestSuccessor();
        }
        return sb.toString();
    }

    /**
     * True when the negative pattern is found in the raw query or in the slot-tagged path; the
     * positive pattern is not checked.
     */
    public boolean hitNegative(Lattice lattice, String query){
        String slotsQuery = queryWithSlots(lattice);
        Matcher m1NegativeOnQuery = negativePattern.matcher(query);
        Matcher m1NegativeOnSlot = negativePattern.matcher(slotsQuery);
        return m1NegativeOnQuery.find() || m1NegativeOnSlot.find();
    }

    public void init(String path) {
        // An IOException is printed and swallowed, leaving the patterns as they were, possibly
        // null. Exceptions thrown by config parsing or by a missing key are not caught here.
        try (Reader reader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream(path))) {
            Config rootObject = ConfigFactory.parseReader(reader);

            postivePattern = Pattern.compile(getPattern(rootObject, positiveKey));
            negativePattern = Pattern.compile(getPattern(rootObject, negativeKey));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when the positive pattern is found in the slot-tagged path and the negative
     * pattern is found in neither the raw query nor that path.
     */
    public boolean isDomain(Lattice lattice, String query) {
        String slotsQuery = queryWithSlots(lattice);
        Matcher m1PositiveOnSlots = postivePattern.matcher(slotsQuery);
        Matcher m1NegativeOnQuery = negativePattern.matcher(query);
        Matcher m1NegativeOnSlot = negativePattern.matcher(slotsQuery);
        boolean isMMD = true;
        if (!m1PositiveOnSlots.find() || m1NegativeOnQuery.find()
                || m1NegativeOnSlot.find()) {
            isMMD = false;
        }
        return isMMD;
    }

    /**
     * Follows the rule of isDomain, except when the negative pattern hits the joined name-slot
     * text. Then the negative check on the raw query is dropped, so a contact name holding a
     * negative phrase does not veto the query. The slot-tagged path must still pass both checks.
     */
    public boolean isDomainWithName(Lattice lattice, String query){
        String nameQuery = queryWithNameSlot(lattice);
        Matcher m1NegativeOnName = negativePattern.matcher(nameQuery);
        String slotsQuery = queryWithSlots(lattice);
        Matcher m1PositiveOnSlots = postivePattern.matcher(slotsQuery);
        Matcher m1NegativeOnQuery = negativePattern.matcher(query);
        Matcher m1NegativeOnSlot = negativePattern.matcher(slotsQuery);
        if (m1NegativeOnName.find()){
            if (!m1PositiveOnSlots.find() || m1NegativeOnSlot.find()){
                return false;
            }
            return true;
        }else{
            if (!m1PositiveOnSlots.find() || m1NegativeOnQuery.find()
                    || m1NegativeOnSlot.find()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Uses the raw query alone, without a lattice: the positive pattern must be found and the
     * negative pattern must not be.
     */
    public boolean isValid(String query) {
        final Matcher m2P = postivePattern.matcher(query);
        final Matcher m2N = negativePattern.matcher(query);
        return m2P.find() && !m2N.find();
    }

    public void setNegativeKey(String negativeKey) {
        this.negativeKey = negativeKey;
    }

    public void setNegativePattern(Pattern negativePattern) {
        this.negativePattern = negativePattern;
    }

    public void setPositiveKey(String positiveKey) {
        this.positiveKey = positiveKey;
    }

    public void setPostivePattern(Pattern postivePattern) {
        this.postivePattern = postivePattern;
    }

    public void setRecongnizerName(String recongnizerName) {
        this.recongnizerName = recongnizerName;
    }

}
