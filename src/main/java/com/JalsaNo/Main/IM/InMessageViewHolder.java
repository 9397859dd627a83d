/*
 * Shows one incoming chat row, either as a text bubble or as a media tile with a caption. bind()
 * styles the sender header that ends in "):". For media, it rebuilds the stored file name from the
 * message body and looks for the file in an app-private "ss" folder and in a public Downloads "hs"
 * folder. A status-7 item whose hs file is gone is set back to 5 and reported to the listener
 * before the icons are laid out. Progress is read from the listener's disposable map on bind, and
 * setProgress updates it later through partial adapter updates.
 */
package com.JalsaNo.Main.IM;

import android.graphics.Typeface;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.ArchiverPackage.DisposableWrapper;
import com.JalsaNo.Main.MediaUtils;
import com.JalsaNo.Main.R;
import com.JalsaNo.Manager.FileLogManager;

import java.io.File;

public class InMessageViewHolder extends BaseMessageViewHolder {
    final ImageButton cancelButton;
    final ImageView downloadIcon;
    final ImageView imageView;
    final ImageView mediaIcon;
    final TextView messageText;
    final LinearLayout leftLayout;
    final RelativeLayout mediaWrapper;
    final ProgressBar progressBar;
    final TextView imageCaption;
    final ImageView videoIcon;

    InMessageViewHolder(View itemView, MessagesAdapter adapter) {
        super(itemView, adapter);
        messageText = itemView.findViewById(R.id.InmessegeId);
        leftLayout = itemView.findViewById(R.id.linearLayoutLeft);
        itemView.findViewById(R.id.relativeLayoutLeft);
        imageView = itemView.findViewById(R.id.InImageId);
        imageCaption = itemView.findViewById(R.id.InTextImageId);
        mediaIcon = itemView.findViewById(R.id.inMediaIcon);
        downloadIcon = itemView.findViewById(R.id.inDownloadIcon);
        progressBar = itemView.findViewById(R.id.inProgress);
        videoIcon = itemView.findViewById(R.id.in_video_ic);
        cancelButton = itemView.findViewById(R.id.inCancel);
        mediaWrapper = itemView.findViewById(R.id.inRLMediaWrapper);
        // Tagging the buttons with this holder lets code that receives the clicked view reach the
        // holder through getTag().
        downloadIcon.setTag(this);
        cancelButton.setTag(this);
        // All three clicks go to BaseMessageViewHolder.onClick, which passes the view and the
        // adapter position to the listener.
        imageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
    }

    private void handleDownloadingMedia(RowIMData item) {
        // Restores the progress of a transfer still tracked under this item's identifier, so a
        // recycled row shows the current value. Untracked items keep whatever value the bar showed
        // before.
        if (adapter.getMessageListener().getDisposableItemsMap().containsKey(item.getIdentifier())) {
            DisposableWrapper value = adapter.getMessageListener().getDisposableItemsMap().get(item.getIdentifier());
            progressBar.setProgress(value.getProgress());
        }
    }

    protected void loadMediaFromStorage(RowIMData data, int position) {
        try {
            // The body after the first newline is split on "_" into at most three parts, so
            // underscores in the real name survive. Body "a_b_c_d.jpg" gives filename "b" and
            // realFilename "c_d.jpg", so the file is "b_c_d.jpg". With no newline, indexOf gives
            // -1 and the whole message is split.
            String[] values = data.message.substring(data.message.indexOf("\n") + 1).split("_", 3);

            // Fewer than three parts throws here and is caught below, leaving the media views as
            // the previous bind set them.
            String filename = values[1];
            String realFilename = values[2];
            String ssFolderPath = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME).getAbsolutePath() + "/ss/" + filename + "_" + realFilename;
            File ssMediaFile = new File(ssFolderPath);
            String hsFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + FileLogManager.APP_FOLDER_NAME).getAbsolutePath() + "/hs/" + filename + "_" + realFilename;
            File hsMediaFile = new File(hsFolderPath);

