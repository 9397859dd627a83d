/*
 * Renders one outgoing chat row, either as a text bubble or as a media preview with upload
 * controls, chosen by the message's isFilePath flag. The public bind passes the adapter position
 * to a private bind, which styles the sender prefix and sets the delivery-status icons, then hands
 * media rows to showMediaMessage. That method loads the preview, applies updateMediaLayouts for
 * the media status and then calls tryCompressAndUploadMedia. Upload queueing and progress live in
 * the adapter and its message listener: the pending list is keyed by msg_id and running uploads by
 * getIdentifier, and setProgress lets outside code push percentages into the row.
 */
package com.JalsaNo.Main.IM;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.ArchiverPackage.DisposableWrapper;
import com.JalsaNo.Main.MediaUtils;
import com.JalsaNo.Main.R;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.text.Bidi;

public class OutMessageViewHolder extends BaseMessageViewHolder {
     final TextView messageText;
     final ImageView sentIcon;
     final ImageView deliveredIcon;
     final ImageView readIcon;
     final ImageView waitingIcon;
     final ImageView failedIcon;
     final LinearLayout rightLayout;
     final ImageView resendIcon;

     final ImageView mediaImage;
     final ImageView mediaTypeIcon;
     final TextView imageCaption;
     final ImageView videoIcon;

     /**
      * customProgress takes percentages from setProgress and is shown for media status 2; progress
      * is shown for status 1 and is never given a value in this class.
      */
     final ProgressBar customProgress;
     final ProgressBar progress;
     final ImageButton cancelButton;
     final ImageButton uploadButton;

     final RelativeLayout mediaWrapper;


    OutMessageViewHolder(View row, MessagesAdapter adapter) {
        super(row, adapter);
        messageText = (TextView) row.findViewById(R.id.OutmessegeId);
        sentIcon = (ImageView) row.findViewById(R.id.OutImageSentId);
        deliveredIcon = (ImageView) row.findViewById(R.id.OutImageDeliverId);
        readIcon = (ImageView) row.findViewById(R.id.OutImageReadId);
        waitingIcon = (ImageView) row.findViewById(R.id.OutImageWaitingId);
        failedIcon = (ImageView) row.findViewById(R.id.OutImageFailedId);
        rightLayout = (LinearLayout) row.findViewById(R.id.linearLayoutRight);
        row.findViewById(R.id.relativeLayoutRight);
        resendIcon = (ImageView) row.findViewById(R.id.resendIcon);

        mediaImage = (ImageView) row.findViewById(R.id.OutImageId);
        mediaTypeIcon = (ImageView) row.findViewById(R.id.outMediaIcon);
        imageCaption = (TextView) row.findViewById(R.id.OutTextImageId);
        videoIcon = (ImageView) row.findViewById(R.id.out_video_ic);

        customProgress = row.findViewById(R.id.outCustomProgress);
        progress = row.findViewById(R.id.outProgress);
        cancelButton = row.findViewById(R.id.outCancel);
        uploadButton = row.findViewById(R.id.outUpload);

        mediaWrapper = row.findViewById(R.id.outRLMediaWrapper);

        // Both buttons carry this holder as their tag, and they share this holder as click
        // listener with the preview image, so the click handler can get the row back from the
        // clicked view.
        cancelButton.setTag(this);
        uploadButton.setTag(this);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        mediaImage.setOnClickListener(this);

    }

    private void bind(RowIMData message, int position) {
        SpannableStringBuilder mess;


        if (message.isFilePath) {
            // Media rows keep only the leading prefix up to and including the first "):", shrunk
            // to 70% and set bold italic; the file path after it is not shown as text. If "):" is
            // absent, indexOf gives -1, so only the first character is kept.
            mess = new SpannableStringBuilder(message.message.substring(0, message.message.indexOf("):") + 2));
            mess.setSpan(new RelativeSizeSpan(0.7f), 0, mess.length(), 0);
            mess.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, mess.length(), 0);
        }
        else {
            mess = new SpannableStringBuilder(message.message + "  ");


            // The prefix rule is the same as for media. For "Ann (10:02): hi" the index is 12, so
            // "Ann (10:02):" is styled and "hi" stays plain; without "):" only the first character
            // is styled.
            int index = mess.toString().indexOf("):") + 2;
            mess.setSpan(new RelativeSizeSpan(0.7f), 0, index, 0);
            mess.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, index, 0);


