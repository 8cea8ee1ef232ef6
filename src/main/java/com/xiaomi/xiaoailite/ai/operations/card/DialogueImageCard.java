/*
 * Holds a dialogue image entity as a card, parsed either from a server instruction with an image
 * payload or from saved JSON. The base class gets no display settings or share parameters from it.
 * createViewHolder inflates card_dialogue_image into the parent and binds the holder to that view.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.payload.DialogueImagePayload;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.DialogueImageEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

public class DialogueImageCard extends BaseCard {
    /**
     * Set only by the constructors; getData hands it out unchanged, including null when the JSON
     * did not parse.
     */
    private DialogueImageEntity imageEntity;

    public DialogueImageCard(Instruction<DialogueImagePayload> instruction) {
        this.imageEntity = DialogueImageEntity.parse(instruction);
    }

    public DialogueImageCard(String json) {
        this.imageEntity = BaseEntity.toObject(json, DialogueImageEntity.class);
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_dialogue_image, parent);
        return new DialogueImageViewHolder(itemView);
    }

    @Override
    public BaseEntity getData() {
        return imageEntity;
    }

    @Override
    public int getType() {
        return TYPE_DIALOGUE_IMAGE;
    }

    private static class DialogueImageViewHolder extends BaseViewHolder {
        public DialogueImageViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_dialogue_image);
        }
    }

}
