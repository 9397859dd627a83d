/*
 * A mutable group holder whose equality depends only on GroupId, and which also counts as equal to
 * a RowData with the same getID(). hashCode folds the 64-bit GroupId into 32 bits, which is
 * consistent with equals for other MTJavaGroup instances.
 */
package com.JalsaNo.Util;

import com.JalsaNo.Main.RowData;

public class MTJavaGroup {
    public int State = 0;
    public long GroupId = 0;
    public String DisplayName = "";
    public int IsSelected = 0;

    public int Type = 0;

    public int IsLargeGroup = 0;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MTJavaGroup) {
            return (((MTJavaGroup) obj).GroupId == this.GroupId);
        }
        else if (obj instanceof RowData) {
            return (((RowData) obj).getID() == this.GroupId);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (int) (GroupId ^ (GroupId >>> 32));
    }
}
