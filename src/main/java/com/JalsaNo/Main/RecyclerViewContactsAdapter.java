/*
 * Binds a list of contact and group rows into a RecyclerView, drawing each row's avatar, status
 * badge and a hidden detail line that an info icon toggles. The constructor and notifyDataList
 * fill two static lists: allRows holds the full set and displayedRows holds what is shown. filter
 * and clearFilter rebuild displayedRows from allRows, and getItemCount and onBindViewHolder read
 * only displayedRows. Bitmaps are decoded once in the constructor and reused on every bind.
 * Contacts (type 0 or below) get a status badge from setContactStatusDrawable, groups get artwork
 * from setGroupTypeDrawable, and a row tap is passed to the OnItemClick callback.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.JalsaNo.branding.Brand;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.FlashCom;

import java.util.Vector;

public class RecyclerViewContactsAdapter extends RecyclerView.Adapter<RecyclerViewContactsAdapter.ViewHolder>
{

    /**
     * Both lists are static, so every adapter instance shares them. The constructor clears them
     * before adding its rows, so rows from an earlier instance are not kept.
     */
    static Vector<RowData> displayedRows = new Vector<>();
    static Vector<RowData> allRows = new Vector<>();

    /**
     * Looks up the six row views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView imgAvtar;
        public AppCompatImageView imgInfo;
        public AppCompatImageView imgstatusIcon;
        public TextView userNameText;
        public TextView phoneText;
        public TextView txtEdit;
        public ViewHolder(View itemView) {
            super(itemView);
            imgAvtar = itemView.findViewById(R.id.imgAvtar);
            imgInfo = itemView.findViewById(R.id.imgInfo);
            imgstatusIcon = itemView.findViewById(R.id.imgstatusIcon);
            userNameText = itemView.findViewById(R.id.userNameText);
            phoneText = itemView.findViewById(R.id.phoneText);
            txtEdit = itemView.findViewById(R.id.txtEdit);
        }
    }
    /**
     * Branding is read once at construction; its class name decides which SOS artwork is loaded.
     */
    protected Brand brand;
    /**
     * Static like the row lists, so every adapter instance scales against the decode made by the
     * most recently built adapter in onBindViewHolder.
     */
    static protected Bitmap defaultAvatar;
    /**
     * Group artwork is decoded once per adapter; setGroupTypeDrawable picks one of these by type,
     * large flag, status and mute flag.
     */
    private Bitmap private_group_online;
    private Bitmap private_group_offline;
    private Bitmap conf_group_large;
    private Bitmap chat_group_large_mute;
    private Bitmap chat_group_large;
    private Bitmap chat_group_offline;
    private Bitmap chat_group_mute;
    private Bitmap chat_group_online;
    private Bitmap conf_group_offline;
    private Bitmap conf_group_mute;
    private Bitmap conf_group_large_mute;
    private Bitmap conf_group_online;
    private Bitmap sos_group_offline;
    private Bitmap sos_group_online;
    /**
     * Used at bind time for the text colour resource and the SOS group name string.
     */
    private Context context;
    private  OnItemClick onItemClick;

    /**
     * Receives the RowData of a tapped row; the adapter itself does not change the row.
     */
    public interface OnItemClick{
        public void onClick(RowData rowData);
    }


    /**
     * Copies the given rows into both static lists, so the caller's Vector is not kept and later
     * changes to it need notifyDataList. It also decodes every bitmap the binder uses, so rows
     * never decode resources while scrolling.
     */
    public RecyclerViewContactsAdapter(Context context, Vector<RowData> rows, OnItemClick onItemClick) {
        // data is passed into the constructor
        displayedRows.clear();
        allRows.clear();
        displayedRows.addAll(rows);
        allRows.addAll(rows);
        this.context = context;
        this.onItemClick = onItemClick;
        brand = BrandingManager.getBranding();
        defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact);
        private_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_online);
        private_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_offline);
        conf_group_large = BitmapFactory.decodeResource(context.getResources(),R.drawable.conf_group_large);
        chat_group_large_mute = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_chat_group_large_mute);
        chat_group_large = BitmapFactory.decodeResource(context.getResources(),R.drawable.chat_group_large);
        chat_group_offline = BitmapFactory.decodeResource(context.getResources(),R.drawable.chat_group_offline);
        chat_group_mute = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_chat_group_online_mute);
        chat_group_online = BitmapFactory.decodeResource(context.getResources(),R.drawable.chat_group_online);
        conf_group_large_mute = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_conf_group_large_mute);
        conf_group_offline = BitmapFactory.decodeResource(context.getResources(),R.drawable.conf_group_offline);
        conf_group_mute = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_conf_group_online_mute);
        conf_group_online = BitmapFactory.decodeResource(context.getResources(),R.drawable.conf_group_online);
        // Compares the brand's fully qualified class name case-insensitively. For that one brand
        // the SOS group reuses the private group bitmaps, and every other brand gets the sos_group
        // pair.
        if (brand.getClass().getName().toString().toLowerCase().equals("com.JalsaNo.branding.Orange".toLowerCase())) {
            sos_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_online);
            sos_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_offline);
        }else{
            sos_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.sos_group_online);
            sos_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.sos_group_offline);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; passing parent
        // still lets the layout's parameters apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_chat, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which only a disc is painted with the
     * source pixels through a clamped shader, and everything outside it stays transparent. Centre
     * and radius use integer halves of the width, e.g. a 91x91 source gives centre (45,45) and
     * radius 45. Anti-aliasing smooths the disc edge.
     */
    private Bitmap getCircularBitmap(Bitmap srcBitmap) {
        Bitmap dstBitmap = Bitmap.createBitmap(
                srcBitmap.getWidth(),
                srcBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(srcBitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        Canvas c = new Canvas(dstBitmap);
        c.drawCircle(srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2,
                srcBitmap.getWidth() / 2, paint);
        return dstBitmap;
    }
    /**
     * Sets the avatar background and badge for a contact status. 1 uses avater_bg_online, 2
     * avater_bg_page_me, 3 avater_bg_dnd, 4 avater_bg_unknown, and 5 or any other value
     * avater_bg_offline with red_dot. The badge is made visible first, so every status shows one.
     */
    private void setContactStatusDrawable(AppCompatImageView mainImage, AppCompatImageView imageView, int status) {
        imageView.setVisibility(View.VISIBLE);
        switch (status) {
            case 1:
                mainImage.setBackgroundResource(R.drawable.avater_bg_online);
                // FlashCom branding swaps the green_dot badge for online_icon.
                if (BrandingManager.getBranding() instanceof FlashCom){
                    imageView.setImageResource(R.drawable.online_icon);
                }else{
                    imageView.setImageResource(R.drawable.green_dot);
                }

                break;
            case 2:
                mainImage.setBackgroundResource(R.drawable.avater_bg_page_me);
                imageView.setImageResource(R.drawable.page_me_icon);
                break;
            case 3:
                mainImage.setBackgroundResource(R.drawable.avater_bg_dnd);
                imageView.setImageResource(R.drawable.busy_icon);
                // Only status 3 disables both views; onBindViewHolder re-enables them before each
                // call, so a recycled holder does not stay disabled.
                mainImage.setEnabled(false);
                imageView.setEnabled(false);
                break;
            case 4:
                mainImage.setBackgroundResource(R.drawable.avater_bg_unknown);
                imageView.setImageResource(R.drawable.unknown_new);
                break;
            case 5:
            default:
                mainImage.setBackgroundResource(R.drawable.avater_bg_offline);
                imageView.setImageResource(R.drawable.red_dot);
                break;
        }
    }


    /**
     * Copies every row from allRows back into displayedRows and redraws the whole list.
     */
    public void clearFilter() {
        displayedRows.clear();
        displayedRows.addAll(allRows);
        notifyDataSetChanged();
    }
    /**
     * Matches the trimmed, lowercased query as a substring of the lowercased row name. For
     * example, "  AnA " becomes "ana" and keeps a row named "Diana". A blank query restores all
     * rows, and matches keep their order from allRows.
     */
    public void filter(String text) {
        text = text.trim().toLowerCase();
        if (TextUtils.isEmpty(text)) {
            clearFilter();
            return;
        }

        displayedRows.clear();

        for (RowData row : allRows) {
            if (row.getName().toLowerCase().contains(text)) {
                displayedRows.add(row);
            }
        }

        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return displayedRows.size();
    }

    /**
     * Replaces both lists with the new rows, which drops any active filter, then redraws
     * everything.
     */
    public void notifyDataList(Vector<RowData> rows) {
        displayedRows.clear();
        allRows.clear();
        displayedRows.addAll(rows);
        allRows.addAll(rows);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {
        // Holders are reused for other rows, so visibility and enabled state are reset below
        // before the row-specific branches set them; otherwise a holder would keep the last row's
        // values.
        RowData row = displayedRows.get(position);
        holder.userNameText.setText(row.getName());
        // Selected rows are drawn in red, others in the listItemsTextColor resource.
        holder.userNameText.setTextColor(row.getIsSelected() ?  Color.RED : context.getResources().getColor(R.color.listItemsTextColor));
        // The detail line reads "Large Group" when largeMode is 1, otherwise e.g. "5 members" for
        // a userCount of 5. Plain contacts show their numeric id instead.
        holder.phoneText.setText(row.getIsType() > 0 ? (row.getIsLarge() == 1 ? "Large Group" : row.userCount   + " members") : row.getID().toString());
        // Collapsed on every bind; the info icon listener below expands it.
        holder.phoneText.setVisibility(View.GONE);
        holder.txtEdit.setVisibility(View.GONE);
        holder.imgInfo.setVisibility(View.GONE);
        // A contact image is scaled to 10 pixels less than the default avatar in each dimension,
        // e.g. a 96x96 default gives 86x86. Rows without an image use the default avatar itself,
        // and either way the result is then cut to a circle.
        Bitmap contactImage = row.contactImage != null ? Bitmap.createScaledBitmap(row.contactImage , defaultAvatar.getWidth() - 10, defaultAvatar.getHeight() - 10, false) : defaultAvatar;
        contactImage = getCircularBitmap(contactImage);
        holder.imgAvtar.setImageBitmap(contactImage);
        // Hidden here and shown again only by setContactStatusDrawable, so group rows end up
        // without a badge.
        holder.imgstatusIcon.setVisibility(View.GONE);
        // Re-enabled because status 3 disables both views and this holder may have shown such a
        // row before.
        holder.imgAvtar.setEnabled(true);
        holder.imgstatusIcon.setEnabled(true);
        if (row.getIsType() > 0) {
            holder.imgInfo.setVisibility(View.VISIBLE);
            // For types 1 to 3 the group artwork replaces the circular avatar just set.
            setGroupTypeDrawable( holder.imgAvtar,holder.imgstatusIcon,  row);
        }else {
            holder.imgInfo.setVisibility(View.VISIBLE);
            setContactStatusDrawable( holder.imgAvtar,holder.imgstatusIcon, row.getStatus());
        }
        // A new listener per bind captures this row, so a tap reports the row the holder currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onClick(row);
            }
        });

        // Toggles only this holder's detail line; the state is not stored in the row, so the line
        // collapses again on the next bind.
        holder.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.phoneText.setVisibility(holder.phoneText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Picks group artwork and background by type. Types 1 and 2 follow the same rules with the
     * conf_group and chat_group bitmaps, and type 3 uses the SOS or private pair. Any other type
     * leaves the avatar as it was, and the badge view passed in is not touched here.
     */
    private void setGroupTypeDrawable(AppCompatImageView mainImage, AppCompatImageView imageView, RowData sectionName) {
        Bitmap bitmapFile = null;
        switch (sectionName.getIsType()) {
            case 1:
                // Any non-zero largeMode takes precedence over status: the large icon, or its mute
                // variant, on the online background.
                if (sectionName.getIsLarge() != 0) {
                    bitmapFile = sectionName.isMute ? conf_group_large_mute : conf_group_large;

                    mainImage.setBackgroundResource(R.drawable.group_bg_online);
                } else if (sectionName.getStatus() == 1 || sectionName.getStatus() == 0) {

                    // Status 0 and 1 both select the offline icon and background here; any other
                    // status chooses between the online and mute icons by isMute.
                    bitmapFile = conf_group_offline;
                    mainImage.setBackgroundResource(R.drawable.group_bg_offline);
                } else if (!sectionName.isMute) {
                    bitmapFile = conf_group_online;
                    mainImage.setBackgroundResource(R.drawable.group_bg_online);
                } else {
                    bitmapFile = conf_group_mute;
                    mainImage.setBackgroundResource(R.drawable.group_bg_online);
                }
                mainImage.setImageBitmap(bitmapFile);
                break;
            case 2:
                if (sectionName.getIsLarge() != 0) {
                    bitmapFile = sectionName.isMute ? chat_group_large_mute : chat_group_large;
                    mainImage.setBackgroundResource(R.drawable.group_bg_online);
                } else if (sectionName.getStatus() == 1 || sectionName.getStatus() == 0) {
                    bitmapFile = chat_group_offline;
                    mainImage.setBackgroundResource(R.drawable.group_bg_offline);
                } else if (!sectionName.isMute) {
                    bitmapFile = chat_group_online;
                    mainImage.setBackgroundResource(R.drawable.group_bg_online);
                } else {

                    bitmapFile = chat_group_mute;
                    mainImage.setBackgroundResource(R.drawable.group_bg_online);
                }
                mainImage.setImageBitmap(bitmapFile);
                break;
            case 3:
                // Type 3 has no large or mute variants. A name equal to the sos string, ignoring
                // case, picks the SOS pair; e.g. status 2 with that name gives sos_group_online.
                if(sectionName.getStatus() == 1 || sectionName.getStatus() == 0) {
                    bitmapFile = sectionName.getName().equalsIgnoreCase(context.getString(R.string.sos)) ? sos_group_offline : private_group_offline;
                    mainImage.setBackgroundResource(R.drawable.group_bg_offline);
                } else {
                    bitmapFile = sectionName.getName().equalsIgnoreCase(context.getString(R.string.sos)) ? sos_group_online : private_group_online;
                    mainImage.setBackgroundResource(R.drawable.group_bg_online);
                }
                mainImage.setImageBitmap(bitmapFile);

                break;
        }
    }

}
