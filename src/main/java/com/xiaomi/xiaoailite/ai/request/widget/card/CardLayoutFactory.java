/*
 * Maps a card's numeric type to one inflated card layout and hands the card data to that layout
 * before returning it. getCardLayout reads the type from the BaseCard and picks a layout resource
 * in a switch. It inflates that resource without a root, casts the result to BaseCardLayout and
 * calls setData with the card data, the parent, the location and the card itself. A type that
 * matches no case produces no view, and the caller gets null.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 用于获取卡片布局的工厂类
 */
public final class CardLayoutFactory {

    private static final String TAG = "CardLayoutFactory";

    /**
     * 根据cardType获取相应的卡片布局
     * @param parent 父View
     * @param baseCard 卡片数据
     * @param cardLocation 卡片位置
     * @return 卡片View
     */
    public static BaseCardLayout getCardLayout(View parent, BaseCard baseCard, int cardLocation) {
        // Stays null when no case matches, which is what makes the method return null for unknown
        // types.
        View cardView = null;
        // The inflater comes from the application context rather than from parent, so parent is
        // used only when it is passed on to setData.
        LayoutInflater inflater = LayoutInflater.from(VAApplication.getContext());

        // baseCard must be non-null; its type alone selects the layout, and the same card object
        // is later handed to setData.
        int cardType = baseCard.getType();
        Logger2.logDebug(TAG, "getCardLayout: card type = " + cardType + ", cardLocation = " + cardLocation);
        switch (cardType) {
        case BaseCard.TYPE_WEATHER:
            // Inflating with a null root returns the layout's own root view unattached; adding it
            // to a view hierarchy is left to the caller.
            cardView = inflater.inflate(R.layout.card_weather_one_day, null);
            break;
        case BaseCard.TYPE_WEATHER_LIST:
            cardView = inflater.inflate(R.layout.card_weather_list, null);
            break;
        case BaseCard.TYPE_MUSIC:
            cardView = inflater.inflate(R.layout.card_qq_music, null);
            break;
        case BaseCard.TYPE_TEMPLATE_APP:
            cardView = inflater.inflate(R.layout.card_download_app, null);
            break;

        case BaseCard.TYPE_GENERAL:
            cardView = inflater.inflate(R.layout.card_template_general, null);
            break;
        case BaseCard.TYPE_GENERAL2:
            cardView = inflater.inflate(R.layout.card_template_general2, null);
            break;
        case BaseCard.TYPE_RIGHT_IMAGE_LISTS:
            cardView = inflater.inflate(R.layout.card_right_image_lists, null);
            break;
        case BaseCard.TYPE_LEFT_IMAGE_LISTS:
            cardView = inflater.inflate(R.layout.card_left_image_lists, null);
            break;
        case 31:
            cardView = inflater.inflate(R.layout.card_tingting, null);
            break;

        case BaseCard.TYPE_H5_TRANS_PAGE:
            cardView = inflater.inflate(R.layout.card_translation_h5_page, null);
            break;
        case BaseCard.TYPE_CALCULATOR:
            cardView = inflater.inflate(R.layout.card_template_calculator, null);
            break;
        case BaseCard.TYPE_QUICK_APP:
            cardView = inflater.inflate(R.layout.card_quick_app, null);
            break;
        case BaseCard.TYPE_SWITCH_PANEL:
            cardView = inflater.inflate(R.layout.card_template_switch_panel, null);
            break;

        case BaseCard.TYPE_XIMALAYA:
            cardView = inflater.inflate(R.layout.card_ximalaya, null);
            break;
        case BaseCard.TYPE_POETRY_DETAILS:
            cardView = inflater.inflate(R.layout.card_poem_details, null);
            break;
        case BaseCard.TYPE_POETRY_LIST:
            cardView = inflater.inflate(R.layout.card_poem_list, null);
            break;

        case BaseCard.TYPE_H5_PAGE:
            cardView = inflater.inflate(R.layout.card_common_h5_page, null);
            break;
        case BaseCard.TYPE_PLAY_INFO:
            cardView = inflater.inflate(R.layout.card_play_info, null);
            break;
        case BaseCard.TYPE_PHONE_CALL_LIST:
            cardView = inflater.inflate(R.layout.card_phone_call_list, null);
            break;
        case BaseCard.TYPE_MAPS_TIPS:
            cardView = inflater.inflate(R.layout.card_map_tips, null);
            break;
        case BaseCard.TYPE_DEVICE_LIST_CARD:
            cardView = inflater.inflate(R.layout.card_device_list, null);
            break;
        case BaseCard.TYPE_SIM_CARD_SELECT:
            cardView = inflater.inflate(R.layout.card_sim_card_list, null);
            break;
        // Unlisted types fall through here with cardView still null.
        default:
            break;
        }

        if (cardView != null) {
            // The cast needs every layout inflated above to have a BaseCardLayout subclass as its
            // root view; any other root throws ClassCastException here.
            BaseCardLayout cardLayout = (BaseCardLayout) cardView;
            // setData runs before the layout is returned, so the caller receives a view already
            // bound to baseCard.getData() and cardLocation.
            cardLayout.setData(baseCard.getData(), parent, cardLocation, baseCard);
            return cardLayout;
        }
        // Null here means the card type has no layout, so callers must check for it.
        return null;
    }
}
