/*
 * Marker type for views that need only what ContextProvider offers and add no methods of their
 * own.
 */
package com.zalmevex.cdzy.model.context;

import com.zalmevex.cdzy.base.view.ContextProvider;

public interface ContextView extends ContextProvider {
}
