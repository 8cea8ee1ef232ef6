/*
 * Holds one process-wide CRF model and uses it to pick a path through a lattice. getInstance
 * returns the single instance, which the holder class creates lazily. loadModel must run before
 * shortPath, and isInit reports whether it has. shortPath turns the lattice's CRF node groups into
 * a two-column sample and passes the model, the sample and the groups to Lattice.shortestPath3.
 */
package com.xiaomi.ai.domain.mobileapp.parser;

import com.xiaomi.ai.nlp.lattice.crf.CrfModel;
import com.xiaomi.ai.nlp.lattice.crf.CrfSample;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CrfLatticeTool {

    private final String separator = "&";
    private CrfModel model = null;
    private boolean initialized = false;

    private static class SingleInstanceHolder {
        private static final CrfLatticeTool instance = new CrfLatticeTool();
    }

    private CrfLatticeTool(){

    }

    /**
     * Adds one sample row per node group. Column 0 holds a node's token. Column 1 holds the
     * group's slot names, with "eps" and "number" removed, sorted and joined by "&", or the token
     * itself when no other slot remains. For example, slots {name, eps, app} give "app&name". An
     * empty group adds a row of two nulls.
     */
    private CrfSample buildSample(Lattice lattice) {
        List<Set<Node>> crfGraphNodes = lattice.getCrfGraphNodes();
        List<String> baseSlots = new ArrayList<String>(Arrays.asList("eps", "number"));

        CrfSample sample = new CrfSample(crfGraphNodes.size(), 2);
        for (Set<Node> nodes: crfGraphNodes){
            String[] tags = new String[2];
            Set<String> slots = new HashSet<String>();
            if (nodes.size() > 0) {
                for (Node node: nodes){
                    slots.add(node.getEntity().getSlot());
                    tags[0] = node.getEntity().getToken();
                    if (!node.getEntity().getToken().equals(tags[0]))
                        break;
                }

                List<String> slotList = new ArrayList<String>(slots);
                slotList.removeAll(baseSlots);
                if (slotList.size() == 0){
                    slotList.add(tags[0]);
                }
                Collections.sort(slotList);
                tags[1] = StringUtils.join(slotList, separator);
            }
            sample.addToken(tags);
        }

        return sample;
    }

    static public CrfLatticeTool getInstance(){
        return SingleInstanceHolder.instance;
    }

    public boolean isInit() {
        return this.initialized;
    }

    /**
     * initialized turns true only if CrfModel.loadModel returns without throwing, and each call
     * replaces the previous model.
     */
    public void loadModel(InputStream inputStream) throws IOException {
        this.model = new CrfModel();
        this.model.loadModel(inputStream);
        this.initialized = true;
    }

    public void shortPath(Lattice lattice) {
        CrfSample sample = buildSample(lattice);
        lattice.shortestPath3(model, sample, lattice.getCrfGraphNodes());
    }
}
