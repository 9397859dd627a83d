/*
 * Holds the display data for one contact or group row: name, id, status, type, selection, image,
 * large flag, mute flag and member count. The adapter chooses between contact and group drawing by
 * type, and reads status, largeMode, isMute, userCount and contactImage. Equality and hashing use
 * only id, so rows with the same id are interchangeable in collections. A row also equals an
 * MTJavaGroup whose GroupId matches its id.
 */
package com.JalsaNo.Main;

import android.graphics.Bitmap;

import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.MTJavaGroup;

public class RowData
{
    protected int groupIndex;
    protected int index;
    protected int coreIndex;
    protected String name;
    protected int status;
    protected boolean selected = false;
    protected int type;
    protected long id;
    protected Bitmap contactImage = null;
    protected int priority;
    /**
     * Any non-zero value makes the adapter draw large-group artwork, but only 1 gives the "Large
     * Group" text.
     */
    protected int largeMode = 0;
    protected int hideMask = 0;
    public boolean isMute = false;
    /**
     * Read by the quick-dial list: group kind, SOS state and contact kind (1, 2 and 3 are group
     * kinds). Nothing fills them yet, so they stay 0 (a plain contact).
     */
    protected int groupType;
    protected int sosState;
    protected int contactType;

    /**
     * Package-private and starts at 1; the adapter reads the field directly for the "members"
     * text.
     */
    int userCount=1;
    protected long timestamp;
    /**
     * The defaults 1 and 2 are separate bits, so a mask with both set is 3. They are static and
     * not final, so setHIDESEL and setHIDEIMG change them for every row.
     */
    public static int HIDESEL=1;
    public static int HIDEIMG=2;


    public void setContact_image(Bitmap contact_image) {
        this.contactImage = contact_image;
    }

    public RowData()
    {

    }
    /**
     * Copies name, status, selection, indices, id, type, image, largeMode and hideMask; priority,
     * isMute and userCount keep their defaults in the copy.
     */
    public RowData(RowData r)
    {
        this.name = r.name;
        //In UI states 9 and 10 make all contacts offline here.
        if((iprs_ui.state == 9) || (iprs_ui.state == 10))
            r.status = 0;

        this.status = r.status;
        this.selected = r.selected;
        this.index = r.index;
        this.coreIndex = r.coreIndex;
        this.id = r.id;
        this.type = r.type;
        this.groupIndex  = r.groupIndex;
        this.contactImage = r.contactImage;
        this.largeMode = r.largeMode;
        this.hideMask = r.hideMask;
        //Ignoring timestamp
    }

    /**
     * largeMode is set to 0, while hideMask and timestamp keep their default of 0.
     */
    public RowData(int gind, int in, int cin, long i, String n, int s, boolean select, int type, Bitmap img)
    {
        this.groupIndex = gind;
        this.index = in;
        this.coreIndex = cin;
        this.id = i;
        this.name = n;
        //In UI states 9 and 10 make all contacts offline here.
        if((iprs_ui.state == 9) || (iprs_ui.state == 10))
            s = 0;
        this.status = s;
        selected = select;
        this.type = type;
        contactImage =  img;
        largeMode = 0;
        //Timestamp as 0 (long)
    }

    /**
     * Same as the nine-argument public constructor but also stores hideMask; being
     * package-private, only this package can pass a mask.
     */
    RowData(int gind, int in, int cin, long i, String n, int s, boolean select, int type, Bitmap img,int hidemask)
    {
        this.groupIndex = gind;
        this.index = in;
        this.coreIndex = cin;
        this.id = i;
        this.name = n;
        //In UI states 9 and 10 make all contacts offline here.
        if((iprs_ui.state == 9) || (iprs_ui.state == 10))
            s = 0;
        this.status = s;
        selected = select;
        this.type = type;
        contactImage =  img;
        this.hideMask = hidemask;
        largeMode = 0;
        //Timestamp as 0 (long)
    }

