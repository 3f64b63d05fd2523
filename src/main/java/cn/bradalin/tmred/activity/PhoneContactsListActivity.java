/*
 * Shows up to nine fixed contact slots for one user, each backed by a RelativeLayout and by a
 * ContactViewHolder stored in viewHolders under its slot number 1 to 9. onCreate builds the image
 * options, layouts and holders, then asks ContactManager to load contacts. Each onResume refills
 * the shared contacts list from ContactDao, binds each contact to the holder whose key equals its
 * idx, and redraws every slot. Tapping a slot opens the add screen, and long-pressing a filled
 * slot offers deletion, which uploads the list through ContactManager. The title's right button
 * opens the sort screen, and a local refresh broadcast triggers another ContactManager load.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.ReportUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both click and long-click listener for the title buttons and the nine slot layouts,
 * dispatching on view id.
 */
public class PhoneContactsListActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * One layout per slot; only long-click listeners are attached in this class, and all nine are
     * enabled or disabled together by setLayoutsClickable.
     */
    private RelativeLayout contactLayout1, contactLayout2, contactLayout3, contactLayout4, contactLayout5, contactLayout6,
            contactLayout7, contactLayout8, contactLayout9;
    /**
     * Singleton DAO, queried by userId on every resume.
     */
    ContactDao contactDb;
    /**
     * Maps slot number (1 to 9) to its holder; a contact whose idx has no key here is ignored when
     * binding and drawing.
     */
    SparseArray<ContactViewHolder> viewHolders;
    /**
     * Read from the "user_id" extra, so it is null when that extra is absent; it is passed as-is
     * to the DAO and to ContactManager.
     */
    String userId;
    /**
     * Shared list that onResume refills from the database; it is also handed to the add and sort
     * screens and to uploadContacts, so those receive whatever it holds at that moment.
     */
    ArrayList<ContactBean> contacts;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyReceiver contactReceiver;
    /**
     * Holds the most recently created tips popup; each showTipsPopup call replaces it.
     */
    private PopupWindow tipsPopup;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData creates viewHolders and contacts before initViewHolders fills
        // the holders, and initContactLayouts must run before onResume calls setLayoutsClickable
        // on the nine layouts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_contacts_list);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("通讯录");
        initData();
        initContactLayouts();
        initViewHolders();
        registerContactReceiver();
    }

    /**
     * Looks up the nine slot layouts and makes this activity their long-click handler, which leads
     * to showDeleteDialog.
     */
    public void initContactLayouts() {
        contactLayout1 = findViewById(R.id.contactlayout1);
        contactLayout1.setOnLongClickListener(this);
        contactLayout2 = findViewById(R.id.contactlayout2);
        contactLayout2.setOnLongClickListener(this);
        contactLayout3 = findViewById(R.id.contactlayout3);
        contactLayout3.setOnLongClickListener(this);
        contactLayout4 = findViewById(R.id.contactlayout4);
        contactLayout4.setOnLongClickListener(this);
        contactLayout5 = findViewById(R.id.contactlayout5);
        contactLayout5.setOnLongClickListener(this);
        contactLayout6 = findViewById(R.id.contactlayout6);
        contactLayout6.setOnLongClickListener(this);
        contactLayout7 = findViewById(R.id.contactlayout7);
        contactLayout7.setOnLongClickListener(this);
        contactLayout8 = findViewById(R.id.contactlayout8);
        contactLayout8.setOnLongClickListener(this);
        contactLayout9 = findViewById(R.id.contactlayout9);
        contactLayout9.setOnLongClickListener(this);
    }

    public void initData() {
        imageLoader = ImageLoader.getInstance();
        // Avatars are cached in memory and on disk, show the default header icon for an empty URI,
        // while loading and on failure, and get rounded corners of radius 50 pixels. They are
        // decoded as RGB_565 at 2 bytes per pixel instead of 4, so a 100×100 avatar takes 20,000
        // bytes rather than 40,000.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_header_icon)
                .showImageOnLoading(R.drawable.default_header_icon).showImageOnFail(R.drawable.default_header_icon)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(50))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("user_id");
        }
        viewHolders = new SparseArray<ContactViewHolder>();
        contacts = new ArrayList<ContactBean>();
        contactDb = ContactDao.getInstance();
    }

    /**
     * Builds one ContactViewHolder per slot under keys 1 to 9, matching ContactBean.idx. Every key
     * must exist before onResume, because bindContacts and updateContactViews read each one.
     */
    private void initViewHolders() {
        ContactViewHolder contact1 = new ContactViewHolder();
        contact1.icon = findViewById(R.id.iv_addicon1);
        contact1.addIconText = findViewById(R.id.tv_addicon1);
        contact1.contactText = findViewById(R.id.tv_contact1);
        contact1.nameText = findViewById(R.id.tv_name1);
        contact1.phoneText = findViewById(R.id.tv_phonenum1);
        contact1.editText = findViewById(R.id.tv_edit1);
        contact1.syncText = findViewById(R.id.tv_edit_synchronous1);
        viewHolders.put(1, contact1);

        ContactViewHolder contact2 = new ContactViewHolder();
        contact2.icon = findViewById(R.id.iv_addicon2);
        contact2.addIconText = findViewById(R.id.tv_addicon2);
        contact2.contactText = findViewById(R.id.tv_contact2);
        contact2.nameText = findViewById(R.id.tv_name2);
        contact2.phoneText = findViewById(R.id.tv_phonenum2);
        contact2.editText = findViewById(R.id.tv_edit2);
        contact2.syncText = findViewById(R.id.tv_edit_synchronous2);
        viewHolders.put(2, contact2);

        ContactViewHolder contact3 = new ContactViewHolder();
        contact3.icon = findViewById(R.id.iv_addicon3);
        contact3.addIconText = findViewById(R.id.tv_addicon3);
        contact3.contactText = findViewById(R.id.tv_contact3);
        contact3.nameText = findViewById(R.id.tv_name3);
        contact3.phoneText = findViewById(R.id.tv_phonenum3);
        contact3.editText = findViewById(R.id.tv_edit3);
        contact3.syncText = findViewById(R.id.tv_edit_synchronous3);
        viewHolders.put(3, contact3);

        ContactViewHolder contact4 = new ContactViewHolder();
        contact4.icon = findViewById(R.id.iv_addicon4);
        contact4.addIconText = findViewById(R.id.tv_addicon4);
        contact4.contactText = findViewById(R.id.tv_contact4);
        contact4.nameText = findViewById(R.id.tv_name4);
        contact4.phoneText = findViewById(R.id.tv_phonenum4);
        contact4.editText = findViewById(R.id.tv_edit4);
        contact4.syncText = findViewById(R.id.tv_edit_synchronous4);
        viewHolders.put(4, contact4);

        ContactViewHolder contact5 = new ContactViewHolder();
        contact5.icon = findViewById(R.id.iv_addicon5);
        contact5.addIconText = findViewById(R.id.tv_addicon5);
        contact5.contactText = findViewById(R.id.tv_contact5);
        contact5.nameText = findViewById(R.id.tv_name5);
        contact5.phoneText = findViewById(R.id.tv_phonenum5);
        contact5.editText = findViewById(R.id.tv_edit5);
        contact5.syncText = findViewById(R.id.tv_edit_synchronous5);
        viewHolders.put(5, contact5);

        ContactViewHolder contact6 = new ContactViewHolder();
        contact6.icon = findViewById(R.id.iv_addicon6);
        contact6.addIconText = findViewById(R.id.tv_addicon6);
        contact6.contactText = findViewById(R.id.tv_contact6);
        contact6.nameText = findViewById(R.id.tv_name6);
        contact6.phoneText = findViewById(R.id.tv_phonenum6);
        contact6.editText = findViewById(R.id.tv_edit6);
        contact6.syncText = findViewById(R.id.tv_edit_synchronous6);
        viewHolders.put(6, contact6);

        ContactViewHolder contact7 = new ContactViewHolder();
        contact7.icon = findViewById(R.id.iv_addicon7);
        contact7.addIconText = findViewById(R.id.tv_addicon7);
        contact7.contactText = findViewById(R.id.tv_contact7);
        contact7.nameText = findViewById(R.id.tv_name7);
        contact7.phoneText = findViewById(R.id.tv_phonenum7);
        contact7.editText = findViewById(R.id.tv_edit7);
        contact7.syncText = findViewById(R.id.tv_edit_synchronous7);
        viewHolders.put(7, contact7);

        ContactViewHolder contact8 = new ContactViewHolder();
        contact8.icon = findViewById(R.id.iv_addicon8);
        contact8.addIconText = findViewById(R.id.tv_addicon8);
        contact8.contactText = findViewById(R.id.tv_contact8);
        contact8.nameText = findViewById(R.id.tv_name8);
        contact8.phoneText = findViewById(R.id.tv_phonenum8);
        contact8.editText = findViewById(R.id.tv_edit8);
        contact8.syncText = findViewById(R.id.tv_edit_synchronous8);
        viewHolders.put(8, contact8);

        ContactViewHolder contact9 = new ContactViewHolder();
        contact9.icon = findViewById(R.id.iv_addicon9);
        contact9.addIconText = findViewById(R.id.tv_addicon9);
        contact9.contactText = findViewById(R.id.tv_contact9);
        contact9.nameText = findViewById(R.id.tv_name9);
        contact9.phoneText = findViewById(R.id.tv_phonenum9);
        contact9.editText = findViewById(R.id.tv_edit9);
        contact9.syncText = findViewById(R.id.tv_edit_synchronous9);
        viewHolders.put(9, contact9);

        // Starts the ContactManager load only once every holder is in place.
        loadContacts();
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app with the
     * contact-refresh action reach the receiver.
     */
    private void registerContactReceiver() {
        contactReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrovan.x1.tcp.action.contactrefresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(contactReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from the local database each time the screen comes back to the
        // foreground. A null or empty query result leaves the list empty.
        contacts.clear();
        List<ContactBean> cons = contactDb.queryContactsByTimoId(userId);
        if (cons != null && cons.size() > 0) {
            contacts.addAll(cons);
        }
        // Re-enables the slots that openAddContact disabled before launching the add screen.
        setLayoutsClickable(true);
        bindContacts();
        updateContactViews();
    }

    /**
     * Clears the bound contact of every slot, then attaches each contact to the holder keyed by
     * its idx. A contact whose idx has no holder, for example 0 or 10, is skipped. If two contacts
     * share an idx, the later one in the list wins. The clearing loop needs a holder for every key
     * from 1 through AppConfig.limitM.
     */
    final void bindContacts() {
        // clear all bound contacts.
        for (int i = 1; i <= AppConfig.limitM; i++) {
            viewHolders.get(i).contact = null;
        }
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                if (null != viewHolders.get(contacts.get(i).idx)) {
                    viewHolders.get(contacts.get(i).idx).contact = contacts.get(i);
                }
            }
        }
    }

    /**
     * First resets every slot from 1 to AppConfig.limitM to the empty "add" state, then fills in
     * each contact whose idx has a holder. The sort button shows only with two or more contacts
     * and is hidden with exactly one; with none, its visibility is not touched here.
     */
    final void updateContactViews() {
        for (int i = 1; i <= AppConfig.limitM; i++) {
            ContactViewHolder holder = viewHolders.get(i);
            holder.icon.setVisibility(View.GONE);
            holder.addIconText.setVisibility(View.VISIBLE);
            holder.contactText.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.GONE);
            holder.phoneText.setVisibility(View.GONE);
            holder.editText.setVisibility(View.GONE);
            holder.syncText.setVisibility(View.GONE);
        }
        if (contacts != null && contacts.size() > 0) {
            if (contacts.size() > 1) {
                setTitleRightIvVisibility(View.VISIBLE);
                setTitleRightIv(R.drawable.btn_contact_sort, this);
            } else {
                setTitleRightIvVisibility(View.GONE);
            }
            for (int i = 0; i < contacts.size(); i++) {
                ContactBean bean = contacts.get(i);
                ContactViewHolder holder = viewHolders.get(bean.idx);
                if (holder != null) {
                    holder.contactText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.phoneText.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the add label's space in the layout.
                    holder.addIconText.setVisibility(View.INVISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);
                    // A synced value of 1 hides the sync hint but keeps its space, and 0 shows it;
                    // any other value leaves it GONE from the reset above.
                    if (bean.synced == 1) {
                        holder.syncText.setVisibility(View.INVISIBLE);
                    } else if (bean.synced == 0) {
                        holder.syncText.setVisibility(View.VISIBLE);
                    }
                    holder.nameText.setText(bean.role_name);
                    holder.phoneText.setText(bean.phone);
                    // Because displayOptions is applied, a null or empty photo URI shows the
                    // default header icon.
                    imageLoader.displayImage(bean.photo, holder.icon, displayOptions);
                    // Each redraw attaches a new PopupClickListener, which replaces the previous
                    // listener on the same view.
                    holder.syncText.setOnClickListener(new PopupClickListener(this, holder.syncText));
                }
            }
        }
    }

    /**
     * The layout is inflated with a null parent, which is why the lint warning is suppressed; the
     * popup wraps its content.
     */
    @SuppressLint("InflateParams")
    void showTipsPopup(View view) {
        final View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.contact_pop_tips, null);

        tipsPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup can dismiss it. Focusable lets the popup take key events such as back.
        tipsPopup.setBackgroundDrawable(new BitmapDrawable());
        tipsPopup.setFocusable(true);
        tipsPopup.setOutsideTouchable(true);
        tipsPopup.isOutsideTouchable();
        tipsPopup.setOnDismissListener(new PopupDismissListener(this));
        tipsPopup.update();
        // The popup is placed below the anchor's bottom-left corner, then shifted right 100 pixels
        // and up by DensityUtils.dip2px(70.0F) pixels.
        tipsPopup.showAsDropDown(view, 100, -DensityUtils.dip2px(70.0F));
    }

    /**
     * Hands userId and a ContactsLoadCallback bound to this activity to ContactManager. It runs
     * from initViewHolders and again on each refresh broadcast.
     */
    private void loadContacts() {
        ContactsLoadCallback callback = new ContactsLoadCallback(this);
        ContactManager.loadContacts(userId, callback);
    }

    /**
     * The left title button closes the screen, the right one opens the sort screen with the
     * current list, and each slot layout opens the add screen for its own slot number.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv: {
                finish();
            }
                break;

            case R.id.activity_base_title_right_iv: {
                ReportUtils.reportClick("phone", "phonecontactorder");
                Intent intent = new Intent(this, PhoneContactSortActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("ContactList", contacts);
                startActivity(intent);
            }
                break;

            case R.id.contactlayout1: {
                openAddContact(1);
            }
                break;

            case R.id.contactlayout2: {
                openAddContact(2);
            }
                break;

            case R.id.contactlayout3: {
                openAddContact(3);
            }
                break;

            case R.id.contactlayout4: {
                openAddContact(4);
            }
                break;

            case R.id.contactlayout5: {
                openAddContact(5);
            }
                break;

            case R.id.contactlayout6: {
                openAddContact(6);
            }
                break;

            case R.id.contactlayout7: {
                openAddContact(7);
            }
                break;

            case R.id.contactlayout8: {
                openAddContact(8);
            }
                break;

            case R.id.contactlayout9: {
                openAddContact(9);
            }
                break;

            default:
                break;
        }
    }

    /**
     * Disables every slot first, so a second tap cannot start another add screen before onResume
     * re-enables them. The bound contact is attached under "ContactBean" only when the slot
     * already holds one, so an empty slot starts the add screen without that extra.
     */
    private void openAddContact(int idx) {
        setLayoutsClickable(false);
        Intent intent = new Intent(PhoneContactsListActivity.this, PhoneAddContactsActivity.class);
        intent.putExtra("idx", idx);
        intent.putExtra("timoId", userId);
        intent.putExtra("contactList", contacts);
        if (viewHolders.get(idx) != null) {
            if (viewHolders.get(idx).contact != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("ContactBean", viewHolders.get(idx).contact);
                intent.putExtras(bundle);
            }
        }
        startActivity(intent);
    }

    /**
     * Applies one clickable state to all nine slot layouts.
     */
    private void setLayoutsClickable(boolean clickable) {
        this.contactLayout1.setClickable(clickable);
        this.contactLayout2.setClickable(clickable);
        this.contactLayout3.setClickable(clickable);
        this.contactLayout4.setClickable(clickable);
        this.contactLayout5.setClickable(clickable);
        this.contactLayout6.setClickable(clickable);
        this.contactLayout7.setClickable(clickable);
        this.contactLayout8.setClickable(clickable);
        this.contactLayout9.setClickable(clickable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is still passed on to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contactReceiver);
    }

    /**
     * Returns silently for an unknown slot or an empty one, so a long press on an empty slot shows
     * no dialog.
     */
    private void showDeleteDialog(final int idx) {
        if (viewHolders.get(idx) == null) {
            return;
        }
        final ContactBean bindContact = viewHolders.get(idx).contact;
        if (bindContact == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite an earlier setContentView.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.feedbackpopup);
        window.setGravity(Gravity.CENTER);
        TextView title = window.findViewById(R.id.title);
        // The title and body read "Contact" and "Delete".
        title.setText("联系人");
        TextView content = window.findViewById(R.id.content);
        content.setText("删除");
        RelativeLayout close = window.findViewById(R.id.sharelayout);
        // Only the sharelayout area carries the delete action; its listener receives the contact,
        // the slot and the dialog.
        close.setOnClickListener(new ContactDeleteListener(this, bindContact, idx, dialog));
    }

    /**
     * Sends the whole current contacts list to ContactManager.uploadContacts rather than only the
     * removed contact. The slot and contact are held in ContactUnbindCallback for handling the
     * result.
     */
    final void deleteContact(ContactBean bindContact, int idx) {
        ContactUnbindCallback callback = new ContactUnbindCallback(this, idx, bindContact);
        ContactManager.uploadContacts(userId, contacts, callback);
    }

    /**
     * Routes a long press on a slot to showDeleteDialog with that slot's number. Returning false
     * leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.contactlayout1: {
                showDeleteDialog(1);
            }
                break;

            case R.id.contactlayout2: {
                showDeleteDialog(2);
            }
                break;

            case R.id.contactlayout3: {
                showDeleteDialog(3);
            }
                break;

            case R.id.contactlayout4: {
                showDeleteDialog(4);
            }
                break;

            case R.id.contactlayout5: {
                showDeleteDialog(5);
            }
                break;

            case R.id.contactlayout6: {
                showDeleteDialog(6);
            }
                break;

            case R.id.contactlayout7: {
                showDeleteDialog(7);
            }
                break;

            case R.id.contactlayout8: {
                showDeleteDialog(8);
            }
                break;

            case R.id.contactlayout9: {
                showDeleteDialog(9);
            }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Groups one slot's views with the ContactBean that bindContacts bound to it; contact is null
     * for an empty slot.
     */
    class ContactViewHolder {
        public ImageView icon;
        public TextView addIconText;
        public TextView contactText;
        public TextView nameText;
        public TextView phoneText;
        public TextView editText;
        public ContactBean contact;
        public TextView syncText;
    }

    /**
     * Reloads through ContactManager when the contact-refresh action arrives; it does not query
     * ContactDao itself.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.evrovan.x1.tcp.action.contactrefresh")) {
                loadContacts();
            }
        }
    }
}
