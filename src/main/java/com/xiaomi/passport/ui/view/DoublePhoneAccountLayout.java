/*
 * Shows two local SIM phone accounts as a pair of cards, with a title, a top image, a container
 * for a shared agreement footer and a button for other ways to log in. A host sets a listener,
 * which is passed to both cards, and optionally sets a footer holder. It then calls update with
 * both accounts, which picks avatar placeholders, name visibility, dialog or page styling and the
 * title text from what the two accounts allow. The static CustomUtils.IS_DIALOG_STYLE flag is read
 * here and cleared when the user leaves for other login ways.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.passport.ui.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.onetrack.Analytics;
import com.xiaomi.passport.ui.utils.CustomUtils;

public class DoublePhoneAccountLayout extends FrameLayout {
    private Context mContext;

    private OnActionListener onActionListener;
    private PhoneAccountCard phoneAccountCard1;
    private PhoneAccountCard phoneAccountCard2;
    private TextView pageTitle;
    private ImageView mTopIv;
    private FrameLayout mProtocalContainer;
    private FooterProtocalHolder mHolder;
    public DoublePhoneAccountLayout(Context context) {
        super(context);
        initView(context);
    }

    public DoublePhoneAccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoublePhoneAccountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.passport_layout_double_phone_account, this);
        // The listener is notified first, then the click event is tagged by the current style, so
        // IS_DIALOG_STYLE must still hold its old value here. It is reset to false only
        // afterwards, which makes later renders of this layout use page style.
        findViewById(R.id.btn_login_other).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onOtherWaysLoginClicked(v);
                }
                if (CustomUtils.IS_DIALOG_STYLE) {
                    Analytics.clickEvent("phoneaccount_dialog_double_otherlogin");
                } else {
                    Analytics.clickEvent("phoneaccount_otherlogin");
                }
                // Hides the agree label in the shared footer; nothing is touched if no footer was
                // set.
                if (mHolder != null) {
                    mHolder.setAgreeTvVisible(false);
                }
                CustomUtils.IS_DIALOG_STYLE = false;
            }
        });

        phoneAccountCard1 = (PhoneAccountCard)findViewById(R.id.phone_account_1);
        phoneAccountCard2 = (PhoneAccountCard)findViewById(R.id.phone_account_2);
        pageTitle = (TextView) findViewById(R.id.tv_page_title);
        mTopIv = (ImageView)findViewById(R.id.double_phone_account_top_iv);
        mProtocalContainer = (FrameLayout)findViewById(R.id.protocal_container);
    }

    /**
     * Must run after construction, since the cards are found in initView; the same listener serves
     * both cards and the other-login button.
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
        phoneAccountCard1.setOnActionListener(onActionListener);
        phoneAccountCard2.setOnActionListener(onActionListener);
    }

    /**
     * A null holder is ignored and keeps any earlier one. getView detaches the footer view from a
     * previous parent before it is added here. Call this before update, which hands mHolder to
     * both cards.
     */
    public void setProtocalHolder(FooterProtocalHolder holder) {
        if (holder != null) {
            mProtocalContainer.addView(holder.getView());
            mHolder = holder;
        }
    }

    /**
     * Both accounts must be non-null. Choices are made on the pair, not per card, so both cards
     * always get matching placeholders and name visibility.
     */
    public void update(PhoneAccount phoneAccount1, PhoneAccount phoneAccount2) {
        // Numbered SIM placeholders appear only when neither account can show an avatar; if either
        // can, both cards use the plain placeholder.
        if (!phoneAccount1.canShowUserAvatar() && !phoneAccount2.canShowUserAvatar()) {
            phoneAccountCard1.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim1);
            phoneAccountCard2.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim2);
        } else {
            phoneAccountCard1.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim);
            phoneAccountCard2.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim);
        }

        // The custom user name is hidden only when both accounts can register; if even one account
        // can't register, it is shown on both cards.
        if (phoneAccount1.canRegister() && phoneAccount2.canRegister()) {
            phoneAccountCard1.setCustomUserNameVisible(false);
            phoneAccountCard2.setCustomUserNameVisible(false);
        } else {
            phoneAccountCard1.setCustomUserNameVisible(true);
            phoneAccountCard2.setCustomUserNameVisible(true);
        }

        // In dialog style the top image and page title are both GONE; otherwise both are VISIBLE.
        // The event string passed to each card differs by style and by slot.
        int visible = View.VISIBLE;
        if (CustomUtils.IS_DIALOG_STYLE) {
            phoneAccountCard1.update(phoneAccount1, "phoneaccount_dialog_mainlogin");
            phoneAccountCard2.update(phoneAccount2, "phoneaccount_dialog_secondlogin");
            visible = View.GONE;
            mTopIv.setVisibility(visible);
        } else {
            phoneAccountCard1.update(phoneAccount1, "phoneaccount_mainlogin");
            phoneAccountCard2.update(phoneAccount2, "phoneaccount_secondlogin");
            mTopIv.setVisibility(visible);
        }
        pageTitle.setVisibility(visible);
        phoneAccountCard1.setProtocalHolder(mHolder);
        phoneAccountCard2.setProtocalHolder(mHolder);

        // The title depends on how many accounts can log in: two give the login text, one gives
        // the login-or-register text, none gives the register text. For example, if phoneAccount1
        // can log in and phoneAccount2 can't, the login-or-register text is chosen.
        int tipId;
        if (phoneAccount1.canLogin()) {
            if (phoneAccount2.canLogin()) {
                tipId = R.string.login_by_local_phone_long_text;
            } else {
                tipId = R.string.login_register_by_local_phone_long_text;
            }
        } else {
            if (phoneAccount2.canLogin()) {
                tipId = R.string.login_register_by_local_phone_long_text;
            } else {
                tipId = R.string.register_by_local_phone_long_text;
            }
        }
        pageTitle.setText(tipId);
    }

    /**
     * Adds the other-login callback to the card callbacks, so one object can serve the whole
     * layout.
     */
    public interface OnActionListener extends PhoneAccountCard.OnActionListener {
        void onOtherWaysLoginClicked(View view);
    }
}
