/*
 * Sends one typed query through ConversationManager and checks the conversation cards kept by an
 * Assistant opened with try-with-resources, so it is closed even when an assertion fails. The test
 * waits for the toast, the speech and an idle engine before it reads any card. It then compares
 * both the query card's text and the toast's spoken text with the typed query.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.QueryCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.template.QueryEntity;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A typed query goes to the voice cloud; the conversation shows it and the answer, and the answer is spoken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class AssistantQueryTest {

    @Test
    public void aTypedQueryIsShownAnsweredAndSpoken() throws Exception {
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startNlpRequest("今天心情不错", false, "query_guide");

            // The three conditions are awaited together so the card list is complete before it is
            // read; reading it right after the request would overlap the asynchronous answer.
            assertTrue(Assistant.await(() -> assistant.shown(BaseCard.TYPE_TOAST) && assistant.spoke()
                    && AIRequestController.getInstance().isEngineIdle()));
            List<BaseCard> cards = assistant.cards();
            // get() throws when no card of the type was shown, which fails the test.
            QueryCard query = (QueryCard) cards.stream().filter(c -> c instanceof QueryCard).findFirst().get();
            assertEquals("今天心情不错", ((QueryEntity) query.getData()).getTxt());
            ToastCard answer = (ToastCard) cards.stream().filter(c -> c instanceof ToastCard).findFirst().get();
            assertEquals("今天心情不错", ((TTSEntity) answer.getData()).getText().toString());
        }
    }
}
