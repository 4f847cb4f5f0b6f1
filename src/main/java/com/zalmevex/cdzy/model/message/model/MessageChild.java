/*
 * Serializable bean for one child notice shown by ChildAdapter. title, content and img fill the
 * child row, and url is opened in WebActivity when the row is tapped.
 */
package com.zalmevex.cdzy.model.message.model;

import java.io.Serializable;

public class MessageChild implements Serializable{
    private String title;// 	标题
    private String url;// 	url
    private String img;// 	图片
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * Passed through Uri.parse to load the row image.
     */
    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
