/*
 * Keeps the feed timeline and banner image lists on disk with Java serialization, as timeline.dat
 * and banner.dat built from the app's private timeline directory, and reads them back. Saving
 * takes a Context, while loading and clearing use AppContextLike.getContext(), so both must
 * resolve to the same app directory. The class also parses family members from JSON and writes a
 * value to PreferenceStore.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.MemberBean;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineCacheManager {
	public static void setStoredValue(String value) {
		preferenceStore.saveByFamilyId(value);
	}

	/**
	 * Returns null unless the JSON has family.members holding non-blank text; malformed JSON is
	 * printed and also gives null. getString turns a members array into its JSON text, e.g.
	 * {"family":{"members":[{...}]}} gives "[{...}]" for Gson.
	 */
	public static List<MemberBean> parseFamilyMembers(String value) {
		try {
			JSONObject jsonObject = new JSONObject(value);
			if (jsonObject.has("family")) {
				JSONObject jFamily = jsonObject.getJSONObject("family");
				if (jFamily.has("members")) {
					String value_members = jFamily.getString("members");
					if (!Utils.isBlank(value_members)) {
						return new Gson().fromJson(value_members, new MemberListTypeToken().getType());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Static, so the PreferenceStore instance is fetched once, when the class is first
	 * initialized.
	 */
	private static PreferenceStore preferenceStore = PreferenceStore.getInstance();

	/**
	 * Overwrites timeline.dat with the whole list. Every element must be Serializable or
	 * writeObject fails, and any exception is swallowed, so callers get no error.
	 */
	public static void saveTimeline(final Context context, final List<FeedItemBean> list){
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			String path = context.getDir("timeline", Context.MODE_PRIVATE) + "timeline.dat";
			File file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file.toString());
			oos = new ObjectOutputStream(fos);
			oos.writeObject(list);

		}catch (Exception e){

		}finally {
			if(oos != null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	@SuppressWarnings("unchecked")
	public static ArrayList<FeedItemBean> loadTimeline(){
		ArrayList<FeedItemBean> list = new ArrayList<FeedItemBean>();
		try{
			String path = AppContextLike.getContext().getDir("timeline", Context.MODE_PRIVATE) + "timeline.dat";
			try (FileInputStream fis = new FileInputStream(path);
				 ObjectInputStream ois = new ObjectInputStream(fis)) {
				list = (ArrayList<FeedItemBean>)ois.readObject();
			}
		}catch(Exception e){
			list = new ArrayList<FeedItemBean>();
			return list;
		}

		return list;
	}

	/**
	 * Deletes timeline.dat only and leaves banner.dat in place.
	 */
	public static void clearTimeline(){
		String path = AppContextLike.getContext().getDir("timeline", Context.MODE_PRIVATE) + "timeline.dat";
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * Same write pattern as saveTimeline, into banner.dat, with exceptions swallowed.
	 */
	public static void saveBanner(final Context context, final List<FeedItemBean.Imgs> list){
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			String path = context.getDir("timeline", Context.MODE_PRIVATE) + "banner.dat";
			File file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file.toString());
			oos = new ObjectOutputStream(fos);
			oos.writeObject(list);

		}catch (Exception e){

		}finally {
			if(oos != null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	@SuppressWarnings("unchecked")
	public static ArrayList<FeedItemBean.Imgs> loadBanner(){
		ArrayList<FeedItemBean.Imgs> list = new ArrayList<FeedItemBean.Imgs>();
		try{
			String path = AppContextLike.getContext().getDir("timeline", Context.MODE_PRIVATE) + "banner.dat";
			try (FileInputStream fis = new FileInputStream(path);
				 ObjectInputStream ois = new ObjectInputStream(fis)) {
				list = (ArrayList<FeedItemBean.Imgs>)ois.readObject();
			}
		}catch(Exception e){
			list = new ArrayList<FeedItemBean.Imgs>();
			return list;
		}

		return list;
	}

}
