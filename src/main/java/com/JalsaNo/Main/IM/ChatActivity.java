/*
 * Shows one dialog's messages in a RecyclerView built from ChatStore rows and drives their media
 * transfers. onResume marks this screen as the open one, clears its unread counter and calls
 * reload, which rebuilds the rows and starts preview downloads for incoming media. Texts are sent
 * through JalsaNoMain and stored at once; media are stored, queued in the adapter's pending list
 * and uploaded when their row is bound. Transfer states come back through onMediaStateChanged,
 * which stores them, updates the row and follows progress. The disposables map, shared through
 * getDisposableItemsMap, holds running transfers so they can be cancelled, and all are disposed in
 * onDestroy.
 */
package com.JalsaNo.Main.IM;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalsaNo.DB.Chat.IM;
import com.JalsaNo.Main.ArchiverPackage.DisposableWrapper;
import com.JalsaNo.Main.ArchiverPackage.ProgressEvent;
import com.JalsaNo.Main.BuildConfig;
import com.JalsaNo.Main.CircularRevealAttachment;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.MediaUtils;
import com.JalsaNo.Main.R;
import com.JalsaNo.Main.WrapperFFTask;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.functions.Consumer;

/**
 * The conversation with one contact or group (its id is the text dialog id, as the core's
 * coreGetDialogInfo and the archiver's receiver_id use it), from the chat database: sends texts
 * through the core, media through the archiver (CircularRevealAttachment: camera or gallery), and
 * downloads received media. JalsaNoMain.sendIm opens it.
 */
public class ChatActivity extends AppCompatActivity implements MessageListener, CircularRevealAttachment.IMediaOperation {
    private static final String TAG = "PTT " + ChatActivity.class.getSimpleName();
    public static final String EXTRA_DIALOG_ID = "DIALOG_ID";
    public static final String EXTRA_DIALOG_NAME = "DIALOG_NAME";
    public static final int REQUEST_GALLERY = 501;
    public static final int REQUEST_CAMERA = 502;
    /** message_type of a text message (the core's MTJavaMessage.type). */
    private static final int TEXT = 0;

    /**
     * Set in onResume and cleared in onPause, so it holds at most the one resumed conversation;
     * ArchiverVM reads it to reload after history arrives.
     */
    private static ChatActivity open;

    /**
     * -1 when the intent carries no dialog id.
     */
    private int dialogId;
    private String dialogName;
    /**
     * The adapter was given this same list, so reload refills it in place and then notifies.
     */
    private final List<RowIMData> rows = new ArrayList<>();
    /**
     * Running transfers keyed by row identifier. It is a concurrent map because it is also handed
     * out through getDisposableItemsMap.
     */
    private final Map<String, DisposableWrapper> disposables = new ConcurrentHashMap<>();
    /**
     * Identifiers whose preview download was already started while this activity lives, so
     * repeated reloads do not start it again.
     */
    private final Set<String> previewsAsked = new HashSet<>();
    private MessagesAdapter adapter;
    private RecyclerView recyclerView;
    private EditText textView;
    private CircularRevealAttachment attachment;

    /** The conversation on screen, null when none. */
    public static ChatActivity getOpen() {
        return open;
    }

