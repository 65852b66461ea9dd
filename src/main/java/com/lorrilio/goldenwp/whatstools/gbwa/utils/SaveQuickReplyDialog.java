/*
 * Presents a full-width, untitled dialog for entering a message, a phone number split into a
 * country code and a local part, and a contact name, then adds or updates a MediaItem in
 * QuickReplyStore. newInstance passes the item through the arguments bundle and keeps the listener
 * in a static field. onCreateView fills the fields and wires the buttons. onActivityResult handles
 * the country-code picker (request 1) and the contact picker (1345), and
 * onRequestPermissionsResult handles the contacts permission request (725). The click handlers use
 * the activity that onAttach saves.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import app.model.MediaItem;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.CountryCodeSelectionActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.QuickReplyActivity;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Dialog for adding or editing a quick reply. Its MediaItem's number is the country code plus the
 * number typed, and its name the contact's name.
 */
public class SaveQuickReplyDialog extends DialogFragment {
    /**
     * The host activity, saved in onAttach. The store, the toasts and the country-code intent use
     * it as their context.
     */
    private Activity activity;
    Button cancelButton;
    TextInputEditText contactNameEditText;
    TextInputEditText countryCodeEditText;
    /**
     * Set in onCreateDialog and again in onStart. The save and cancel handlers dismiss through
     * this field.
     */
    Dialog dialog;

    /**
     * Has a single entry. requestContactsPermission and onRequestPermissionsResult look only at
     * index 0.
     */
    private String[] permissions = {"android.permission.READ_CONTACTS"};
    /**
     * Set to true in onCreateView when the argument has both a number and a message. On save, it
     * chooses update over add.
     */
    boolean editing = false;
    /**
     * Holds the local part of the phone number. Save puts the country code in front of it.
     */
    TextInputEditText hashTagEditText;
    /**
     * Because the field is static, every instance shares it, and the most recent newInstance call
     * decides which listener is used.
     */
    static QuickReplyActivity.ItemAddListener replyListener;
    Button saveButton;

    /**
     * A null mediaItem is accepted. onCreateView then treats the dialog as a new entry.
     */
    public static SaveQuickReplyDialog newInstance(QuickReplyActivity.ItemAddListener listener, MediaItem mediaItem) {
        Bundle bundle = new Bundle();
        replyListener = listener;
        bundle.putParcelable(PreferenceKey.QUICK_REPLY.name(), mediaItem);
        SaveQuickReplyDialog saveQuickReplyDialog = new SaveQuickReplyDialog();
        saveQuickReplyDialog.setArguments(bundle);
        return saveQuickReplyDialog;
    }

    @TargetApi(23)
    private void requestContactsPermission(String[] permissions, int requestCode) {
        // 0 is PackageManager.PERMISSION_GRANTED. If the permission is held, the picker opens at
        // once; otherwise the answer arrives in onRequestPermissionsResult with code 725.
        if (ContextCompat.checkSelfPermission(getContext(), permissions[0]) != 0) {
            requestPermissions(permissions, requestCode);
        } else {
            pickContact();
        }
    }

