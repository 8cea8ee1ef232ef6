/*
 * Shows a single phone-account card with a button for other ways to log in, and forwards user
 * actions to one listener. Every constructor inflates the layout. After that, setOnActionListener
 * hands the listener to both this view and the inner card, setProtocalHolder places the agreement
 * footer, and update fills the card. The shared CustomUtils.IS_DIALOG_STYLE flag picks the
 * analytics event names in both the click handler and update, and the click handler clears it.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.passport.ui.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.onetrack.Analytics;
import com.xiaomi.passport.ui.utils.CustomUtils;

public class SinglePhoneAccountLayout extends FrameLayout {

    private Context mContext;
    private PhoneAccountCard phoneAccountCard;
    private OnActionListener onActionListener;
    private FrameLayout mProtocalContainer;
    private FooterProtocalHolder mHolder;

    public SinglePhoneAccountLayout(Context context) {
        super(context);
        initView(context);
    }

    public SinglePhoneAccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SinglePhoneAccountLayout(Context context, AttributeSet attrs, int
        defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.passport_layout_single_phone_account, this);
        (findViewById(R.id.btn_login_other)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onOtherWaysLoginClicked(v);
                }
                Analytics.clickEvent(CustomUtils.IS_DIALOG_STYLE?"phoneaccount_dialog_otherlogin":"phoneaccount_otherlogin");
                if(mHolder!=null){
                    mHolder.setAgreeTvVisible(false);
                }
                CustomUtils.IS_DIALOG_STYLE = false;
            }
        });
        phoneAccountCard = findViewById(R.id.phone_account);
        mProtocalContainer = findViewById(R.id.protocal_container);
    }

    public void setOnActionListener(SinglePhoneAccountLayout.OnActionListener listener) {
        this.onActionListener = listener;
        // The interface extends the card's listener, so the same object also receives the card's
        // own actions.
        phoneAccountCard.setOnActionListener(listener);
    }

    public void setProtocalHolder(FooterProtocalHolder holder) {
        if (holder != null) {
            mProtocalContainer.addView(holder.getView());
            mHolder = holder;
        }
    }

    public void update(PhoneAccount account) {
        phoneAccountCard.update(account,CustomUtils.IS_DIALOG_STYLE?
                "phoneaccount_dialog_singlelogin":"phoneaccount_singlelogin");
        // The card receives whatever holder is stored at this moment, so setProtocalHolder must
        // run before update for the card to get it.
        phoneAccountCard.setProtocalHolder(mHolder);
    }

    public interface OnActionListener extends PhoneAccountCard.OnActionListener {

        void onOtherWaysLoginClicked(View v);
    }
}
