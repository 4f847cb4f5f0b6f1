/*
 * Parcelable.Creator for PlaceBean that rebuilds one bean from a Parcel, or makes a typed array of
 * a given size.
 */
package com.zalmevex.cdzy.model.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaceBeanCreator implements Parcelable.Creator<PlaceBean>
{

    PlaceBeanCreator()
    {
    }


    public PlaceBean createFromParcel(Parcel parcel)
    {
        return new PlaceBean(parcel);
    }

    public PlaceBean[] newArray(int size)
    {
        // The array's slots start out null, to be filled by the caller.
        return new PlaceBean[size];
    }
}
