/*
 * Caches the child views of one contact or group list row and wires their clicks to the
 * controller. Each getter looks its view up on first use and keeps it, attaching the shared click
 * handler only at that point, so later calls need no further lookups. The id fields on the holder
 * are read only when a click or drawer event fires, so they must describe the row currently shown.
 * Row type 0 marks contact rows, and the click handler sends every other type to group selection.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ResourceAsColor")
class ViewHolder {
    private TextView textItem;
    protected TextView contactNameView;
    private TextView tv_priority;
    private TextView emptyTextView;
    protected View itemView;
    /**
     * sessionId, contactId, callFlags, listPosition and callId are not set by the constructor. The
     * listeners below read them at event time.
     */
    protected int sessionId;
    protected int contactId;
    protected int callFlags;
    public int type;


    protected int counter;
    protected int rowType;
    protected int listPosition;
    private ImageView moreImage;
    private ImageView statusIcon;
    protected long callId;
    MTController controller;
    private SlidingDrawer imSlidingDrawer;
    private SlidingDrawer callSlidingDrawer;
    private ImageView statusIconImageView;
    private ImageView AddressBookImage;
    private RelativeLayout innerRelative;
    private ImageView selectionCheckBox;
    private ImageView selectImage;


    /**
     * Stores only the row view, the controller and the row type; no child view is looked up until
     * a getter asks for it.
     */
    public ViewHolder(View view, MTController controller, int rowType) {
        this.itemView = view;
        this.controller = controller;
        this.rowType = rowType;
    }

    public ImageView getSelectImageView() {
        if (selectImage == null) {
            selectImage = (ImageView) this.itemView.findViewById(R.id.selectImage);
        }
        return selectImage;
    }

    /**
     * Checkbox clicks go to the same handler as the rest of the row, so the same contact and group
     * selection rules apply.
     */
    public ImageView getCheckBoxImageItem() {
        if (selectionCheckBox == null) {
            selectionCheckBox = (ImageView) this.itemView.findViewById(R.id.selectedCheckBox);
            selectionCheckBox.setOnClickListener(this.mMessageClickedHandler);
        }
        return selectionCheckBox;
    }

    public ImageView getAddressBookImage() {
        // Only row types 0 and 1 have an avatar, and any other type gets null, so callers must
        // check the result. The first lookup also sets the gradient background and the click
        // handler.
        if ((rowType == 0) || (rowType == 1)) {

            if (AddressBookImage == null) {
                AddressBookImage = (ImageView) this.itemView.findViewById(R.id.avatarImageView);
                AddressBookImage.setBackgroundResource(R.drawable.bluegradient_test);
                AddressBookImage.setOnClickListener(this.mMessageClickedHandler);

            }
            return AddressBookImage;
        }

        return null;
    }

    /**
     * The result is cached in contactNameView, which is protected, so other code in this package
     * can also reach it.
     */
    public TextView getTextItem() {
        if (contactNameView == null) {
            contactNameView = (TextView) this.itemView.findViewById(R.id.contactNameTextView);
        }
        return contactNameView;
    }

    public TextView getTextItemPriority() {
        if (tv_priority == null) {
            tv_priority = (TextView) this.itemView.findViewById(R.id.tv_priority);
        }
        return tv_priority;
    }

    public ImageView getMoreImageItem() {
        if (moreImage == null) {
            moreImage = (ImageView) this.itemView.findViewById(R.id.moreImage);
        }
        return moreImage;
    }


    /**
     * Unlike the other getters, this one sets the open listener on every call, replacing any
     * listener the drawer had before.
     */
    public SlidingDrawer getIMSlidingDrawer() {
        if (imSlidingDrawer == null) {
            imSlidingDrawer = (SlidingDrawer) this.itemView.findViewById(R.id.IMSlidingDrawer);
        }
        imSlidingDrawer.setOnDrawerOpenListener(imDrawerOpenListener);
        return imSlidingDrawer;
    }

    public ImageView getStatusIconImageView() {
        if (statusIconImageView == null) {
            statusIconImageView = (ImageView) this.itemView.findViewById(R.id.statusIconImageView);
            statusIconImageView.setOnClickListener(this.mMessageClickedHandler);

        }
        return statusIconImageView;
    }


    public RelativeLayout getInnerRelative() {
        if (innerRelative == null) {
            innerRelative = (RelativeLayout) this.itemView.findViewById(R.id.innerRelative);
            innerRelative.setOnClickListener(mMessageClickedHandler);
        }
        return innerRelative;
    }

    @SuppressLint("ResourceAsColor")
    private SlidingDrawer.OnDrawerScrollListener imDrawerScrollListener = new SlidingDrawer.OnDrawerScrollListener() {
        @Override
        public void onScrollEnded() {
            ImageView handle = (ImageView) imSlidingDrawer.getHandle();
            handle.setBackgroundResource(android.R.color.transparent);
            handle.setImageResource(android.R.color.transparent);
        }

        @Override
        public void onScrollStarted() {
            ImageView handle = (ImageView) imSlidingDrawer.getHandle();
            handle.setBackgroundResource(R.color.messageYellow);
            handle.setImageResource(android.R.drawable.ic_dialog_email);
        }
    };
    @SuppressLint("ResourceAsColor")
    private SlidingDrawer.OnDrawerScrollListener callDrawerScrollListener = new SlidingDrawer.OnDrawerScrollListener() {
        @Override
        public void onScrollEnded() {
            ImageView handle = (ImageView) callSlidingDrawer.getHandle();
            handle.setBackgroundResource(android.R.color.transparent);
            handle.setImageResource(android.R.color.transparent);
        }

        @Override
        public void onScrollStarted() {
            ImageView handle = (ImageView) callSlidingDrawer.getHandle();
            handle.setBackgroundResource(R.color.callGreen);
            handle.setImageResource(android.R.drawable.stat_sys_speakerphone);
        }
    };

    /**
     * Opening the call drawer originates a call to callId and passes its decimal digit count as
     * the second argument; for example, 12345 gives 5. It then closes the drawer so it is ready
     * for the next drag.
     */
    private SlidingDrawer.OnDrawerOpenListener callDrawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {
        @Override
        public void onDrawerOpened() {
            controller.coreOriginateCall(callId, String.valueOf(callId).length(), false, true, callFlags);
            callSlidingDrawer.close();
        }
    };
    /**
     * Opening the IM drawer sends a message request for the row's contact and session, then shuts
     * the drawer again.
     */
    private SlidingDrawer.OnDrawerOpenListener imDrawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {
        @Override
        public void onDrawerOpened() {
            controller.sendIm(contactId, sessionId);
            imSlidingDrawer.close();
        }
    };


    private View.OnClickListener mMessageClickedHandler = new View.OnClickListener() {

        @Override
        public void onClick(View contactView) {

            // While the controller blocks group selection, every click on the row, avatar, status
            // icon or checkbox is ignored.
            if (controller.getIsGroupSelectionBlocked() == false) {
                if (rowType == 0) {
                    // For contact rows (rowType 0), the request goes through callSelectionForwait
                    // when the session type is neither 0 nor 2 and the row is not the current
                    // call. Otherwise the contact is selected directly. This path requires a
                    // JalsaNoMain instance.
                    if ((JalsaNoMain.getInstance().mCurrentSessionType != 2 && JalsaNoMain.getInstance().mCurrentSessionType != 0 && MTService.mCurrentCallId != JalsaNoMain.getInstance().contactRows2.get(listPosition).getID())) {
                        JalsaNoMain.getInstance().callSelectionForwait(contactId, listPosition, sessionId);

                    } else {
                        controller.on_contact_select_changed(contactId, listPosition, sessionId);
                    }

                } else {
                    // Every row type other than 0 comes here and is selected by list position
                    // alone.
                    controller.on_group_select_changed(listPosition);
                }
            }

        }
    };
}
