// Stand-in for the Pgyer SDK's AppBean (com.pgyersdk.javabean.AppBean): a new version's release note and download URL.
package com.pgyersdk.javabean;

public class AppBean {
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(String releaseNote, String downloadURL) {
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
