/*
 * Checks that parseRGBA turns #RRGGBBAA into an ARGB int and treats #RRGGBB as fully opaque.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Colours given as #RRGGBB or #RRGGBBAA. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsKtTest {

    @Test
    public void rgbaColoursHaveTheirAlphaMovedToTheFront() throws Throwable {
        // For #11223344, the alpha 0x44 moves to the top byte, giving 0x44112233; for #112233, the
        // alpha is FF.
        assertEquals(0x44112233, StringUtilsKt.parseRGBA("#11223344"));
        assertEquals(0xFF112233, StringUtilsKt.parseRGBA("#112233"));
    }
}
