/*
 * Array adapter for a single-line list that indexes its items alphabetically by first letter and
 * can draw section headers above them. Rows are inflated from spinner_list_item and cached through
 * a view holder. getView highlights the row at the selected position, shows or hides the arrow,
 * sets the item text, then calls bindSectionHeader. Section lookup uses each item's toString:
 * getSectionForPosition maps an item's first character to one of 26 letters, and
 * getPositionForSection finds the first item for a letter. getHeaderState and configureHeader
 * build on the same two lookups for a pinned header that is pushed up at the end of a section.
 */
package com.lorvidex.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.lorvidex.ui.R;
import com.lorvidex.ui.util.StringMatcher;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.ArrayList;
import java.util.List;

public class AdidasIndexableAdapter<T> extends ArrayAdapter<T> implements SectionIndexer{

    /**
     * Static, so one selected position is shared by every instance of this adapter and its
     * subclasses; calling setSelectedPositon on one adapter changes which row is highlighted in
     * all of them. The value -1 highlights no row.
     */
    private static int selectedPosition = -1;

    /**
     * Values returned by getHeaderState: gone when the list is empty or the position is negative,
     * pushed up on the last item before the next section starts, visible otherwise.
     */
    public static final int  HEADER_GONE = 0x00;
    public static final int HEADER_VISIBLE = 0x01;
    public static final int HEADER_PUSHED_UP = 0x02;
    
    private List<T> listOfObjects;
    private Context context = null;

    private boolean mShowHeaders = false;
    private boolean mShowArrows = false;
    /**
     * The upper- and lower-case alphabets are indexed in parallel, so section index i matches
     * either case of the same letter; both strings must keep the same length.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private String mSectionsLC = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Stored as the row's tag so that recycled rows skip the findViewById lookups.
     */
    private static final class ViewHolder {
        AdidasTextView textview;
        ImageView arrow;
        View row;
    }

    public AdidasIndexableAdapter(final Context context, final List<T> objects) {
        this(context, R.layout.spinner_list_item, objects);
    }

    /**
     * Keeps its own reference to the list passed in, which getObjectsAsParcelables reads.
     */
    public AdidasIndexableAdapter(final Context context, final int itemsLayoutId, final List<T> objects) {
        super(context, itemsLayoutId, objects);
        this.context = context;
        this.listOfObjects = objects;
    }
    
    /**
     * Copies the element references into a new ArrayList in list order; an empty list gives an
     * empty result.
     */
    public ArrayList<T> getObjectsAsParcelables() {
    	ArrayList<Object> parcelables = new ArrayList<Object>();
    	if(!this.listOfObjects.isEmpty()){
	    	for(T element: listOfObjects) {
	    		parcelables.add(element);
	    	}
    	}
    	return (ArrayList<T>) parcelables;
    }

