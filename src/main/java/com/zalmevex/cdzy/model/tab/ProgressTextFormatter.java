/*
 * Formats the progress label as a percentage while the map loads and shows nothing once loading
 * has ended.
 */
package com.zalmevex.cdzy.model.tab;

class ProgressTextFormatter implements com.zalmevex.commons.libs.ProgressTextListener {

    final Map2dFragment host;


    ProgressTextFormatter(Map2dFragment h) {
        host = h;
    }


    @Override
    public String setText(int progress) {
        String text = progress + "%";

        // For example, progress 42 shows "42%" until MapLoadListener sets locationActive.
        if (host.locationActive) {
            return "";
        } else {
            return text;
        }
    }
}
