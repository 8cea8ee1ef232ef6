/*
 * Renders a general template card: a header row of image, main title and subtitle, up to four
 * summary lines, and a tappable body text. Views are looked up once in onFinishInflate, so
 * updateUI must not run before inflation has finished. updateUI fills the title, the summary and
 * the text from the inherited data in that order, then binds the skill name and icon. Each piece
 * hides itself when its string is empty, and each enclosing group is hidden when none of its
 * children showed anything. Tapping the body text launches the item's app info if it has one.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.general.TemplateGeneralInfo;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.List;

public class TemplateGeneralCardLayout extends BaseCardLayout<TemplateGeneralInfo> {

    /**
     * Header container. setTitle shows it only when at least one of the image, main title or
     * subtitle was shown.
     */
    private View titleParent;
    private ImageView image;
    private TextView mainTitle;
    /**
     * Summary container, paired with the summary view below. Both are shown only when at least one
     * of the summary1 to summary4 lines had text.
     */
    private View summaryParent;
    private TextView subtitle;
    private View summary;
    private TextView summary1;
    private TextView summary2;
    private TextView summary3;
    private TextView summary4;
    private CustomActionTextView text;

    public TemplateGeneralCardLayout(Context context) {
        super(context);
    }

    public TemplateGeneralCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateGeneralCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows textView with the HTML-parsed text, or hides it when the string is null or empty.
     * visible is a one-element array used as an out flag: it is set to 1 on any non-empty line and
     * never reset here, so a caller can bind several lines and check the flag once afterwards.
     */
    private void bindSummaryText(String summary, TextView textView, int[] visible) {
        if (TextUtils.isEmpty(summary)) {
            textView.setVisibility(GONE);
        } else {
            visible[0] = 1;
            textView.setVisibility(VISIBLE);
            textView.setText(CommonUtils.fromHtml(summary));
        }
    }

    private void initViews() {
        titleParent = findViewById(R.id.template_general_title_parent);
        image = (ImageView) findViewById(R.id.template_general_image);
        mainTitle = (TextView) findViewById(R.id.template_general_main_title);

        summaryParent = findViewById(R.id.template_general_summary_parent);
        subtitle = (TextView) findViewById(R.id.template_general_subtitle);
        summary = findViewById(R.id.template_general_summary);
        summary1 = (TextView) findViewById(R.id.template_general_summary1);
        summary2 = (TextView) findViewById(R.id.template_general_summary2);
        summary3 = (TextView) findViewById(R.id.template_general_summary3);
        summary4 = (TextView) findViewById(R.id.template_general_summary4);

        text = (CustomActionTextView) findViewById(R.id.template_general_text);
    }

    private void initListeners() {
        // Only the body text gets a listener. A click goes to onCardClick, which launches the app
        // info when it is present.
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
    }

    private void setSummary(TemplateGeneralInfo generalInfo) {
        // One-element array, so bindSummaryText can report back whether any line was shown.
        int[] visible = new int[1];
        List<String> summary = generalInfo.getSummary();
        // A list of 1 to 4 entries fills that many slots in order and hides the rest. Any other
        // size matches no branch: the four lines keep whatever visibility they had, visible stays
        // 0, and both summary containers are hidden. Example: ["a", ""] shows summary1, hides
        // summary2 because it is empty, hides 3 and 4, and the containers show.
        int sizeOfList = ListUtils.size(summary);
        if (sizeOfList == 1) {
            bindSummaryText(summary.get(0), summary1, visible);
            summary2.setVisibility(GONE);
            summary3.setVisibility(GONE);
            summary4.setVisibility(GONE);
        } else if (sizeOfList == 2) {
            bindSummaryText(summary.get(0), summary1, visible);
            bindSummaryText(summary.get(1), summary2, visible);
            summary3.setVisibility(GONE);
            summary4.setVisibility(GONE);
        } else if (sizeOfList == 3) {
            bindSummaryText(summary.get(0), summary1, visible);
            bindSummaryText(summary.get(1), summary2, visible);
            bindSummaryText(summary.get(2), summary3, visible);
            summary4.setVisibility(GONE);
        } else if (sizeOfList == 4) {
            bindSummaryText(summary.get(0), summary1, visible);
            bindSummaryText(summary.get(1), summary2, visible);
            bindSummaryText(summary.get(2), summary3, visible);
            bindSummaryText(summary.get(3), summary4, visible);
        }
        summaryParent.setVisibility(visible[0] == 1 ? VISIBLE : GONE);
        this.summary.setVisibility(visible[0] == 1 ? VISIBLE : GONE);
    }

    private void setText(TemplateGeneralInfo generalInfo) {
        String textString = generalInfo.getText();
        if (TextUtils.isEmpty(textString)) {
            text.setVisibility(GONE);
        } else {
            text.setVisibility(VISIBLE);
            // The flag is passed to the custom text view together with the clickable text and
            // tells it whether a launch target exists.
            boolean hasLaunchApp = generalInfo.getLaunchAppInfo() != null;
            text.setText(CommonUtils.getClickableText(textString), hasLaunchApp);
            // The link movement method lets the clickable spans in the text respond to taps.
            text.setMovementMethodInternal(LinkMovementMethod.getInstance());
        }
    }

    private void setTitle(TemplateGeneralInfo generalInfo) {
        // Set when any of the three header parts is shown; it decides the header container's
        // visibility at the end.
        boolean hasVisibleItem = false;
        String imageUrl = generalInfo.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(GONE);
        } else {
            hasVisibleItem = true;
            image.setVisibility(VISIBLE);
            // Loaded through the image manager using the application context, not this view's
            // context.
            ImageManager.with(VAApplication.getContext())
                    .load(imageUrl)
                    .into(image);
        }

        String mainTitleString = generalInfo.getMainTitle();
        if (TextUtils.isEmpty(mainTitleString)) {
            mainTitle.setVisibility(GONE);
        } else {
            hasVisibleItem = true;
            mainTitle.setVisibility(VISIBLE);
            mainTitle.setText(CommonUtils.fromHtml(mainTitleString));
        }

        String subtitleString = generalInfo.getSubTitle();
        if (TextUtils.isEmpty(subtitleString)) {
            subtitle.setVisibility(GONE);
        } else {
            hasVisibleItem = true;
            subtitle.setVisibility(VISIBLE);
            subtitle.setText(CommonUtils.fromHtml(subtitleString));
        }

        titleParent.setVisibility(hasVisibleItem ? VISIBLE : GONE);
    }

    @Override
    protected void onCardClick() {
        // A click is ignored until data is bound. With data, launch(false) runs only when launch
        // info is present.
        if (data == null) {
            return;
        }
        LaunchAppInfo launchAppInfo = data.getLaunchAppInfo();
        if (launchAppInfo != null) {
            launchAppInfo.launch(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before listeners are attached, because initListeners uses text.
        initViews();
        initListeners();
    }

    @Override
    public void updateUI() {
        // Without data, nothing is touched and the views keep their previous content.
        if (data == null) {
            return;
        }
        setTitle(data);
        setSummary(data);
        setText(data);
        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }
}