    public int getDialogId() {
        return dialogId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        dialogId = getIntent().getIntExtra(EXTRA_DIALOG_ID, -1);
        dialogName = getIntent().getStringExtra(EXTRA_DIALOG_NAME);
        if (dialogName == null)
            dialogName = String.valueOf(dialogId);
        ((TextView) findViewById(R.id.chat_title)).setText(dialogName);

        recyclerView = findViewById(R.id.chat_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessagesAdapter(this, rows, this, dialogId);
        recyclerView.setAdapter(adapter);

        textView = findViewById(R.id.chat_text);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(textView.getText().toString());
            }
        });
        attachment = new CircularRevealAttachment(this, this, dialogId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before reload, so a history reload from ArchiverVM already finds this screen.
        open = this;
        // Opening the conversation clears its unread_<dialogId> entry, but only once the shared
        // preferences exist.
        if (JalsaNoMain.sharedPreferences != null)
            JalsaNoMain.sharedPreferences.edit().remove("unread_" + dialogId).apply();
        reload();
    }

    @Override
    protected void onPause() {
        // Cleared only while this instance is still the one set, so another conversation that has
        // already registered itself stays in place.
        if (open == this)
            open = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Every running upload or download of this screen is cancelled, so none outlives it.
        for (DisposableWrapper wrapper : disposables.values())
            wrapper.getDisposable().dispose();
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Shows the conversation as the chat database holds it, and fetches the previews of received
     * media not yet here.
     */
    public void reload() {
        String me = IMManager.myId();
        String myName = JalsaNoMain.sharedPreferences != null
                ? JalsaNoMain.sharedPreferences.getString("nick_name", getString(R.string.chat_me)) : getString(R.string.chat_me);
        rows.clear();
        for (IM im : ChatStore.getDialog(this, dialogId)) {
            // A row is incoming when its sender differs from this user's id. Own messages, stored
            // under OWN_NAME, show the saved nick name, or chat_me when there is none.
            boolean incoming = !im.sender.equals(me);
            String name = im.name.equals(IMManager.OWN_NAME) ? myName : im.name;
            // The row text is header + "\n" + message; view later takes everything after the first
            // newline to get the message back.
            rows.add(new RowIMData(IMManager.header(name, im.timestamp) + "\n" + im.message, im.messageId,
                    im.messageSendingStatus, im.isResent == 1, incoming, im.isFilePath == 1, im.mediaStatus,
                    im.timestamp, im.priority, im.sender));
        }
        adapter.notifyDataSetChanged();
        if (!rows.isEmpty())
            recyclerView.scrollToPosition(rows.size() - 1);
        for (RowIMData row : rows) {
            // Only incoming media in state 5 or 8 get a preview fetch, once per identifier. false
            // is passed here, while a tap on the download icon passes true.
            if (row.isIncoming && row.isFilePath && (row.media_status == 5 || row.media_status == 8)
                    && !previewsAsked.contains(row.getIdentifier())) {
                previewsAsked.add(row.getIdentifier());
                MediaUtils.downloadMedia(this, row, false);
            }
        }
    }

    /**
     * Sends a text to the dialog through the core and stores it as waiting (0), or failed (1) when
     * the core refuses it; the core's callbacks move it on (sent, delivered, read).
     */
    void sendText(String text) {
        text = text.trim();
        if (text.length() == 0)
            return;
        JalsaNoMain main = JalsaNoMain.getInstance();
        // 0 stands for failure, both when the core returns it and when there is no JalsaNoMain
        // instance.
        long messageId = main != null ? main.coreSendTextMessage(dialogId, text, TEXT) : 0;
        if (messageId == 0)
            Toast.makeText(this, R.string.UIM_NO_SEND_TEXT_MESSAGE, Toast.LENGTH_SHORT).show();
        // The message is stored either way, so a refused text still appears, marked as failed.
        store(text, messageId, messageId != 0 ? 0 : 1, false, System.currentTimeMillis());
        textView.setText("");
        reload();
    }

    /**
     * Always stored as this user's own message to the dialog, with one expected recipient and the
     * dialog id as text for the recipient.
     */
    private void store(String message, long messageId, int status, boolean isMedia, long timestamp) {
        IM im = new IM();
        im.dialogId = dialogId;
        im.name = IMManager.OWN_NAME;
        im.sender = IMManager.myId();
        im.receipient = String.valueOf(dialogId);
        im.timestamp = timestamp;
        im.message = message;
        im.messageId = messageId;
        im.messageSendingStatus = status;
        im.numExpectedRecipients = 1;
        im.isFilePath = isMedia ? 1 : 0;
        ChatStore.add(this, im);
    }

    /**
     * Sends a media file: its row goes to the adapter's pending list, and binding it compresses
     * and uploads it (OutMessageViewHolder). The row's msg_id is its timestamp.
     */
    void sendMedia(String path) {
        // Files that guessType does not recognise are rejected before anything is stored.
        if (MediaUtils.guessType(path) == null) {
            Log.e(TAG, "not an image or video: " + path);
            return;
        }
        // The timestamp serves as both time and message id; onMediaStateChanged parses identifiers
        // as a long to find rows.
        long timestamp = System.currentTimeMillis();
        store(path, timestamp, 0, true, timestamp);
        // Added before reload, so the adapter finds the id pending when it binds the new row and
        // starts the upload.
        adapter.getListPendingUploadItems().add(timestamp);
        reload();
    }

    public void setMediaEnabled(boolean enabled) {
        attachment.changeAttachmentVisibilty(enabled);
    }

    @Override
    public void onCameraButtonPressed(int id, MediaUtils.MediaType mediaType) {
        // MediaUtils keeps the capture path, and onActivityResult reads it back.
        MediaUtils.getInstance(mediaType).openCamera(this, REQUEST_CAMERA, mediaType);
    }

    @Override
    public void onGalleryButtonPressed(int id) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.chat_pick_media)), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // The camera result is taken from getLastCapturePath, not from data.
        if (requestCode == REQUEST_CAMERA && MediaUtils.getLastCapturePath() != null) {
            sendMedia(MediaUtils.getLastCapturePath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // A picked item may be a content uri, so it is first copied into a real file; null
            // means the copy failed and nothing is sent.
            String path = localCopy(data.getData());
            if (path != null)
                sendMedia(path);
        }
    }

    /**
     * A file path for a picked item: a file uri as it is, other content copied into
     * <ext files>/<APP_FOLDER_NAME>/sent under its display name.
     */
    private String localCopy(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String name = "media_" + System.currentTimeMillis();
        Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            try {
                // getName keeps only the last path part of the provider's display name.
                if (c.moveToFirst() && c.getString(0) != null)
                    name = new File(c.getString(0)).getName();
            } finally {
                c.close();
            }
        }
        File dir = new File(getExternalFilesDir(FileLogManager.APP_FOLDER_NAME), "sent");
        if (!dir.exists())
            dir.mkdirs();
        // An existing file with the same name is overwritten.
        File target = new File(dir, name);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = null;
            try {
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                in.close();
                if (out != null)
                    out.close();
            }
            // Any failure while opening, reading or writing is logged and gives null.
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + uri + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public Map<String, DisposableWrapper> getDisposableItemsMap() {
        return disposables;
    }

    @Override
    public void onItemClick(View v, int position) {
        // A click on a row that is no longer laid out (NO_POSITION) is ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        RowIMData row = adapter.getItem(position);
        int id = v.getId();
        if (id == R.id.inDownloadIcon) {
            MediaUtils.downloadMedia(this, row, true);
        } else if (id == R.id.inCancel || id == R.id.outCancel) {
            cancel(row);
        } else if (id == R.id.outUpload) {
            // Retrying an upload queues the row's msg_id as pending again and resets its state to
            // 0, so the next bind uploads it.
            adapter.getListPendingUploadItems().add(row.msg_id);
            onMediaStateChanged(row.getIdentifier(), 0);
        } else if (id == R.id.InImageId || id == R.id.OutImageId) {
            view(row);
        }
    }

    private void cancel(RowIMData row) {
        // The running transfer, if there is one, is taken out of the map and disposed.
        DisposableWrapper wrapper = disposables.remove(row.getIdentifier());
        if (wrapper != null)
            wrapper.getDisposable().dispose();
        if (!row.isIncoming) {
            // For sent media, a compression task running for this msg_id is also flagged as
            // cancelled by the user.
            MediaUtils utils = MediaUtils.getInstance(MediaUtils.guessType(row.message));
            WrapperFFTask task = utils != null ? utils.getMapCompressingItems().get(row.msg_id) : null;
            if (task != null)
                task.setCanceledByUser(true);
        }
        // After a cancel an incoming row is in state 5 and a sent row in state 3.
        onMediaStateChanged(row.getIdentifier(), row.isIncoming ? 5 : 3);
    }

    /**
     * Opens a sent file, or a received one once downloaded (7), in the viewer the system picks.
     */
    private void view(RowIMData row) {
        // Drops the header line added in reload, leaving the stored message, which is a path for
        // sent media.
        String text = row.message.substring(row.message.indexOf("\n") + 1);
        File file;
        if (!row.isIncoming) {
            file = new File(text);
        } else if (row.media_status == 7) {
            // The name is split on its first two underscores and the last two parts name the file:
            // "x_y_z_w.png" gives "y_z_w.png", looked up in Downloads/<APP_FOLDER_NAME>/hs.
            String[] values = text.split("_", 3);
            file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
                    + File.separator + FileLogManager.APP_FOLDER_NAME), "hs"), values[1] + "_" + values[2]);
        } else {
            return;
        }
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", file) : Uri.fromFile(file);
            MediaUtils.MediaType type = MediaUtils.guessType(file.getName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type == MediaUtils.MediaType.VIDEO ? "video/*" : "image/*");
            // Lets the chosen viewer read the FileProvider uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "cannot show " + file + ": " + e.getMessage());
        }
    }

    /**
     * Stores and shows a row's media state; uploads (2) and downloads (6) show their progress, a
     * finished upload (4) marks the row sent.
     */
    @Override
    public void onMediaStateChanged(final String identifier, final int mediaStatus) {
        // The identifier must be a numeric string, or parseLong throws. Its value is the timestamp
        // key for ChatStore and for the adapter lookup.
        final long timestamp = Long.parseLong(identifier);
        // The state is stored first, so it is kept even when the row is not on screen.
        ChatStore.updateMediaStatus(this, dialogId, timestamp, mediaStatus);
        final Pair<RowIMData, Integer> item = adapter.getItemWithIndex(timestamp);
        if (item != null) {
            item.first.media_status = mediaStatus;
            // A finished upload of a sent row gets sending status 2, both in the store and in the
            // row.
            if (mediaStatus == 4 && !item.first.isIncoming) {
                ChatStore.updateSendingStatus(this, IMManager.myId(), item.first.msg_id, 2);
                item.first.iMessageStatus = 2;
            }
        }
        // States 2 and 6 subscribe to progress events; every other state except 1 completes the
        // identifier's event stream.
        if (mediaStatus == 2 || mediaStatus == 6)
            watchProgress(identifier, timestamp);
        else if (mediaStatus != 1)
            MediaUtils.getEventBus().onComplete(identifier);
        // With no row in the adapter there is nothing to redraw.
        if (item == null)
            return;
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(item.second);
            }
        };
        // RecyclerView throws if it is notified during layout, so then the refresh is posted to
        // run afterwards.
        if (recyclerView.isComputingLayout())
            recyclerView.post(refresh);
        else
            refresh.run();
    }

    private void watchProgress(final String identifier, final long timestamp) {
        // Only ProgressEvents for this identifier reach the consumer.
        MediaUtils.getEventBus().createObservable(identifier)
                .filteredObservable(ProgressEvent.class, identifier)
                .subscribe(new Consumer<ProgressEvent>() {
                    @Override
                    public void accept(final ProgressEvent event) {
                        // The wrapper and the views are updated on the UI thread, whatever thread
                        // the event comes from.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DisposableWrapper wrapper = disposables.get(identifier);
                                // The percent is saved in the wrapper, so a row that is bound
                                // again shows it.
                                if (wrapper != null && event.percentIsAvailable())
                                    wrapper.setProgress(event.getProgress());
                                Pair<RowIMData, Integer> item = adapter.getItemWithIndex(timestamp);
                                // The progress goes as a payload so the adapter can redraw only
                                // the progress. The update is skipped during layout, and the next
                                // event catches up.
                                if (item != null && event.percentIsAvailable() && !recyclerView.isComputingLayout())
                                    adapter.notifyItemChanged(item.second, event.getProgress());
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // An error ends this subscription; it is only logged.
                        Log.e(TAG, "progress of " + identifier + ": " + t.getMessage());
                    }
                });
    }
}
