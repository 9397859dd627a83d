/*
 * Shows an attach-media button and a panel of three media buttons (camera photo, camera video,
 * gallery) that opens and closes with a circular reveal animation. The constructor looks up every
 * view at once, so the activity's layout must already be set when it runs. All clicks go through
 * onClick. The attach button toggles the panel when the user has media rights. Each media button
 * closes the panel instantly and passes the stored section id, plus a media type for the camera
 * buttons, to IMediaOperation. The hidden flag is shared by every path that opens or closes the
 * panel. For one particular package name the attach button stays gone and swapRevealViewVisibility
 * does nothing.
 */
package com.JalsaNo.Main;

import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

public class CircularRevealAttachment implements View.OnClickListener {
    private AppCompatActivity activity;
    private int textDialogId;
    /**
     * True while the panel is closed. Opening sets it false at once, but closing leaves it false
     * until the close animation ends (or hideRevealView hides the panel without animating), so a
     * tap during a close starts another close.
     */
    private boolean hidden = true;
    private ImageView mAttachMedia;
    private LinearLayout mRevealView;
    private ImageView mCameraImageBtn;
    private ImageView mCameraVideoBtn;
    private ImageView mAddPhoto;
    /**
     * Receives the media button actions and is always given textDialogId as the id.
     */
    private IMediaOperation mediaOperation;

    /**
     * The id argument is the templateSectionId given to the constructor, passed through unchanged
     * on every press.
     */
    public interface IMediaOperation{
        void onCameraButtonPressed(final int id,final MediaUtils.MediaType mediaType);
        void onGalleryButtonPressed(final int id);
    }

    /**
     * Calls initViews straight away, so the activity's content view must already contain every id
     * it looks up.
     */
    public CircularRevealAttachment(AppCompatActivity activity, IMediaOperation mediaOperation, int templateSectionId) {
        this.activity = activity;
        this.mediaOperation = mediaOperation;
        this.textDialogId = templateSectionId;
        initViews();
    }

    /**
     * Hides the panel with no animation before a media action is passed on. If the panel is not
     * VISIBLE it is left alone, and hidden is not changed.
     */
    private void hideRevealView() {
        if (mRevealView.getVisibility() == View.VISIBLE) {
            mRevealView.setVisibility(View.GONE);
            hidden = true;
        }
    }

    private void initViews() {
        mAttachMedia = (ImageView) activity.findViewById(R.id.attach_media);
        // Checked once, at construction; changeAttachmentVisibilty can change the button's
        // visibility later.
        if (UserAccessRightsProvider.getMediaEnable().canSendMedia() && !JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
            mAttachMedia.setVisibility(View.VISIBLE);
        else
            mAttachMedia.setVisibility(View.GONE);

        mRevealView = (LinearLayout) activity.findViewById(R.id.reveal_items);
        // Starts GONE to match hidden's initial value of true.
        mRevealView.setVisibility(View.GONE);

        // The layout must provide ImageButton views at these ids for the casts to succeed.
        // ImageButton extends ImageView, so the fields typed ImageView can hold them.
        mCameraImageBtn = (ImageButton) activity.findViewById(R.id.camera_img_btn);
        mCameraVideoBtn = (ImageButton) activity.findViewById(R.id.camera_video_btn);
        mAddPhoto       = (ImageButton) activity.findViewById(R.id.gallery_img_btn);

        // All four views share this listener, and onClick tells them apart by view id.
        mCameraImageBtn.setOnClickListener(this);
        mCameraVideoBtn.setOnClickListener(this);
        mAddPhoto.setOnClickListener(this);
        mAttachMedia.setOnClickListener(this);

    }

    /**
     * Toggles the panel. When hidden is true, it makes the panel visible and grows a circle from
     * radius 0 to radius. Otherwise it shrinks the circle to 0, and in the end listener it sets
     * the panel GONE and hidden true. The close branches return early, so the closing line that
     * sets hidden false only runs after an open.
     */
    private void prepareMediaAnimation() {

        // Sums the two edges rather than averaging them. For example, left 0 and right 720 give cx
        // 720.
        int cx = (mRevealView.getLeft() + mRevealView.getRight());
        // For example, a panel whose top is at 0 gets cy 0.
        int cy = mRevealView.getTop();
        // Takes the larger dimension. For example, a 720×200 panel gives radius 720.
        int radius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
        // Below Lollipop the io.codetail SupportAnimator backport is used; from Lollipop on, the
        // platform animator is used. Only the backport path sets the 700 ms duration and the
        // interpolator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator animator_reverse = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
            animator_reverse.setInterpolator(new AccelerateDecelerateInterpolator());
            animator_reverse.setDuration(700);
            // reverse() gives the closing counterpart of the opening animator built just above.
            SupportAnimator animator = animator_reverse.reverse();

            // The panel is showing, so run the closing animation.
            if (!hidden) {
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        mRevealView.setVisibility(View.GONE);
                        hidden = true;
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator.start();
                return;
            } else {
                // The panel is made visible before the animation starts so the growing circle can
                // be drawn.
                mRevealView.setVisibility(View.VISIBLE);
                animator_reverse.start();

            }

        } else {
            if (!hidden) {
                // Closing runs from the full radius down to 0.
                android.animation.Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                        mRevealView.setVisibility(View.GONE);
                        hidden = true;
                    }
                });
                anim.start();
                return;
            } else {
                // Opening runs from 0 up to the full radius.
                android.animation.Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
                mRevealView.setVisibility(View.VISIBLE);
                anim.start();
            }

        }
        // hidden becomes true only once the hide animation has ended
        hidden = false;
    }

    /**
     * Public toggle that skips the media-rights check that onClick makes before toggling.
     */
    public void swapRevealViewVisibility() {
        if(!JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
            prepareMediaAnimation();
    }


    /**
     * Shows the button only when enable is true and the package is not the excluded one. This
     * changes only the button; an open panel stays open.
     */
    public void changeAttachmentVisibilty(boolean enable){
        if(enable && !JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
            mAttachMedia.setVisibility(View.VISIBLE);
        else
            mAttachMedia.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_img_btn:
                hideRevealView();
                mediaOperation.onCameraButtonPressed(textDialogId,MediaUtils.MediaType.IMAGE);
                break;

            case R.id.camera_video_btn:
                hideRevealView();
                    mediaOperation.onCameraButtonPressed(textDialogId, MediaUtils.MediaType.VIDEO);
                break;

            case R.id.gallery_img_btn:
                hideRevealView();
                    mediaOperation.onGalleryButtonPressed(textDialogId);
                break;
            case R.id.attach_media:
                // Rights are checked again at click time, so a change made after construction is
                // taken into account.
                if (UserAccessRightsProvider.getMediaEnable().canSendMedia())
                    prepareMediaAnimation();
                else
                    Toast.makeText(v.getContext(), "No access rights to send media", Toast.LENGTH_SHORT).show();
        }

    }
}