            // Bidi with a left-to-right default reports false when the first strong character is
            // right-to-left, as in Arabic or Hebrew text.
            boolean isRightLang = new Bidi(mess.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
            if (!isRightLang) {
                Log.v("PTT", "message.text.length getchats sss " + mess.length());
                // Every branch pads the end with twelve no-break spaces. Only right-to-left text
                // shorter than 42 characters gets a left-to-right mark before the padding instead
                // of a plain space.
                if (mess.length() < 42) {
                    if (mess.length() < 42) {
                        mess.append("\u200E\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");
                    }
                } else mess.append(" \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");
            } else mess.append(" \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");


        }
        int thisIncomInMessageStatus = message.iMessageStatus;

        // All six status icons are hidden first so that only the one chosen below shows; a status
        // outside 0 to 4 leaves them all hidden.
        sentIcon.setVisibility(View.GONE);
        deliveredIcon.setVisibility(View.GONE);
        readIcon.setVisibility(View.GONE);
        waitingIcon.setVisibility(View.GONE);
        failedIcon.setVisibility(View.GONE);
        resendIcon.setVisibility(View.GONE);

        // Status of messages
        ImageView view;
        switch (thisIncomInMessageStatus) {

            case 2:
                view = sentIcon;
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view = deliveredIcon;
                view.setVisibility(View.VISIBLE);
                break;
            case 4:
                view = readIcon;
                view.setVisibility(View.VISIBLE);

                break;
            // Status 1 shows the failed icon, or the resend icon in its place once isResent is
            // set, never both.
            case 1:
                failedIcon.setVisibility(message.isResent ? View.GONE : View.VISIBLE);
                resendIcon.setVisibility(message.isResent ? View.VISIBLE : View.GONE);
                break;
            case 0:
                view = waitingIcon;
                view.setVisibility(View.VISIBLE);
                break;
        }


        rightLayout.setVisibility(View.VISIBLE);

        if (message.isFilePath) {
            messageText.setVisibility(View.GONE);
            // The preview size follows the screen: on a 1080 x 1920 screen the image is 720 x 640
            // px and the caption is 720 px wide.
            mediaImage.getLayoutParams().width = (int) (adapter.getScreenWidth() / 1.5);
            mediaImage.getLayoutParams().height = adapter.getScreenHeight() / 3;

            imageCaption.getLayoutParams().width = (int) (adapter.getScreenWidth() / 1.5);
            mediaWrapper.setVisibility(View.VISIBLE);
            imageCaption.setText(mess);

            showMediaMessage(message, position);
        }
        else {
            mediaWrapper.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(mess);
        }

