package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategory;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategoryConfig;
import com.xiaomi.ai.domain.phonecall.common.Function;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;

/**
 * Fits a parse result to what the client device can do (phonecall-category.conf): a device that
 * cannot show a contact's numbers is asked to call the contact instead.
 */
public class ClientAdapter {

    public static void adaptParser(DeviceCategory category, PhoneCallIntention intention) {
        if (category == null || intention == null) {
            return;
        }
        if (ActionType.SHOW_CONTACT_NUMBER.getText().equals(intention.getAction())
                && !DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(),
                        Function.SEARCH_CONTACT_NUMBER)) {
            intention.setAction(ActionType.QUERY);
        }
    }
}
