/*
 * Provides TextWatcher helpers that enable or disable a set of buttons from the text of one field
 * and of other required fields, trimming input past a length limit. It also shows Toasts placed by
 * offsets derived from the display height. The watchers are inner, non-static classes, so the
 * static factories create them through the lazily built singleton. EditTextListenerForMain differs
 * by writing a prompt into its error view and fading buttons with alpha. Most toast methods post
 * to a main-looper Handler so they can be called from any thread; showToastTop runs on the
 * caller's thread.
 */
package cn.bradalin.tmred.videocall.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;

import com.alipay.sdk.g.h_2;

/**
 * 封装的文本输入框时间监听器及Toast显示
 */
public class ViewUtils {
	public static String TAG = ViewUtils.class.getSimpleName();

	public static final int toastOffsetY = 40;
    /**
     * Bound to the main looper, so the runnables posted below run on the UI thread whatever thread
     * posts them.
     */
    private static Handler mUiHander = new Handler(Looper.getMainLooper());

	public class EditTextListener implements TextWatcher {
		private Context mContext;
		private EditText mSelf;
		private EditText[] mEt;
		private TextView[] mBtn;
		private TextView mError;
		private int mLimit;
		/**
		 * The default of 0 means an empty field disables the buttons.
		 */
		private int minLength = 0;

		public EditTextListener(EditText et, EditText[] others, TextView[] btn,
				TextView error, int limit) {
			// Calls et.getContext(), so et must not be null.
			mContext = et.getContext();
			mSelf = et;
			mEt = others;
			mBtn = btn;
			mLimit = limit;
			mError = error;
		}

		public EditTextListener(EditText et, EditText[] others, TextView[] btn,
				TextView error, int limit, int minLength) {
			mContext = et.getContext();
			mSelf = et;
			mEt = others;
			mBtn = btn;
			mLimit = limit;
			this.minLength = minLength;
			mError = error;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit clears the error text.
			if (mError != null) {
				mError.setText("");
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@SuppressLint("NewApi")
		public void afterTextChanged(Editable s) {
			// With no buttons there is nothing to toggle, so trimming is skipped as well.
			if (mBtn == null) {
				return;
			}
			// The text must be longer than minLength. With minLength 5, five characters disable
			// the buttons and six may enable them if the other fields are filled.
			if (s.length() <= minLength) {
				for (int i = 0; i < mBtn.length; i++) {
					mBtn[i].setClickable(false);
					mBtn[i].setEnabled(false);
				}

			} else {
				// Trimming happens only when both the field and s exceed mLimit. It deletes from
				// the character before the cursor up to the selection end. With limit 11, a 12th
				// character typed at the end gives start = end = 12, so [11,12) is removed. If the
				// cursor is at 0 or 1, nothing is trimmed. setText re-enters this watcher, but
				// that pass finds length == limit and does not trim again.
				if (mLimit > 0) {
					if (mSelf != null) {
						int num = mSelf.length();
						if (num > mLimit) {
							int selectionStart = mSelf.getSelectionStart();
							int selectionEnd = mSelf.getSelectionEnd();
							if (s.length() > mLimit) {
								if (selectionStart - 1 > 0) {
									s.delete(selectionStart - 1, selectionEnd);
									mSelf.setText(s);
									mSelf.setSelection(s.length());
								}
							}
						}
					}
				}
				// Every other field must be non-empty. The first empty one disables all buttons
				// and returns before the enabling loop.
				if (null != mEt) {
					int i = 0;
					while (i < mEt.length) {
						Editable et = mEt[i].getEditableText();
						if (et == null || et.length() <= 0) {
							for (int j = 0; j < mBtn.length; j++) {
								mBtn[j].setClickable(false);
								mBtn[j].setEnabled(false);

							}
							return;
						}
						i++;
					}
				}
				// Reached only when this field passes minLength and all other fields have text.
				for (int i = 0; i < mBtn.length; i++) {
					mBtn[i].setClickable(true);
					mBtn[i].setEnabled(true);

				}
			}
		}

	}
	public class EditTextListenerForMain implements TextWatcher {
		private EditText mSelf;
		private EditText[] mEt;
		private TextView[] mBtn;
		private TextView mError;
		private int mLimit;
		private int minLength = 0;



		public EditTextListenerForMain(EditText et, EditText[] others, TextView[] btn,
				TextView error, int limit,int minLength) {
			mSelf = et;
			mEt = others;
			mBtn = btn;
			mLimit = limit;
			this.minLength = minLength;
			mError = error;
		}



		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mError != null) {
				// Unlike EditTextListener, any edit sets a fixed prompt string instead of clearing
				// the error text.
				mError.setText(R.string.inputnumprompt);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@SuppressLint("NewApi")
		public void afterTextChanged(Editable s) {
			if (mBtn == null) {
				return;
			}
			// This branch only disables the buttons and leaves their alpha as it was; alpha
			// changes only in the other-fields check and the enabling loop below.
			if (s.length() <= minLength) {
				for (int i = 0; i < mBtn.length; i++) {
					mBtn[i].setClickable(false);
					mBtn[i].setEnabled(false);
				}

			} else {
				if (mLimit > 0) {
					if (mSelf != null) {
						int num = mSelf.length();
						if (num > mLimit) {
							int selectionStart = mSelf.getSelectionStart();
							int selectionEnd = mSelf.getSelectionEnd();
							if (s.length() > mLimit) {
								if (selectionStart - 1 > 0) {
									s.delete(selectionStart - 1, selectionEnd);
									mSelf.setText(s);
									mSelf.setSelection(s.length());
								}
							}
						}
					}
				}
				if (null != mEt) {
					int i = 0;
					while (i < mEt.length) {
						Editable et = mEt[i].getEditableText();
						if (et == null || et.length() <= 0) {
							for (int j = 0; j < mBtn.length; j++) {
								mBtn[j].setClickable(false);
								mBtn[j].setEnabled(false);

									// Fades the buttons to 0.3 when another required field is
									// empty.
									mBtn[j].setAlpha(0.3f);


							}
							return;
						}
						i++;
					}
				}
				for (int i = 0; i < mBtn.length; i++) {
					mBtn[i].setClickable(true);
					mBtn[i].setEnabled(true);

						// Restores full opacity when the buttons are enabled, undoing the 0.3
						// fade.
						mBtn[i].setAlpha(1f);



				}
			}
		}

	}

    private static ViewUtils mInstance;

    /**
     * Built on first use. It is needed as the outer instance that the inner watcher classes
     * require.
     */
    public static ViewUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ViewUtils();
        }
        return mInstance;
    }

