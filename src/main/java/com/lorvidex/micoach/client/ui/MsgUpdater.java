/*
 * A Runnable that writes a message string into a TextView, optionally shrinking the font first so
 * the text fits the view's width. The getter and setters lock on the instance, so the message can
 * be changed from another thread while run reads it.
 */
package com.lorvidex.micoach.client.ui;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class MsgUpdater implements Runnable
{
    private TextView tv;
    private boolean needsShrink;
    private String messageText;

    /**
     * A null initial message becomes empty and leaves the view untouched; otherwise the view is
     * shrunk if needed and the text is set at once.
     */
    public MsgUpdater(TextView textView, boolean needShrink, String initialMessage)
    {
        this.tv = textView;
        this.needsShrink = needShrink;
        if (initialMessage == null)
        {
            this.messageText = "";
        }
        else
        {
            this.messageText = initialMessage;
            updateText();
            tv.setText(messageText);
        }
    }

    @Override
    public void run()
    {
        TextView textView = updateText();
        textView.setText(getMessageText());
    }

    private TextView updateText()
    {
        if (needsShrink)
        {
            shrinkFontToFitText(tv);
        }
        return tv;
    }

    public String getMessageText()
    {
        synchronized (this)
        {
            return messageText;
        }
    }

    public void setMessageTextIfEmpty(String msg)
    {

        synchronized (this)
        {
            // A null or empty message counts as empty, so only then is it replaced.
            if (this.messageText == null || this.messageText.equalsIgnoreCase(""))
            {
                this.messageText = msg;
            }
        }
    }

    public void setMessageText(String msg)
    {

        synchronized (this)
        {
            this.messageText = msg;
        }
    }

    /**
     * shrinks the font size to fit inside the control based on the worst case scenario specified.
     */
    private void shrinkFontToFitText(TextView m_TextViewToFitTextTo)
    {

        // Steps the size down 1 px at a time until the measured width fits; for example, a 20 px
        // font measuring 230 px in a 200 px view is re-measured at 19 px, 18 px and so on. A view
        // with zero width is left alone, and the size is never raised again.
        float m_worst_case_font_size = -1;
        int max_text_width = m_TextViewToFitTextTo.getWidth();

        if (max_text_width > 0)
        {

            TextPaint text_paint;
            m_worst_case_font_size = m_TextViewToFitTextTo.getTextSize();
            text_paint = m_TextViewToFitTextTo.getPaint();

            String text = this.getMessageText();
            float desired_width = text_paint.measureText(text);
            while (desired_width > max_text_width)
            {
                m_worst_case_font_size -= 1;
                m_TextViewToFitTextTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_worst_case_font_size);
                desired_width = text_paint.measureText(text);
            }
        }
    }
}
