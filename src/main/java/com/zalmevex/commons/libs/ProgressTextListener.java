/*
 * Maps a progress value to the label MyProgressBar draws over its bar.
 */
package com.zalmevex.commons.libs;

public interface ProgressTextListener {
    String setText(int progress);
}