        // This runs for media rows too, where messageText is hidden, and turns web URLs in it into
        // links.
        Linkify.addLinks(messageText, Linkify.WEB_URLS);
    }

    /**
     * Starts the upload of a media row once. The first bind after msg_id is queued in the
     * adapter's pending list removes it from that list, then either compresses and sends the file
     * or, when canUploadMedia refuses, marks the message status 3. Later binds only restore the
     * bar from a running upload's DisposableWrapper.
     */
    private void tryCompressAndUploadMedia(String path, RowIMData message, int position) {
        MediaUtils matchedMediaUtils = MediaUtils.getInstance(MediaUtils.guessType(path));
        // There is no MediaUtils handler for this file type, so nothing is uploaded or restored.
        if (matchedMediaUtils == null) {
            return;
        }
        if (adapter.idContainsInPendingList(message.msg_id)) {
            adapter.getListPendingUploadItems().remove(Long.valueOf(message.msg_id));
            // The file path is everything after the first newline; with no newline, indexOf gives
            // -1 and the whole message is used.
            String filePath = message.message.substring(message.message.indexOf("\n") + 1);
            if (canUploadMedia(matchedMediaUtils)) {
                matchedMediaUtils.compressAndSend(getActivity(messageText), filePath, adapter.getTextDialogID(), position, message);
            }
            else {
                // Status 3 is stored on the message and reported to the listener so it survives
                // rebinding, and the upload button is shown on the row.
                message.media_status = 3;
                uploadButton.setVisibility(View.VISIBLE);
                adapter.getMessageListener().onMediaStateChanged(message.getIdentifier(), message.media_status);
                Toast.makeText(getActivity(messageText), "Only 3 items can be upload parallel", Toast.LENGTH_SHORT).show();
            }
        }
        else if (adapter.getMessageListener().getDisposableItemsMap().containsKey(message.getIdentifier())) {
            DisposableWrapper disposableWrapper = adapter.getMessageListener().getDisposableItemsMap().get(message.getIdentifier());
            customProgress.setProgress(disposableWrapper.getProgress());

        }
    }

    /**
     * The order of steps matters: tryCompressAndUploadMedia runs last because it may show the
     * upload button or move the bar after updateMediaLayouts has set the controls for
     * media_status.
     */
    protected void showMediaMessage(RowIMData message, int position) {

        String filePath = message.message.substring(message.message.indexOf("\n") + 1);
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

        File file = new File(filePath);
        // A missing file whose path contains "/hs/" is looked for by name in the "ss" folder of
        // the app's external files dir, so .../hs/a.jpg becomes <dir>/ss/a.jpg.
        if (!file.exists() && filePath.contains("/hs/")) {
            File dir = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME);
            String path = dir.getAbsolutePath() + "/ss/" + fileName;
            file = new File(path);
        }
        MediaUtils.loadMedia(getActivity(messageText), file, mediaImage);

        updateMediaLayouts(message.media_status, fileName);

        // Upload handling is given the original path, not the fallback file found above.
        tryCompressAndUploadMedia(filePath, message, position);

    }


    // Interface Override
    @Override
    public void bind(RowIMData message) {
        bind(message, getAdapterPosition());
    }

    @Override
    public void setProgress(int percentage) {
        // Only moves the percentage bar, which is visible only while updateMediaLayouts shows
        // status 2.
        customProgress.setProgress(percentage);
    }

    @Override
    public void updateMediaLayouts(int status, String fileName) {
        // The video overlay is set from the file name on every call, whatever the status.
        MediaUtils.MediaType mediaType = MediaUtils.guessType(fileName);
        videoIcon.setVisibility(mediaType == MediaUtils.MediaType.VIDEO ? View.VISIBLE : View.GONE);

        // Statuses 0, 1 and 2 fall through to the lines after the switch, which hide the type icon
        // and the upload button. Statuses 3 and 4 set every control themselves and return. Any
        // other value returns at once, leaving the controls as they were apart from the video
        // icon.
        switch (status) {
            case 0: {
                progress.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                customProgress.setVisibility(View.GONE);
                break;
            }
            case 2:
                customProgress.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                progress.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                customProgress.setVisibility(View.GONE);
                break;
            case 3: {
                uploadButton.setVisibility(View.VISIBLE);
                customProgress.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                mediaTypeIcon.setVisibility(View.GONE);
                return;
            }
            case 4: {
                // Status 4 shows the type icon only for video-typed names that do not end in .gif,
                // checked case-insensitively.
                if (mediaType == MediaUtils.MediaType.VIDEO && !fileName.toLowerCase().endsWith(".gif")) {
                    mediaTypeIcon.setVisibility(View.VISIBLE);
                } else mediaTypeIcon.setVisibility(View.GONE);
                customProgress.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                return;
            }
            default:
                return;
        }
        mediaTypeIcon.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);

    }
}
