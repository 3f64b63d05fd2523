/*
 * Tracks the app's open screens in a process-wide stack and closes them one at a time, by exact
 * class, all at once, or all except one class. The live stack and a scratch stack are static
 * fields, so every ActivityStack reference works on the same data. getInstance hands out a single
 * object that is built on first use. The stack stays null until the first push, which is why every
 * reader checks for null. exitApp and finishOtherActivities finish screens first and then reset
 * the PositionHistory, UpdateChecker and NewsTracker singletons through releaseResources.
 */
package cn.bradalin.tmred.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.location.PositionHistory;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UpdateChecker;

import java.util.Stack;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final String TAG = ActivityStack.class.getSimpleName();

    private static ActivityStack instance;
    private static Stack<Activity> activities;
    /**
     * Scratch list used only inside finishOtherActivities and emptied at the end of each call, so
     * finished screens are not kept referenced.
     */
    private static Stack<Activity> discardedActivities = new Stack<Activity>();

    private ActivityStack() {
    }

    /**
     * 获取堆栈实例对象
     *
     * @return ActivityStack实例对象
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加
     *
     * @param activity
     */
    public void push(Activity activity) {
        // The stack is created on the first push. BaseActivity pushes every screen in onCreate;
        // screens that push themselves as well are kept once.
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // Stack.remove drops only the first matching entry, so keeping one entry per Activity lets
        // remove and finishActivity clear it fully.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Forgets a screen that is being destroyed (BaseActivity.onDestroy), without finishing it. */
    public void remove(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * 获取栈顶的Activity
     *
     * @return Activity
     */
    public Activity getTopActivity() {
        // Returns null both before the first push and after the stack has been cleared.
        if (activities != null && activities.size() > 0) {
            return activities.lastElement();
        }
        return null;
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity paramActivity) {
        // The entry is removed before finish is called, and an Activity that was never pushed is
        // still finished. Before the first push nothing happens, not even finish.
        if (paramActivity != null && activities != null) {
            activities.remove(paramActivity);
            paramActivity.finish();
        }
    }

    /**
     * 结束指定类名的所有Activity
     *
     * @param clazz
     */
    public void finishActivitiesOfClass(Class<?> clazz) {
        // Works on a copy because finishActivity removes from activities, and a Stack changed
        // during for-each iteration throws ConcurrentModificationException. Only exact class
        // matches are closed, so subclasses of clazz stay open.
        Stack<Activity> activityStack = new Stack<>();
        if (activities != null) {
            activityStack.addAll(activities);
        }
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (activities == null) {
            return;
        }
        int i = 0;
        // finish only asks the framework to close the screen, so the list keeps its size during
        // this loop; clear then drops every entry in one step.
        for (int size = activities.size(); i < size; ++i) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }


    /**
     * 退出应用程序
     *
     * @param context Android Context
     */
    public void exitApp(Context context) {
        // An exception from either step is caught and dropped; if finishing throws,
        // releaseResources is not reached.
        try {
            finishAllActivities();
            releaseResources();
        } catch (Exception ignored) {
        }
    }

    /**
     * 结束其他所有Activity
     *
     * @param clazz : Activity类名
     */
    public void finishOtherActivities(Class<?> clazz) {
        // Collects first and finishes afterwards, leaving the live stack untouched during the
        // loop; each finished screen leaves the stack in its onDestroy (BaseActivity).
        List<Activity> open = activities != null ? new ArrayList<Activity>(activities) : new ArrayList<Activity>();
        // For a stack of Home, A, B with clazz HomeActivity, A and B are collected and finished
        // while every Home instance stays.
        for (Activity activity : open) {
            if (!activity.getClass().equals(clazz)) {
                if (activity != null) {
                    discardedActivities.add(activity);
                }
            }
        }
        int i = 0;
        for (int size = discardedActivities.size(); i < size; ++i) {
            if (discardedActivities.get(i) != null) {
                discardedActivities.get(i).finish();
            }
        }
        discardedActivities.clear();
        releaseResources();

    }

    private void releaseResources() {
        PositionHistory.getInstance().reset();
        UpdateChecker.getInstance().clearConfigInfo();
        NewsTracker.getInstance().reset();
    }

    /**
     * 处理推送跳转
     *
     * @param activity    当前Activity
     * @param intent      intent
     * @param selfImageId 用户头像id
     */
    public void handlePushIntent(Activity activity, Intent intent, String selfImageId) {
        // Without the PUSH extra the flag is false and the current screen just finishes. With it,
        // saveHealthPrompt and saveHealthRp store 0 for the given image id and the stored user id,
        // and HomeActivity is started without finishing the current screen.
        boolean isPush = intent.getBooleanExtra("PUSH", false);
        // 通知
        if (isPush) {
            PreferenceStore.getInstance().saveHealthPrompt(selfImageId, 0);
            PreferenceStore.getInstance().saveHealthRp(PreferenceStore.getInstance().getUserId(), 0);
            Intent homeIntent = new Intent();
            homeIntent.setClass(activity, HomeActivity.class);
            activity.startActivity(homeIntent);
        } else {
            activity.finish();
        }
    }



    /**
     * Runs the listener and logs only when the stack is empty, and a null listener is skipped. The
     * return value matches isEmpty().
     */
    public boolean checkEmptyAndRun(StackEmptyListener listener){
        boolean isEmpty = isEmpty();
        if(isEmpty){
            if(listener != null)listener.onStackEmpty();
            LogUtils.log(TAG,"activity栈被清空,程序退出!");
        }
        return isEmpty;
    }

    public boolean isEmpty(){
        return activities == null || activities.isEmpty();
    }


    public interface StackEmptyListener{
        void onStackEmpty();
    }

}
