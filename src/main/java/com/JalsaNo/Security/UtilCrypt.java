/*
 * Saves and loads the three Base64 strings of one encrypted value (ciphertext, key and IV) in the
 * private SharedPreferences file named ENCRYPT. Each save replaces the earlier set.
 */
package com.JalsaNo.Security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class UtilCrypt {

 private static SharedPreferences preferences;

 public static List<String> getData(Context context ){
  List<String> listData = new ArrayList<>();
  init(context);
  // Missing keys come back as empty strings, so the list has three entries even before any save.
  String secretKey = preferences.getString("secretKey", "");
  String text = preferences.getString("text", "");
  String initialVector = preferences.getString("iv", "");
  // The order text, key, IV is the order in which Crypt.startDecrypt reads the entries by index.
  listData.add(text);
  listData.add(secretKey);
  listData.add(initialVector);

  return listData;
 }

 private static void init(Context context) {
  preferences = context.getSharedPreferences("ENCRYPT", Context.MODE_PRIVATE);
 }

 public static void saveData(Context context, String text, String secretKey, String initialVector ){
  init(context);
  // apply updates the in-memory preferences at once and writes to disk in the background, so a
  // getData right afterwards sees the new values.
  preferences.edit()
          .putString("text", text)
          .putString("secretKey", secretKey)
          .putString("iv", initialVector).apply();
 }

}
