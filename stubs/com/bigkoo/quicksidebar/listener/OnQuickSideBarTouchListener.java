// Stand-in for bigkoo QuickSideBar's touch listener (com.bigkoo.quicksidebar), which no registry serves.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
