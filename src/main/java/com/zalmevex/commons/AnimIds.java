/*
 * Re-exports the loading animation's resource id from the app's generated R class.
 */
package com.zalmevex.commons;

import com.zalmevex.cqjd.R;

public final class AnimIds {
    public static final int loading_animation = R.anim.loading_animation;
}