    public static EditTextListener getNewEditTextListener(EditText self,
            EditText[] others, TextView[] buttons, TextView inputnumprompt,
            int maxLength) {

        // The qualified "new" is required because EditTextListener is an inner class bound to a
        // ViewUtils instance.
        return getInstance().new EditTextListener(self, others, buttons,
                inputnumprompt, maxLength);
    }

    public static EditTextListener getNewEditTextListener(EditText self,
            EditText[] others, TextView[] buttons, TextView inputnumprompt,
            int maxLength, int minLength) {

        return getInstance().new EditTextListener(self, others, buttons,
                inputnumprompt, maxLength, minLength);
    }
	public static EditTextListenerForMain getNewEditTextListenerForMain(EditText self,
																EditText[] others, TextView[] buttons, TextView inputnumprompt,
																int maxLength, int minLength) {

		return getInstance().new EditTextListenerForMain(self, others, buttons,
				inputnumprompt, maxLength, minLength);
	}

    /**
     * 获取弹出Toast的偏移量
     * 
     * @return
     */
    public static final int getToastOffsetY() {

        WindowManager wm = (WindowManager) AppContextLike.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The offset is one eighth of the display height, for example 1920 / 8 = 240 px, or 0 if
        // the height is not positive.
        int height = wm.getDefaultDisplay().getHeight();
        return height > 0 ? height/8: 0;
    }

    /**
     * 获取弹出Toast的偏移量
     * 
     * @return
     */
    public static final int getToastOffsetY_LandScape() {

        WindowManager wm = (WindowManager) AppContextLike.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The landscape offset is one sixth of the display height, for example 1080 / 6 = 180 px.
        return height > 0 ? height/6 : 0;
    }

    public static void showToast(String toast) {
        // Uses the application context and the portrait offset.
        showToast(toast, 0, getToastOffsetY());
    }

 // 按屏幕方向显示Toast
    public static void showToast(Activity activity, String toast) {
        if (activity != null) {
            int requestedOrientation = activity.getRequestedOrientation();
            // Only SENSOR_LANDSCAPE selects the landscape offset; any other requested orientation
            // uses the portrait one. A null activity shows nothing.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                h_2.d(TAG, "showToast:" + toast + ",SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                showToast(activity, toast, 0, getToastOffsetY_LandScape());

            } else {
                h_2.d(TAG, "showToast:" + toast + ",SCREEN_ORIENTATION_SENSOR_PORTRAIT");
                showToast(activity, toast, 0, getToastOffsetY());

            }
            h_2.d(TAG, "showToast:" + toast);
        }
    }


    public static void showToast(final Context context, final String toast, final int offsetX, final int offsetY) {
        // The Toast is built and shown inside the posted runnable, so the caller's thread does not
        // need a Looper. Bottom gravity makes the offsets relative to the bottom edge.
        mUiHander.post(new Runnable() {
            public void run() {
                Toast toastV = Toast.makeText(context, toast,
                        Toast.LENGTH_SHORT);
                toastV.setGravity(Gravity.BOTTOM, offsetX, offsetY);
                toastV.show();
            };
        });

    }

    public static void showToast(String toast, int offsetX, int offsetY) {
       showToast(AppContextLike.getContext(), toast, offsetX, offsetY);
    }

	public static void showLongToast(final String msg) {
		mUiHander.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(AppContextLike.getContext(), msg,
						Toast.LENGTH_LONG);
				// Centre gravity shifted by getToastOffsetY(), which is recomputed when the
				// runnable runs.
				toast.setGravity(Gravity.CENTER, 0, ViewUtils.getToastOffsetY());
				toast.show();
			};
		});

	}

    public static void showToast(final int messageId) {
        mUiHander.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(AppContextLike.getContext(),
                        messageId, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, ViewUtils.getToastOffsetY());
                toast.show();
            };
        });

    }

    public static void toastShort(final String msg) {
        mUiHander.post(new Runnable() {
            public void run() {

                Toast toast = Toast.makeText(AppContextLike.getContext(),msg , Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0,ViewUtils.getToastOffsetY());
                toast.show();
            };
        });

    }

    public static void toastShort(final int msgId) {
        mUiHander.post(new Runnable() {
            public void run() {

                Toast toast = Toast.makeText(AppContextLike.getContext(),
                        AppContextLike.getContext().getString(msgId),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, ViewUtils.getToastOffsetY());
                toast.show();
            };
        });

    }

    /**
     * Does not post to mUiHander, so the Toast is built on the calling thread, which needs a
     * Looper; call it from the main thread.
     */
    public static void showToastTop(String toast, int offsetY) {
        Toast toastV = Toast.makeText(AppContextLike.getContext(), toast,
                Toast.LENGTH_LONG);
        toastV.setGravity(Gravity.CENTER_HORIZONTAL, 0, offsetY);
        toastV.show();

    }
}
