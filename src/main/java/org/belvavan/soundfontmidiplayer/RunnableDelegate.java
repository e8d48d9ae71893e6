/*
 * Wraps another Runnable and forwards run to it; the MainActivity constructor argument is not
 * stored.
 */
package org.belvavan.soundfontmidiplayer;

class RunnableDelegate implements Runnable {

    final Runnable delegate;

    RunnableDelegate(final MainActivity mainActivity, final Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        this.delegate.run();
    }
}
