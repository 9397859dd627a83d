/*
 * Wraps a Vector of RowData entries as one scan list.
 */
package com.JalsaNo.Main;

import java.util.Vector;

public class ScanListRowData
{
    public Vector<RowData> scanListVector;
}
