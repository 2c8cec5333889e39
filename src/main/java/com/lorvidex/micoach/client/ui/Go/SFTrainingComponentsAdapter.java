/*
 * Flattens a list of training components into an ordered list of packed int cards, serves them as
 * adapter views, and can also lay the same cards out in a grid of columns. The constructor builds
 * the card list once. Each card encodes its type and the indices of its component, circuit,
 * movement and set, and the decode helpers recover these whenever a position needs a view or a
 * domain object. getView inflates a fresh view for each card type and applies the size set through
 * setCardSize. setColumnCount builds the grid that the grid accessors read, so those accessors
 * need a nonzero column count first.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

public class SFTrainingComponentsAdapter extends BaseAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SFTrainingComponentsAdapter.class);
    
    private LayoutInflater inflater;
    private FilePathProvider filePathProvider;
    private List<TrainingComponent> trainingComponents;
    /**
     * Packed card ints in display order: each component's title card, then for each circuit an
     * optional preview card and its movement cards set by set, and finally one end-of-workout
     * card, which is added even for an empty component list; adapter positions index this list.
     */
    private List<Integer> cards;
    /**
     * Card size passed to newly built views; 0 means the layouts keep their own size.
     */
    private int overrideCardSize = 0;
    private UnitsOfMeasurement units;
    private SfMediaUrlEntryService urlEntryService;

	/**
	 * Row-major cells, columns wide, each holding a packed card or -1 for an empty cell; null
	 * until setColumnCount receives a nonzero count.
	 */
	private int[] grid;
    private int columns;
    
    public static final int CardTypeComponentTitle = 0;
    public static final int CardTypeCircuitPreview = 1;
    public static final int CardTypeMovement = 2;
    public static final int CardTypeEndOfWorkout = 3;
    
    /**
     * Card layout from high to low bits: 2 type bits, then 7 bits each for component, circuit,
     * movement and set index; the lowest 2 bits stay clear, so no card can equal -1, the grid's
     * empty marker.
     */
    private static final int CardTypeShiftValue = 30;
    private static final int CardTypeMask =          0xC0000000; //first 2 bits
    
    private static final int CardTrainingComponentShiftValue = 23;
    private static final int CardTrainingComponentIdxMask = 0x3F800000; //next 7 bits
    
    private static final int CardCircuitShiftValue = 16;
    private static final int CardCircuitIdxMask =    0x007F0000; //next 7 bits
    
    private static final int CardMovementShiftValue = 9;
    private static final int CardMovementIdxMask =   0x0000FE00; //next 7 bits
    
    private static final int CardSetShiftValue = 2;
    private static final int CardSetIdxMask =        0x000001FC; //next 7 bits
    
    public SFTrainingComponentsAdapter(LayoutInflater inflater, List<TrainingComponent> trainingComponents, UnitsOfMeasurement units,  SfMediaUrlEntryService urlEntryService) 
    {
        this.inflater = inflater;
        filePathProvider = RoboGuice.getInjector(inflater.getContext()).getInstance(FilePathProvider.class);
        this.trainingComponents = trainingComponents;
        this.units = units;
        this.urlEntryService = urlEntryService;
		cards = new ArrayList<Integer>(100);
        
		//
		// Construct Cards list
		//
        for (int tcIdx = 0; tcIdx < trainingComponents.size(); tcIdx++)
        {
        	//
        	// Get Training Component
        	//
            cards.add(newCard(CardTypeComponentTitle, tcIdx, 0, 0, 0));
            
            //
            // Get the Circuits as a list.
            // We need it as a list so we can reference via index
            //
            TrainingComponent tc = trainingComponents.get(tcIdx);
            // Copied into a list so circuits can be addressed by position; the decoders later make
            // the same copy, so stored indices refer to this iteration order of getCircuits.
            List<Circuit> circuits = new ArrayList<Circuit>(tc.getCircuits());
            
            //
            // check each circuit
            //
		    for (int cirIdx = 0; cirIdx < circuits.size(); cirIdx++)
		    {
		    	//
		    	// Get the circuit
		    	//
		        Circuit circuit = circuits.get(cirIdx);
		        
		        //
		        // How many sets
		        //
		        int numSets = circuit.getNumSets();
		        // A circuit with a single set gets no preview card, so its movement cards follow
		        // directly.
		        if (numSets > 1)//add a preview card
		        {
		        	cards.add(newCard(CardTypeCircuitPreview, tcIdx, cirIdx, 0, 0));
		        }
		        
	            //
	            // Get the movements as a List
	            //
	            List<Movement> movements = new ArrayList<Movement>(circuit.getMovements());
		        // Movements repeat once per set, set-major: with 2 sets of movements A and B the
		        // cards run A set 0, B set 0, A set 1, B set 1.
		        for (int setIdx = 0; setIdx < numSets; setIdx++)
		        {
		            for (int movIdx = 0; movIdx < movements.size(); movIdx++)
		            {
		            	//
		            	// movements
		            	//
		                cards.add(newCard(CardTypeMovement, tcIdx, cirIdx, movIdx, setIdx));
		            }
		        }
		    }
        }
        
        //
        // The final card for the End of Workout Caboose
        //
        cards.add(newCard(CardTypeEndOfWorkout, 0, 0, 0, 0));
	}
    
    /**
     * Each index must lie in 0 to 127 to decode back unchanged; for example
     * newCard(CardTypeMovement, 1, 2, 3, 0) gives 0x80820600, from which the decoders read
     * component 1, circuit 2 and movement 3.
     */
    private static int newCard(int type, int tcIdx, int cirIdx, int mmvIdx, int setIdx)//add component
    {
        return (type << CardTypeShiftValue)
            | (tcIdx << CardTrainingComponentShiftValue)
            | (cirIdx << CardCircuitShiftValue)
            | (mmvIdx << CardMovementShiftValue)
            | (setIdx << CardSetShiftValue);
    }
    
    public static int getCardType(int card)
    {
        // The >> shift sign-extends when the top bit is set, so the final & 0x3 is needed: type 3
        // masks to 0xC0000000, shifts to -1, and & 0x3 gives back 3.
        return ( ((card & CardTypeMask) >> CardTypeShiftValue) & 0x3 );
    }
    
    private static int getTrainingComponentIdx(int card)
    {
        // Same mask, shift and trim pattern as the type field, here for a 7-bit index.
        return ( ((card & CardTrainingComponentIdxMask) >> CardTrainingComponentShiftValue) & 0x7F );
    }
    
    private static int getCircuitIdx(int card)
    {
        return ( ((card & CardCircuitIdxMask) >> CardCircuitShiftValue) & 0x7F );
    }
    
    private static int getMovementIdx(int card)
    {
        return ( ((card & CardMovementIdxMask) >> CardMovementShiftValue) & 0x7F );
    }
    
    private static int getSetIdx(int card)
    {
        return ( ((card & CardSetIdxMask) >> CardSetShiftValue) & 0x7F );
    }    

    public void setCardSize(int size)
    {
        // getView reads this on every call, so only views built after the call use the new size; 0
        // switches the override off.
        overrideCardSize = size;
    }
    
    public int getCardSize()
    {
    	return overrideCardSize;
    }
    
    @Override
    public int getCount() 
    {
        return cards.size();
    }
    
    @Override
    public Object getItem(int position) 
    {
        // Returns the packed card Integer rather than a domain object; getCardType decodes its
        // type.
        return cards.get(position);
    }
    
    @Override
    public long getItemId(int position) 
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        int card = cards.get(position).intValue();
        int cardType = getCardType(card);
        
        // convertView is never reused: each call inflates a new view for the card type and
        // overwrites it.
        switch(cardType)
        {
        	
        case CardTypeComponentTitle:
        	//the title card of a training component
            SFComponentTitleCard sfComponentCard = (SFComponentTitleCard) inflater.inflate(R.layout.old_sf_component_title_card, parent, false);
            sfComponentCard.setTrainingComponent(trainingComponents.get(getTrainingComponentIdx(card)));            
            convertView = sfComponentCard;
            break;
        case CardTypeCircuitPreview:
        	//the view for any non-1 sets
            SFCircuitPreviewCard sfCircuitPreviewCard = (SFCircuitPreviewCard) inflater.inflate(R.layout.old_sf_circuit_preview_card, parent, false);
            // The preview card receives the whole component plus the circuit index and looks up
            // the circuit itself.
            sfCircuitPreviewCard.init(inflater, trainingComponents.get(getTrainingComponentIdx(card)), getCircuitIdx(card), units);
            convertView = sfCircuitPreviewCard;
            break;
        case CardTypeMovement:
        	//the cards for each individual exercise
            SFExerciseCard sfExerciseCard = (SFExerciseCard) inflater.inflate(R.layout.old_sf_exercise_card, parent, false);
            try
            {
	            sfExerciseCard.init(trainingComponents.get(getTrainingComponentIdx(card)), getCircuitIdx(card), getMovementIdx(card), getSetIdx(card), overrideCardSize, units);
            }
            catch (DataAccessException e) {
                LOGGER.error("Error initializing view.", e);
            }
            convertView = sfExerciseCard;
            break;
        case CardTypeEndOfWorkout:
        	//the end of workout card
            SFCaboose sfCaboose = (SFCaboose) inflater.inflate(R.layout.old_sf_caboose_card, parent, false);
            if (overrideCardSize != 0)
            {
            	sfCaboose.setCardSize(overrideCardSize);
            }
            sfCaboose.setTrainingComponents(trainingComponents);
            convertView = sfCaboose;
            break;
        
        }
        
        //
        // Set the Tag!
        //
        convertView.setTag(card);
        
        // The view is tagged with its packed card just above, so holders of the view can decode
        // it; the override size then goes to any card that extends SFCardBase.
        if (overrideCardSize != 0 && convertView instanceof SFCardBase)
        {
        	((SFCardBase)convertView).setCardSize(overrideCardSize);
        }
        
        return convertView;
    }
    
    /**
     * done is an out-parameter needing at least one element and is written only for movement
     * cards; the method returns null for other card types or when the service finds no media
     * entry, otherwise the media folder path joined directly with the entry's relative path.
     */
    public String getMovementThumbnailPath(int position, boolean[] done) throws DataAccessException
    {
        String ret = null;
        int card = cards.get(position).intValue();
        int cardType = getCardType(card);
        if (CardTypeMovement == cardType)
        {
            //
            // Get the Training Component for this card
            //
            TrainingComponent tc = trainingComponents.get(getTrainingComponentIdx(card));
                
            //
            // Get the Circuits from the Training Component as a List so we can go direct to it instead of iterating through the set
            //
            List<Circuit> circuits = new ArrayList<Circuit>(tc.getCircuits());
            Circuit circuit = circuits.get(getCircuitIdx(card));
            
            //
            // Get the movements
            //
            List<Movement> movements = new ArrayList<Movement>(circuit.getMovements());
            Movement movement = movements.get(getMovementIdx(card));
            
            //
            // Are we done?
            //
            List<MovementSet> sets = new ArrayList<MovementSet>(movement.getMovementSets());
            // Completion is read from the one set this card stands for, not from the movement as a
            // whole.
            done[0] = isDone(sets.get(getSetIdx(card))); 
            
            //
            // Thumbnail
            //
            int thumbnailUrlId = movement.getThumbnailUrlId();
            SfMediaUrlEntry sfMediaUrlEntry = urlEntryService.findSfMediaUrlEntryById(thumbnailUrlId);
            
            // without a media entry there is no thumbnail path
            if (sfMediaUrlEntry != null) {
                String path = filePathProvider.getMediaFolderPath() + sfMediaUrlEntry.getPathToMediaFile();
                ret = path;
            }
        }
        
        return ret;
    }

    /**
     * Returns null for any card that is not a movement card.
     */
    public MovementSet getMovementSetAtIndex(int position)
    {
        MovementSet ret = null;
        
        int card = cards.get(position).intValue();
        int cardType = getCardType(card);
        if (CardTypeMovement == cardType)
        {
            TrainingComponent tc = trainingComponents.get(getTrainingComponentIdx(card));
            
            List<Circuit> circuits = new ArrayList<Circuit>(tc.getCircuits());
            Circuit circuit = circuits.get(getCircuitIdx(card));
            
            List<Movement> movements = new ArrayList<Movement>(circuit.getMovements());
            Movement movement = movements.get(getMovementIdx(card));
            
            List<MovementSet> sets = new ArrayList<MovementSet>(movement.getMovementSets());
            ret = sets.get(getSetIdx(card));
        }
        
        return ret;
    }
    
    /**
     * No type check: a title card decodes to circuit 0, movement 0 of its component, and the end
     * card to the first movement of component 0.
     */
    public Movement getMovementAtIndex(int position)
    {
        int card = cards.get(position).intValue();
        TrainingComponent tc = trainingComponents.get(getTrainingComponentIdx(card));
        
        List<Circuit> circuits = new ArrayList<Circuit>(tc.getCircuits());
        Circuit circuit = circuits.get(getCircuitIdx(card));
        
        List<Movement> movements = new ArrayList<Movement>(circuit.getMovements());
        return movements.get(getMovementIdx(card));
    }
    
    /**
     * Non-null only at the position of a component's title card.
     */
    public TrainingComponent getTrainingComponent(int position)
    {
        TrainingComponent ret = null;
        
        int card = cards.get(position).intValue();
        int cardType = getCardType(card);
        if (CardTypeComponentTitle == cardType)
        {
            ret = trainingComponents.get(getTrainingComponentIdx(card));
        }
        
        return ret;
    }
    
    /**
     * Returns color ID as specified on Training component defined by specified card 
     */
    public int getColorIDFromCard(int card)
    {
        // Takes a packed card value, not a position; the end card carries component index 0 and so
        // reads as component 0.
        TrainingComponent tc = trainingComponents.get(getTrainingComponentIdx(card));
        return tc.getColorId();
    }
    
    /**
     * Like getMovementAtIndex, decodes without checking the card type.
     */
    public Circuit getCircuitAtIndex(int position)
    {
        int card = cards.get(position).intValue();
        TrainingComponent tc = trainingComponents.get(getTrainingComponentIdx(card));
        
        List<Circuit> circuits = new ArrayList<Circuit>(tc.getCircuits());
        return circuits.get(getCircuitIdx(card));
    }
    
    /**
     * Returns {position of the component's title card, number of cards from that title up to the
     * next title or the end card}; with cards T0 M M T1 P M M E, index 0 gives {0, 3} and index 1
     * gives {3, 4}.
     */
    public int[] getComponentCardIndex(int componentIndex)
    {
        int idx = 0;
        int foundComponentIndex = 0;
        int[] ret = new int[2];
        
        Iterator<Integer> itr = cards.iterator();
        while ( itr.hasNext() )
        {
            int card = itr.next().intValue();
            int cardType = getCardType(card);
            
            if ( CardTypeComponentTitle == cardType )
            {
                if ( componentIndex == foundComponentIndex )
                {
                    ret[0] = idx;
                }
                else if ( foundComponentIndex > componentIndex )
                {
                        // The next title after the match closes the span.
                        ret[1] = idx - ret[0];
                        return ret;
                }   
                
                foundComponentIndex++;
            }
            else if ( CardTypeEndOfWorkout == cardType )
            {
                ret[1] = idx - ret[0];
                return ret;
            }
            
            idx++;
        }
    
        return null;
    }
    
    /**
     * A set counts as done once any of its completed load, reps or time is nonzero; an untouched
     * set has all three at 0.
     */
    public static boolean isDone(MovementSet set)
    {
        return set.getCompletedLoad() != 0 || set.getCompletedReps() != 0 || set.getCompletedTime() != 0;
    }
    
    /**
     * Counts every movement set across all components and returns {done, total}; an empty
     * collection gives {0, 0}.
     */
    public static int[] getDoneInfo(Collection<TrainingComponent> components)
    {
        int total = 0;
        int done = 0;
        
        for ( TrainingComponent tc : components)
        {
            final Collection<Circuit> circuits = tc.getCircuits();
            for(Circuit cir : circuits)
            {
                final Collection<Movement> movements = cir.getMovements();
                for (Movement mov : movements)
                {
                    final Collection<MovementSet> sets = mov.getMovementSets();
                    for (MovementSet set : sets)
                    {
                        total++;
                        if (isDone(set))
                        {
                            done++;
                        }
                    }
                }
            }
        }
        return new int[] { done, total };
    }
    
    public void setColumnCount(int columns)
    {
        // The grid is rebuilt only when the count changes, so repeating the same value does
        // nothing; a count of 0 drops the grid.
        if (this.columns != columns)
        {
        	this.columns = columns;
        	
        	if (columns != 0)
        	{
	    		//
	        	// Find the number of cards per trainingcomponent
	        	//
	    	    int[] cardCounts = new int[trainingComponents.size()];
	    	    // cardCountIdx starts at -1 so the first title card opens slot 0; each slot ends
	    	    // up holding its component's title plus all following cards, and the end card
	    	    // closes the last slot.
	    	    int cardCountIdx = -1;
	    	    int cardCount = 0;
	            Iterator<Integer> itr = cards.iterator();
	            while (itr.hasNext())
	            {
	                int card = itr.next().intValue();//get the card here
	                int cardType = getCardType(card);
	                
	                if ( CardTypeComponentTitle == cardType || CardTypeEndOfWorkout == cardType )//check for title and endofworkout
	                {
	                    if ( -1 != cardCountIdx )
	                    {
	                        cardCounts[cardCountIdx] = cardCount;
	                        if ( CardTypeEndOfWorkout == cardType )
	                        {
	                            break;
	                        }
	                    }
	                    
	                    cardCount = 0;
	                    cardCountIdx++;
	                }
	                
	                // The title card itself is counted, because the reset to 0 happens before this
	                // increment.
	                cardCount++;
	            }
	            
	    		//
	        	//Taking into consideration multiple rows, figure out the new size of the grid in the variable size arrays
	        	//
	    		int row_count = 1;
	    	    // row_count starts at 1 for the end card's row. A component's first row holds its
	    	    // title and columns-1 more cards; each continuation row leaves column 0 empty and
	    	    // holds columns-1 cards. With 3 columns and 6 cards: 1 first row, 3 cards left,
	    	    // ceil(3 / 2) = 2 more rows, 3 rows in all.
	    	    for ( int ct : cardCounts)
	    	    {
	    	    	row_count++;
	    	    	ct -= columns;
	    	    	if ( ct > 0 )
	    	    	{
	    	    		row_count += (ct / (columns-1));
	    	    		if ( 0 != (ct % (columns-1)) )
	    	    		{
	    	    			row_count++;
	    	    		}
	    	    	}
	    	    }

	    	    grid = new int[columns * row_count];
	    	    
	    		//
	    		// Now Build the grid
	    		//
	    		int row_idx = 0;
	    		int col_idx = 0;
	            itr = cards.iterator();
	            // Cards are placed in list order; title and end cards always start a row at column
	            // 0, and a partly filled row before them is padded with -1.
	            while (itr.hasNext())//go though all cards
	            {
	        		//
	                // Get the card and its type
	                //
	                int card = itr.next().intValue();
	                int cardType = getCardType(card);
	                int row_base = row_idx * columns;
	                if ( CardTypeComponentTitle == cardType || CardTypeEndOfWorkout == cardType )
	                {
	                    if ( 0 != col_idx )
	                    {
	                    	// Pads the unfinished row, then puts the title or end card at column 0
	                    	// of the next row.
	                    	Arrays.fill(grid, row_base + col_idx, row_base + columns, -1);
	                    	row_idx++;
	    	        		row_base = row_idx * columns;
	                    	grid[row_base] = card;
	                    	if ( CardTypeEndOfWorkout == cardType )
	                    	{
	                        	Arrays.fill(grid, row_base + 1, row_base + columns, -1);
	                        	break;
	                    	}
							// The title now fills column 0, so the next card goes to column 1;
							// continue skips the advance below because col_idx is already set.
							col_idx = 1;
	                        continue;
	                    }
	                    
	                    grid[row_base] = card;
	                    if ( CardTypeEndOfWorkout == cardType )
	                    {
	                    	// The end card sits alone in its row, the rest padded with -1, and
	                    	// nothing is placed after it.
	                    	Arrays.fill(grid, row_base + 1, row_base + columns, -1);
	                    	break;
	                    }
	                }
	                else
	                {
	                    // A card opening a row inside a component gets -1 in column 0, keeping
	                    // that column for title and end cards; isRowLastInGroup depends on this.
	                    if ( col_idx == 0 )
	                    {
	                    	grid[row_base] = -1;
	                    	col_idx++;
	                    }
	
	        	        grid[row_base + col_idx] = card;
	                }
	                
    	            col_idx++;
    	            // Wraps to the next row once the last column is filled.
    	            if ( col_idx == columns )
    	            {
    	            	col_idx = 0;
    	            	row_idx++;
    	            }
	            }
        	}
        	else
        	{
        		grid = null;
        	}
    	}

    }
    
    public int getColumnCount()
    {
        return columns;
    }

    public int getRowCount()
    {
        // Rows follow from the grid length; 0 while no column count is set.
        return columns==0?0:grid.length / columns;
    }
    
    /**
     * Row-major lookup returning a packed card or -1 for an empty cell; the grid must already
     * exist.
     */
    public int getCardFromGrid(int col_idx, int row_idx)
    {
        return grid[(columns * row_idx) + col_idx];
    }

    public boolean isRowLastInGroup(int row_idx)
    {
        boolean ret = true;
        
        // A row is the last of its component's group when it is the final row or when the next row
        // starts with a title or end card instead of a continuation row's -1.
        int row_count = grid.length / columns;
        if ( row_count-1 != row_idx)
        {
            int firstCardFromNextRow = grid[(row_idx+1)*columns];
            if ( -1 == firstCardFromNextRow )
            {
                ret = false;
            }
        }
        
        return ret;
    }

    public int gridEntryToCardIdx(int col_idx, int row_idx)
    {
        // Maps a grid cell back to its adapter position through indexOf, which finds the right
        // entry because each card value in the list is distinct; empty cells give -1.
        int card = grid[(row_idx*columns)+col_idx];
        int ret = -1;
        if ( -1 != card )
        {
            ret =  cards.indexOf(card);
        }
        
        return ret;
    }
    
    /**
     * Scans the grid for the card at position cardidx, writes its row to indexes[0] and column to
     * indexes[1], and returns the card; returns -1 with indexes untouched if the card is not
     * found.
     */
    public int gridEntryFromCardIdx(int cardidx, int[] indexes)
    {
        int card = cards.get(cardidx).intValue();
        
        int idx = 0;
        for (int c : grid)
        {
            if ( c == card )
            {
                indexes[0] = idx /columns;
                indexes[1] = idx % columns;
                return card;
            }
            
            idx++;
        }
       
        return -1;
    }
}
