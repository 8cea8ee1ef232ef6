/*
 * Loads nlp_edge_config.json once, when the class is first used, and exposes it as a single JSON
 * object through a singleton. If the resource can't be read or parsed, the object stays empty, so
 * callers fall back to the defaults they pass to optDouble and similar.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.edge.common.util.EdgeLineResourceLoader;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EdgeConfigStrategy {
    public static String mobileAppAsrThresholdKey = "mobile_app_asr_threshold_when_online";//手机APP的域语音识别阈值：当联网的时候
    /**
     * Read by OfflineDomainStrategyForPhonecall to choose its waiting timeout.
     */
    public static String phonecallAsrThresholdKey = "phonecall_asr_threshold_not_waiting_online";//电话域语音识别阈值：当不等online结果的时候

    private static final Logger logger = LoggerFactory.getLogger(EdgeConfigStrategy.class);
    private static EdgeConfigStrategy instance = new EdgeConfigStrategy();

    private JSONObject configJs = new JSONObject();


    private EdgeConfigStrategy() {
        //load config
        try {
            final StringBuilder config = new StringBuilder();
            EdgeLineResourceLoader.ResourceLoadListener resourceLoaderListener =
                    new EdgeLineResourceLoader.ResourceLoadListener() {
                        @Override
                        public void handleResourceItem(String line) {
                            // Lines are joined with no separator before parsing, so the file may
                            // spread one JSON object over many lines.
                            config.append(line);
                        }
                    };
            EdgeLineResourceLoader.loadItemResource(EdgeUpdatedResourceLoader.getResourceStream("nlp_edge_config.json"),
                    resourceLoaderListener);
            logger.info("load edge config: " + config);
            configJs = new JSONObject(config.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static EdgeConfigStrategy getInstance() {
        return instance;
    }

    public JSONObject getConfigJS() {
        return configJs;
    }
}
