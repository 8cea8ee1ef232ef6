/*
 * Shows a short text message as a card backed by a TTSEntity. The entity can come from plain text,
 * from a logo, text and display, or from JSON through the constructor with the boolean flag. When
 * bound, it runs the base binding and then attaches the custom action to the toast text view.
 * setText lets a caller change the text after creation, skipping the change if no entity exists.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;

public class ToastCard extends BaseCard {
    private TTSEntity ttsEntity;

    public ToastCard(CharSequence toastText) {
        // Only the text is set; no display goes to the base card and no picture URL is set.
        ttsEntity = new TTSEntity(toastText);
    }

    public ToastCard(String logo, CharSequence text, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        // The logo is stored as the entity's picture URL.
        this.ttsEntity = new TTSEntity(text);
        this.ttsEntity.setPictureUrl(logo);
    }

    /**
     * Restores the card from its JSON form; the flag only sets this constructor apart from the others.
     */
    public ToastCard(String text, boolean forDecodeObject) {
        // Unlike the two constructors above, this one can leave ttsEntity null if decoding returns
        // no object.
        this.ttsEntity = (TTSEntity) BaseEntity.toObject(text, TTSEntity.class);
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_toast, parent);
        return new ToastViewHolder(itemView);
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, int position) {
        // The base binding runs before the custom action is set up on the text view.
        super.bindView(context, holder, position);

        ToastViewHolder toastViewHolder = (ToastViewHolder) holder;
        // The text view is looked up under the card root, not the whole item view.
        CustomActionTextView contentView = toastViewHolder.cardRootView.findViewById(R.id.toast_text);
        setCustomAction(toastViewHolder.cardRootView, contentView);
    }

    @Override
    public int getType() {
        return TYPE_TOAST;
    }

    @Override
    public BaseEntity getData() {
        return ttsEntity;
    }

    private static class ToastViewHolder extends BaseViewHolder {
        public ToastViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.card_toast);
        }
    }

    public void setText(CharSequence text) {
        // The null check covers a JSON restore that produced no entity; in that case the new text
        // is dropped.
        if (ttsEntity != null) ttsEntity.setText(text);
    }
}
