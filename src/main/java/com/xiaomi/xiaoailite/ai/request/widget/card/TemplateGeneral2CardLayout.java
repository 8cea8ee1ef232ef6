/*
 * Fills a general-purpose card from the Template.General2 inside the bound info. The main title is
 * rendered from HTML. All subtitles are joined into one line, and all text entries are joined into
 * an indented body. The skill header is set from the skill icon's description and first image
 * source. The three views are found through ids from three different generated R classes.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.bluetoothwidget.R;
import com.xiaomi.xiaoailite.ai.template.general.TemplateGeneral2Info;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.List;

/**
 * 通用卡片-General2
 */
public class TemplateGeneral2CardLayout extends BaseCardLayout<TemplateGeneral2Info> {
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView textView;

    public TemplateGeneral2CardLayout(Context context) {
        super(context);
    }

    public TemplateGeneral2CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateGeneral2CardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setupClickListener() {
        this.mainTitleView = findViewById(R.id.tv_title);
        this.subTitleView = findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
        this.textView = findViewById(com.xiaomi.xiaoailite.R.id.tv_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        if (data == null) {
            return;
        }
        Template.General2 generalInfo = data.getInfo();
        if (generalInfo == null) return;
        // With no main title, the title view keeps its earlier text.
        if (generalInfo.getMainTitle() != null) {
            mainTitleView.setText(CommonUtils.fromHtml(generalInfo.getMainTitle().getText()));
        }
        // Each subtitle's HTML is followed by two spaces, and a null entry adds only the spaces.
        // For example, ["a","b"] becomes "a  b  ".
        StringBuilder contentBuilder = new StringBuilder(41);
        List<Template.RichText> subTiles = generalInfo.getSubTitles();
        if (subTiles != null) {
            for (Template.RichText subTile : subTiles) {
                String subTileString = subTile == null ? null : CommonUtils.getObjectFromOptional(subTile.getHtml());
                if (subTileString == null) subTileString = "";
                contentBuilder.append(subTileString);
                contentBuilder.append("  ");
            }
        }
        subTitleView.setText(CommonUtils.fromHtml(contentBuilder.toString()));

        // The builder is cleared and reused for the body text.
        contentBuilder.setLength(0);
        List<Template.RichText> texts = generalInfo.getTexts();
        if (texts != null) {
            for (Template.RichText text : texts) {
                String textString = text == null ? null : CommonUtils.getObjectFromOptional(text.getHtml());
                if (textString == null) textString = "";
                // Six &nbsp; entities go before each entry, so fromHtml renders them as spaces
                // that are not collapsed, indenting each piece.
                contentBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                contentBuilder.append(textString);
            }
        }
        textView.setText(CommonUtils.fromHtml(contentBuilder.toString()));


        Template.Image iImage = generalInfo.getSkillIcon();
        if (iImage != null) {
            String description = iImage.getDescription();
            // Takes the first image source. If that source is missing or its URL is empty, an
            // empty URL is passed along with the description.
            Template.ImageSource source = ListUtils.get(iImage.getSources(), 0);
            String url = "";
            if (source != null && !StringUtils.isEmpty(source.getUrl())) {
                url = source.getUrl();
            }
            bindSkillUrlContent(description, url);
        }

    }


}
