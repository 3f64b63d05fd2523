/*
 * Builds and shows the app's custom AlertDialogs from a few layouts: a one-button notice
 * (knowdialog), a two-button confirm (handledialog), a renewal reminder and two tap-to-choose
 * menus. Most builders follow one sequence: create the dialog, give up if the Activity is
 * finishing, show it, inflate a layout, install it with the window's setContentView, then fill
 * texts and attach small click-handler objects that hold the dialog and the caller's callback.
 * Each builder casts the context to Activity for the isFinishing check. Outside the three
 * try-wrapped know-dialog builders, a non-Activity context therefore throws ClassCastException
 * once that check is reached. Renewal reminders read per-user flags from the shared
 * PreferenceStore, and the mark methods write them, so a reminder tier can be silenced once
 * marked.
 */
package cn.bradalin.tmred.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

/**
 * Views here are inflated with a null root and handed to Window.setContentView. This suppresses
 * the lint warning that a null root drops the layout root's own layout parameters.
 */
@SuppressLint("InflateParams")
public class DialogUtils {

    /**
     * dialog callback
     */
    public interface ConfirmCallback {
        /**
         * ConfirmListener calls this after dismiss(), so any OnCancelListener on the dialog does
         * not run first.
         */
        void onConfirm();

        /**
         * CancelListener calls this after cancel(); the other builders pass the same callback to
         * their own handler classes.
         */
        void onCancel();
    }

    /**
     * Receives the dialog that showRenewalDialog has shown, after its layout is installed and
     * before its buttons get click handlers. It must be non-null whenever a reminder is actually
     * shown.
     */
    public interface DialogShowListener {
        void onDialogReady(AlertDialog dialog);
    }


    /**
     * The two handlers that showPortraitPopup attaches to its layout1 and layout2 rows hold this
     * listener.
     */
    public interface PortraitChoiceListener {
        void onFirstChoice();

        void onSecondChoice();
    }

    /**
     * The three row handlers that showCollectionPopup attaches hold this listener, one handler per
     * row.
     */
    public interface CollectionMenuListener {
        void onCopy();
        void onCollect();
        void onDelete();
    }

    /**
     * Fetched once when the class loads. The renewal methods share it: they read and write their
     * per-user flags through it.
     */
    static PreferenceStore settings = PreferenceStore.getInstance();

