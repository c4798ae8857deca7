package com.base.interfaces;

/**
 * The text size picked in the more dialog: 1 small to 4 largest.
 */
public interface OnDialogFontSizeListener {
    void OnFontSize(int type);
}
