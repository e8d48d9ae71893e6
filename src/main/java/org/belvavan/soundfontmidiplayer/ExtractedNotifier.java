/*
 * Shows an OK message naming the extraction destination, with the extractor's activity as owner;
 * AssetExtractor posts it to the UI thread.
 */
package org.belvavan.soundfontmidiplayer;

import quatero.AppHelper;

class ExtractedNotifier implements Runnable {
    final AssetExtractor extractor;
    final String path;

    ExtractedNotifier(final AssetExtractor extractor, final String path) {
        this.extractor = extractor;
        this.path = path;
    }

    @Override
    public void run() {
        AppHelper.showOkMessage(extractor.activity, new StringBuilder("Extracted to ").append(path).toString());
    }
}
