/*
 * Defines the ShowContextSuggestions instruction: a list of query suggestions read from JSON, each
 * with display text and an optional separate query to send.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Query suggestions shown with an answer.
 */
public class Suggestion {

    public static class QuerySuggestion {
        private String query;
        /**
         * Stays empty when the JSON has no send_query key or holds null there.
         */
        private Optional<String> send_query = Optional.empty();

        public String getQuery() {
            return query;
        }

        public Optional<String> getSendQuery() {
            return send_query;
        }
    }

    @NamespaceName(namespace = "Suggestion", name = "ShowContextSuggestions")
    public static class ShowContextSuggestions implements InstructionPayload {
        private List<QuerySuggestion> suggestions;

        public List<QuerySuggestion> getSuggestions() {
            return suggestions;
        }
    }
}
