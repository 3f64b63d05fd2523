/*
 * Lets a user reorder up to nine contacts shown in fixed rows and post the new order to a server.
 * Contacts arrive in the launching intent, each carrying a row index idx from 1 to 9, and onResume
 * binds each one to the ContactRowHolder at that index and redraws every row. The up and down
 * buttons call moveContact, which swaps the contacts of two neighboring rows, rewrites both idx
 * values, and then has refreshNeighbors redraw just those two rows. The row holders and the
 * contacts list share the same ContactBean objects, so the idx changes made by moves are what
 * submitContacts sorts and sends as JSON when the title's right icon is tapped.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is its own click listener, so the title icons and the move buttons all route
 * through the single onClick switch.
 */
public class PhoneContactSortActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = PhoneContactSortActivity.class.getSimpleName();
    private  ImageView btnReturn;
    private RelativeLayout midLayout;
    private RelativeLayout contactLayout1;
    private RelativeLayout contactLayout2;
    private RelativeLayout contactLayout3;
    private RelativeLayout contactLayout4;
    private RelativeLayout contactLayout5;
    private RelativeLayout contactLayout6;
    private RelativeLayout contactLayout7;
    private RelativeLayout contactLayout8;
    private RelativeLayout contactLayout9;

    /**
     * Holds the row holders under keys 1 to 9, filled by initRows. The key is the on-screen row
     * and matches ContactBean.idx, and SparseArray.get returns null for any other key.
     */
    private SparseArray<ContactRowHolder> rows;
    /**
     * Read from the user_id intent extra and sent back unchanged as the user_id request parameter.
     */
    String userId;
    /**
     * Holds the same ContactBean objects that bindContacts hands to rows, so an idx edit made
     * through a row is seen here when submitting.
     */
    ArrayList<ContactBean> contacts;

    private HttpErrorHandler apiClient;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Gson gson;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must run before initRows because it creates the rows array that initRows fills.
        // initViews must finish before onResume, which clicks through the nine layout fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_contact_sort);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightIv(R.drawable.save_btn, this);
        setTitleTv("通讯录");

        initData();
        initViews();
        initRows();

    }

    public void initViews(){
        btnReturn=findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);

        midLayout=findViewById(R.id.mid_layout);
        midLayout.setOnClickListener(this);

        contactLayout1=findViewById(R.id.contactlayout1);
        contactLayout2=findViewById(R.id.contactlayout2);
        contactLayout3=findViewById(R.id.contactlayout3);
        contactLayout4=findViewById(R.id.contactlayout4);
        contactLayout5=findViewById(R.id.contactlayout5);
        contactLayout6=findViewById(R.id.contactlayout6);
        contactLayout7=findViewById(R.id.contactlayout7);
        contactLayout8=findViewById(R.id.contactlayout8);
        contactLayout9=findViewById(R.id.contactlayout9);
    }

    /**
     * A missing intent or a null or empty ContactList extra leaves contacts as an empty list,
     * never null. The later loops then just skip their fill step.
     */
    public void initData() {
        imageLoader = ImageLoader.getInstance();
        // Every empty URI, pending load and failed load shows the default header icon. Images are
        // cached in memory and on disk, scaled exactly to the view, and rounded with a 50-pixel
        // corner radius. They are decoded as RGB_565, which uses two bytes per pixel and has no
        // alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_header_icon)
                .showImageOnLoading(R.drawable.default_header_icon)
                .showImageOnFail(R.drawable.default_header_icon)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(50))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        apiClient = new ContactSortErrorHandler(this);
        gson = new Gson();

        rows = new SparseArray<ContactRowHolder>();
        contacts = new ArrayList<ContactBean>();
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("user_id");
            ArrayList<ContactBean> list = (ArrayList<ContactBean>) getIntent().getSerializableExtra("ContactList");
            if (list != null && list.size() > 0) {
                // The beans are added to this activity's own list, so the later in-place sort
                // reorders this list and not the intent's.
                contacts.addAll(list);
            }
        }
    }

    /**
     * Builds one holder per row from that row's seven numbered view ids and stores it under the
     * row number, 1 through 9. Each holder's contact stays null until bindContacts runs.
     */
    private void initRows() {
        ContactRowHolder rowHolder1=new ContactRowHolder();
        rowHolder1.avatarView=findViewById(R.id.iv_addicon1);
        rowHolder1.addIconText=findViewById(R.id.tv_addicon1);
        rowHolder1.contactText=findViewById(R.id.tv_contact1);
        rowHolder1.nameText=findViewById(R.id.tv_name1);
        rowHolder1.phoneText=findViewById(R.id.tv_phonenum1);
        rowHolder1.upButton=findViewById(R.id.iv_up1);
        rowHolder1.downButton=findViewById(R.id.iv_down1);
        rows.put(1,rowHolder1);

        ContactRowHolder rowHolder2=new ContactRowHolder();
        rowHolder2.avatarView=findViewById(R.id.iv_addicon2);
        rowHolder2.addIconText=findViewById(R.id.tv_addicon2);
        rowHolder2.contactText=findViewById(R.id.tv_contact2);
        rowHolder2.nameText=findViewById(R.id.tv_name2);
        rowHolder2.phoneText=findViewById(R.id.tv_phonenum2);
        rowHolder2.upButton=findViewById(R.id.iv_up2);
        rowHolder2.downButton=findViewById(R.id.iv_down2);
        rows.put(2,rowHolder2);

        ContactRowHolder rowHolder3=new ContactRowHolder();
        rowHolder3.avatarView=findViewById(R.id.iv_addicon3);
        rowHolder3.addIconText=findViewById(R.id.tv_addicon3);
        rowHolder3.contactText=findViewById(R.id.tv_contact3);
        rowHolder3.nameText=findViewById(R.id.tv_name3);
        rowHolder3.phoneText=findViewById(R.id.tv_phonenum3);
        rowHolder3.upButton=findViewById(R.id.iv_up3);
        rowHolder3.downButton=findViewById(R.id.iv_down3);
        rows.put(3, rowHolder3);

        ContactRowHolder rowHolder4=new ContactRowHolder();
        rowHolder4.avatarView=findViewById(R.id.iv_addicon4);
        rowHolder4.addIconText=findViewById(R.id.tv_addicon4);
        rowHolder4.contactText=findViewById(R.id.tv_contact4);
        rowHolder4.nameText=findViewById(R.id.tv_name4);
        rowHolder4.phoneText=findViewById(R.id.tv_phonenum4);
        rowHolder4.upButton=findViewById(R.id.iv_up4);
        rowHolder4.downButton=findViewById(R.id.iv_down4);
        rows.put(4,rowHolder4);

        ContactRowHolder rowHolder5=new ContactRowHolder();
        rowHolder5.avatarView=findViewById(R.id.iv_addicon5);
        rowHolder5.addIconText=findViewById(R.id.tv_addicon5);
        rowHolder5.contactText=findViewById(R.id.tv_contact5);
        rowHolder5.nameText=findViewById(R.id.tv_name5);
        rowHolder5.phoneText=findViewById(R.id.tv_phonenum5);
        rowHolder5.upButton=findViewById(R.id.iv_up5);
        rowHolder5.downButton=findViewById(R.id.iv_down5);
        rows.put(5,rowHolder5);

        ContactRowHolder rowHolder6=new ContactRowHolder();
        rowHolder6.avatarView=findViewById(R.id.iv_addicon6);
        rowHolder6.addIconText=findViewById(R.id.tv_addicon6);
        rowHolder6.contactText=findViewById(R.id.tv_contact6);
        rowHolder6.nameText=findViewById(R.id.tv_name6);
        rowHolder6.phoneText=findViewById(R.id.tv_phonenum6);
        rowHolder6.upButton=findViewById(R.id.iv_up6);
        rowHolder6.downButton=findViewById(R.id.iv_down6);
        rows.put(6,rowHolder6);

        ContactRowHolder rowHolder7=new ContactRowHolder();
        rowHolder7.avatarView=findViewById(R.id.iv_addicon7);
        rowHolder7.addIconText=findViewById(R.id.tv_addicon7);
        rowHolder7.contactText=findViewById(R.id.tv_contact7);
        rowHolder7.nameText=findViewById(R.id.tv_name7);
        rowHolder7.phoneText=findViewById(R.id.tv_phonenum7);
        rowHolder7.upButton=findViewById(R.id.iv_up7);
        rowHolder7.downButton=findViewById(R.id.iv_down7);
        rows.put(7,rowHolder7);

        ContactRowHolder rowHolder8=new ContactRowHolder();
        rowHolder8.avatarView=findViewById(R.id.iv_addicon8);
        rowHolder8.addIconText=findViewById(R.id.tv_addicon8);
        rowHolder8.contactText=findViewById(R.id.tv_contact8);
        rowHolder8.nameText=findViewById(R.id.tv_name8);
        rowHolder8.phoneText=findViewById(R.id.tv_phonenum8);
        rowHolder8.upButton=findViewById(R.id.iv_up8);
        rowHolder8.downButton=findViewById(R.id.iv_down8);
        rows.put(8,rowHolder8);

        ContactRowHolder rowHolder9=new ContactRowHolder();
        rowHolder9.avatarView=findViewById(R.id.iv_addicon9);
        rowHolder9.addIconText=findViewById(R.id.tv_addicon9);
        rowHolder9.contactText=findViewById(R.id.tv_contact9);
        rowHolder9.nameText=findViewById(R.id.tv_name9);
        rowHolder9.phoneText=findViewById(R.id.tv_phonenum9);
        rowHolder9.upButton=findViewById(R.id.iv_up9);
        rowHolder9.downButton=findViewById(R.id.iv_down9);
        rows.put(9,rowHolder9);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen. Rebinding from contacts and redrawing all rows
        // keeps earlier moves, because each move already wrote the new position into the shared
        // beans' idx.
        setContactLayoutsClickable(true);
        bindContacts();
        updateRows();
    }

    /**
     * Clears every row's contact, then attaches each bean to the row named by its idx. A bean
     * whose idx has no row is skipped, and two beans with the same idx leave the later one in the
     * row. For example, beans with idx 3 and 5 fill rows 3 and 5 and leave the other seven rows
     * null.
     */
    private void bindContacts(){
        // The loop reads rows 1 through AppConfig.limitM, so that limit must not exceed the nine
        // rows that initRows creates.
        for (int i=1;i<= AppConfig.limitM;i++){
            rows.get(i).contact = null;
        }
        if (contacts != null && contacts.size()>0){
            for(int i=0;i<contacts.size();i++){
                if (rows.get(contacts.get(i).idx) != null) {
                    rows.get(contacts.get(i).idx).contact = contacts.get(i);
                }
            }
        }
    }

    /**
     * Works in two passes. The first gives every row its empty look: add icon and placeholder text
     * shown, the other views gone. The second switches the row of each bean to its filled look,
     * with name, phone, avatar and move buttons.
     */
    private void updateRows(){
        for (int i=1;i<= AppConfig.limitM;i++){
            ContactRowHolder row=rows.get(i);
            row.avatarView.setVisibility(View.GONE);
            row.addIconText.setVisibility(View.VISIBLE);
            row.contactText.setVisibility(View.VISIBLE);
            row.nameText.setVisibility(View.GONE);
            row.phoneText.setVisibility(View.GONE);
            row.upButton.setVisibility(View.GONE);
            row.downButton.setVisibility(View.GONE);
        }
        if (contacts != null && contacts.size()>0){
            for(int i=0;i<contacts.size();i++){
                ContactBean bean=contacts.get(i);
                LogUtils.d(logTag, "syned===" + bean.synced + "idx === " + bean.idx);
                ContactRowHolder row=rows.get(bean.idx);
                row.contactText.setVisibility(View.GONE);
                row.nameText.setVisibility(View.VISIBLE);
                row.phoneText.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the add icon's space in the layout, unlike the GONE used for the
                // views hidden in the empty state.
                row.addIconText.setVisibility(View.INVISIBLE);
                row.avatarView.setVisibility(View.VISIBLE);
                row.upButton.setVisibility(View.VISIBLE);
                row.downButton.setVisibility(View.VISIBLE);
                // This runs after both buttons are made visible and sets their images and
                // clickability for the row's edge position.
                showMoveButtons(row, bean.idx);
                row.nameText.setText(bean.role_name);
                row.phoneText.setText(bean.phone);
                // The image loads asynchronously with displayOptions, so the default header icon
                // shows until the photo arrives or if it fails.
                imageLoader.displayImage(bean.photo, row.avatarView, displayOptions);
            }
        }
    }


    /**
     * Row 1 gets a disabled up image and row 9 a disabled down image, and each of those is made
     * unclickable. Every other index gets the normal arrows and is clickable again. That
     * re-enabling matters because the same holder can show a bean that has moved off an edge row.
     */
    private static void showMoveButtons(ContactRowHolder row, int idx) {
        if(idx==1){
            row.upButton.setImageResource(R.drawable.btn_sequenceup_disable);
            row.upButton.setClickable(false);
        }else {
            row.upButton.setImageResource(R.drawable.btn_move_up);
            row.upButton.setClickable(true);
        }
        if(idx==9){
            row.downButton.setImageResource(R.drawable.btn_sequencedown_disable);
            row.downButton.setClickable(false);
        }else {
            row.downButton.setImageResource(R.drawable.btn_move_down);
            row.downButton.setClickable(true);
        }
    }

    /**
     * Applies one clickable flag to all nine row layouts, which initViews must already have looked
     * up.
     */
    private void setContactLayoutsClickable(boolean clickable) {
        contactLayout1.setClickable(clickable);
        contactLayout2.setClickable(clickable);
        contactLayout3.setClickable(clickable);
        contactLayout4.setClickable(clickable);
        contactLayout5.setClickable(clickable);
        contactLayout6.setClickable(clickable);
        contactLayout7.setClickable(clickable);
        contactLayout8.setClickable(clickable);
        contactLayout9.setClickable(clickable);
    }
    @Override
    public void onClick(View v) {
        // Down on rows 1 to 8 calls moveContact(1, row) and up on rows 2 to 9 calls moveContact(0,
        // row). There is no case for up on row 1 or down on row 9, matching the buttons that
        // showMoveButtons disables. The btn_return and mid_layout ids have no case either, so
        // their clicks fall to default.
        switch(v.getId()) {
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            case R.id.activity_base_title_right_iv:
                submitContacts();
                break;
            case R.id.iv_down1:
                moveContact(1,1);
                break;
            case R.id.iv_down2:
                moveContact(1,2);
                break;
            case R.id.iv_up2:
                moveContact(0,2);
                break;
            case R.id.iv_down3:
                moveContact(1,3);
                break;
            case R.id.iv_up3:
                moveContact(0,3);
                break;
            case R.id.iv_down4:
                moveContact(1,4);
                break;
            case R.id.iv_up4:
                moveContact(0,4);
                break;
            case R.id.iv_down5:
                moveContact(1,5);
                break;
            case R.id.iv_up5:
                moveContact(0,5);
                break;
            case R.id.iv_down6:
                moveContact(1,6);
                break;
            case R.id.iv_up6:
                moveContact(0,6);
                break;
            case R.id.iv_down7:
                moveContact(1,7);
                break;
            case R.id.iv_up7:
                moveContact(0,7);
                break;
            case R.id.iv_down8:
                moveContact(1,8);
                break;
            case R.id.iv_up8:
                moveContact(0,8);
                break;
            case R.id.iv_up9:
                moveContact(0,9);
                break;
            default:
                break;
        }
    }

    private void submitContacts(){
        // Sorts contacts in place with contactComparator, so the JSON array follows the
        // comparator's order rather than the order the intent supplied.
        Collections.sort(contacts,contactComparator);

        // Posts the stored token, the user id and the Gson-serialized list as the contacts
        // parameter. ContactSortSaveCallback receives the response for the same URL.
        AppRequestParams params = new AppRequestParams();
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("user_id", userId);
        params.put("contacts", gson.toJson(contacts));
        LogUtils.d("param", "post params=====user_id=" + userId);
        apiClient.post(this, ApiUrls.timoContactControlUrl,
                params, new ContactSortSaveCallback(this, this, ApiUrls.timoContactControlUrl, true));
    }

    // direction 0 moves the contact one row up, 1 moves it one row down
    private void moveContact( int direction, final int position){

        // On an up move, the moved bean takes idx position-1 and any bean in the row above takes
        // idx position, then the two holders swap their contact references. For example, pressing
        // up on row 3 with A in row 2 and B in row 3 leaves B in row 2 with idx 2 and A in row 3
        // with idx 3. If row 2 was empty, B moves up and row 3 becomes null. The row at position
        // must hold a bean.
        if(direction==0){
            rows.get(position).contact.idx=position-1;
            ContactBean temp=new ContactBean();
            if(rows.get(position-1).contact != null){
                rows.get(position-1).contact.idx=position;
            }
            temp=rows.get(position-1).contact;
            rows.get(position-1).contact=rows.get(position).contact;
            rows.get(position).contact=temp;

        }else if(direction==1){
            // A down move mirrors the up move using position+1. For example, moveContact(1,1) with
            // a bean in row 1 and row 2 empty sets that bean's idx to 2, puts it in row 2 and
            // leaves row 1 null.
            rows.get(position).contact.idx=position+1;
            ContactBean temp=new ContactBean();

            if (rows.get(position+1).contact != null) {
                rows.get(position + 1).contact.idx = position;
            }
            temp=rows.get(position+1).contact;
            rows.get(position+1).contact=rows.get(position).contact;
            rows.get(position).contact=temp;

        }
       // Only the two swapped rows are redrawn. The contacts list keeps its order until
       // submitContacts sorts it.
       refreshNeighbors(direction,position);
    }

    /**
     * Redraws the two rows touched by a swap: position and position-1 for an up move, position and
     * position+1 for a down move. Both buttons' images and clickability are recomputed for each
     * redrawn row.
     */
    private void refreshNeighbors(final int direction,final int position) {
        if(direction==0){
            for(int i=0;i<2;i++){
                ContactRowHolder row=rows.get(position-i);
                if (row.contact != null){
                    row.contactText.setVisibility(View.GONE);
                    row.nameText.setVisibility(View.VISIBLE);
                    row.phoneText.setVisibility(View.VISIBLE);
                    row.addIconText.setVisibility(View.INVISIBLE);
                    row.avatarView.setVisibility(View.VISIBLE);
                    row.upButton.setVisibility(View.VISIBLE);
                    row.downButton.setVisibility(View.VISIBLE);
                    // After the swap each bean's idx equals the row it now sits in, so the edge
                    // checks for rows 1 and 9 apply to the right row.
                    showMoveButtons(row, row.contact.idx);
                    row.nameText.setText(rows.get(position-i).contact.role_name);
                    row.phoneText.setText(rows.get(position-i).contact.phone);
                    imageLoader.displayImage(rows.get(position-i).contact.photo, row.avatarView, displayOptions);
                }else {
                    // A row emptied by the swap returns to the same empty look that updateRows
                    // gives it.
                    row.avatarView.setVisibility(View.GONE);
                    row.addIconText.setVisibility(View.VISIBLE);
                    row.contactText.setVisibility(View.VISIBLE);
                    row.nameText.setVisibility(View.GONE);
                    row.phoneText.setVisibility(View.GONE);
                    row.upButton.setVisibility(View.GONE);
                    row.downButton.setVisibility(View.GONE);
                }
            }
        }else if(direction==1){
            for(int i=0;i<2;i++){
                ContactRowHolder row=rows.get(position+i);
                if (row.contact != null){
                    row.contactText.setVisibility(View.GONE);
                    row.nameText.setVisibility(View.VISIBLE);
                    row.phoneText.setVisibility(View.VISIBLE);
                    row.addIconText.setVisibility(View.INVISIBLE);
                    row.avatarView.setVisibility(View.VISIBLE);
                    row.upButton.setVisibility(View.VISIBLE);
                    row.downButton.setVisibility(View.VISIBLE);
                    // As in the up branch, the bean's idx was already set to this row by
                    // moveContact before this redraw.
                    showMoveButtons(row, row.contact.idx);
                    row.nameText.setText(rows.get(position+i).contact.role_name);
                    row.phoneText.setText(rows.get(position+i).contact.phone);
                    imageLoader.displayImage(rows.get(position+i).contact.photo, row.avatarView, displayOptions);
                }else {
                    LogUtils.d(logTag,"bean is mull");
                    // Row position can only be empty here when the bean it held was absent before
                    // the move.
                    row.avatarView.setVisibility(View.GONE);
                    row.addIconText.setVisibility(View.VISIBLE);
                    row.contactText.setVisibility(View.VISIBLE);
                    row.nameText.setVisibility(View.GONE);
                    row.phoneText.setVisibility(View.GONE);
                    row.upButton.setVisibility(View.GONE);
                    row.downButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds one row's views plus the bean it shows. contact is null for an empty row and is the
     * only field that moveContact swaps between holders.
     */
    class ContactRowHolder {
        public ImageView upButton;
        public ImageView downButton;
        public ImageView avatarView;
        public TextView nameText;
        public TextView phoneText;
        public TextView addIconText;
        public ContactBean contact;
        public TextView contactText;
    }

    /**
     * Created together with the activity instance, so it is ready before any submit.
     */
    Comparator<ContactBean> contactComparator = new ContactIdxComparator(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity without posting the new order, and the key event is still
        // passed to the base class.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
