package com.JalsaNo.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.JalsaNo.Util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request. Permissions already granted count as allowed at once; the others
 * are asked for through PermissionActivity, which works from any context, the application
 * context included. When something is denied the denied message is shown, then the listener
 * gets the allowed and denied lists and the action.
 */
public class Permission {

    /** Requests waiting for their PermissionActivity to answer, by request id. */
    private static final SparseArray<Builder> pending = new SparseArray<>();
    private static int nextId = 1;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    static synchronized Builder take(int id) {
        Builder builder = pending.get(id);
        pending.remove(id);
        return builder;
    }

    private static synchronized int put(Builder builder) {
        int id = nextId++;
        pending.put(id, builder);
        return id;
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private MTAction action;
        private int deniedMessage;
        private String[] permissions = new String[0];
        private final List<String> allowed = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(int resId) {
            this.deniedMessage = resId;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions != null ? permissions : new String[0];
            return this;
        }

        public Builder setAction(MTAction action) {
            this.action = action;
            return this;
        }

        public void check() {
            List<String> request = new ArrayList<>();
            allowed.clear();
            for (String permission : permissions) {
                // Before Android 6 every permission of the manifest is granted at install.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
                    allowed.add(permission);
                else
                    request.add(permission);
            }
            Log.d("PTT", "Permission check allowed " + allowed + " request " + request);
            if (request.isEmpty()) {
                deliver(null);
                return;
            }
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, put(this));
            intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, request.toArray(new String[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }

        /**
         * Called by PermissionActivity with the system's answer. An empty answer (the request was
         * interrupted) counts as denied.
         */
        void onRequestResult(String[] requested, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>(Arrays.asList(requested));
            for (int i = 0; permissions != null && i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allowed.add(permissions[i]);
                    denied.remove(permissions[i]);
                }
            }
            if (!denied.isEmpty() && deniedMessage != 0)
                Toast.makeText(context.getApplicationContext(), deniedMessage, Toast.LENGTH_LONG).show();
            deliver(denied.isEmpty() ? null : denied);
        }

        private void deliver(List<String> denied) {
            Log.d("PTT", "Permission result allowed " + allowed + " denied " + denied);
            if (listener != null)
                listener.onPermissionResult(new ArrayList<>(allowed), denied, action);
            else if (action != null)
                action.perform();
        }
    }
}
