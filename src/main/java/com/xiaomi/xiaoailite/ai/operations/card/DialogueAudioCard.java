/*
 * Holds a dialogue audio entity as a card, parsed either from a server instruction with an audio
 * payload or from saved JSON. Unlike the list cards, it passes no display settings to the base
 * class, sets no display mode and restores no share parameters. createViewHolder inflates
 * card_dialogue_audio into the parent.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.payload.DialogueAudioPayload;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.DialogueAudioEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

public class DialogueAudioCard extends BaseCard {
    /**
     * Assigned once in each constructor and returned as-is by getData, so it is null whenever
     * parsing produced nothing.
     */
    private final DialogueAudioEntity audioEntity;

    public DialogueAudioCard(Instruction<DialogueAudioPayload> instruction) {
        this.audioEntity = DialogueAudioEntity.parse(instruction);
    }

    public DialogueAudioCard(String json) {
        this.audioEntity = BaseEntity.toObject(json, DialogueAudioEntity.class);
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_dialogue_audio, parent);
        return new DialogueAudioViewHolder(itemView);
    }

    @Override
    public BaseEntity getData() {
        return audioEntity;
    }

    @Override
    public int getType() {
        return TYPE_DIALOGUE_AUDIO;
    }

    private static class DialogueAudioViewHolder extends BaseViewHolder {
        public DialogueAudioViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_dialogue_audio);
        }
    }
}
