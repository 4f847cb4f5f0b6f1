/*
 * Serializable value object for one date in the party schedule and the PartyItem entries on it,
 * filled when the response is parsed.
 */
package com.zalmevex.cdzy.model.schoolparty.bean;

import java.io.Serializable;
import java.util.List;

public class PartyGroup implements Serializable{
    private String date;
    private List<PartyItem> details;

    public String getDate() {
        return date;
    }
    public List<PartyItem> getDetail() {
        return details;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public void setDetail(List<PartyItem> details) {
        this.details = details;
    }
}
