/*
 * Shows the phrases of one group in a sliding, draggable list and keeps a backup copy so a
 * reordering can be undone. onActivityCreated fills phrases from the PreferenceStore cache, copies
 * it to backupPhrases, and builds the adapter and list view over that same phrases object.
 * onResume then asks the HTTP manager for fresh phrases through a ShortCutListLoadCallback and
 * reapplies edit mode. In edit mode dragging is on and item clicks are off; outside it, taps go to
 * the OnPhraseListListener. savePhrases sends the current order with a ShortCutRankingCallback,
 * and restorePhrases copies the backup back.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.activity.ShortCutActivity;
import cn.bradalin.tmred.adapter.ShortcutAdapter;
import cn.bradalin.tmred.dataManager.ShortcutPhraseHttpManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.yydcdut.sdlv.DragListView;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

public class ShortCutPhraseListFragment extends BaseFragment implements DragListView.OnDragListener,
        SlideAndDragListView.OnListItemLongClickListener, SlideAndDragListView.OnListItemClickListener,
        SlideAndDragListView.OnListScrollListener, SlideAndDragListView.OnMenuItemClickListener,
        SlideAndDragListView.OnItemDeleteListener, SlideAndDragListView.OnSlideListener  {
    static String TAG = "ShortCutListFragment";


    BaseActivity activity;
    ShortCutPhraseListFragment.OnPhraseListListener listener;

    public String groupKey;
    /**
     * One list instance for the fragment's whole life. The adapter and the drag listener both hold
     * it, so its contents are replaced with clear and add rather than by assigning a new list.
     */
    public List<String> phrases = new ArrayList<>();
    /**
     * Snapshot read by restorePhrases; only backupPhrases writes to it.
     */
    public List<String> backupPhrases = new ArrayList<>();
    public ShortcutAdapter adapter;
    public SlideAndDragListView listView;
    /**
     * Set to false in onCreate and changed through setEditMode; initListView and refreshEditMode
     * read it.
     */
    public boolean editMode;
    /**
     * Indexes where the current drag began and where it was dropped, set by onDragViewStart and
     * onDragViewDown.
     */
    public int dragStartPosition;
    public int dropPosition;
    public ShortcutPhraseHttpManager dataManager;


    
    public ShortCutPhraseListFragment() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editMode = false;
        dataManager = new ShortcutPhraseHttpManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_cut_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            this.activity = (BaseActivity) getActivity();
        }
        // loadPhrases runs before initListView so the adapter starts with the cached phrases. The
        // host must be a BaseActivity, because initListView looks up the list view through
        // activity.
        loadPhrases();
        initListView();
    }
    
    @Override 
    public void onStart(){
        super.onStart();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so each return to the fragment requests the group's phrases again.
        // refreshEditMode can use listView here because onActivityCreated has already built it.
        fetchPhrases();
        refreshEditMode();
        Log.d(TAG, "ShortCutListFragment onResume");
    }

    /**
     * Copies the cached group into phrases one element at a time; a null or empty cache leaves
     * phrases unchanged. The backup is taken in either case, so backupPhrases matches phrases
     * afterwards.
     */
    public void loadPhrases() {
        List<String> shortCutList = PreferenceStore.getInstance().getShortCut(groupKey);
        if (shortCutList != null && shortCutList.size() > 0) {
            phrases.clear();
            for (int i = 0; i < shortCutList.size(); i++) {
                phrases.add(shortCutList.get(i));
            }
        }
        backupPhrases();
    }

    public void fetchPhrases() {
        dataManager.fetchShortcutPhrases(groupKey, new ShortCutListLoadCallback(this));
    }

    public void initListView() {
        adapter = new ShortcutAdapter(getActivity(), phrases);
        // The adapter's isRanking mirrors editMode; refreshEditMode keeps the two in step from
        // then on.
        adapter.isRanking = editMode;
        listView = (SlideAndDragListView) activity.findViewById(R.id.shortCutListView);
        listView.setMenu(new com.yydcdut.sdlv.Menu(true, true));
        listView.setAdapter(adapter);
        // The drag listener is given the phrases list itself, the same object the adapter shows.
        listView.setOnDragListener(this, phrases);
        listView.setOnSlideListener(this);
        listView.setOnListScrollListener(this);
        listView.setOnListItemClickListener(this);
        listView.setOnItemDeleteListener(this);
        listView.setOnListItemLongClickListener(this);
        listView.setOnMenuItemClickListener(this);
        // Drag state is also set from editMode here, so a list built while editing starts out
        // draggable.
        if (this.editMode) {
            listView.dragEnabled = true;
        } else {
            listView.dragEnabled = false;
        }
    }

    /**
     * Uses listView and adapter directly, so it must run after initListView; calling setEditMode
     * before onActivityCreated would find both null.
     */
    public void refreshEditMode() {
        if (editMode) {
            listView.dragEnabled = true;
            // In edit mode the item click listener is removed and set again when edit mode is
            // left, so those callbacks only fire outside edit mode.
            listView.setOnListItemClickListener(null);
        } else {
            listView.dragEnabled = false;
            listView.setOnListItemClickListener(this);
        }
        adapter.isRanking = editMode;
        // Redraws the rows so each one picks up the new isRanking value.
        adapter.notifyDataSetChanged();
    }

    /**
     * A null Boolean would throw when it is unboxed into the editMode field.
     */
    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
        refreshEditMode();
    }

    public void savePhrases() {
        ((ShortCutActivity) activity).showLoading2(true);
        dataManager.saveShortcutPhrases(groupKey, phrases, new ShortCutRankingCallback(this));
    }

    /**
     * Refills phrases in place from backupPhrases. Nothing here notifies the adapter, so the
     * caller must refresh the list to show the restored order.
     */
    public void restorePhrases() {
        phrases.clear();
        for (String phrase : backupPhrases) {
            phrases.add(phrase);
        }
    }

    /**
     * Overwrites the snapshot with the current phrases; restorePhrases returns to whatever this
     * method last copied.
     */
    public void backupPhrases() {
        backupPhrases.clear();
        for (String phrase : phrases) {
            backupPhrases.add(phrase);
        }
    }

    /**
     * Implemented by the host. onItemClick receives the tapped row index from onListItemClick; the
     * other two methods cover the start and end of editing.
     */
    public interface OnPhraseListListener {
        void onItemClick(int position);
        void onEditStarted();
        void onEditFinished();
    }

    public void setListener(ShortCutPhraseListFragment.OnPhraseListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDragViewStart(int position) {
        // Keeps the row index where dragging started.
        dragStartPosition = position;

    }

    @Override
    public void onDragViewMoving(int position) {
    }

    @Override
    public void onDragViewDown(int position) {
        // Logs the contents of phrases at drop time. This is the same list that was handed to
        // setOnDragListener.
        dropPosition = position;
        LogUtils.log(TAG, "onDragViewDown 拖动停止,shortcutList 数据排序后："+phrases.toString());
    }


    @Override
    public void onListItemClick(View view, int position) {
        // When no listener is set, clicks are ignored. This callback is registered only outside
        // edit mode.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onSlideOpen(View view, View menuView, int position, int direction) {
        LogUtils.log(TAG, "onSlideOpen   " + position);
    }

    @Override
    public void onSlideClose(View view, View menuView, int position, int direction) {
        LogUtils.log(TAG, "onSlideClose   " + position);
    }

    @Override
    public void onItemDelete(View view, int position) {

    }

    @Override
    public int onMenuItemClick(View view, int itemPosition, int buttonPosition, int direction) {
        return 0;
    }

    @Override
    public void onListItemLongClick(View view, int position) {
        LogUtils.log(TAG, "onListItemLongClick   " + position);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


}