            // This check runs before updateMediaLayouts, so the icons show the demoted status 5,
            // with the download icon visible.
            if (!hsMediaFile.exists() && data.media_status == 7) {
                data.media_status = 5;
                adapter.getMessageListener().onMediaStateChanged(data.getIdentifier(), data.media_status);
            }

            updateMediaLayouts(data.media_status, realFilename);
            handleDownloadingMedia(data);
            // Only a status-7 item whose hs file is present gets the two-file load with the
            // listener; every other case passes only the ss file.
            if (hsMediaFile.exists() && data.media_status == 7) {
                MediaUtils.loadMedia(getActivity(messageText), hsMediaFile, ssMediaFile, imageView, data, adapter.getMessageListener());
            } else {
                MediaUtils.loadMedia(getActivity(messageText), ssMediaFile, imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(RowIMData data) {
        SpannableStringBuilder s;
        int targetLength;
        StyleSpan headerStyle;
        if (data.isFilePath) {
            // For media, the builder holds only the header, up to and including "):"; for text, it
            // holds the whole message.
            s = new SpannableStringBuilder(data.message.substring(0, data.message.indexOf("):") + 2));
            s.setSpan(new RelativeSizeSpan(0.7f), 0, s.length(), 0);
            headerStyle = new StyleSpan(Typeface.BOLD_ITALIC);
            targetLength = s.length();
        } else {
            s = new SpannableStringBuilder(data.message);

            // Example: "Ann (4):hi" has "):" at index 6, so targetLength is 8 and "Ann (4):" is
            // drawn at 70% size in bold italic. If "):" is absent, indexOf gives -1 and only the
            // first character is styled.
            targetLength = s.toString().indexOf("):") + 2;
            s.setSpan(new RelativeSizeSpan(0.7f), 0, targetLength, 0);
            headerStyle = new StyleSpan(Typeface.BOLD_ITALIC);
        }
        s.setSpan(headerStyle, 0, targetLength, 0);
        leftLayout.setVisibility(View.VISIBLE);
        if (data.isFilePath) {
            messageText.setVisibility(View.GONE);

            // Integer width divided by 1.5 gives two thirds of the screen. On a 1080x1920 screen
            // the image is 720x640, and the caption width matches the image width.
            imageView.getLayoutParams().width = (int) ((adapter.getScreenWidth() / 1.5));
            imageView.getLayoutParams().height = adapter.getScreenHeight() / 3;
            imageCaption.getLayoutParams().width = (int) ((adapter.getScreenWidth() / 1.5));
            mediaWrapper.setVisibility(View.VISIBLE);
            imageCaption.setText(s);
            loadMediaFromStorage(data, getAdapterPosition());
        } else {
            // Holders are recycled, so a text row must hide the media wrapper and video icon that
            // a previous media bind may have shown.
            mediaWrapper.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(s);
        }
        Linkify.addLinks(messageText, 1);
    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void updateMediaLayouts(int media_status, String filename) {
        // The video badge depends only on the guessed file type, whatever the status.
        MediaUtils.MediaType t = MediaUtils.guessType(filename);
        videoIcon.setVisibility(t == MediaUtils.MediaType.VIDEO ? View.VISIBLE : View.GONE);
        // Any status not listed in the cases leaves the four controls as the previous bind set
        // them.
        switch (media_status) {
            // Status 0 hides all four controls, 5 and 8 show only the download icon, and 6 shows
            // the progress bar and the cancel button.
            case 0: {
                progressBar.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                mediaIcon.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                break;
            }
            case 5:
            case 8: {
                progressBar.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                mediaIcon.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 6: {
                progressBar.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                mediaIcon.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                break;
            }
            case 7: {
                progressBar.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                // Status 7 shows the media icon only for video files whose name does not end in
                // ".gif", compared case-insensitively.
                if (t == MediaUtils.MediaType.VIDEO && !filename.toLowerCase().endsWith(".gif")) {
                    mediaIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                } else {
                    mediaIcon.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
