package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The conversation translation's screen as drawn (real pixels). The app's start-up is left
 * out: it loads the headset SDK's JNI library, which loads in one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslationChatScreenTest {

    /**
     * A first opening shows the speaking guide over the chat: its tip stands above the input field,
     * and every text stands out from what is drawn behind it (the cards, the language buttons' labels).
     */
    @Test
    public void firstOpeningShowsEveryTextReadably() {
        LanguageUtils.setAsrGuideShowed(false);
        TranslationChatActivity activity = TranslationChatTest.openByLink();
        View screen = activity.getWindow().getDecorView();
        List<TextView> texts = new ArrayList<>();
        assertTrue(TranslationApp.waitFor(() -> collect(screen, texts).stream().anyMatch(t -> t.getText().toString().equals("按住说中文"))));
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        TextView tip = texts.stream().filter(t -> t.getText().toString().equals(activity.getString(R.string.translation_asr_guide_tip))).findFirst().get();
        int[] tipAt = new int[2];
        int[] inputAt = new int[2];
        tip.getLocationInWindow(tipAt);
        activity.findViewById(R.id.src_language_input).getLocationInWindow(inputAt);
        assertTrue(tipAt[1] + tip.getHeight() <= inputAt[1]);
        for (TextView text : texts) {
            assertTrue(text.getText().toString(), contrast(drawn, text) >= 3);
        }
    }

    private static List<TextView> collect(View view, List<TextView> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** The contrast ratio (WCAG) of the most distinct pixel drawn in the view to the pixel at its corner. */
    private static double contrast(Bitmap drawn, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        double behind = luminance(drawn.getPixel(at[0], at[1]));
        double best = 1;
        for (int x = at[0]; x < Math.min(at[0] + view.getWidth(), drawn.getWidth()); x++) {
            for (int y = at[1]; y < Math.min(at[1] + view.getHeight(), drawn.getHeight()); y++) {
                double pixel = luminance(drawn.getPixel(x, y));
                best = Math.max(best, (Math.max(pixel, behind) + 0.05) / (Math.min(pixel, behind) + 0.05));
            }
        }
        return best;
    }

    private static double luminance(int colour) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double c = ((colour >> (16 - 8 * i)) & 0xFF) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }
}
