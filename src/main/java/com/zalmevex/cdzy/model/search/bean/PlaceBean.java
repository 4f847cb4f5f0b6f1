/*
 * Place record returned from the search screen to its caller. It is Parcelable so it can ride in
 * an intent's parcelable list, and Serializable as well. Its values are written to and read from a
 * Parcel in one fixed order, and PlaceBeanCreator rebuilds it through the protected constructor.
 */
package com.zalmevex.cdzy.model.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlaceBean implements Parcelable,Serializable{
     private String addressName;
     private String content;
     private String id;
     /**
      * Holds two values copied in order from a "[a,b]" coordinate string, first part first. It
      * stays null when the source had no coordinate.
      */
     private double[] location;
     private String name;
     private String phone;
     /**
      * Parcelable requires this static CREATOR field to rebuild instances from a Parcel.
      */
     public static final Creator<PlaceBean> CREATOR = new PlaceBeanCreator();
     public PlaceBean()
     {

     }

    /**
     * The reads must follow writeToParcel's order exactly (id, name, addressName, phone, content,
     * location); any mismatch shifts every later field.
     */
    protected PlaceBean(Parcel parcel)
    {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.addressName = parcel.readString();
        this.phone = parcel.readString();
        this.content = parcel.readString();
        // writeDoubleArray records a null array and createDoubleArray returns null for it, so a
        // place with no location survives the round trip.
        this.location = parcel.createDoubleArray();
    }

    public int describeContents()
    {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    public String getAddressName()
    {
        return addressName;
    }

    public String getContent()
    {
        return content;
    }

    public String getId()
    {
        return id;
    }

    public double[] getLocation()
    {
        return location;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setAddressName(String s)
    {
        addressName = s;
    }

    public void setContent(String s)
    {
        content = s;
    }

    public void setId(String s)
    {
        id = s;
    }

    public void setLocation(double location[])
    {
        this.location = location;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setPhone(String s)
    {
        phone = s;
    }

    /**
     * Any field added here must also be read at the same position in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(addressName);
        parcel.writeString(phone);
        parcel.writeString(content);
        parcel.writeDoubleArray(location);
    }
}
