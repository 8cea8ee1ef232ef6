/*
 * Holds a share instruction and builds ShareParams from it on request, and reports the
 * "TYPE_SHARE" type. getShareParams switches on the share type (link, picture or WeChat mini
 * program), converts the params ObjectNode into the matching parameter class with
 * APIUtils.fromJsonNode, and hands the fields plus the instruction's dialog id to the matching
 * ShareParams factory. It returns null when share or instruction is null, for any other share
 * type, or when a conversion throws.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class ShareOperation extends BaseOperation {
    private static final String TAG5 = "ShareOperation";
    public static final String TYPE = "TYPE_SHARE";
    private Application.Share share;

    public ShareOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
        // The payload is cast when the operation is created; a payload of another class throws
        // ClassCastException here.
        share = (Application.Share) instruction.getPayload();
    }

    public ShareParams getShareParams() {
        if (share == null) {
            return null;
        }

        if (instruction == null) {
            return null;
        }

        Application.ShareType shareType = share.getType();
        ObjectNode objectNode = share.getParams();
        try {
            // Optional values are unwrapped through UrlUtils.optionalGet. Description, icon URL
            // and dialog id are read this way, while URL and title are read directly.
            String dialogId = (String) UrlUtils.optionalGet(instruction.getDialogId());
            // A null share type makes the switch throw NullPointerException, which the catch below
            // turns into a logged null result.
            switch (shareType) {
                case LINK: {
                    Application.ShareLinkParam shareLinkParam = APIUtils.fromJsonNode(objectNode, Application.ShareLinkParam.class);
                    return ShareParams.createLinkShare(shareLinkParam.getUrl(), shareLinkParam.getTitle(),
                            UrlUtils.optionalGet(shareLinkParam.getIconUrl()),
                            UrlUtils.optionalGet(shareLinkParam.getDescription()),
                            dialogId);
                }
                case PIC: {
                    Application.SharePicParam sharePicParam = APIUtils.fromJsonNode(objectNode, Application.SharePicParam.class);
                    // For picture shares the QR code URL is the image that gets shared.
                    String picUrl = sharePicParam.getQrcodeUrl();
                    String title = sharePicParam.getTitle();
                    String description = UrlUtils.optionalGet(sharePicParam.getDescription());
                    String iconUrl = UrlUtils.optionalGet(sharePicParam.getIconUrl());
                    return ShareParams.createPicShare(picUrl, title, iconUrl, description, dialogId);
                }
                case WX_MINI_PROGRAM: {
                    Application.ShareWXMiniProgramParam sharePicParam = APIUtils.fromJsonNode(objectNode, Application.ShareWXMiniProgramParam.class);
                    String url = sharePicParam.getUrl();
                    String title = sharePicParam.getTitle();
                    String description = UrlUtils.optionalGet(sharePicParam.getDescription());
                    String iconUrl = UrlUtils.optionalGet(sharePicParam.getIconUrl());
                    String miniProgramId = sharePicParam.getId();
                    String miniProgramPath = sharePicParam.getPath();
                    // The mini-program type is optional; when it is missing, id 1 is passed to the
                    // factory.
                    Application.WXMiniProgramType miniProgramType = UrlUtils.optionalGet(sharePicParam.getTpe());
                    return ShareParams.createMiniProgramShare(url, title, iconUrl, description,
                            miniProgramId, miniProgramPath, miniProgramType == null ? 1 : miniProgramType.getId(), dialogId);
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG5, "getShareParams Exception ", e);
        }

        return null;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
