/*
 * Callback for scroll changes of a ScrollViewExt, giving the new and old offsets.
 */
package com.Welbetix.welbetix;

public interface ScrollListener {

        public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);

    }
