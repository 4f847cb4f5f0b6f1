/*
 * Serializable bean for one notice row, read by MessageAdapter.
 */
package com.zalmevex.cdzy.model.message.model;

import java.io.Serializable;
import java.util.List;

public class Message2 implements Serializable{
    private String title;// 	标题
    private String url;// 	url
    private String img;// 	图片
    /**
     * MessageAdapter picks the row layout from this count, not from the size of children; 0
     * selects the full single-notice layout.
     */
    private int childrencount;
    /**
     * Must use the yyyy-MM-dd HH:mm:ss format for MessageAdapter to derive the month and day.
     */
    private String posttime;// 	时间
    private String content;
    /**
     * Handed to the nested ChildAdapter for every row, whatever childrencount holds.
     */
    private List<MessageChild> children;

    public List<MessageChild> getChildren() {
        return children;
    }

    public int getChildrencount() {
        return childrencount;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setChildren(List<MessageChild> children) {
        this.children = children;
    }

    public void setChildrencount(int childrencount) {
        this.childrencount = childrencount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
