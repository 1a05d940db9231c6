package com.almelix.app.Bean;

/**
 * One page of the full-screen status list: a media file (kind taken from its MIME type), a text
 * message (type "msg") or an empty page (type "empty").
 */
public class GalleryModel {

    public String tag;
    public String mimeType;
    public String filePath;
    public String thumbnailUrl;
    public String mMsg;
    /** Background of a message page, a drawable resource id; 0 keeps the view's own. */
    public int mBGColor;

    public GalleryModel(String tag, String mimeType, String filePath, String thumbnailUrl, String mMsg, int mBGColor) {
        this.tag = tag;
        // AppUtils.getMimeType gives null for an unknown extension; such a file is no known kind.
        this.mimeType = mimeType == null ? "" : mimeType;
        this.filePath = filePath;
        this.thumbnailUrl = thumbnailUrl;
        this.mMsg = mMsg;
        this.mBGColor = mBGColor;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isVideo() {
        return mimeType.startsWith("video/");
    }

    public boolean isAudio() {
        return mimeType.startsWith("audio/");
    }

    public boolean isImage() {
        return mimeType.startsWith("image/");
    }

    public boolean isGif() {
        return mimeType.equals("image/gif");
    }

    public boolean isMsg() {
        return mimeType.equals("msg");
    }
}