    /**
     * timestamp is unboxed into a long, so it must not be null.
     */
    public RowData(int gind, int in, int cin, long i, String n, int s, boolean select, int type, Bitmap img, Long timestamp)
    {
        this.groupIndex = gind;
        this.index = in;
        this.coreIndex = cin;
        this.id = i;
        this.name = n;
        //In UI states 9 and 10 make all contacts offline here.
        if((iprs_ui.state == 9) || (iprs_ui.state == 10))
            s = 0;
        this.status = s;
        selected = select;
        this.type = type;
        contactImage =  img;
        largeMode = 0;
        this.timestamp = timestamp;
    }


    /**
     * For rows without a group index or image: groupIndex stays 0, contactImage is null and
     * largeMode comes from isLarge.
     */
    public RowData(int in, int cin, long i, String n, int s, boolean select, int type, int isLarge)
    {
        this.index = in;
        this.coreIndex = cin;
        this.id = i;
        this.name = n;
        //In UI states 9 and 10 make all contacts offline here.
        if((iprs_ui.state == 9) || (iprs_ui.state == 10))
            s = 0;
        this.status = s;
        selected = select;
        this.type = type;
        contactImage =  null;
        largeMode = isLarge;
    }
    /**
     * Same as the previous constructor plus a timestamp, which must not be null because it is
     * unboxed.
     */
    public RowData(int in, int cin, long i, String n, int s, boolean select, int type, int isLarge, Long timestamp)
    {
        this.index = in;
        this.coreIndex = cin;
        this.id = i;
        this.name = n;
        //In UI states 9 and 10 make all contacts offline here.
        if((iprs_ui.state == 9) || (iprs_ui.state == 10))
            s = 0;
        this.status = s;
        selected = select;
        this.type = type;
        contactImage =  null;
        largeMode = isLarge;
        this.timestamp = timestamp;
    }


    public boolean getIsSelected()
    {
        return selected;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String s)
    {
        name = s;
    }
    /**
     * Returns the id boxed as Long; the adapter calls toString on it for the detail line.
     */
    public Long getID()
    {
        return id;
    }
    /**
     * 0 for plain contacts; the adapter treats any value above 0 as a group and draws types 1, 2
     * and 3.
     */
    public int getIsType()
    {
        return type;
    }
    public int getIsLarge(){return largeMode;}
    public void setIsLarge(int b)
    {
        largeMode = b;
    }
    public void setId(long i)
    {
        id = i;
    }
    public void setSelected(boolean b)
    {
        selected = b;
    }
    public void setType(int t)
    {
        type = t;
    }
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int t)
    {
        status = t;
    }
    public int getIndex()
    {
        return index;
    }
    public void setIndex(int t)
    {
        index = t;
    }
    public void setGroupIndex(int index)
    {
        groupIndex = index;
    }
    public int getCoreIndex()
    {
        return coreIndex;
    }
    public void setPriority(int t)
    {
        priority = t;
    }
    public int getUserCount(){return userCount;}
    public void setUserCount(int u){ userCount = u;}
    public long getTimestamp() {return timestamp;}
    public void setTimestamp(long timeStamp) {this.timestamp = timeStamp;}
    /**
     * Only id is compared. Against an MTJavaGroup, its GroupId is compared with this id; any other
     * type, including null, gives false.
     */
    @Override
    public boolean equals(Object obj){
        if(obj instanceof MTJavaGroup)
        {
            MTJavaGroup group = (MTJavaGroup)obj;
            return (group.GroupId == this.id);
        }
        else if(obj instanceof  RowData)
        {
            RowData rowObj = (RowData)obj;

            return(rowObj.id == this.id);
        }
        else
            return false;

    }

    /**
     * Folds the 64-bit id into an int the same way Long.hashCode does, so equal ids give equal
     * hashes. For example, id 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
public void setCoreIndex(int coreIndex){
        this.coreIndex=coreIndex;
}

    public void setM_hide_mask(int mask)
    {
        this.hideMask = mask;
    }

    public static void setHIDEIMG(int HIDEIMG) {
        RowData.HIDEIMG = HIDEIMG;
    }

    public static void setHIDESEL(int HIDESEL) {
        RowData.HIDESEL = HIDESEL;
    }

    /**
     * Shows only name and id, e.g. RowData{name='Ann', id=7}.
     */
    @Override
    public String toString() {
        return "RowData{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }
}
