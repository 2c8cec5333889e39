/*
 * Carries one tutorial's title, description, video address and thumbnail drawable id as an
 * unchanging value that can travel in an Intent as a Parcelable. writeToParcel writes the three
 * strings and then the int. CREATOR reads them back in that same sequence and feeds them straight
 * into the constructor. The parcel's field order and the constructor's parameter order must
 * therefore stay in step, and adding a field means changing all three places together.
 */
package com.lorvidex.micoach.sensor.batelli.tutorials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tutorial video: its name, description, link and thumbnail. It is passed to
 * TutorialDescriptionActivity as a Parcelable intent extra.
 */
public class TutorialInfo implements Parcelable
{
    /**
     * Rebuilds a TutorialInfo from a parcel written by {@link #writeToParcel(Parcel, int)}.
     */
    public static final Parcelable.Creator< TutorialInfo > CREATOR = new Parcelable.Creator< TutorialInfo >()
    {
        @Override
        public TutorialInfo createFromParcel( Parcel source )
        {
            // Java evaluates arguments left to right, so the three readString calls fill name,
            // description and videoLink in the order writeToParcel wrote them. A null string that
            // was written comes back as null.
            return new TutorialInfo( source.readString(), source.readString(), source.readString(),
                    source.readInt() );
        }

        @Override
        public TutorialInfo[] newArray( int size )
        {
            return new TutorialInfo[size];
        }
    };

    /**
     * All four fields are final, so an instance never changes after it is constructed or
     * unparcelled.
     */
    private final String name;
    private final String description;
    private final String videoLink;
    private final int imageResource;

    /**
     * @param name the tutorial's title
     * @param description the text shown on the description screen
     * @param videoLink the address the video opens from
     * @param imageResource the drawable id of the thumbnail
     */
    public TutorialInfo( String name, String description, String videoLink, int imageResource )
    {
        this.name = name;
        this.description = description;
        this.videoLink = videoLink;
        this.imageResource = imageResource;
    }

    /**
     * @return the tutorial's title
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the text shown on the description screen
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return the address the video opens from
     */
    public String getVideoLink()
    {
        return videoLink;
    }

    /**
     * @return the drawable id of the thumbnail
     */
    public int getImageResource()
    {
        return imageResource;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Same order as CREATOR reads: the constructor's argument order.
        dest.writeString( name );
        dest.writeString( description );
        dest.writeString( videoLink );
        dest.writeInt( imageResource );
    }
}
