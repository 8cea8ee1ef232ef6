/*
 * Sets up a toolbar from a layout id, titles it with the subclass's page title, and sends its
 * navigation button to a settable back listener or to finish(). ToolbarBuilder gathers options
 * through chained setters and applies them in build() through the activity's private setup
 * methods. The only state they share is the back listener stored on the activity, which the
 * navigation click reads each time it fires.
 */
package com.xiaomi.bluetoothwidget.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.xiaomi.bluetoothwidget.R;

import java.lang.ref.WeakReference;

public abstract class BluetoothBaseActivity extends AppCompatActivity {

    public interface OnBackClickListener {
        void onClickListener();
    }

    /**
     * Set from ToolbarBuilder.build(); while it is null, the navigation click finishes the
     * activity.
     */
    private OnBackClickListener onBackClickListener;


    /**
     * Nothing reaches the activity until build() is called, and setBaseActivity() must be called
     * first because build() reads activityRef without a null check.
     */
    public static class ToolbarBuilder {
        private boolean expand = true;
        private int toolbarRes;
        private View.OnClickListener rightClickListener;

        /**
         * Held weakly so that a retained builder does not keep the activity alive; build() returns
         * early once the activity has been collected.
         */
        private WeakReference<BluetoothBaseActivity> activityRef;

        private ImageView rightImage;
        private boolean showRightImage;
        private int rightImageRes;

        private TextView rightText;
        private boolean showRightText;
        private String rightString;

        private TextView subView;
        private boolean showSubTitle;
        private String subTitle;

        private OnBackClickListener onFinishClickListener;

        public void build() {
            BluetoothBaseActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // A toolbar id of 0 skips toolbar setup, but the back listener and the right-side
            // views are still applied.
            if (toolbarRes != 0) {
                activity.setupToolbar(toolbarRes);
            }

            // Always assigned, even when null, so building without a finish listener clears an
            // earlier one and navigation falls back to finish(). The toolbar set up above reads
            // the listener only at click time, so assigning it afterwards still takes effect.
            activity.setBackClickListener(onFinishClickListener);

            // The image and the text share the single rightClickListener, and each setup method
            // ignores a null view.
            if ( showRightImage) {
                activity.setupRightImage(rightImage, rightImageRes, rightClickListener);
            }

            if ( showRightText) {
                activity.setupRightText(rightText, rightString, rightClickListener);
            }

            // Unlike the right-side views, the subtitle view gets no null check, so subView must
            // be set whenever showSubTitle is true.
            if (showSubTitle) {
                activity.setupSubTitle(subView, subTitle);
            }

            if (!expand) {
                activity.applyExpandState(false, false);
            }

        }

        public ToolbarBuilder setBaseActivity(BluetoothBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            return this;
        }

        public ToolbarBuilder setExpand(boolean expand) {
            this.expand = expand;
            return this;
        }

        public ToolbarBuilder setOnFinishClickListener(OnBackClickListener onFinishClickListener) {
            this.onFinishClickListener = onFinishClickListener;
            return this;
        }

        public ToolbarBuilder setOnRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public ToolbarBuilder setRightImage(ImageView rightImage) {
            this.rightImage = rightImage;
            return this;
        }

        public ToolbarBuilder setRightImageRes(int rightImageRes) {
            this.rightImageRes = rightImageRes;
            return this;
        }

        public ToolbarBuilder setRightString(String rightString) {
            this.rightString = rightString;
            return this;
        }

        public ToolbarBuilder setRightText(TextView rightText) {
            this.rightText = rightText;
            return this;
        }

        public ToolbarBuilder setShowRightImage(boolean showRightImage) {
            this.showRightImage = showRightImage;
            return this;
        }

        public ToolbarBuilder setShowRightText(boolean showRightText) {
            this.showRightText = showRightText;
            return this;
        }

        public ToolbarBuilder setShowSubTitle(boolean showSubTitle) {
            this.showSubTitle = showSubTitle;
            return this;
        }

        public ToolbarBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public ToolbarBuilder setSubView(TextView subView) {
            this.subView = subView;
            return this;
        }

        public ToolbarBuilder setToolbarRes(int toolbarRes) {
            this.toolbarRes = toolbarRes;
            return this;
        }
    }

    private void setupRightImage(ImageView view, int res, final View.OnClickListener clickListener) {
        if (view != null) {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
        }

    }

    private void setupSubTitle(TextView view, String subTitle) {
        view.setText(subTitle);
    }

    private void setupRightText(TextView view, String text, final View.OnClickListener clickListener) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
        }

    }

    private void setBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }



    // Intentionally does nothing.
    private void applyExpandState(boolean expand, boolean immediately) {
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract String getPageTitle();

    /**
     * A Toolbar with this id must exist in the current layout, with a TextView of id toolbar_title
     * inside it, because neither lookup is checked for null.
     */
    protected void setupToolbar(int res) {
        Toolbar toolbar = (Toolbar)findViewById(res);
        toolbar.setVisibility(View.VISIBLE);
        // Blanks the built-in title so that only the custom toolbar_title view shows the page
        // title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getPageTitle());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on every click, so replacing the listener changes the behavior
                // without setting up the toolbar again.
                if (onBackClickListener != null) {
                    onBackClickListener.onClickListener();
                } else {
                    finish();
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.activity_back);
    }

    /**
     * Searches the whole activity for toolbar_title, so it only works after a layout containing
     * that id has been set.
     */
    protected void setToolbarTitle(String title) {
        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText(title);
    }


    protected boolean isStatusBarEnabled() {
        return false;
    }

    protected abstract boolean isToolbarEnabled();
}
