/*
 * Keeps an organization branding config, org_config.json, in the app's external files folder under
 * FileLogManager.APP_FOLDER_NAME, seeded from the bundled raw resource R.raw.org_config.
 * checkForLocalReplace compares the bundled and external copies and calls replaceJsonFile, which
 * creates the external copy if it is absent and reloads OrganizationBranding.
 * setBrandingFromServer merges ClientInfo values with the stored config, replaces colors and name
 * with app resources when the override flags are off, and overwrites the external file when
 * isNeedToReplaceJson allows it. The Context handed to getInstance is stored statically and used
 * later for resources, so getInstance must be called before the other methods.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.ArchiverPackage.Model.ClientInfo;
import com.JalsaNo.Main.ui.LocalImage;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.OrganizationBranding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class MTBranding {

    /**
     * Overwritten on every getInstance call, even when the singleton already exists, so later
     * calls use the most recently supplied context.
     */
    private static Context mContext;
    private static MTBranding mtBranding;
    public static boolean allowBranding = true;


    /**
     * Reads a resource id as a string through the JalsaNoMain instance, and returns null when
     * there is none; callers then keep their fallback value. The lint suppression permits passing
     * color ids to getString.
     */
    @SuppressLint("ResourceType")
    private String getHexFromInt(int resource) {
        String hex = null;
        if (JalsaNoMain.getInstance() != null) {
            hex = JalsaNoMain.getInstance().getResources().getString(resource);
        }
        return hex;
    }

    /**
     * Lazily creates the single shared instance; only the stored context changes on later calls.
     */
    public static MTBranding getInstance(Context context) {
        MTBranding.mContext = context;
        if (mtBranding == null) {
            mtBranding = new MTBranding();
        }

        return mtBranding;
    }

    /**
     * Does nothing without storage permission. The bundled config is passed as the first (new)
     * argument. When no external file exists, getExternalJson returns null, isNeedToReplaceJson
     * returns true, and replaceJsonFile then creates the file.
     */
    public void checkForLocalReplace() {
        if (JalsaNoMain.permissionManager.checkStoragePermission()) {
            try {
                JSONObject local = getLocalJson();
                JSONObject external = getExternalJson();
                boolean isNeedToReplace = isNeedToReplaceJson(local, external);
                if (isNeedToReplace) {
                    replaceJsonFile(true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an android.resource URI from the package of the R class and the numeric resource id.
     */
    private String getURLForResource(int resourceId) {
        return Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" +
                resourceId).toString();

    }


    /**
     * Removes the stored config and splash image so that branding falls back to bundled defaults.
     * Failures inside the try are only logged.
     */
    public void deleteOldUserBrandingData() {
        File archiverAppFolder = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME.toString());
        try {

            if (archiverAppFolder.exists()) {
                File configFile = new File(archiverAppFolder.getPath(), "org_config.json");
                if (configFile.exists())
                    configFile.delete();

                File logoFile = new File(archiverAppFolder.getPath(), "splash.png");
                if (logoFile.exists())
                    logoFile.delete();
            }

        } catch (Exception e) {
            com.JalsaNo.Util.Log.e("PTT", "Exception while deleting file " + e.getMessage());
        }

    }

    /**
     * Returns null when the file is missing or is not valid JSON. IO errors while reading are
     * passed to the caller.
     */
    public JSONObject getExternalJson() throws IOException {

        File archiverAppFolder = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME.toString());
        File configFile = new File(archiverAppFolder.getPath(), "org_config.json");
        if (configFile.exists() == false) {
            return null;
        }
        FileInputStream inputStream = new FileInputStream(configFile);
        String content = null;
        try {
            FileChannel fc = inputStream.getChannel();
            // Maps the whole file read-only and decodes it with the platform default charset.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            content = Charset.defaultCharset().decode(bb).toString();
        } finally {
            inputStream.close();
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the bundled config as UTF-8 in 1024-char chunks. Any failure, read or parse, yields
     * null instead of an exception.
     */
    public JSONObject getLocalJson() {
        String content = null;
        try {
            InputStream inputStream = mContext.getResources().openRawResource(R.raw.org_config);
            final int bufferSize = 1024;
            final char[] buffer = new char[bufferSize];
            final Writer out = new StringWriter();
            try {
                Reader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                for (int rsz; (rsz = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, rsz);
                }
            } finally {
                inputStream.close();
            }
            content = out.toString();
            return new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false only when both objects are non-null, their last_updated values match ignoring
     * case, a config is loaded, and newJson's color matches that loaded config's color. A null
     * argument or a missing key (JSONException) gives true. Example: last_updated "A" vs "a" with
     * color "#ff0000" vs loaded "#FF0000" returns false.
     */
    public boolean isNeedToReplaceJson(JSONObject newJson, JSONObject oldJson) {
        try {
            if (newJson != null && oldJson != null) {
                String newTime = newJson.getString("last_updated");
                String oldTime = oldJson.getString("last_updated");
                if (newTime.equalsIgnoreCase(oldTime) && OrganizationBranding.Companion.getInstance().getConfig() != null) {
                    // The color is taken from newJson and compared with the currently loaded
                    // OrganizationBranding config, not with oldJson.
                    String oldColor = newJson.getString("color");
                    String newColor = OrganizationBranding.Companion.getInstance().getConfig().getColor();
                    if (oldColor.equalsIgnoreCase(newColor)) {
                        com.JalsaNo.Util.Log.v("PTT", "update time is same so no need to replace json");
                        return false;
                    } else {
                        return true;
                    }

                } else {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Copies the bundled config only when no external file exists, so an existing file is never
     * overwritten here. It then reloads OrganizationBranding and, if isShouldSet, applies it
     * through setBranding. Both steps are skipped when there is no JalsaNoMain instance.
     */
    public void replaceJsonFile(boolean isShouldSet) throws IOException {
        File archiverAppFolder = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME.toString());
        if (!archiverAppFolder.exists()) {
            archiverAppFolder.mkdirs();
        }
        String fullPath = archiverAppFolder.getPath() + "/org_config.json";
        File configFile = new File(fullPath);
        if (configFile.exists() == false) {
            InputStream myInput = mContext.getResources().openRawResource(R.raw.org_config);
            FileOutputStream myOutput;
            // If the output cannot be opened, the input is closed before rethrowing so the
            // resource stream is not left open.
            try {
                myOutput = new FileOutputStream(fullPath);
            } catch (IOException e) {
                myInput.close();
                throw e;
            }
            byte[] buffer = new byte[1024];
            int length;
            try {
                // Copies in 1024-byte blocks until read reports no more data.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            } finally {
                myInput.close();
                myOutput.close();
            }

        }
        if (JalsaNoMain.getInstance() != null) {
            OrganizationBranding.Companion.getInstance().init(JalsaNoMain.getInstance().getApplication());
            if (isShouldSet) {
                JalsaNoMain.getInstance().setBranding();
            }
        }
    }

    /**
     * Builds a fresh config from the server values and the stored config (external, else bundled),
     * and writes it only if isNeedToReplaceJson says it differs.
     */
    public void setBrandingFromServer(ClientInfo clientInfo) {
        try {
            JSONObject externalJson = getExternalJson();
            if (externalJson == null) {
                externalJson = getLocalJson();
            }
            JSONObject object = new JSONObject();
            // A blank or whitespace-only server value falls back to the stored value; optString
            // yields an empty string when the key is absent.
            String color = (clientInfo.getColor().trim().length() > 0) ? clientInfo.getColor() : externalJson.optString("color");
            String sec_color = (clientInfo.getSec_color().trim().length() > 0) ? clientInfo.getSec_color() : externalJson.optString("sec_color");
            String name = (clientInfo.getName().trim().length() > 0) ? clientInfo.getName() : externalJson.optString("name");
            String last_updated = clientInfo.getLast_updated();
            boolean is_name_override = clientInfo.override_branding_name;
            boolean is_color_1_override = clientInfo.override_branding_color1;
            boolean is_color_2_override = clientInfo.override_branding_color2;
            boolean is_image_override = clientInfo.override_branding_image;
            // The image override flag is stored before the comparison, so it persists even when
            // the JSON is not rewritten.
            new LocalImage(mContext).setValue(is_image_override);
            // With the override off, the app's color resource wins over both server and stored
            // values. Only when getHexFromInt returns null is the merged value kept.
            if (is_color_1_override) {
                object.put("color", color);
            } else {
                if (getHexFromInt(R.color.actionBarTitleBGColor) != null) {
                    color = getHexFromInt(R.color.actionBarTitleBGColor);
                }
                object.put("color", color);
            }
            if (is_color_2_override) {
                object.put("sec_color", sec_color);
            } else {
                if (getHexFromInt(R.color.new_design_bold) != null) {
                    sec_color = getHexFromInt(R.color.new_design_bold);
                }
                object.put("sec_color", sec_color);
            }
            if (is_name_override) {
                object.put("name", name);
            } else {
                // With the name override off, the app_name resource is always used.
                object.put("name", mContext.getString(R.string.app_name));
            }
            object.put("last_updated", last_updated);
            // Stops here when last_updated is unchanged and the new color equals the loaded
            // config's color.
            boolean isNeedToWriteExternal = isNeedToReplaceJson(object, externalJson);

            if (!isNeedToWriteExternal)
                return;
            String content = object.toString();
            File archiverAppFolder = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME.toString());
            if (!archiverAppFolder.exists()) {
                if (!archiverAppFolder.mkdirs()) {
                    Log.v("PTT", "Archiver Not able to create the file");
                }
            }
            String fullPath = archiverAppFolder.getPath() + "/org_config.json";
            // Opening truncates any existing file; the content is written as default-charset
            // bytes.
            FileOutputStream fos = new FileOutputStream(fullPath);
            try {
                if (content != null) {
                    fos.write(content.getBytes());
                }
            } finally {
                fos.close();
            }

            // Runs before the null check below, so a missing JalsaNoMain instance throws here; the
            // exception is logged by the catch and setBranding is skipped.
            OrganizationBranding.Companion.getInstance().init(JalsaNoMain.getInstance().getApplication());

            if (JalsaNoMain.getInstance() != null) {
                JalsaNoMain.getInstance().setBranding();
            }
        } catch (FileNotFoundException e) {
            Log.v("PTT", "Archiver Exception " + e.toString());
        } catch (Exception e) {
            Log.v("PTT", "Archiver Exception " + e.toString());
        }
    }

}
