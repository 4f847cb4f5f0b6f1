/*
 * Base for presenters that hold a view able to supply an Activity, a Context and a Handler. The
 * constructor stores the view and then calls init().
 */
package com.zalmevex.cdzy.base.presenter;

import com.zalmevex.cdzy.base.view.ContextProvider;

public abstract class BasePresenter<T extends ContextProvider> {
    public T view;

    public BasePresenter(T view){
        this.view = view;
        // init() runs inside this constructor, so fields that a subclass initialises in its own
        // declarations or constructor are not yet set when init() runs.
        init();
    }

    public T getView() {
        return view;
    }

    public abstract void init();
}
