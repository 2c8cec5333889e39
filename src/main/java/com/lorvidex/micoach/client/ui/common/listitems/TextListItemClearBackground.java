/*
 * A TextListItem whose rows start with a transparent background. Each of its six constructors
 * passes its arguments to the matching TextListItem constructor and then sets m_clearBackground.
 * getView reads that flag to skip the list_item_background drawable. setUseClearBackground(false)
 * can still switch it off before the view is built.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

public class TextListItemClearBackground extends TextListItem {

    public TextListItemClearBackground(int textId, int topPadding, int textAppearanceId, boolean bEnabled,
            boolean autosize) {
        super(textId, topPadding, textAppearanceId, bEnabled, autosize);
        // Set after super() returns; the parent constructors leave this flag alone, and only
        // getView reads it.
        m_clearBackground = true;
    }

    public TextListItemClearBackground(String text, int topPadding, int textAppearanceId, boolean bEnabled,
            boolean autosize) {
        super(text, topPadding, textAppearanceId, bEnabled, autosize);
        m_clearBackground = true;
    }

    /**
     * Allows setting of bottom padding.
     */

    public TextListItemClearBackground(int textId, int topPadding, int botPadding, int textAppearanceId,
            boolean bEnabled, boolean autosize) {
        super(textId, topPadding, botPadding, textAppearanceId, bEnabled, autosize);
        m_clearBackground = true;
    }

    /**
     * Allows setting of bottom padding.
     */

    public TextListItemClearBackground(String text, int topPadding, int botPadding, int textAppearanceId,
            boolean bEnabled, boolean autosize) {
        super(text, topPadding, botPadding, textAppearanceId, bEnabled, autosize);
        m_clearBackground = true;
    }

    public TextListItemClearBackground(int textId, int topPadding, int textAppearanceId, boolean bEnabled,
            int colorBlockColorId, boolean autosize) {
        super(textId, topPadding, textAppearanceId, bEnabled, colorBlockColorId, autosize);
        m_clearBackground = true;
    }

    public TextListItemClearBackground(String text, int topPadding, int textAppearanceId, boolean bEnabled,
            int colorBlockColorId, boolean autosize) {
        super(text, topPadding, textAppearanceId, bEnabled, colorBlockColorId, autosize);
        m_clearBackground = true;
    }

}
