/*
 * Robolectric tests, run under VAApplication, of the long-press menu on a card's text and of the
 * pages its actions open. Each test first calls AfterGuide.start and then uses idle or await from
 * the same helper to let posted and background work finish. The menu tests put a
 * CustomActionTextView under a CardRootView inside FullDuplexActivity, bind it to a QueryCard,
 * long-press it, and lay out the menu's RecyclerView by hand so its item views exist. The
 * correction and report tests build their activities straight from intents keyed by a dialog id,
 * and two of them point the feedback server at a loopback address through a system property.
 */
package com.xiaomi.xiaoailite.ui.widget;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.operations.card.QueryCard;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.presenter.activity.CorrectActivity;
import com.xiaomi.xiaoailite.presenter.activity.FullScreenImageViewActivity;
import com.xiaomi.xiaoailite.presenter.activity.ReportActivity;
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.db.ScheduledInstruction;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.io.FileOutputStream;

/** Card actions: the long-press menu of a card's text (copy, correct, report) and the full-screen image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class CardActionsTest {

    @Test
    public void longPressMenuAsksForSignInBeforeCorrecting() {
        AfterGuide.start();
        Activity page = Robolectric.buildActivity(FullDuplexActivity.class).setup().get();
        CardRootView cardRoot = new CardRootView(page);
        CustomActionTextView text = new CustomActionTextView(page);
        text.setText("今天天气怎么样");
        cardRoot.addView(text);
        ((FrameLayout) page.findViewById(android.R.id.content)).addView(cardRoot);
        QueryCard card = new QueryCard("今天天气怎么样");
        card.setDialogId("d9");
        // Attaches the long-press menu to the text inside the card root; idle(100) then lets that
        // setup finish.
        card.setCustomAction(cardRoot, text);
        idle(100);

        text.performLongClick();
        PopupWindow menu = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        RecyclerView items = menu.getContentView().findViewById(R.id.rv_menu);
        // The popup's list is never laid out by itself here, so measuring it and laying it out in
        // a 400 by 400 box creates the item views that findViewByPosition needs.
        items.measure(0, 0);
        items.layout(0, 0, 400, 400);
        assertEquals("copy, correct, report", 3, items.getAdapter().getItemCount());
        // Position 1 is the correct item, between copy and report.
        TextView correct = (TextView) items.getLayoutManager().findViewByPosition(1);
        assertEquals(page.getString(R.string.menu_action_correct_query), correct.getText().toString());

        correct.performClick();
        // Peeking leaves the intent queued for the getNextStartedActivity call below.
        assertTrue("the login asks for sign-in from a work thread", AfterGuide.await(() -> shadowOf(page.getApplication()).peekNextStartedActivity() != null));
        // Choosing an item closes the menu.
        assertFalse(menu.isShowing());
        Intent next = shadowOf(page.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("nobody is signed in: the sign-in page", "com.xiaomi.passport.ui.internal.SignInActivity", next.getComponent().getClassName());
    }

    @Test
    public void copyTakesTheWholeTextAfterALinkedText() {
        AfterGuide.start();
        Activity page = Robolectric.buildActivity(FullDuplexActivity.class).setup().get();
        CardRootView cardRoot = new CardRootView(page);
        CustomActionTextView text = new CustomActionTextView(page);
        // The first text is set with true and the second with false; copy is expected to return
        // exactly the second one, in full.
        text.setText(new SafeSpannableStringBuilder("打开应用"), true);
        text.setText(new SafeSpannableStringBuilder("今天天气怎么样"), false);
        cardRoot.addView(text);
        ((FrameLayout) page.findViewById(android.R.id.content)).addView(cardRoot);
        QueryCard card = new QueryCard("今天天气怎么样");
        card.setDialogId("d9");
        card.setCustomAction(cardRoot, text);
        idle(100);

        // Marks the text as pressed before the long press, as a real touch would.
        text.setPressed(true);
        text.performLongClick();
        RecyclerView items = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_menu);
        items.measure(0, 0);
        items.layout(0, 0, 400, 400);
        // Position 0 is copy.
        items.getLayoutManager().findViewByPosition(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今天天气怎么样", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void correctionAndReportPages() {
        AfterGuide.start();
        // With KEY_IS_QUERY set to true, the page treats dialog d9 as the user's query.
        Intent correct = new Intent(VAApplication.getContext(), CorrectActivity.class)
                .putExtra(CorrectActivity.KEY_DIALOG_ID, "d9").putExtra(CorrectActivity.KEY_IS_QUERY, true);
        CorrectActivity correction = Robolectric.buildActivity(CorrectActivity.class, correct).setup().get();
        assertTrue("a query preselects speech heard wrong", ((RadioButton) correction.findViewById(R.id.rb_asr_error)).isChecked());

        Intent report = new Intent(VAApplication.getContext(), ReportActivity.class).putExtra(ReportActivity.DIALOG_ID_KEY, "d9");
        ReportActivity reporting = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        // The report page offers five reasons.
        assertEquals(5, ((android.view.ViewGroup) reporting.findViewById(R.id.radio_group)).getChildCount());
        // Submitting with no reason chosen only shows a toast and keeps the page open.
        reporting.findViewById(R.id.btn_commit).performClick();
        assertEquals("no reason chosen", reporting.getString(R.string.report_select_type), ShadowToast.getTextOfLatestToast());
        assertFalse(reporting.isFinishing());
    }

    @Test
    public void reportThatCannotBeSentSaysSo() {
        AfterGuide.start();
        // Nothing listens on this port: the report cannot reach the feedback server.
        System.setProperty("xiaoailite.example.server", "http://127.0.0.1:1");
        try {
            Intent report = new Intent(VAApplication.getContext(), ReportActivity.class).putExtra(ReportActivity.DIALOG_ID_KEY, "d9");
            ReportActivity reporting = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
            ((RadioButton) ((android.view.ViewGroup) reporting.findViewById(R.id.radio_group)).getChildAt(0)).setChecked(true);
            reporting.findViewById(R.id.btn_commit).performClick();
            // The failure toast comes only after the connection attempt fails, so the test waits
            // for it.
            assertTrue(AfterGuide.await(() -> reporting.getString(R.string.report_commit_fail).equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.clearProperty("xiaoailite.example.server");
        }
    }

    @Test
    public void correctionSentToTheFeedbackServer() throws Exception {
        AfterGuide.start();
        // A stored record for dialog d7 supplies the answer and the time that the sent body must
        // contain.
        DaoManager.getInstance().getDaoSession().getRequestRecordDao()
                .insert(new ScheduledInstruction(null, "d7", "1700000000000", "[{\"name\":\"SpeechSynthesizer.Speak\"}]"));
        // The server thread adds to this list while the test thread reads it, hence a
        // CopyOnWriteArrayList.
        List<String> bodies = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback/reporting/oauth", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 means a 200 with no body; the exchange is then closed.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("xiaoailite.example.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
        try {
            // Without KEY_IS_QUERY, dialog d7 counts as an answer.
            Intent intent = new Intent(VAApplication.getContext(), CorrectActivity.class).putExtra(CorrectActivity.KEY_DIALOG_ID, "d7");
            CorrectActivity correction = Robolectric.buildActivity(CorrectActivity.class, intent).setup().get();
            assertTrue("an answer preselects a wrong answer", ((RadioButton) correction.findViewById(R.id.rb_result_error)).isChecked());
            ((TextView) correction.findViewById(R.id.edit_text)).setText("应该是晴天");
            correction.findViewById(R.id.btn_commit).performClick();

            assertTrue(AfterGuide.await(correction::isFinishing));
            // Exactly one request reached the server.
            assertEquals(1, bodies.size());
            assertTrue(bodies.get(0).contains("应该是晴天"));
            assertTrue("the stored answer of the dialog", bodies.get(0).contains("SpeechSynthesizer.Speak"));
            assertTrue(bodies.get(0).contains("1700000000000"));
        } finally {
            System.clearProperty("xiaoailite.example.server");
            server.stop(0);
        }
    }

    @Test
    public void fullScreenImageOpensWithTheCardsImage() throws Exception {
        AfterGuide.start();
        // Writes a 4 by 4 PNG to the cache directory for the viewer to load.
        File image = new File(VAApplication.getContext().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(VAApplication.getContext(), FullScreenImageViewActivity.class)
                .putExtra("filePath", "file://" + image.getPath()).putExtra("imageType", ImageUtils.ImageType.TYPE_PNG);
        FullScreenImageViewActivity viewer = Robolectric.buildActivity(FullScreenImageViewActivity.class, intent).setup().get();
        assertTrue(viewer.findViewById(R.id.big_image_view) instanceof com.github.piasy.biv.view.BigImageView);
        // The viewer stays open with the image.
        assertFalse(viewer.isFinishing());
    }
}
