/*
 * Gathers the sign-up fields, which the screens fill one at a time through setters. It survives
 * screen re-creation by writing every field to a parcel and rebuilding from one in the same order.
 * The parcel constructor and writeToParcel must list the fields identically, so a new field has to
 * be added at the same position in both.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

/**
 * Body of the Open API v3 sign-up ("Users"), filled step by step by the sign-up screens and kept
 * across their re-creation as a Parcelable. The gender goes out as its wire string ("male",
 * "female").
 */
public class RegisterNewUserDto extends OpenApiV3Request implements Parcelable
{
    /**
     * Re-creates the DTO from a parcel.
     */
    public static final Parcelable.Creator<RegisterNewUserDto> CREATOR = new Parcelable.Creator<RegisterNewUserDto>()
    {
        // The framework rebuilds a saved DTO through this, using the private parcel constructor.
        @Override
        public RegisterNewUserDto createFromParcel(Parcel in)
        {
            return new RegisterNewUserDto(in);
        }

        @Override
        public RegisterNewUserDto[] newArray(int size)
        {
            return new RegisterNewUserDto[size];
        }
    };

    /**
     * Only email and password can be read back; the other fields leave the object only through the
     * parcel or the request's serialization.
     */
    private String email;

    private String password;

    private String screenName;

    private String firstName;

    private String lastName;

    /**
     * Kept as a string rather than a Gender, so the parcel carries a plain string and setGender
     * fixes its form.
     */
    private String gender;

    private String dateOfBirth;

    private String country;

    /**
     * Primitive, so it reads 0 until set; with the weight below it, it is the only field that
     * cannot be null.
     */
    private int heightInCentimeters;

    private int weightInGrammes;

    /**
     * Written with writeSerializable, so SportType must be serializable; null round-trips as null.
     */
    private SportType primarySportType;

    /**
     * Creates an empty DTO.
     */
    public RegisterNewUserDto()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, two ints, then the sport
     * type.
     */
    private RegisterNewUserDto(Parcel in)
    {
        email = in.readString();
        password = in.readString();
        screenName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        gender = in.readString();
        dateOfBirth = in.readString();
        country = in.readString();
        heightInCentimeters = in.readInt();
        weightInGrammes = in.readInt();
        // The cast matches the single object writeSerializable wrote last.
        primarySportType = (SportType) in.readSerializable();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Every field, the password included, goes into the parcel, so any saved state holds it as
     * given.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(email);
        out.writeString(password);
        out.writeString(screenName);
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(gender);
        out.writeString(dateOfBirth);
        out.writeString(country);
        out.writeInt(heightInCentimeters);
        out.writeInt(weightInGrammes);
        out.writeSerializable(primarySportType);
    }

    /**
     * @return the e-mail address
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * @param email the e-mail address
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * @param password the password
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * @param screenName the screen name
     */
    public void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    /**
     * @param firstName the first name
     */
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    /**
     * @param lastName the last name
     */
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    /**
     * @param gender the gender, sent as its wire string
     */
    public void setGender(Gender gender)
    {
        // Precondition: a non-null gender, since toString is called on it right away.
        this.gender = gender.toString();
    }

    /**
     * @param dateOfBirth the date of birth, e.g. "2000-05-10T00:00:00Z"
     */
    public void setDateOfBirth(String dateOfBirth)
    {
        // Kept as the given string, with no parsing or check here.
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * @param country the ISO country code
     */
    public void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * @param heightInCentimeters the height in centimetres
     */
    public void setHeightInCentimeters(int heightInCentimeters)
    {
        // Whole centimetres, for example 180 for 1.80 m.
        this.heightInCentimeters = heightInCentimeters;
    }

    /**
     * @param weightInGrammes the weight in grammes
     */
    public void setWeightInGrammes(int weightInGrammes)
    {
        // Whole grammes, for example 72.5 kg gives 72500.
        this.weightInGrammes = weightInGrammes;
    }

    /**
     * @param primarySportType the primary sport
     */
    public void setPrimarySportType(SportType primarySportType)
    {
        // Stored as given; null is allowed and survives the parcel.
        this.primarySportType = primarySportType;
    }
}
