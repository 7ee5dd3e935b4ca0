/** Stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves. */
package com.gd.sdk.share;

public class GDShareFacebookContent {
    private String linkUrl;

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
