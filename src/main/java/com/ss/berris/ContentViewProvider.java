/*
 * Contract for handing out a content View to callers.
 */
package com.ss.berris;

import android.view.View;

public interface ContentViewProvider {
    View getContentView();
}
