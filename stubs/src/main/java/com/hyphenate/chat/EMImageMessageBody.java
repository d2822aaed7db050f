// Stand-in for the Hyphenate (easemob) chat SDK: the image body of a chat message (a local file; the in-memory chat hands the path over).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final File localFile;
    private boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        this.localFile = imageFile;
    }

    public String getLocalUrl() {
        return localFile.getAbsolutePath();
    }

    public String getFileName() {
        return localFile.getName();
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    @Override
    public String toString() {
        return "image:" + localFile.getName();
    }
}
