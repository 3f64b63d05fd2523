/*
 * Shows a download progress dialog with a progress bar, two text views and a cancel button that
 * dismisses it. Setters called before the views are found store their values in fields instead of
 * touching the bar. onCreate inflates the layout, finds the views, then replays the stored values
 * onto the bar through applyPendingState. Every setter except setProgress tests progressBar for
 * null to choose between applying and storing; setProgress tests the shown flag kept by onStart
 * and onStop. sendUpdate posts to the handler only when state equals STATE_SHOWING.
 */
package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;

public class ProgressDialogView extends Dialog implements View.OnClickListener {


    ProgressBar progressBar;
    TextView downloadText;
    TextView totalText;
    private TextView cancelButton;
    /**
     * Values set before the views exist; applyPendingState replays max and the progress values
     * only when above zero, and drawables only when non-null.
     */
    private int max;
    private int progress;
    private int secondaryProgress;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private CharSequence message = "";
    private boolean indeterminate;
    /**
     * True between onStart and onStop; setProgress reads this flag, not progressBar, to decide
     * whether to apply or store.
     */
    private boolean shown;
    private Handler handler;
    private static final int PROGRESS_CHANGED = 0;
    /**
     * Increments made before the views exist add up, e.g. calls of 5 and then 3 leave 8, which is
     * later applied as one increment.
     */
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    public Context context;

    public ProgressDialogView(Context context) {
        // The style resource sets the dialog window's appearance.
        super(context, R.style.downLoadDialog);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, since a window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_download);
        // Views are found before the replay, so the replayed setters see a non-null progressBar
        // and write straight to it.
        findViews();
        applyPendingState();
    }

    @Override
    public void onStart() {
        super.onStart();
        shown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shown = false;
    }

    @SuppressLint("HandlerLeak")
    private void applyPendingState() {
        // The handler exists from here on; sendUpdate posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (ProgressDialogView.this.state == 1) {
                }
            }
        };

        // Max is replayed before progress, because ProgressBar clamps progress to its current
        // maximum.
        if (max > 0) {
            setMax(max);
        }
        if (progress > 0) {
            setProgress(progress);
        }
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        if (pendingIncrement > 0) {
            incrementProgress(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgress(pendingSecondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        // message starts as an empty string, so this runs unless null was stored.
        if (message != null) {
            setMessage(message);
        }
        // Replayed every time, so a dialog never given a mode ends up determinate.
        setIndeterminate(indeterminate);

        sendUpdate();
    }

    private void findViews() {
        progressBar = findViewById(R.id.pb_download);
        downloadText = findViewById(R.id.tv_download);
        totalText = findViewById(R.id.tv_total);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    public void setProgress(int value) {
        if (shown) {
            progressBar.setProgress(value);
            sendUpdate();
        } else {
            progress = value;
        }
    }

    /**
     * Once findViews has run the value goes to the bar; before that only the latest value is kept.
     */
    public void setSecondaryProgress(int secondaryProgress1) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress1);
            sendUpdate();
        } else {
            secondaryProgress = secondaryProgress1;
        }
    }

    public void setMax(int max1) {
        if (progressBar != null) {
            progressBar.setMax(max1);
            sendUpdate();
        } else {
            max = max1;
        }
    }

    /**
     * Adds to the bar once it exists; otherwise the amount joins pendingIncrement.
     */
    public void incrementProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            sendUpdate();
        } else {
            pendingIncrement += diff;
        }
    }

    public void incrementSecondaryProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            sendUpdate();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    public void setIndeterminate(boolean indeterminate1) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate1);
        } else {
            indeterminate = indeterminate1;
        }
    }

    /**
     * Posts PROGRESS_CHANGED only in STATE_SHOWING; in any other state the setters change the bar
     * alone.
     */
    private void sendUpdate() {
        if (state == 1) {
            handler.sendEmptyMessage(PROGRESS_CHANGED);
        }
    }

    private static final int STATE_BEFORE_SHOW = 0;
    private static final int STATE_SHOWING = 1;
    private int state = STATE_BEFORE_SHOW;

    public void setMessage(CharSequence msg) {
        if (progressBar != null) {
            if (state == STATE_SHOWING) {
                message = msg;
            }
        } else {
            message = msg;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel button is given this listener, in findViews.
            case R.id.btn_cancel:
                dismissDialog();
                break;

            default:
                break;
        }
    }

    private void dismissDialog() {
        dismiss();
    }
}
