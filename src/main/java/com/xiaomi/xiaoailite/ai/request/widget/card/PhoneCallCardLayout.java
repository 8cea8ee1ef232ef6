/*
 * Phone-call card that shows the contacts or numbers that match a request and dials the one
 * tapped. updateUI chooses between two adapters. For a single person it shows that contact's
 * avatar and name above a PhoneNumberAdapter listing their numbers; otherwise a ContactListAdapter
 * lists every entry with its own name and photo. Both adapters number rows from 1, space numbers
 * with formatPhoneNumber, and load contact photos through contactPhotoUri with disk caching off.
 * Both dial through PhoneCallUtils on tap and swallow long presses. The views must be looked up
 * after inflation, before updateUI uses them.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.common.DeviceChecks;
import com.xiaomi.xiaoailite.ai.phone.PhoneCallUtils;
import com.xiaomi.xiaoailite.image.DiskCacheStrategy;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.model.PhoneNumberItem;
import com.xiaomi.xiaoailite.model.PhoneNumberList;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;

import java.util.List;

public class PhoneCallCardLayout extends BaseCardLayout<PhoneNumberList> {


    private TextView nameText;
    private RoundedImageView avatar;
    private RecyclerView contactList;

    public PhoneCallCardLayout(Context context) {
        super(context);
    }

    public PhoneCallCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneCallCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // An 11-digit number is shown in groups of 3, 4 and 4 digits.
    private static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(phoneNumber);
        // The second index, 8, counts the space already added at 3. So 13812345678 becomes 138
        // 12345678 and then 138 1234 5678. Any other length is returned unchanged, and null
        // becomes an empty string.
        if (sb.length() == 11) {
            sb.insert(3, " ");
            sb.insert(8, " ");
        }
        return sb.toString();
    }

    /**
     * Appends the photo directory to the contacts-provider URI for the given contact id. A null or
     * empty id returns null, and callers then skip loading the image. The id must be numeric:
     * otherwise Long.parseLong throws NumberFormatException, which is not caught here.
     */
    private static Uri contactPhotoUri(String contactId) {
        Uri uri = null;
        if (!TextUtils.isEmpty(contactId)) {
            final long rawId = Long.parseLong(contactId);
            final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, rawId);
            uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        }

        return uri;
    }

    /**
     * Despite its name, this only finds views and configures the list. It runs from
     * onFinishInflate, so the fields are set before updateUI uses them.
     */
    private void setupClickListener() {
        Context context = VAApplication.getContext();
        contactList = findViewById(R.id.rcv_contact_list);
        contactList.setLayoutManager(new LinearLayoutManagerWrapper(context));
        contactList.setNestedScrollingEnabled(false);
        avatar = findViewById(R.id.img_avatar);
        nameText = findViewById(R.id.tv_name);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        if (this.data == null) {
            return;
        }
        PhoneNumberList data = this.data;
        Context context = VAApplication.getContext();
        RecyclerView.Adapter adapter;
        // Both header views are hidden first, so a multi-person result never shows the avatar and
        // name left from an earlier single-person one.
        avatar.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        if (data.isOnePerson()) {
            avatar.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            // The header comes from the first item's contact, so a single-person payload needs at
            // least one item that has a contact.
            PhoneNumberItem phoneNumberItem = data.getPhoneNumberList().get(0);
            Uri photoUri = contactPhotoUri(phoneNumberItem.getContact().getId());
            if (photoUri != null) {
                // The photo is loaded as a bitmap with no disk caching, and the placeholder shows
                // in the meantime. Without a photo URI nothing is loaded and the avatar keeps its
                // current image.
                ImageManager.with(context)
                        .load(photoUri)
                        .asBitmap()
                        .placeholder(R.drawable.main_tab_avatar_not_login)
                        .scaleType(ScaleType.FIT_CENTER)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(avatar);
            }


            nameText.setText(phoneNumberItem.getContact().getName());
            adapter = new PhoneNumberAdapter(context, data);
        } else {

            adapter = new ContactListAdapter(context, data);
        }
        // The adapter is replaced on every update rather than refreshed.
        contactList.setAdapter(adapter);

        // The skill label and icon URL are bound for both layouts.
        bindSkillUrlContent(VAApplication.getContext().getString(R.string.phone_call_card_skill_text), data.getSkillIconUrl());
    }

    /**
     * Lists each number of the single contact, with its call-log text.
     */
    private static class PhoneNumberAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<PhoneNumberItem> items;

        public PhoneNumberAdapter(Context context, PhoneNumberList data) {
            this.context = context;
            this.items = data.getPhoneNumberList();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            PhoneNumberViewHolder viewHolder = (PhoneNumberViewHolder) holder;
            // A null list, item or contact makes the method return before any view of the row is
            // set.
            if (items == null) {
                return;
            }
            PhoneNumberItem item = items.get(pos);
            if (item == null) {
                return;
            }
            Phone.Contact contact = item.getContact();
            if (contact == null) {
                return;
            }
            // Rows are numbered from 1, so position 0 shows "1".
            String index = (pos + 1) + "";
            viewHolder.index.setText(index);
            viewHolder.number.setText(formatPhoneNumber(contact.getNumber()));
            viewHolder.callLog.setText(item.getCallLog());
            // The lambda captures this row's contact, so a tap dials the number bound at this
            // position.
            viewHolder.itemView.setOnClickListener(v -> makeCall(contact, v));
            viewHolder.itemView.setOnLongClickListener(v -> consumeLongClick(v));

            Resources resources = context.getResources();
            // Only the first row gets the highlight colours, and only when its call-log date is
            // not -1 and DeviceChecks reports no connected Bluetooth device.
            if ((pos == 0) && item.getCallLogDate() != -1 && !DeviceChecks.hasConnectedBTDevices()) {

                viewHolder.index.setTextColor(resources.getColor(R.color.recent_contact_item_index_color));
                viewHolder.number.setTextColor(resources.getColor(R.color.recent_contact_item_number_color));
                viewHolder.callLog.setTextColor(resources.getColor(R.color.recent_contact_item_call_log_color));
            }

        }

        /**
         * Returning true consumes the long press, so nothing else handles it.
         */
        private static boolean consumeLongClick(View v){
            return true;
        }

        private static void makeCall(Phone.Contact contact, View v) {

            // The raw contact number is dialled, not the spaced form shown in the row, with
            // Phone.CardType.DEFAULT.
            PhoneCallUtils.makeCall(contact.getNumber(), Phone.CardType.DEFAULT);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.phone_number_list_item, parent, false);

            return new PhoneNumberViewHolder(convertView);
        }

        private static class PhoneNumberViewHolder extends RecyclerView.ViewHolder {


            private final TextView number;
            private final TextView index;
            private final TextView callLog;

            public PhoneNumberViewHolder(View convertView) {
                super(convertView);

                number = convertView.findViewById(R.id.tv_number);
                index = convertView.findViewById(R.id.tv_index);
                callLog = convertView.findViewById(R.id.tv_call_log);
            }
        }
    }


    /**
     * Lists several contacts, each row with its own name, number, call-log text and photo.
     */
    private static class ContactListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<PhoneNumberItem> items;

        public ContactListAdapter(Context context, PhoneNumberList list) {
            this.context = context;
            // A null list leaves items null, and getItemCount then reports zero rows.
            if (list == null) {
                return;
            }
            this.items = list.getPhoneNumberList();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContactViewHolder viewHolder = (ContactViewHolder) holder;
            // A null list, item or contact makes the method return before anything in the row is
            // set.
            if (items == null) {
                return;
            }
            PhoneNumberItem item = items.get(position);
            if (item == null) {
                return;
            }
            Phone.Contact contact = item.getContact();
            if (contact == null) {
                return;
            }

            viewHolder.name.setText(contact.getName());
            // Rows are numbered from 1, matching the single-contact list.
            String index = (position + 1) + "";
            viewHolder.index.setText(index);
            viewHolder.number.setText(formatPhoneNumber(contact.getNumber()));
            viewHolder.callLog.setText(item.getCallLog());
            // The lambda captures this row's contact, so a tap dials that contact's raw number.
            viewHolder.itemView.setOnClickListener(v -> makeCall(contact, v));

            viewHolder.itemView.setOnLongClickListener(v -> consumeLongClick(v));
            // Each row loads its own contact's photo. A contact with a null or empty id skips the
            // load.
            Uri photoUri = contactPhotoUri(contact.getId());
            if (photoUri != null) {

                ImageManager.with(context)
                        .load(photoUri)
                        .asBitmap()
                        .placeholder(R.drawable.main_tab_avatar_not_login)
                        .scaleType(ScaleType.FIT_CENTER)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(viewHolder.avatar);
            }

        }

        private static boolean consumeLongClick(View v) {
            return true;
        }

        private static void makeCall(Phone.Contact contact, View v) {

            // Dials the unformatted number with the default card type, the same as the
            // single-contact list.
            PhoneCallUtils.makeCall(contact.getNumber(), Phone.CardType.DEFAULT);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);

            return new ContactViewHolder(convertView);
        }

        private static class ContactViewHolder extends RecyclerView.ViewHolder {


            private final TextView number;
            private final TextView index;
            private final TextView name;
            private final RoundedImageView avatar;
            private final TextView callLog;

            public ContactViewHolder(View convertView) {
                super(convertView);

                index = convertView.findViewById(R.id.tv_index);
                name = convertView.findViewById(R.id.tv_name);
                number = convertView.findViewById(R.id.tv_number);
                callLog = convertView.findViewById(R.id.tv_call_log);
                avatar = convertView.findViewById(R.id.iv_avatar);
            }
        }
    }


}
