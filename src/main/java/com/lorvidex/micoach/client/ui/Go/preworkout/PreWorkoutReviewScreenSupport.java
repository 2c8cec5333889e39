package com.lorvidex.micoach.client.ui.Go.preworkout;

import android.view.View;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

/**
 * The PreWorkoutReviewScreenSupport, a set of support operations.
 */
public final class PreWorkoutReviewScreenSupport {

    /**
     * Private Constructor.
     */
    private PreWorkoutReviewScreenSupport() {
    }

    /**
     * Marks image as checked.
     * @param iv Passed in image.
     * @param isChecked Determined whether is checked or not.
     */
    public static void markAsChecked(ImageView iv, boolean isChecked) {
        // The checked state lives only in the view tag, and isChecked reads it back from there.
        iv.setTag(isChecked);
    }

    /**
     * Determines if is checked or not based on ViewGroup.
     * @param root The ViewGroup providing the information.
     * @return boolean value indicating of the root is considered checked.
     */
    public static boolean isChecked(View root) {
        boolean retval = false;
        View v = root.findViewById(R.id.ImageViewFakeCheckbox);
        // A missing checkbox view, or one with no tag, counts as unchecked.
        if ((v == null) || (v.getTag() == null)) {
            return false;
        }
        Object o = v.getTag();
        // Parses the tag's string form, so only a tag whose text is "true" (in any case) counts as
        // checked.
        retval = Boolean.parseBoolean(o.toString());
        return retval;
    }
}
