/*
 * Describes one list row holding a single line of text, taken from either a string resource ID or
 * a literal string. The row can also have a colored square, a clear background, a separator bar
 * and text that shrinks to fit. Every constructor records the text source, padding and appearance,
 * then hands off to finishInit, which picks the plain or the color-block layout. getView then
 * styles the view it gets from ListItem.getView using these fields. The fields are read only at
 * getView time, so setters and public field changes made before that call take effect.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.DisplayHelper;

import de.akquinet.android.androlog.Log;

public class TextListItem extends ListItem {
    /**
     * Named values for the final autosize constructor argument.
     */
    public static final boolean NOAUTOSIZE = false;
    public static final boolean AUTOSIZE = true;

    private final String LOGID = "TextListItem";
    public int m_textID = 0;
    public String m_text = null;
    /**
     * -1 means not set; the first getView replaces it with 18 and keeps that value in the field.
     */
    public int m_sidePadding = -1;
    public int m_topPadding;
    protected int m_botPadding;
    public int m_textAppearanceId = 0;
    protected boolean m_clearBackground = false;
    public boolean m_doubleReturns = false;
    public int m_colorBlockColorId = 0;
    public boolean m_hasColorBlock = false;
    public boolean m_showSepBar = false;
    public boolean m_autosize = NOAUTOSIZE;

    public TextListItem(int textId, int topPadding, int botPadding, int textAppearanceId, boolean bEnabled,
            boolean autosize) {
        super(bEnabled);
        m_textID = textId;
        this.finishInit(topPadding, botPadding, textAppearanceId, autosize);
    }

    public TextListItem(int textId, int topPadding, int textAppearanceId, boolean bEnabled, int colorBlockColorId,
            boolean autosize) {
        super(bEnabled);
        m_textID = textId;
        m_colorBlockColorId = colorBlockColorId;
        // Must be set before finishInit, which reads it to choose the color-block layout.
        m_hasColorBlock = true;
        // The color-block constructors take no bottom padding, so it starts at 0; setBotPadding
        // can change it later.
        this.finishInit(topPadding, 0, textAppearanceId, autosize);
    }

    public TextListItem(int textId, int topPadding, int textAppearanceId, boolean bEnabled, boolean autosize) {
        super(bEnabled);

        m_textID = textId;
        this.finishInit(topPadding, 0, textAppearanceId, autosize);
    }

    public TextListItem(String text, int topPadding, int botPadding, int textAppearanceId, boolean bEnabled,
            boolean autosize) {
        super(bEnabled);
        m_text = text;
        this.finishInit(topPadding, botPadding, textAppearanceId, autosize);
    }

    public TextListItem(String text, int topPadding, int textAppearanceId, boolean bEnabled, int colorBlockColorId,
            boolean autosize) {
        super(bEnabled);
        m_text = text;
        m_colorBlockColorId = colorBlockColorId;
        m_hasColorBlock = true;
        this.finishInit(topPadding, 0, textAppearanceId, autosize);
    }

    public TextListItem(String text, int topPadding, int textAppearanceId, boolean bEnabled, boolean autosize) {
        super(bEnabled);
        m_text = text;
        this.finishInit(topPadding, 0, textAppearanceId, autosize);
    }

    /**
     * Shared tail of every constructor: it stores padding, appearance and autosize, and chooses
     * the layout from m_hasColorBlock.
     */
    private void finishInit(int topPadding, int botPadding, int textAppearanceId, boolean autosize) {
        m_autosize = autosize;
        if (!m_hasColorBlock) {
            m_ViewResourceID = R.layout.old_text_list_item;
        } else {
            m_ViewResourceID = R.layout.old_text_list_item_with_color_block;
        }

        m_topPadding = topPadding;
        m_botPadding = botPadding;
        m_textAppearanceId = textAppearanceId;
    }

    public void setUseClearBackground(boolean useClear) {
        m_clearBackground = useClear;
    }

    public void setBotPadding(int paddingInDP) {
        m_botPadding = paddingInDP;
    }

    /**
     * Construct the view for the List Item.
     * 
     * @param parent
     *            - passed in by the Adapter. This is the ListView
     */
    @Override
    public View getView(ViewGroup parent) {
        Context c = parent.getContext();
        View v = super.getView(parent);
        v.setEnabled(isEnabled);

        if (m_clearBackground) {
            // Fully transparent ARGB, so whatever is behind the list shows through instead of
            // list_item_background.
            v.setBackgroundColor(0x00000000);
        } else {
            v.setBackgroundResource(R.drawable.list_item_background);
        }

        if (m_hasColorBlock) {
            View colorSquare = v.findViewById(R.id.colorblock);
            colorSquare.setBackgroundResource(m_colorBlockColorId);
        }

        // Set up the text line.
        TextView tv = (TextView) v.findViewById(R.id.listitemtext);
        String str = null;
        // A nonzero resource ID wins over m_text, and m_doubleReturns applies only to the literal
        // string.
        if (m_textID != 0) {
            str = c.getString(m_textID);
        } else if (m_text != null) {
            if (m_doubleReturns) {
                // Doubles every line break, e.g. "a\nb" becomes "a\n\nb", which adds a blank line
                // between paragraphs.
                str = m_text.replace("\n", "\n\n");
            } else {
                str = m_text;
            }
        } else {
            // With no text, the TextView keeps whatever text it already has, though padding and
            // appearance are still applied below.
            Log.e(LOGID, "getView() - no text has been setup!");
        }
        if (-1 == m_sidePadding) {
            m_sidePadding = 18; // default padding.
        }
        tv.setPadding(m_sidePadding, m_topPadding, m_sidePadding, m_botPadding);

        if (0 != m_textAppearanceId) {
            // Applied before setText and before autosizing, so the shrink loop starts from this
            // appearance's text size.
            tv.setTextAppearance(c, m_textAppearanceId);
        }

        if (null != str) {
            tv.setText(str);

            if (m_autosize) {
                // start with the current font size
                // check the width of the text
                // decrease the size until the size fits
                DisplayHelper h = new DisplayHelper(tv.getContext());
                // Available width is the screen width from DisplayHelper minus padding on both
                // sides, e.g. 480 - 2 * 18 = 444 px.
                int max_text_width = h.getScreenWidth() - m_sidePadding * 2;
                // get initial text size
                float m_worst_case_font_size = tv.getTextSize();
                // get a paint object for the textview
                TextPaint paint = tv.getPaint();
                float width = paint.measureText(str);

                // Shrinks 1 px at a time. setTextSize updates the TextView's paint, so each
                // measureText sees the new size. E.g. text measuring 500 px at 30 px keeps
                // shrinking until it measures at most 444 px. The size > 0 guard ends the loop
                // when the text can never fit.
                while (width > max_text_width && m_worst_case_font_size > 0) {
                    m_worst_case_font_size -= 1; // keep trying smaller and
                                                 // smaller sizes until it fits
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_worst_case_font_size);
                    width = paint.measureText(str);
                }
                tv.setText(str);
            }

        }

        View iv = v.findViewById(R.id.sepbar);
        if (!m_showSepBar) {
            if (iv != null) {
                iv.setVisibility(View.GONE);
            }
        } else {
            android.view.ViewGroup.LayoutParams params = iv.getLayoutParams();
            // Keeps a shown bar at least 2 px tall; negative layout values such as WRAP_CONTENT
            // (-2) also become 2, while taller heights stay.
            if (params.height < 2) {
                params.height = 2;
                iv.setLayoutParams(params);
            }
        }

        return v;
    }
}
