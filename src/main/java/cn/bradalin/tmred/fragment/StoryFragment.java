/*
 * Shows a grid of albums. The page style is chosen by the integer "Type" argument, and the album
 * list arrives as a serializable argument. onCreateView builds the page once and reuses the cached
 * root view on later calls; onResume passes the stored albums to showAlbums, which routes by the
 * same type. Type 257 gets a footer and a StoryAlbumClickListener and shows every album. Type 258
 * gets a header, a footer and a StoryAlbumItemClickListener and shows only albums carrying a fixed
 * tag. Type 259 gets a bare page and shows nothing.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.AlbumAdapter;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class StoryFragment extends Fragment {
	Activity activity;
	private int type;
	private View rootView;
	private GridViewWithHeaderAndFooter gridView;
	List<AlbumBean> albums;
	private AlbumAdapter adapter;
	private LayoutInflater inflater;

	    /**
	     * The arguments must hold "Type" and "AlbumList", because onCreate reads them without
	     * checking the bundle for null.
	     */
	    public static StoryFragment newInstance(Bundle args) {
	        StoryFragment fragment = new StoryFragment();
	        fragment.setArguments(args);
	        return fragment;
	    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		this.type = b.getInt("Type");
		// Unchecked cast: the serialized value must be a List of AlbumBean.
		this.albums = (List<AlbumBean>) b.getSerializable("AlbumList");
		this.activity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The root view is built once and kept, so a recreated view keeps its grid and adapter.
		// Types other than 257 to 259 leave it null.
		if (this.rootView == null) {
			switch (this.type) {
			case 257:
				this.rootView = this.createFooterPage();
				break;
			case 258:
				this.rootView = this.createHeaderFooterPage();
				break;
			case 259:
				this.rootView = this.createPlainPage();
				break;
			default:
				break;
			}
		}
		// A view can have only one parent, so the cached root is detached from the container it
		// was last added to before it is returned to be attached again.
		ViewGroup parent = (ViewGroup) this.rootView.getParent();
		if (parent != null) {
			parent.removeView(this.rootView);
		}
		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.print("StoryFragment " + this.type, "onResume()");
		// Runs on every resume with the stored list. For type 258 that list is already filtered
		// after the first pass, and filtering it again keeps the same albums.
		this.showAlbums(this.albums);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.print("StoryFragment " + this.type, "onPause()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.print("StoryFragment " + this.type, "onDestroy()");
	}

	private View createFooterPage() {
		// Pages are inflated with a null parent. The header and footer are added here, before
		// showAlbums sets the adapter.
		this.rootView = this.inflater.inflate(R.layout.page_story, null);
		this.gridView = this.rootView.findViewById(R.id.gv_story);

		View footer = this.inflater.inflate(R.layout.footer_story_src, null);
		this.gridView.addFooterView(footer);
		this.gridView.setOnItemClickListener(new StoryAlbumClickListener(this));
		return this.rootView;
	}

	private View createHeaderFooterPage() {
		this.rootView = this.inflater.inflate(R.layout.page_story, null);
		this.gridView = this.rootView.findViewById(R.id.gv_story);

		View footer = this.inflater.inflate(R.layout.footer_story_src, null);
		View header = this.inflater.inflate(R.layout.header_story_src, null);
		this.gridView.addFooterView(footer);
		this.gridView.addHeaderView(header);
		this.gridView.setOnItemClickListener(new StoryAlbumItemClickListener(this));
		return this.rootView;
	}

	private View createPlainPage() {
		// No grid is looked up here, so gridView stays null for this type; showAlbums routes this
		// type to showEmptyAlbums, which does nothing.
		this.rootView = this.inflater.inflate(R.layout.page_story, null);
		return this.rootView;
	}


	public void showAlbums(List<AlbumBean> albums) {
		switch (this.type) {
		case 257:
			this.showAlbumGrid(albums);
			break;
		case 258: {
			this.showHandpickedAlbums(albums);
		}
			break;
		case 259: {
			this.showEmptyAlbums(albums);
		}
			break;

		default:
			break;
		}
	}

	public void showAlbumGrid(List<AlbumBean> albums) {
		// A null or empty list changes nothing. The first non-empty call creates the adapter over
		// the given list; later calls only store the list and notify the existing adapter.
		if (albums != null && albums.size() > 0) {
			this.albums = albums;
			if (this.adapter == null) {
				this.adapter = new AlbumAdapter(this.activity, albums);
				this.gridView.setAdapter(this.adapter);
			} else {
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	private void showHandpickedAlbums(List<AlbumBean> albums) {
		// Example: album A with tags [x, the tag] and album B with null tags give [A]. The flag is
		// reset for each album so that one match does not carry over to the next.
		boolean flag = false;
		List<AlbumBean> arrayList = null;
		if (albums != null) {
			arrayList = new ArrayList<AlbumBean>();
			for (AlbumBean bean : albums) {
				flag = false;
				if ((bean.tags != null) && (bean.tags.length > 0)) {
					for (String str : bean.tags) {
						if (str.equals("手表专区")) {
							flag = true;
							break;
						}
					}
				}
				if (flag) {
					arrayList.add(bean);
				}
			}
		}
		// If no album carries the tag, the fields and the grid are left as they were.
		if (arrayList != null && arrayList.size() > 0) {
			this.albums = arrayList;
			if (this.adapter == null) {
				this.adapter = new AlbumAdapter(this.activity, this.albums);
				this.gridView.setAdapter(this.adapter);
			} else {
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	private void showEmptyAlbums(@SuppressWarnings("unused") List<AlbumBean> albums) {
	}

}
