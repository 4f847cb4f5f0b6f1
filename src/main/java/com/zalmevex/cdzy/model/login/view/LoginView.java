package com.zalmevex.cdzy.model.login.view;

import com.zalmevex.cdzy.base.view.ContextProvider;

/**
 * View contract for the login screen; it adds nothing beyond ContextProvider.
 */
public interface LoginView extends ContextProvider {

}
