/*
 * Mutable holder for one share's title, text, links, image and address. Every field starts with a
 * default, so a fresh instance is usable as is. ShareMenu.share reads all eight getters when a
 * target is tapped.
 */
package com.zalmevex.share;

public class ShareContent {
	private String shareTitle = "示范学院移动导览";
	/**
	 * For the short-message platform this URL is also appended to the text.
	 */
	private String shareTitleUrl = "http://shouji.baidu.com/software/9669816.html";
	private String shareText = "示范学院移动导览,为您呈现不一样的可视化校园,点击下载客户端!";
	private String shareUrl = "http://shouji.baidu.com/software/9669816.html";
	private String shareSite = "";
	private String shareSiteUrl = "";
	private String shareImageUrl = "http://map.campus.example/mapstatic/3d/img/logo.png";
	private String shareAddress = "";

	public String getShareAddress() {
		return shareAddress;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public String getShareSite() {
		return shareSite;
	}

	public String getShareSiteUrl() {
		return shareSiteUrl;
	}

	public String getShareText() {
		return shareText;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareTitleUrl() {
		return shareTitleUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * Setters store the value as given, null included, with no check, and share passes it on
	 * unchanged.
	 */
	public void setShareAddress(String shareAddress) {
		this.shareAddress = shareAddress;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public void setShareSite(String shareSite) {
		this.shareSite = shareSite;
	}

	public void setShareSiteUrl(String shareSiteUrl) {
		this.shareSiteUrl = shareSiteUrl;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareTitleUrl(String shareTitleUrl) {
		this.shareTitleUrl = shareTitleUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
