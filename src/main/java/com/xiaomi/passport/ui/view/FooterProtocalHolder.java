/*
 * Wraps an inflated agreement footer view, giving access to its consent checkbox and to its agree
 * label with arrow, and lets the same view be moved between containers.
 */
package com.xiaomi.passport.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.passport.ui.R;

public class FooterProtocalHolder {
    View mView;
    public static final String PHONE_ACCOUNT_TYPE = "PhoneAccountFragment";
    public static final String PH_AUTH_TYPE = "PhAuthFragment";
    public static final String PWSSINGNIN_TYPE = "PswSignInFragment";
    private CheckBox mCheckBox;
    private TextView mDescTv;
    private TextView mAgreeTv;
    private ImageView mAgreeArrow;
    private String mType;

    public FooterProtocalHolder(View view) {
        mView = view;
        mDescTv = view.findViewById(R.id.footer_user_agreement_hint);
        mCheckBox = view.findViewById(R.id.footer_user_agreement_checkbox);
        mAgreeTv = view.findViewById(R.id.agree_protocal_tv);
        mAgreeArrow = view.findViewById(R.id.agree_protocal_tv_arrow);
    }

    public boolean getChekBoxState() {
        return mCheckBox.isChecked();
    }

    /**
     * Removes the view from any current parent before returning it, so a caller can add it to a
     * new container; a view that still has a parent can't be added to another ViewGroup.
     */
    public View getView() {
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    /**
     * The label and its arrow are always shown or hidden together.
     */
    public void setAgreeTvVisible(boolean value) {
        if (value) {
            mAgreeTv.setVisibility(View.VISIBLE);
            mAgreeArrow.setVisibility(View.VISIBLE);
        } else {
            mAgreeTv.setVisibility(View.GONE);
            mAgreeArrow.setVisibility(View.GONE);
        }
    }

    public void setCheckBoxState(boolean state) {
        mCheckBox.setChecked(state);
    }
}
