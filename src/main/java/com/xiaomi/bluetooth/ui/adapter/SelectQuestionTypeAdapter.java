/*
 * Lists question type strings, one per row, and reports the tapped row index to a listener. Each
 * row's item view is itself the TextView.
 */
package com.xiaomi.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetooth.R;

import java.util.List;

public class SelectQuestionTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> questions;
    private QuestionTypeSelectListener listener;

    public SelectQuestionTypeAdapter(Context context, List<String> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        return (questions == null) ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        QuestionTypeViewHolder questionTypeViewHolder = (QuestionTypeViewHolder)holder;
        String question = questions.get(position);
        ((TextView) questionTypeViewHolder.itemView).setText(question);
        // The click listener is replaced on every bind and reports the position captured at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Taps do nothing until setOnSelectResultListener has been called.
                    listener.onSelectResult(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root view must be a TextView, because onBindViewHolder casts itemView to
        // TextView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_window_feed_back_select_question_item, parent,false);
        return new QuestionTypeViewHolder(inflate);
    }

    public void setOnSelectResultListener(QuestionTypeSelectListener listener) {
        this.listener = listener;
    }

    public interface QuestionTypeSelectListener {
        void onSelectResult(int index);
    }

    private static class QuestionTypeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds no view references; binding works on itemView directly.
         */
        public QuestionTypeViewHolder(View itemView) {
            super(itemView);
        }
    }

}
