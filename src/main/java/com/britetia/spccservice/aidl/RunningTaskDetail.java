/*
 * Holds one running task's id with its base and top activity components and moves them across a
 * binder as a Parcelable, as in the list returned to SPCCUtil.getRunningTaskInfo. CREATOR rebuilds
 * instances on the receiving side through readFromParcel.
 */
package com.britetia.spccservice.aidl;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

public final class RunningTaskDetail implements  Parcelable {
 /** The base activity of the task.*/
 public  ComponentName baseActivity;
 /** The task id.*/
 public  int id;
 /** The top activity of the task.*/
 public  ComponentName topActivity;
 
 public RunningTaskDetail( ComponentName base,int id,
   ComponentName running){
  baseActivity = base;
  this.id = id;
  topActivity = running;
 }

 public static final Creator<RunningTaskDetail> CREATOR = new Creator<RunningTaskDetail>() {
  public RunningTaskDetail createFromParcel(Parcel in) {
   return new RunningTaskDetail(in);
  }

  public RunningTaskDetail[] newArray(int size) {
   return new RunningTaskDetail[size];
  }
 };

 private RunningTaskDetail(Parcel in) {
  readFromParcel(in);
 }

 @Override
 public int describeContents() {
  return 0;
 }

 @Override
 public void writeToParcel(Parcel dest, int flags) {
  // Field order here must match readFromParcel: base activity, id, then top activity.
  dest.writeParcelable(baseActivity, 1);
  dest.writeInt(id);
  dest.writeParcelable(topActivity, 1);
 }

 public void readFromParcel(Parcel source) {
  // Reads back in the same order the fields were written; a mismatch would shift every later
  // value.
  baseActivity = source.readParcelable(null);
  id = source.readInt();
  topActivity = source.readParcelable(null);
 }

}