    /**
     * One-button notice: title becomes the body text of the normal section, and the sos section is
     * hidden. The title row and button label keep their layout defaults, and no callback is
     * involved. Cancel behavior is left at the dialog's defaults, so the button is not the only
     * way to close it.
     */
    public static void showKnowDialog(Context context, String title) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Showing a window over a finishing Activity can fail on its window token, so nothing is
        // shown then.
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    // show() must come before setContentView: the AlertDialog builds its own
                    // content the first time it is shown, which would replace a view installed
                    // earlier.
                    dialog.show();
                    Window window = dialog.getWindow();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.knowdialog, null);
                    window.setContentView(notice);
                    LinearLayout sosLayout = notice.findViewById(R.id.soslayout);
                    LinearLayout normalLayout = notice.findViewById(R.id.layout_normal);
                    // knowdialog holds a sos section and a normal section; only the normal one is
                    // used here.
                    sosLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                    TextView contentView = notice.findViewById(R.id.content);
                    contentView.setText(title);
                    TextView know = notice.findViewById(R.id.btn_know);
                    know.setOnClickListener(new DialogDismissListener(dialog));
                }
            }
        }
    }


    /**
     * Notice with title and callback: btn1Text fills the title row and contentText the
     * left-aligned body. btn2Text always overwrites the button label, and the button handler gets
     * both the callback and the dialog.
     */
    public static void showKnowDialogWithTitle(Context context, String btn1Text, String contentText, String btn2Text, final ConfirmCallback confirmCallback) {
        // Only this builder checks for a null context; it returns before anything is created.
        if (context == null)
            return;
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Any exception from here on is caught and printed, including a failed Activity cast, so
        // the method does not throw past this point. A failure after show() leaves the dialog on
        // screen with whatever was filled so far.
        try {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null) {
                    {
                        dialog.show();
                        Window window = dialog.getWindow();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View notice = inflater.inflate(R.layout.knowdialog, null);
                        window.setContentView(notice);
                        LinearLayout sosLayout = notice.findViewById(R.id.soslayout);
                        LinearLayout normalLayout = notice.findViewById(R.id.layout_normal);
                        sosLayout.setVisibility(View.GONE);
                        normalLayout.setVisibility(View.VISIBLE);
                        TextView contentView = notice.findViewById(R.id.content);
                        contentView.setText(contentText);
                        // Left alignment is specific to this variant; the other know-dialog
                        // builders keep the layout's gravity.
                        contentView.setGravity(Gravity.LEFT);
                        TextView titleView = notice.findViewById(R.id.tv_title);
                        // The title row is made visible only for text Utils.isBlank rejects;
                        // otherwise its visibility stays as the layout declares it.
                        if (!Utils.isBlank(btn1Text)) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(btn1Text);
                        }
                        TextView knowButton = notice.findViewById(R.id.btn_know);
                        knowButton.setText(btn2Text);
                        knowButton.setOnClickListener(new NullableCallbackDismissAltListener
                                (confirmCallback, dialog));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showKnowDialogWithTitle, minus the left alignment and the label change. btnText
     * fills the title row, and the button keeps its layout label. The builder is created before
     * the try block, so only failures after creation are caught.
     */
    public static void showKnowDialogWithCallback(Context context, String btnText, String contentText, final ConfirmCallback confirmCallback) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null) {
                    {
                        dialog.show();
                        Window window = dialog.getWindow();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View notice = inflater.inflate(R.layout.knowdialog, null);
                        window.setContentView(notice);
                        LinearLayout sosLayout = notice.findViewById(R.id.soslayout);
                        LinearLayout normalLayout = notice.findViewById(R.id.layout_normal);
                        sosLayout.setVisibility(View.GONE);
                        normalLayout.setVisibility(View.VISIBLE);
                        TextView contentView = notice.findViewById(R.id.content);
                        contentView.setText(contentText);

                        TextView titleView = notice.findViewById(R.id.tv_title);
                        if (!Utils.isBlank(btnText)) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(btnText);
                        }
                        TextView knowButton = notice.findViewById(R.id.btn_know);
                        knowButton.setOnClickListener(new NullableCallbackDismissBListener
                                (confirmCallback, dialog));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notice where every text is optional: the title row appears only for non-blank titleText, and
     * the body always receives contentText.
     */
    public static void showKnowDialogOptionalButton(Context context, String titleText, String contentText, String btnText,
                                                    final ConfirmCallback confirmCallback) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null) {
                    {
                        dialog.show();
                        Window window = dialog.getWindow();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View notice = inflater.inflate(R.layout.knowdialog, null);
                        window.setContentView(notice);
                        LinearLayout sosLayout = notice.findViewById(R.id.soslayout);
                        LinearLayout normalLayout = notice.findViewById(R.id.layout_normal);
                        sosLayout.setVisibility(View.GONE);
                        normalLayout.setVisibility(View.VISIBLE);
                        TextView contentView = notice.findViewById(R.id.content);
                        contentView.setText(contentText);

                        TextView titleView = notice.findViewById(R.id.tv_title);
                        if (!Utils.isBlank(titleText)) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(titleText);
                        }
                        TextView knowButton = notice.findViewById(R.id.btn_know);
                        // A null or "" btnText keeps the layout's label. Any other string, even a
                        // single space, replaces it, because this test is plain equality rather
                        // than Utils.isBlank.
                        if (btnText != null && !btnText.equals("")) {
                            knowButton.setText(btnText);
                        }

                        knowButton.setOnClickListener(new NullableCallbackDismissCListener
                                (confirmCallback, dialog));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Two-button confirm whose OK button launches intent via StartActivityListener, which starts
     * the activity and then dismisses. The titleRes string goes into the content view, not the
     * title row, with no blank check. btn2Text labels OK, btn1Text labels cancel, and cancel just
     * cancels without any callback.
     */
    public static void showHandleDialogWithIntent(Context context, String titleRes, String btn1Text,
                                                  String btn2Text, Intent intent) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.show();
                    Window window = dialog.getWindow();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.handledialog, null);

                    TextView title = notice.findViewById(R.id.content);
                    title.setText(titleRes);
                    window.setContentView(notice);

                    // The buttons are found through the window, which only contains them after
                    // setContentView has installed notice.
                    TextView okButton = window.findViewById(R.id.btn_ok);
                    okButton.setText(btn2Text);
                    okButton.setOnClickListener(new StartActivityListener(context, intent, dialog));
                    TextView cancelButton = window.findViewById(R.id.btn_cancel);
                    cancelButton.setText(btn1Text);
                    cancelButton.setOnClickListener(new CancelDialogListener(dialog));
                }
            }
        }
    }

    /**
     * Simple confirm dialog
     */
    public static void showHandleDialogRes(Context context, int titleRes, int titleRes2, int btn1TextRes,
                                           int btn2TextRes, final ConfirmCallback confirmCallback, int gravity) {
        // A resource id of 0 means "keep the layout's text", since 0 is never a valid Android
        // resource id. A gravity of 0 (Gravity.NO_GRAVITY) keeps the content view's layout
        // gravity.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {

                    dialog.show();
                    Window window = dialog.getWindow();
                    // Outside touches no longer close it, but back still cancels because
                    // setCancelable is untouched. No OnCancelListener is set, so that path calls
                    // neither callback method.
                    dialog.setCanceledOnTouchOutside(false);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.handledialog, null);
                    window.setContentView(notice);

                    if (titleRes != 0) {
                        TextView title = notice.findViewById(R.id.tv_title);
                        title.setVisibility(View.VISIBLE);
                        title.setText(titleRes);
                    }

                    if (titleRes2 != 0) {
                        TextView contentView = notice.findViewById(R.id.content);
                        contentView.setText(titleRes2);
                        // Gravity is applied only together with content text: with titleRes2 of 0,
                        // the gravity argument is ignored.
                        if (gravity != 0) {
                            contentView.setGravity(gravity);
                        }
                    }

                    TextView okButton = window.findViewById(R.id.btn_ok);
                    // As in the other two-button dialogs, btn2TextRes labels the OK button and
                    // btn1TextRes labels the cancel button.
                    if (btn2TextRes != 0)
                        okButton.setText(btn2TextRes);
                    okButton.setOnClickListener(new ConfirmListener(dialog, confirmCallback));

                    TextView cancelButton = window.findViewById(R.id.btn_cancel);
                    if (btn1TextRes != 0)
                        cancelButton.setText(btn1TextRes);

                    cancelButton.setOnClickListener(new CancelListener(dialog, confirmCallback));
                }
            }
        }
    }

    /**
     * Simple confirm dialog
     */
    public static void showHandleDialogWithTitle(Context context, String title, String contentText, String btn1Text,
                                                 String btn2Text, final ConfirmCallback confirmCallback, int gravity) {
        // String version of showHandleDialogRes: a blank string, per Utils.isBlank, plays the role
        // of id 0 and leaves the layout's text. OK gets a DismissWithCallbackListener and cancel a
        // CancelThenConfirmListener, each built from the dialog and the callback.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.show();
                    Window window = dialog.getWindow();
                    dialog.setCanceledOnTouchOutside(false);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.handledialog, null);
                    window.setContentView(notice);

                    if (!Utils.isBlank(title)) {
                        TextView titleView = notice.findViewById(R.id.tv_title);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    }

                    if (!Utils.isBlank(contentText)) {
                        TextView contentView = notice.findViewById(R.id.content);
                        contentView.setText(contentText);
                        // As in showHandleDialogRes, gravity takes effect only when contentText is
                        // non-blank.
                        if (gravity != 0) {
                            contentView.setGravity(gravity);
                        }
                    }

                    TextView okButton = window.findViewById(R.id.btn_ok);
                    if (!Utils.isBlank(btn2Text))
                        okButton.setText(btn2Text);
                    okButton.setOnClickListener(new DismissWithCallbackListener(dialog, confirmCallback));

                    TextView cancelButton = window.findViewById(R.id.btn_cancel);
                    if (!Utils.isBlank(btn1Text))
                        cancelButton.setText(btn1Text);

                    cancelButton.setOnClickListener(new CancelThenConfirmListener(dialog, confirmCallback));
                }
            }
        }
    }

    public static void showHandleDialogGravity(Context context, String contentText, String btn1Text,
                                               String btn2Text, final ConfirmCallback confirmCallback, int gravity) {
        // Same as showHandleDialogWithTitle, but the title row is never made visible. The buttons
        // get DismissThenCancelListener and CancelThenAcceptListener instead.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.show();
                    Window window = dialog.getWindow();
                    dialog.setCanceledOnTouchOutside(false);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.handledialog, null);
                    window.setContentView(notice);

                    if (!Utils.isBlank(contentText)) {
                        TextView contentView = notice.findViewById(R.id.content);
                        contentView.setText(contentText);
                        if (gravity != 0) {
                            contentView.setGravity(gravity);
                        }
                    }

                    TextView okButton = window.findViewById(R.id.btn_ok);
                    if (!Utils.isBlank(btn2Text))
                        okButton.setText(btn2Text);
                    okButton.setOnClickListener(new DismissThenCancelListener(dialog, confirmCallback));

                    TextView cancelButton = window.findViewById(R.id.btn_cancel);
                    if (!Utils.isBlank(btn1Text))
                        cancelButton.setText(btn1Text);

                    cancelButton.setOnClickListener(new CancelThenAcceptListener(dialog, confirmCallback));
                }
            }
        }
    }

    public static void showHandleDialogResIds(Context context, String contentText, int btn1Text, int btn2Text,
                                              final ConfirmCallback confirmCallback) {
        // Mixed variant: content is a string, while button labels are resource ids where 0 keeps
        // the layout label. setCanceledOnTouchOutside is not called, so outside touches follow the
        // dialog's default, unlike showHandleDialogNoTitle.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.show();
                    Window window = dialog.getWindow();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.handledialog, null);

                    if (!Utils.isBlank(contentText)) {
                        TextView tv = notice.findViewById(R.id.content);
                        tv.setText(contentText);
                    }

                    // This must precede the window.findViewById calls below, which only search the
                    // installed view. The content lookup above goes through notice itself and
                    // works before installation.
                    window.setContentView(notice);

                    TextView okButton = window.findViewById(R.id.btn_ok);
                    if (btn2Text != 0)
                        okButton.setText(btn2Text);
                    okButton.setOnClickListener(new DismissThenAcceptListener(dialog, confirmCallback));
                    TextView cancelButton = window.findViewById(R.id.btn_cancel);
                    if (btn1Text != 0)
                        cancelButton.setText(btn1Text);
                    cancelButton.setOnClickListener(new CancelThenProceedListener(dialog, confirmCallback));
                }
            }
        }
    }

    public static void showHandleDialogNoTitle(Context context, String contentText, String btn1Text,
                                               String btn2Text, final ConfirmCallback confirmCallback) {
        // String counterpart of showHandleDialogResIds that also blocks outside-touch dismissal;
        // blank labels keep the layout's text. showNonWifiWarning is built on it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.show();
                    Window window = dialog.getWindow();
                    dialog.setCanceledOnTouchOutside(false);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.handledialog, null);

                    if (!Utils.isBlank(contentText)) {
                        TextView tv = notice.findViewById(R.id.content);
                        tv.setText(contentText);
                    }

                    window.setContentView(notice);

                    TextView okButton = window.findViewById(R.id.btn_ok);
                    if (!Utils.isBlank(btn2Text))
                        okButton.setText(btn2Text);
                    okButton.setOnClickListener(new DismissThenProceedListener(dialog, confirmCallback));
                    TextView cancelButton = window.findViewById(R.id.btn_cancel);
                    if (!Utils.isBlank(btn1Text))
                        cancelButton.setText(btn1Text);
                    cancelButton.setOnClickListener(new CancelThenNextListener(dialog, confirmCallback));
                }
            }
        }
    }


    /**
     * Confirm dialog with fixed styling: a title at 17sp and content at 15sp, each in its own
     * fixed color, and each set only when non-blank. Button labels are never changed, so they keep
     * the layout's text, and outside touches follow the dialog's default.
     */
    public static void showColoredDialog(Context context, String title, String text, final ConfirmCallback confirmCallback) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {

                dialog.show();
                Window window = dialog.getWindow();
                LayoutInflater inflater = LayoutInflater.from(context);
                View notice = inflater.inflate(R.layout.handledialog, null);

                if (!Utils.isBlank(title)) {
                    TextView titleView = notice.findViewById(R.id.tv_title);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                    titleView.setTextColor(Color.parseColor("#333333"));
                    titleView.setTextSize(17);
                }

                if (!Utils.isBlank(text)) {
                    TextView exit_tv2 = notice.findViewById(R.id.content);
                    exit_tv2.setText(text);
                    exit_tv2.setTextColor(Color.parseColor("#999999"));
                    exit_tv2.setTextSize(15);
                }

                // Installed only after filling, which works because title and content were looked
                // up on notice directly; the buttons below need the window lookup after this call.
                window.setContentView(notice);

                TextView okButton = window.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new DismissThenNextListener(dialog, confirmCallback));

                TextView cancelButton = window.findViewById(R.id.btn_cancel);
                cancelButton.setOnClickListener(new CancelThenContinueListener(dialog, confirmCallback));
            }
        }
    }

    /**
     * Fixed warning text with 取消 and 确定 as labels. Through showHandleDialogNoTitle the first
     * labels the cancel button and the second the OK button, and outside touches cannot close it.
     */
    public static void showNonWifiWarning(Context context, final ConfirmCallback confirmCallback) {
        String warning = "非wifi环境，下载故事会消耗手机流量，确定要下载吗？";
        showHandleDialogNoTitle(context, warning, "取消", "确定", confirmCallback);
    }

    /**
     * Uses knowdialog as a two-row sheet: the content view becomes a tappable row showing
     * titleText at 18sp, and its click goes to CallbackThenDismissListener. The know button,
     * labelled with contentText, gets DialogDismissAltListener. titleText must be non-null, since
     * equals is called on it.
     */
    public static void showSaveImageDialog(Context context, String titleText, String contentText, final ConfirmCallback confirmCallback) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.show();
                    Window window = dialog.getWindow();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.knowdialog, null);
                    window.setContentView(notice);
                    LinearLayout sosLayout = notice.findViewById(R.id.soslayout);
                    LinearLayout normalLayout = notice.findViewById(R.id.layout_normal);
                    sosLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                    TextView contentView = notice.findViewById(R.id.content);
                    contentView.setText(titleText);
                    contentView.setTextSize(18);
                    // Only this exact text gets the selector background; any other titleText keeps
                    // the content view's plain background.
                    if (titleText.equals("保存图片")) {
                        contentView.setBackgroundResource(R.drawable.selector_set);
                    }
                    contentView.setOnClickListener(new CallbackThenDismissListener(confirmCallback, dialog));
                    TextView know = notice.findViewById(R.id.btn_know);
                    know.setText(contentText);
                    know.setOnClickListener(new DialogDismissAltListener(dialog));
                }
            }
        }
    }

    /**
     * Uses the third knowdialog section, layout_noline, and hides the sos and normal sections.
     * Title and body go into the record views with fixed colors and sizes.
     */
    public static void showRecordDialog(Context context, String titleText, String contentText, final ConfirmCallback confirmCallback) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {

                    dialog.show();
                    Window window = dialog.getWindow();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View notice = inflater.inflate(R.layout.knowdialog, null);
                    window.setContentView(notice);
                    LinearLayout sosLayout = notice.findViewById(R.id.soslayout);
                    LinearLayout normalLayout = notice.findViewById(R.id.layout_normal);
                    LinearLayout linearLayout3 = notice.findViewById(R.id.layout_noline);
                    sosLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.GONE);
                    linearLayout3.setVisibility(View.VISIBLE);

                    TextView recordContentView = notice.findViewById(R.id.tv_record_content);
                    recordContentView.setText(contentText);
                    recordContentView.setTextColor(Color.parseColor("#999999"));
                    recordContentView.setTextSize(13);
                    // A null callback is accepted and only changes the body size, 16 instead of
                    // 13sp. The same possibly-null callback is handed to the button handler.
                    if (confirmCallback == null)
                        recordContentView.setTextSize(16);

                    TextView titleTV = notice.findViewById(R.id.tv_record_title);
                    titleTV.setVisibility(View.VISIBLE);
                    titleTV.setText(titleText);
                    titleTV.setTextColor(Color.parseColor("#333333"));
                    titleTV.setTextSize(17);

                    TextView know = notice.findViewById(R.id.tv_record_know);
                    know.setOnClickListener(new NullableCallbackDismissListener(confirmCallback, dialog));
                }
            }
        }
    }

    /**
     * Only expired values 0 and 1 show anything. With 0, a reminder tier is picked from validDays;
     * with 1, a fixed expiry notice is shown. Any other value returns silently.
     */
    public static void showRenewalDialog(Context context, DeviceBean device, final DialogShowListener dialogShowListener) {
        if (device.expired == 0) {
            // Tiers are (15,30], (7,15], (1,7] and (0,1] days, keyed Renewals_<tier>_<user id>.
            // The ranges do not overlap, so at most one branch can match. For example, validDays
            // 10 fits only the 15 tier: it shows if that flag is unset and returns if set, since
            // no later tier covers 10. validDays of 0 or below, or above 30, always return.
            if (device.validDays > 15 && device.validDays <= 30 && !(settings.getBoolean2("Renewals_30_" + device.getUser_id()))) {
            } else if (device.validDays > 7 && device.validDays <= 15 && !(settings.getBoolean2("Renewals_15_" + device.getUser_id()))) {
            } else if (device.validDays > 1 && device.validDays <= 7 && !(settings.getBoolean2("Renewals_7_" + device.getUser_id()))) {
            } else if (device.validDays > 0 && device.validDays <= 1 && !(settings.getBoolean2("Renewals_1_" + device.getUser_id()))) {
            } else
                return;

            AlertDialog dialog = new AlertDialog.Builder(context).create();

            if (!((Activity) context).isFinishing()) {
                if (dialog != null) {
                    {
                        dialog.show();
                        Window window = dialog.getWindow();
                        // Neither outside touches nor back close it, so only the two buttons can,
                        // and both of their handlers receive the dialog.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View notice = inflater.inflate(R.layout.activity_renewals, null);
                        TextView days = notice.findViewById(R.id.tv_days);
                        // getValidDays() followed by 天; for example, 5 days displays as 5天.
                        days.setText(device.getValidDays() + "天");
                        window.setContentView(notice);
                        // The listener gets the dialog after setContentView but before the buttons
                        // are wired.
                        dialogShowListener.onDialogReady(dialog);
                        TextView sos = window.findViewById(R.id.btn_renewals);
                        // The renew button's handler receives the device, the context and the
                        // dialog; the know button's handler gets only the device and the dialog.
                        sos.setOnClickListener(new RenewalMallClickListener(device, context, dialog));
                        TextView know = window.findViewById(R.id.btn_know);
                        know.setOnClickListener(new RenewalKnowListener(device, dialog));
                        // Both branches report the same pair of keys, so the report does not
                        // distinguish a reminder from the expiry notice.
                        ReportUtils.reportShow("setting", "dialogrenewals");
                    }
                }
            }
        } else if (device.expired == 1) {
            // The expiry notice appears only while this flag reads true. The flag is keyed by the
            // store's own getUserId() rather than device.getUser_id().
            if (settings.getBoolean2("Expired_Dialog_" + settings.getUserId())) {

                AlertDialog dialog = new AlertDialog.Builder(context).create();

                if (!((Activity) context).isFinishing()) {
                    if (dialog != null) {
                        {
                            dialog.show();
                            Window window = dialog.getWindow();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View notice = inflater.inflate(R.layout.knowdialog, null);
                            // knowdialog is reused here without setting any section visibility, so
                            // its sections show as the layout declares them.
                            TextView days = notice.findViewById(R.id.content);
                            days.setText("您的手表服务费已经到期，将无法继续使用，请联系4000000000");
                            window.setContentView(notice);
                            dialogShowListener.onDialogReady(dialog);
                            TextView know = window.findViewById(R.id.btn_know);
                            know.setOnClickListener(new ExpiredDialogAckListener(dialog));
                            ReportUtils.reportShow("setting", "dialogrenewals");
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the flag for the tier showRenewalDialog would pick for the same validDays. For example,
     * validDays 5 writes Renewals_7_<user id> = true, which suppresses that tier's reminder from
     * then on. validDays outside (0,30] writes nothing, and showRenewalDialog itself never writes
     * these flags.
     */
    public static void markRenewalShown(DeviceBean device) {
        if (device.validDays > 15 && device.validDays <= 30) {
            settings.saveBoolean("Renewals_30_" + device.getUser_id(), true);
        } else if (device.validDays > 7 && device.validDays <= 15) {
            settings.saveBoolean("Renewals_15_" + device.getUser_id(), true);
        } else if (device.validDays > 1 && device.validDays <= 7) {
            settings.saveBoolean("Renewals_7_" + device.getUser_id(), true);
        } else if (device.validDays > 0 && device.validDays <= 1) {
            settings.saveBoolean("Renewals_1_" + device.getUser_id(), true);
        }
    }

    /**
     * Covers only the 30 and 15 tiers: validDays 20 writes Renewals_30_<user id>. validDays of 7
     * or less writes nothing, so the 7 and 1 tiers stay unmarked.
     */
    static void markRenewalShownForDays(DeviceBean device) {
        if (device.validDays > 15 && device.validDays <= 30) {
            settings.saveBoolean("Renewals_30_" + device.getUser_id(), true);
        } else if (device.validDays > 7 && device.validDays <= 15) {
            settings.saveBoolean("Renewals_15_" + device.getUser_id(), true);
        }
    }

    /**
     * Two-row chooser from pop_set_portrait, centered and full width, that a touch outside
     * cancels. layout1 gets CallbackCThenDismissListener and layout2 gets
     * CallbackBThenDismissListener, both holding the listener and the dialog.
     */
    public static void showPortraitPopup(Context context, final PortraitChoiceListener choiceListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    Window window = dialog.getWindow();
                    // The window stretches across the screen width, and its height follows the
                    // content.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The layout is installed by id rather than inflated, so the rows can only be
                    // found through the window.
                    window.setContentView(R.layout.pop_set_portrait);
                    window.setGravity(Gravity.CENTER);
                    RelativeLayout one = window.findViewById(R.id.layout1);
                    RelativeLayout two = window.findViewById(R.id.layout2);
                    one.setOnClickListener(new CallbackCThenDismissListener(choiceListener, dialog));
                    two.setOnClickListener(new CallbackBThenDismissListener(choiceListener, dialog));
                }
            }
        }
    }

    /**
     * popups must hold at least 3 entries, or indexing throws. Index 0 controls the copy row,
     * index 1 the collect row and index 2 the delete row; a value of 0 hides the row and any other
     * value shows it.
     */
    public static void showCollectionPopup(Context context, final CollectionMenuListener collectionMenuListener, byte[] popups) {
        // Built like showPortraitPopup, on chatcollectionpopup. Every row gets its handler whether
        // visible or not, but a row set to GONE cannot be tapped.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (dialog != null) {
                {
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setContentView(R.layout.chatcollectionpopup);
                    window.setGravity(Gravity.CENTER);
                    RelativeLayout save = window.findViewById(R.id.rl_copy);
                    if (popups[0] == 0) {
                        save.setVisibility(View.GONE);
                    } else {
                        save.setVisibility(View.VISIBLE);
                    }
                    // The copy row (rl_copy), held in save, goes to DCallbackThenCancelListener.
                    save.setOnClickListener(new DCallbackThenCancelListener(collectionMenuListener, dialog));
                    RelativeLayout collect = window.findViewById(R.id.colllayout);
                    if (popups[1] == 0) {
                        collect.setVisibility(View.GONE);
                    } else {
                        collect.setVisibility(View.VISIBLE);
                    }
                    // The collect row goes to DCallbackBThenCancelListener.
                    collect.setOnClickListener(new DCallbackBThenCancelListener(collectionMenuListener, dialog));
                    RelativeLayout comment = window.findViewById(R.id.layout_delete);
                    if (popups[2] == 0) {
                        comment.setVisibility(View.GONE);
                    } else {
                        comment.setVisibility(View.VISIBLE);
                    }
                    // comment holds the delete row (layout_delete), handled by
                    // DCallbackAThenCancelListener.
                    comment.setOnClickListener(new DCallbackAThenCancelListener(collectionMenuListener, dialog));
                }
            }
        }
    }

}
