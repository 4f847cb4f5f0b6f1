/*
 * Describes what a car-park map view should show and do when it opens: a root data key string,
 * optional berth, point and data keys, and a bit mask in type. The high bits (ATTR_*) say which
 * fields are filled in, and the low bits (ACTION_*) say what to do with them. The static factories
 * fill in fields and set the matching mask. needNavigation, needAnimateTo and needSetTo test an
 * action bit and also require createActionInfo to find a usable target, while the other queries
 * test a bit alone.
 */
package com.zalmevex.enclose;

import android.content.Context;

import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.data.SQLiteData;

public class CarParkMapViewShowInfo
{

    /**
     * Attribute flags use bits 16 to 21 and action flags use bits 0 to 7, so both kinds can be
     * ORed into type without overlap.
     */
    public static final int ATTR_CARBERTH_ID = 262144;
    public static final int ATTR_DATA_KEYS = 1048576;
    public static final int ATTR_FLOOR_ID = 131072;
    public static final int ATTR_POINT = 65536;
    public static final int ATTR_ROOT_DATA_KEYS = 2097152;
    public static final int ATTR_SINGLE_PARK = 524288;
    public static final int ACTION_NAVIGATE = 1;
    public static final int ACTION_ANIMATE_TO = 2;
    public static final int ACTION_SET_TO = 4;
    public static final int ACTION_GUID_ROAD = 8;
    public static final int ACTION_SHOW_SEARCH = 16;
    public static final int ACTION_CARBERTH_LATBEL = 32;
    public static final int ACTION_REMEMBER_ONLY = 64;
    public static final int ACTION_FIND_REMEMBERED = 128;
    public String rootDataKeys;
    public int carberthid;
    public int floorid;
    public double point[];
    public String dataKeys;
    public CarParkDataList.SinglePark singlepark;
    public int type;

    public class ActionInfo
    {

        public String dataKeys;
        public int carberthid;
        public double point[];
    }

    /**
     * Returns null when SQLiteData has no remembered berth. Type 0x3c0001 is ATTR_ROOT_DATA_KEYS |
     * ATTR_DATA_KEYS | ATTR_SINGLE_PARK | ATTR_CARBERTH_ID | ACTION_NAVIGATE, and because data
     * keys are set, needNavigation is true.
     */
    public static CarParkMapViewShowInfo createShowInfoNavigateToRememberCarberth(Context con)
    {
        SQLiteData sqLiteData = new SQLiteData(con);
        SQLiteData.RememberCarBerthInfo berth = sqLiteData.getRememberCarberth();
        if (berth == null)
        {
            return null;
        } else
        {
            CarParkMapViewShowInfo info = new CarParkMapViewShowInfo();
            info.singlepark = berth.sp;
            // Root keys take the form "ALL,<carparkid>", which is the form createShowInfo(String)
            // parses back.
            info.rootDataKeys = "ALL," + berth.sp.carparkid;
            info.dataKeys = berth.dataKeys;
            info.carberthid = berth.carberthID;
            info.type = 0x3c0001;
            return info;
        }
    }

    public static CarParkMapViewShowInfo createShowInfo(CarParkDataList.SinglePark sp, int carBerthID)
    {
        CarParkMapViewShowInfo info = new CarParkMapViewShowInfo();
        info.singlepark = sp;
        info.rootDataKeys = "ALL," + sp.carparkid;
        info.carberthid = carBerthID;
        // 0x2c0020 is ATTR_ROOT_DATA_KEYS | ATTR_SINGLE_PARK | ATTR_CARBERTH_ID |
        // ACTION_CARBERTH_LATBEL, so no navigate, animate or set bit is on.
        info.type = 0x2c0020;
        return info;
    }

    public static CarParkMapViewShowInfo createShowInfo(CarParkDataList.SinglePark sp)
    {
        CarParkMapViewShowInfo info = new CarParkMapViewShowInfo();
        info.singlepark = sp;
        info.rootDataKeys = "ALL," + sp.carparkid;
        // 0x280000 is ATTR_ROOT_DATA_KEYS | ATTR_SINGLE_PARK with no action bits, so every need*
        // and is* query returns false.
        info.type = 0x280000;
        return info;
    }

    public static CarParkMapViewShowInfo createShowInfo(String rootDataKeys)
    {
        if (rootDataKeys == null)
        {
            return null;
        } else
        {
            CarParkMapViewShowInfo info = new CarParkMapViewShowInfo();
            info.singlepark = new CarParkDataList.SinglePark();
            // Parses the second comma-separated field, so "ALL,12" gives car park 12. A string
            // without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric field
            // throws NumberFormatException.
            info.singlepark.carparkid = Integer.valueOf(rootDataKeys.split(",")[1]);
            info.singlepark.name = "";
            info.rootDataKeys = rootDataKeys;
            info.type = 0x200000;
            return info;
        }
    }

    public boolean isFindRemembered()
    {
        return (type & ACTION_FIND_REMEMBERED) != 0;
    }

    public boolean isRememberOnly()
    {
        return (type & ACTION_REMEMBER_ONLY) != 0;
    }

    /**
     * The target is the point when ATTR_POINT is set, otherwise the berth id when ATTR_CARBERTH_ID
     * is set, plus the data keys when ATTR_DATA_KEYS is set. Without data keys, only a berth id of
     * 0 or more counts, so a point-only target gives null. With data keys the result is never
     * null.
     */
    private ActionInfo createActionInfo()
    {
        ActionInfo info = new ActionInfo();
        info.carberthid = -1;
        if ((ATTR_POINT & type) != 0)
            info.point = point;
        else
        if ((ATTR_CARBERTH_ID & type) != 0)
            info.carberthid = carberthid;
        if ((ATTR_DATA_KEYS & type) == 0)
        {
            if (info.carberthid < 0)
                return null;
        } else
        {
            info.dataKeys = dataKeys;
        }
        return info;
    }

    /**
     * Builds a new ActionInfo on each call, and the result may be null.
     */
    public ActionInfo getAcionInfo()
    {
        return createActionInfo();
    }

    public boolean needNavigation()
    {
        return (type & ACTION_NAVIGATE) != 0 && createActionInfo() != null;
    }

    public boolean needAnimateTo()
    {
        return (type & ACTION_ANIMATE_TO) != 0 && createActionInfo() != null;
    }

    public boolean needSetTo()
    {
        return (type & ACTION_SET_TO) != 0 && createActionInfo() != null;
    }

    public boolean needShowSearch()
    {
        return (type & ACTION_SHOW_SEARCH) != 0;
    }
}
