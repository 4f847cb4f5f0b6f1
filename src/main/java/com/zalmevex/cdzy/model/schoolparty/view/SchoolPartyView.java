/*
 * View contract for a school party screen: it receives a list of party groups or is told there are
 * none.
 */
package com.zalmevex.cdzy.model.schoolparty.view;

import com.zalmevex.cdzy.base.view.ContextProvider;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyGroup;

import java.util.List;

public interface SchoolPartyView extends ContextProvider{
    void setResult(List<PartyGroup> groups);
    void noData();
}