    private void pickContact() {
        // The same 1345 is checked in onActivityResult below, where the chosen contact is read.
        startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 1345);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout and background are applied again here, after the view from onCreateView is in
        // the window. getDialog returns null when the fragment is not shown as a dialog.
        this.dialog = getDialog();
        if (this.dialog != null) {
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_dailog_save, viewGroup, false);
        this.hashTagEditText = (TextInputEditText) inflate.findViewById(R.id.hashTagEditText);
        this.contactNameEditText = (TextInputEditText) inflate.findViewById(R.id.contactnameEditText);
        final TextInputEditText messageEditText = (TextInputEditText) inflate.findViewById(R.id.messageEditText);
        inflate.findViewById(R.id.pick_contact_image_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Runtime permissions start at API 23. Earlier releases grant them at install, so
                // the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    SaveQuickReplyDialog.this.requestContactsPermission(SaveQuickReplyDialog.this.permissions, 725);
                } else {
                    SaveQuickReplyDialog.this.pickContact();
                }
            }
        });
        messageEditText.requestFocus();
        this.countryCodeEditText = (TextInputEditText) inflate.findViewById(R.id.country_code_text_view);
        // The code field is filled with the saved code, or "+91" if none is saved, before the
        // argument is read, because the stored number is split using this field.
        this.countryCodeEditText.setText(PreferenceUtils.getString(getContext(), PreferenceKey.COUNTRY_CODE.toString(), "+91"));
        MediaItem mediaItem = (MediaItem) getArguments().getParcelable(PreferenceKey.QUICK_REPLY.name());
        if (mediaItem == null || mediaItem.getNumber() == null || mediaItem.getMessage() == null) {
            mediaItem = new MediaItem();
        } else {
            this.editing = true;
            // Removes the current code from the stored number. For example, "+919876543210" with
            // "+91" gives "9876543210". String.replace removes every occurrence, and a number
            // stored with a different code is left whole.
            this.hashTagEditText.setText(mediaItem.getNumber().replace(this.countryCodeEditText.getText().toString(), ""));
            messageEditText.setText(mediaItem.getMessage());
            this.contactNameEditText.setText(mediaItem.getName());
        }
        this.countryCodeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 1 matches the branch in onActivityResult that saves the chosen
                // code.
                SaveQuickReplyDialog.this.startActivityForResult(new Intent(SaveQuickReplyDialog.this.activity, CountryCodeSelectionActivity.class), 1);
            }
        });
        this.saveButton = (Button) inflate.findViewById(R.id.save_button);
        final MediaItem mediaItem2 = mediaItem;
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QuickReplyStore quickReplyStore = new QuickReplyStore(SaveQuickReplyDialog.this.activity);
                // Only the message is required. The number and name may be empty.
                if (TextUtils.isEmpty(messageEditText.getText().toString())) {
                    Toast.makeText(SaveQuickReplyDialog.this.activity, "Message is Empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SaveQuickReplyDialog.this.activity, "Saved!", Toast.LENGTH_SHORT).show();
                // Joins the code and the local part with no separator or check. For example, "+91"
                // and "9876543210" become "+919876543210".
                mediaItem2.setNumber(SaveQuickReplyDialog.this.countryCodeEditText.getText().toString() + SaveQuickReplyDialog.this.hashTagEditText.getText().toString());
                mediaItem2.setMessage(messageEditText.getText().toString());
                mediaItem2.setName(SaveQuickReplyDialog.this.contactNameEditText.getText().toString());
                // An item opened for editing is updated in the store; a new item is added.
                if (SaveQuickReplyDialog.this.editing) {
                    quickReplyStore.update(mediaItem2);
                } else {
                    quickReplyStore.add(mediaItem2);
                }
                // replyListener is static and set only by newInstance, so a dialog restored after
                // the process restarted has none; the reply is stored all the same.
                if (SaveQuickReplyDialog.replyListener != null) {
                    SaveQuickReplyDialog.replyListener.onItemAdded(mediaItem2);
                }
                SaveQuickReplyDialog.this.dialog.dismiss();
            }
        });
        this.cancelButton = (Button) inflate.findViewById(R.id.cancel_button);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SaveQuickReplyDialog.this.dialog.dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // CountryCodeSelectionActivity reports a chosen code with result code 100 and the extra
        // "code". The code is saved as the new default and shown in the field.
        if (requestCode == 1) {
            if (!(intent == null || resultCode != 100)) {
                PreferenceUtils.putString(this.activity, PreferenceKey.COUNTRY_CODE.toString(), intent.getStringExtra("code"));
                this.countryCodeEditText.setText(intent.getStringExtra("code"));
            }
        } else if (requestCode == 12) {
            return;
        }
        // -1 is Activity.RESULT_OK. managedQuery ties the cursor's lifetime to the host activity.
        if (requestCode == 1345 && resultCode == -1) {
            Cursor contactCursor = getActivity().managedQuery(intent.getData(), null, null, null, null);
            if (contactCursor.moveToFirst()) {
                // The picked contact's "_id" selects its rows in the phone table.
                String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow("_id"));
                if (contactCursor.getString(contactCursor.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
                    // If the contact has several phone rows, only the first one is read.
                    Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
                    phoneCursor.moveToFirst();
                    String number = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));
                    if (!TextUtils.isEmpty(number)) {
                        // The current code is stripped in the same way as when editing, so the
                        // field receives only the local part.
                        this.hashTagEditText.setText(number.replace(this.countryCodeEditText.getText().toString(), ""));
                    }
                    if (!TextUtils.isEmpty(name)) {
                        this.contactNameEditText.setText(name);
                    }
                    phoneCursor.close();
                }
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant result of 0 means granted, so the picker opens.
        if (requestCode == 725 && permissions[0].equals("android.permission.READ_CONTACTS")) {
            if (grantResults[0] == 0) {
                pickContact();
                return;
            }
            // When permission is denied, an alert offers Retry, which requests the permission
            // again and repeats this flow. The other button only closes the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("The app needs these permissions to work, Exit?");
            builder.setTitle("Permission Denied");
            builder.setCancelable(false);
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    SaveQuickReplyDialog.this.requestContactsPermission(SaveQuickReplyDialog.this.permissions, 725);
                }
            });
            builder.setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast needs the fragment to be hosted by an Activity; any other Context throws a
        // ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The window has no title bar, fills the screen width and has a transparent background, so
        // the inflated layout provides everything that is visible.
        this.dialog = new Dialog(getContext());
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this.dialog;
    }
}
