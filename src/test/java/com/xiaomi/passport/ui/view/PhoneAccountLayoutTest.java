/*
 * Checks how DoublePhoneAccountLayout titles itself as the accounts on two phone numbers change,
 * and that tapping the other-ways button leaves dialog style. account builds a PhoneAccount whose
 * null user name stands for a number without an account. footer builds plain views under the
 * agreement ids for FooterProtocalHolder to wrap. The test sets CustomUtils.IS_DIALOG_STYLE, a
 * static flag, before building the page, and reads it again after the click.
 */
package com.xiaomi.passport.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.passport.ui.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.utils.CustomUtils;
import com.xiaomi.phonenum.data.AccountCertification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local phone account page of the passport UI. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountLayoutTest {
    private static PhoneAccount account(String userName) {
        return new PhoneAccount(new AccountCertification("h", "t"), userName, null);
    }

    private static View footer(Activity activity) {
        LinearLayout footer = new LinearLayout(activity);
        TextView hint = new TextView(activity);
        hint.setId(R.id.footer_user_agreement_hint);
        CheckBox box = new CheckBox(activity);
        box.setId(R.id.footer_user_agreement_checkbox);
        TextView agree = new TextView(activity);
        agree.setId(R.id.agree_protocal_tv);
        ImageView arrow = new ImageView(activity);
        arrow.setId(R.id.agree_protocal_tv_arrow);
        for (View v : new View[]{hint, box, agree, arrow}) {
            footer.addView(v);
        }
        return footer;
    }

    @Test
    public void titleFollowsWhichNumbersHaveAccountsAndOtherWaysLeavesDialogStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is set before the page is built so that the layout starts out in dialog style.
        CustomUtils.IS_DIALOG_STYLE = true;
        DoublePhoneAccountLayout page = new DoublePhoneAccountLayout(activity);
        FooterProtocalHolder holder = new FooterProtocalHolder(footer(activity));
        page.setProtocalHolder(holder);
        TextView title = page.findViewById(R.id.tv_page_title);

        // The title text follows how many numbers have an account. Two named accounts give the
        // login text, one named account gives the login-or-register text, and none gives the
        // register text.
        page.update(account("a"), account("b"));
        assertEquals(activity.getString(R.string.login_by_local_phone_long_text), title.getText().toString());
        // In dialog style the title stays hidden even though its text is set.
        assertEquals(View.GONE, title.getVisibility());
        page.update(account(null), account("b"));
        assertEquals(activity.getString(R.string.login_register_by_local_phone_long_text), title.getText().toString());
        page.update(account(null), account(null));
        assertEquals(activity.getString(R.string.register_by_local_phone_long_text), title.getText().toString());

        // Tapping the other-ways button clears the static dialog flag and hides the footer's
        // agreement text.
        page.findViewById(R.id.btn_login_other).performClick();
        assertFalse(CustomUtils.IS_DIALOG_STYLE);
        assertEquals(View.GONE, holder.getView().findViewById(R.id.agree_protocal_tv).getVisibility());
        page.update(account("a"), account("b"));
        // With dialog style off, the next update shows the title.
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