    public int getPositionForSection(int sectionIndex) {
        // Walks from the requested letter back towards A, and for each letter scans the items from
        // the top. The result is the first item of that section or, if it has none, of the nearest
        // earlier section that does. Example: for items Apple, Cherry, a request for section 1 (B)
        // finds no B item, falls back to A and returns 0. A negative index skips the loop and
        // returns -1, as does a list with no letter matches.
        for (int i = Math.min(sectionIndex, mSections.length() - 1); i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                // Items whose text is empty have no first character and are skipped.
                if(getItem(j).toString().length() != 0) {
                	String temp = String.valueOf(getItem(j).toString().charAt(0));
                	if (StringMatcher.match(temp, String.valueOf(mSections.charAt(i)))|| StringMatcher.match(temp, String.valueOf(mSectionsLC.charAt(i)))) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
    	final int length = mSections.length();
    	
        // Blank items belong to no section. The first character comes from the untrimmed text, so
        // text with a leading space matches no letter and also gives -1.
        if (!getItem(position).toString().trim().equals("")) {
	    	String temp = String.valueOf(getItem(position).toString().charAt(0));
	        for (int i = 0; i < length; i++) {
	            if (StringMatcher.match(temp, String.valueOf(mSections.charAt(i)))|| StringMatcher.match(temp, String.valueOf(mSectionsLC.charAt(i)))) {
	                return i;
	            }
	        }
        }
        
        return -1;
    }

    /**
     * Returns one single-letter string per letter, A to Z, in the same order as the indexes used
     * above.
     */
    public Object[] getSections() {
        final String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        
        return sections;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = (LinearLayout) inflater.inflate(R.layout.spinner_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.row = convertView.findViewById(R.id.spinner_row);
            holder.textview = (AdidasTextView) convertView.findViewById(R.id.spinner_item_text);
            holder.arrow = (ImageView) convertView.findViewById(R.id.spinner_arrow);

            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // Both branches set a colour because a recycled row may still carry the highlight from its
        // previous position.
        if (position == selectedPosition)
            holder.row.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        else
        	holder.row.setBackgroundColor(context.getResources().getColor(R.color.white));

        if (mShowArrows)
        	holder.arrow.setVisibility(View.VISIBLE);
        else
            holder.arrow.setVisibility(View.GONE);

        holder.textview.setText(getItem(position).toString());
        bindSectionHeader(convertView, position);

        return convertView;

    }

    public void setSelectedPositon(final int position) {

        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getHeaderState(final int position) {

        int state = HEADER_GONE;
        
        final int itemCount = getCount();
        
        if(itemCount != 0 && position >= 0) {
	        // Find the first item of the next section
	        final int section = getSectionForPosition(position);
	        // The start of the next section is found with the fallback of getPositionForSection.
	        // Example: for items Apple, Avocado, Banana, position 1 is in section 0 and section 1
	        // starts at 2, so position 1 is the last item before it and the header is pushed up.
	        // For position 2, section 2 has no item and falls back to 2 itself; 2 is not 3, so the
	        // header stays visible.
	        final int nextSectionPosition = getPositionForSection(section + 1);
	        if (nextSectionPosition != -1 && position == nextSectionPosition - 1)
	            state = HEADER_PUSHED_UP;
	        else
	            state = HEADER_VISIBLE;
        }
	        
        return state;
    }

    public void configureHeader(final View headerView, final int position, final int alpha) {
    	final AdidasTextView headerText = (AdidasTextView) headerView.findViewById(R.id.spinner_header_text);
        final int section = getSectionForPosition(position);

        // An item outside any section leaves the header text unchanged, which also keeps the
        // getSections lookup below from using index -1.
        if(section != -1) {
	        final String title = (String)getSections()[section];
	        final int lg = getContext().getResources().getColor(R.color.light_gray);
	
	        headerText.setText(title);
	        // Full opacity uses the plain light grey background and black text. Any other alpha
	        // builds both colours through Color.argb with that alpha.
	        if (alpha == 255) {
	            headerText.setBackgroundColor(lg);
	            headerText.setTextColor(Color.BLACK);
	        } else {
	            headerText.setBackgroundColor(Color.argb(alpha, lg, lg, lg));
	            headerText.setTextColor(Color.argb(alpha, Color.red(Color.BLACK), Color.green(Color.BLACK),
	                    Color.blue(Color.BLACK)));
	        }
        }
    }

    private void bindSectionHeader(final View v, final int position) {
    	final AdidasTextView headerTextView = (AdidasTextView) v.findViewById(R.id.spinner_header_text);
        
        if (mShowHeaders) {
            final int lg = getContext().getResources().getColor(R.color.light_gray);
            final int section = getSectionForPosition(position);
            // The header shows only on the first item of its section. An item with no section
            // gives -1, getPositionForSection(-1) also returns -1, and positions are never
            // negative, so the header stays hidden.
            if ( getPositionForSection(section) == position ) {
                final String title = (String)getSections()[section];
                headerTextView.setText(title);
                headerTextView.setTextColor(Color.BLACK);
                headerTextView.setBackgroundColor(lg);
                headerTextView.setVisibility(View.VISIBLE);
            } else
            	headerTextView.setVisibility(View.GONE);
        } else
        	headerTextView.setVisibility(View.GONE);
    }

    public void setShowHeaders(final boolean showHeaders) {
        mShowHeaders = showHeaders;
    }

    public void setShowArrows(final boolean showArrows) {
        mShowArrows = showArrows;
    }

}
