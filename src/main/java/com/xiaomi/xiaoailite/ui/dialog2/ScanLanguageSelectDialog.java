/*
 * Lets the user pick an image-translation source language from two entries in a bottom-anchored
 * dialog, with the other entry shown as the target. onCreate inflates the layout, finds the
 * wheels, styles the window, binds the buttons and then restores the source selection from
 * ImageTranslateHelper. populateDestLanguages refills the target wheel, both when the selection is
 * restored and each time the source wheel is released. Confirm dismisses the dialog and passes
 * both wheel descriptions to the listener, while cancel only dismisses.
 */
package com.xiaomi.xiaoailite.ui.dialog2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.scanner.translate.ImageTranslateHelper;
import com.xiaomi.xiaoailite.application.scanner.translate.LanguageSelectWheelView;
import com.xiaomi.xiaoailite.widgets.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class ScanLanguageSelectDialog extends MessageDialog {
   private ScanLanguageSelectDialog.OnConfirmListener listener;
   private List<String> sourceLanguages = new ArrayList();
   private List<String> destLanguages = new ArrayList();
   private LanguageSelectWheelView sourceWheel;
   private LanguageSelectWheelView destWheel;

   public ScanLanguageSelectDialog(Context context, ScanLanguageSelectDialog.OnConfirmListener listener, int themeResId) {
      super(context, themeResId, true);
      this.listener = listener;
      // The order of this list matters: index 0 is simplified Chinese and index 1 is English, and
      // populateDestLanguages, restoreSelection and onSourceWheelTouch all rely on those
      // positions.
      this.sourceLanguages.add(StringUtils.getString(R.string.image_translate_language_simple_chinese));
      this.sourceLanguages.add(StringUtils.getString(R.string.image_translate_language_english));
   }

   // The target wheel offers the language that is not selected as source
   private void populateDestLanguages(int sourceIndex) {
      // Any index other than 0 or 1 leaves the target list and wheel unchanged, and destWheel must
      // already be assigned, so this is only valid after initWheels.
      if (sourceIndex == 0) {
         this.destLanguages.clear();
         this.destLanguages.add(StringUtils.getString(R.string.image_translate_language_english));
         this.destWheel.setData(this.destLanguages, 0);
      } else if (sourceIndex == 1) {
         this.destLanguages.clear();
         this.destLanguages.add(StringUtils.getString(R.string.image_translate_language_simple_chinese));
         this.destWheel.setData(this.destLanguages, 0);
      }

   }

   private void bindClickListeners() {
      this.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelButtonClicked);
      this.findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmButtonClicked);
   }

   private void initWheels() {
      this.sourceWheel = (LanguageSelectWheelView)this.findViewById(R.id.exchange_src_language);
      this.destWheel = (LanguageSelectWheelView)this.findViewById(R.id.exchange_dest_language);
      // Only the source wheel is watched, because the target wheel holds a single entry derived
      // from it and has nothing to choose.
      this.sourceWheel.setOnTouchListener(this::onSourceWheelTouch);
   }

   private void onConfirmButtonClicked(View view) {
      this.dismiss();
      // The wheels keep their selection after dismissal, so reading them after dismiss still gives
      // the chosen languages.
      this.onConfirmClicked();
   }

   private void applyWindowStyle() {
      Window window = this.getWindow();
      if (window != null) {
         window.setWindowAnimations(R.style.DialogOutAndInStyle);
         WindowManager.LayoutParams attributes = window.getAttributes();
         // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, gravity 80 is Gravity.BOTTOM, and
         // ColorDrawable(0) is fully transparent, giving a full-width sheet at the bottom of the
         // screen.
         attributes.width = -1;
         attributes.height = -2;
         window.setGravity(80);
         window.setBackgroundDrawable(new ColorDrawable(0));
      }
   }

   private void onCancelButtonClicked(View view) {
      this.dismiss();
   }

   private void restoreSelection() {
      int selectedIndex = 0;
      String sourceLanguage = ImageTranslateHelper.getInstance().getSourceLanguage();
      // A stored source equal to the first entry selects index 0; anything else, including null or
      // an unknown string, falls to index 1 (English).
      if (StringUtils.equals(sourceLanguage, this.sourceLanguages.get(0))) {
         this.sourceWheel.setData(this.sourceLanguages, 0);
      } else {
         this.sourceWheel.setData(this.sourceLanguages, 1);
         selectedIndex = 1;
      }

      this.populateDestLanguages(selectedIndex);
   }

   public void onConfirmClicked() {
      String sourceLanguage = this.sourceWheel.getLanguageDesc();
      String destLanguage = this.destWheel.getLanguageDesc();
      // With a null listener, confirm simply closes the dialog.
      if (this.listener != null) {
         this.listener.onConfirmClick(sourceLanguage, destLanguage);
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.dialog_scan_language_select);
      this.setCanceledOnTouchOutside(true);
      // initWheels must run before restoreSelection, since restoring dereferences both wheel
      // fields; swapping the order would throw a NullPointerException.
      this.initWheels();
      this.applyWindowStyle();
      this.bindClickListeners();
      this.restoreSelection();
   }

   // When the source wheel is released, refresh the target wheel for the selected source language
   private boolean onSourceWheelTouch(View view, MotionEvent event) {
      // The target wheel refreshes only once the finger lifts, not while
      // the source wheel is still being dragged.
      if (event.getAction() == MotionEvent.ACTION_UP) {
         String languageDesc = this.sourceWheel.getLanguageDesc();
         // An empty description, or one matching neither entry, leaves the target wheel as it was.
         if (!StringUtils.isEmpty(languageDesc)) {
            if (languageDesc.equals(this.sourceLanguages.get(0))) {
               this.populateDestLanguages(0);
            } else if (languageDesc.equals(this.sourceLanguages.get(1))) {
               this.populateDestLanguages(1);
            }
         }
      }

      // Returning false leaves the event unconsumed, so the wheel still receives it and keeps
      // scrolling normally.
      return false;
   }

   public interface OnConfirmListener {
      void onConfirmClick(String sourceLanguage, String destLanguage);
   }
}
