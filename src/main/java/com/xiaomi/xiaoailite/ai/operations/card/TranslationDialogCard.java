/*
 * Card that shows a translation result as a dialog, backed by a TranslationDialogEntity that is
 * parsed from a server instruction, passed in directly, or restored from JSON. getData hands that
 * entity to the card layout, and updateData swaps it for a new one while keeping the old display
 * location. Share parameters are ignored, so the base card never shows its share icon for this
 * type.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.FullScreenTemplate;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

/**
 * 翻译模板，以对话框方式展示
 */
public class TranslationDialogCard extends BaseCard {

    private TranslationDialogEntity dialogEntity;

    public TranslationDialogCard(Instruction<FullScreenTemplate.TranslationDialog> instruction, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        dialogEntity = TranslationDialogEntity.parseInstruction(instruction);
    }

    /**
     * No DisplayCommon is given here, so the display mode stays at LEVEL_1 unless a local list
     * size changes it.
     */
    public TranslationDialogCard(TranslationDialogEntity dialogEntity) {
        this.dialogEntity = dialogEntity;
    }

    /**
     * If the JSON does not parse, the entity stays null and getData returns null. A parsed entity
     * that lacks a dialog id or an audio id gets a freshly generated one.
     */
    public TranslationDialogCard(String translationJson) {
        dialogEntity = (TranslationDialogEntity) BaseEntity.toObject(translationJson, TranslationDialogEntity.class);
        if (dialogEntity != null) {
            if (TextUtils.isEmpty(dialogEntity.getDialogId())) {
                dialogEntity.setDialogId(InstructionUtils.getRandomDialogId());
            }
            if (TextUtils.isEmpty(dialogEntity.getAudioId())) {
                dialogEntity.setAudioId(InstructionUtils.getRandomAudioId());
            }
        }
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View root, ViewGroup frgCard) {
        // Inflates the dialog layout into the shared lyt_card container, where the holder then
        // finds it by id.
        inflater.inflate(R.layout.card_translation_dialog, frgCard);
        return new TranslationDialogViewHolder(root);
    }

    @Override
    public BaseEntity getData() {
        return dialogEntity;
    }

    @Override
    public int getType() {
        return TYPE_DIALOG_TRANS_PAGE;
    }

    /**
     * Ignoring the params keeps shareParams null and the exposure flag unset, so setShareView
     * hides the icon and reports nothing.
     */
    @Override
    public void setShareParams(ShareParams shareParams) {
        // 翻译模板不携带分享内容
    }

    @Override
    public void updateData(BaseEntity entity) {
        // The argument must be a TranslationDialogEntity or the cast throws. When an entity
        // already exists, its display location is copied onto the new one; on a first update the
        // new entity keeps its own location.
        TranslationDialogEntity newData = (TranslationDialogEntity) entity;
        if (dialogEntity != null) {
            // 更新数据时保留原有的display-location
            newData.setDisplayLocation(dialogEntity.getDisplayLocation());
        }
        dialogEntity = newData;
    }

    private static class TranslationDialogViewHolder extends BaseCard.BaseViewHolder {

        public TranslationDialogViewHolder(View root) {
            super(root);
            // Assigning layout lets BaseCard.bindView pass the entity to this view.
            layout = root.findViewById(R.id.card_translation_dialog);
        }
    }
}
