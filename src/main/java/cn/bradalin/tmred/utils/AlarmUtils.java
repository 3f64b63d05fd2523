/*
 * Helpers for the alarm screens. convertRecordingAndClean turns a recorded PCM clip into WAV and
 * then AMR, building each path from the sound or cache directory, the stored user id and the
 * title. Alarm lists are numbered by assignIndexNums, filtered by user, copied without one entry
 * and serialized by toAlarmJson into the setting that buildSettingRequest sends with the family id
 * and token. The rest turn a day mask into a repeat label, check a ring time against the current
 * minute key, and look up a ring name by id.
 */
package cn.bradalin.tmred.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.http.AppRequestParams;

import com.evrovan.upd.x1.media.PcmToWavConverter;
import com.evrovan.upd.x1.media.WavToAmrConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AlarmUtils {

    /** pcm转码为wav，再转码为amr，然后删除pcm和wav文件 */
    public static boolean convertRecordingAndClean(String title) {
        // 转码为wav
        if(!convertPcmToWav(title)) return false;
        // 转码为amr
        convertWavToAmr(title);
        // convertWavToAmr reports nothing and deletes its output on IO errors, so a missing AMR is
        // the failure signal here. The sources are removed only after this check, so a failed
        // conversion leaves the PCM and WAV in place.
        String amrPath = AppConfig.cacheDir + PreferenceStore.getInstance().getUserId() + "_" + title + ".amr";
        if (!new File(amrPath).exists()) return false;
        // 删除pcm,wav文件
        String pcmFile = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + title + ".pcm";
        String wavFile = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + title + ".wav";
        // Delete results are ignored, so true means the AMR exists, not that the sources are gone.
        File pcm = new File(pcmFile);
        if (pcm.exists()) {
            pcm.delete();
        }
        File wav = new File(wavFile);
        if (wav.exists()) {
            wav.delete();
        }
        LogUtils.d("delete", "转码成功delete pcm & wav");

        return true;
    }

    /**
     * Returns true only when the PCM exists, is non-empty and convert returns without throwing. A
     * missing or empty source is logged with its existence flag and length and gives false, and
     * any converter exception is caught and logged, so callers see only the boolean.
     */
    private static boolean convertPcmToWav(String title){
        boolean isSuccessful = false;
        PcmToWavConverter c = new PcmToWavConverter();
        // 转码为wav
        try {
            String fileName = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + title + ".pcm";
            String wavPath = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + title + ".wav";
            File file = new File(fileName);
            //检测目录下是否有这个文件
            if(!file.exists() || file.length() == 0){
                LogUtils.log("pcm2wav # "+fileName);
                LogUtils.log("pcm2wav error," + file.exists() + " # " + file.length());
            }else{
                c.convert(fileName ,wavPath);
                isSuccessful = true;
            }
        } catch (Exception e) {
            LogUtils.d("SoundMeter", "pcm failed to convert into wav File:" + e.getMessage());
        }
        return isSuccessful;
    }
    /***
     * 将wav文件转换成amr
     *
     * @param title
     */
    private static void convertWavToAmr(String title) {
        WavToAmrConverter d = new WavToAmrConverter();
        String wavPath = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + title + ".wav";
        String amrPath = AppConfig.cacheDir + PreferenceStore.getInstance().getUserId() + "_" + title + ".amr";
        //转码为amr
        File wavFile = new File(wavPath);
        File amrFile = new File(amrPath);
        try {
            // Removing an older AMR for the same user and title lets createNewFile start from an
            // empty file. When there is none, the cache directory is created in that branch so the
            // new file has a parent.
            if (amrFile.exists()) {
                amrFile.delete();
            }else{
                FileUtils.createDir(AppConfig.cacheDir);
            }
            amrFile.createNewFile();
            d.convert(wavFile, amrFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            amrFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            amrFile.delete();
        }
    }

    /**
     * Returns s unchanged when days is empty. In mode 1, four exact masks, split into the first
     * five and last two characters, map to fixed labels. Any other mask keeps s, e.g. "1010100"
     * keeps the joined day names built by setRepeatText. Any other mode gives the no-repeat label,
     * and mode 1 needs at least five characters or substring(0, 5) throws.
     */
    public static String getRepeatLabel(int mode,char[] days, String s) {
        if (days.length > 0) {
            if (mode == 1) {
                String sdays = String.valueOf(days);
                String workDay = sdays.substring(0, 5);
                String weekend = sdays.substring(sdays.length() - 2);
                if (sdays.equals("1111111"))
                    s = "每天";
                else if (sdays.equals("0000000"))
                    s = "不重复";
                else if (workDay.equals("11111") && weekend.equals("00"))
                    s = "工作日";
                else if (weekend.equals("11") && workDay.equals("00000"))
                    s = "周末";
            } else {
                s = "不重复";
            }
        }
        return s;
    }
    /** 构造闹钟设置请求参数 */
    public static AppRequestParams buildSettingRequest(ArrayList<AlarmInfoBean> alarmInfos, int type, int indexNum){
        ArrayList<AlarmInfoBean> alarmInfoBeans = new ArrayList<AlarmInfoBean>();
        JSONArray setting = new JSONArray();
        AppRequestParams params2 = new AppRequestParams();
        // With a null or empty list the setting stays an empty JSONArray, so the request is still
        // built and carries "[]". Type 1 sends the list without the entry at indexNum, and any
        // other type sends the whole list.
        if (alarmInfos != null && alarmInfos.size() > 0) {
            if (type == 1) {
                setting = AlarmUtils.toAlarmJson(AlarmUtils.copyWithoutIndex(alarmInfos, indexNum));
            } else {
                setting = AlarmUtils.toAlarmJson(alarmInfos);
            }
        }
        params2.put("family_id", PreferenceStore.getInstance().getFamilyId());
        params2.put("setting",setting.toString());
        params2.put("token", PreferenceStore.getInstance().getToken());
        return params2;
    }
    /** 转换一个AlarmInfoBean列表到JSONArray */
    public static JSONArray toAlarmJson(ArrayList<AlarmInfoBean> alarms) {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < alarms.size(); i++) {
            AlarmInfoBean alarm = alarms.get(i);

            JSONObject jo = new JSONObject();
            try {
                jo.put("time", alarm.getTime());
                jo.put("date", alarm.getDate());
                jo.put("days", alarm.getDays());
                jo.put("ring", alarm.getRing());
                jo.put("repeat", alarm.getRepeat());
                jo.put("state", alarm.getState());
                jo.put("ring", alarm.getRing());
                JSONArray user_ids = new JSONArray();
                boolean isHaveAlarm = false;
                for(int j=0; j<alarm.getUser_ids().size(); j++){
                    if(!Utils.isBlank(alarm.getUser_ids().get(j))){
                        // The alarm field is written only for an alarm with exactly one user id
                        // whose support flag is 1 and whose alarm value is positive. With two or
                        // more ids it is left out.
                        if(alarm.getUser_ids().size() ==1 && alarm.getSupport_alarm() ==1 && alarm.getAlarm() > 0){
                            isHaveAlarm = true;
                        }
                        int id = Integer.parseInt(alarm.getUser_ids().get(j));
                        user_ids.put(j, id);
                    }
                }
                if (isHaveAlarm) {
                    jo.put("alarm", alarm.getAlarm());
                }
                jo.put("user_ids", user_ids);
                ja.put(i, jo);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return ja;
    }
    /** 复制闹钟列表，并去掉指定索引号的闹钟 */
    public static ArrayList<AlarmInfoBean> copyWithoutIndex(ArrayList<AlarmInfoBean> dst,
                                                        int indexNum){
        // A shallow copy: the caller's list stays intact but the beans are shared. An indexNum at
        // or past the size removes nothing, and a negative one makes remove throw.
        ArrayList<AlarmInfoBean> alarmList = new ArrayList<AlarmInfoBean>();
        for(int i=0; i<dst.size(); i++){
            alarmList.add(dst.get(i));
        }
        if(alarmList.size() > indexNum){
            alarmList.remove(indexNum);
        }
        return alarmList;
    }
    /** 计算当前时间key，精确到分钟 (yyMMddHHmm) */
    static public long currentTimeKey() {
        Date now = new Date();
        // Formats the current local time as yyMMddHHmm, e.g. 14:05 on the 9th of March 2024 gives
        // 2403091405. Ten digits from the year 22 on pass the int range, so the key is a long.
        return Long.parseLong(new SimpleDateFormat("yyMMddHHmm").format(now));
    }
    /** 闹钟响铃时间早于当前时间返回false，否则返回true */
    public static boolean isAlarmValid(int date, int minute) {
        // minute counts from midnight, e.g. 485 gives hour 8 and minute 5. These are joined into
        // the HHmm part that alarmHM and the ring key use.
        String hour = Utils.padTwoDigits(minute / 60);
        String min = Utils.padTwoDigits(minute % 60);

        int alarmHM = Integer.parseInt(hour + min);

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String ringDate = "";
        String s = String.valueOf(date);
        // date is read as a yyMMdd start date whose last four digits are an HHmm end time. Only
        // values longer than six digits are checked, and shorter ones count as valid. A ring time
        // at or before the end time falls on the next day, and a later one falls on the start day.
        if(s != null &&  s.length() > 6){
            String startTime = s.substring(0, 6);
            String endTime = s.substring(s.length()-4); //截取结束时间
            int endTime1 = Integer.parseInt(endTime);
            int alarmHM1 = Integer.parseInt(""+alarmHM);
            //小于结束时间，则跨天
            if(alarmHM1 <= endTime1){
                Date d;
                try {
                    d = sdf.parse(startTime);
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    // The calendar rolls over month and year ends, e.g. 211231 becomes 220101.
                    cal.add(GregorianCalendar.DATE,1);
                    ringDate = sdf.format(cal.getTime());
                    ringDate = ringDate+hour+min;
                    LogUtils.d("小于   alarmutil", "ringdate====" + ringDate + ", currentdate===" + currentTimeKey());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if(alarmHM1 > endTime1){
                ringDate = startTime+hour+min;
            }
            // If parsing the start date fails, ringDate stays empty and parseLong throws
            // NumberFormatException.
            return Long.parseLong(ringDate) >= currentTimeKey();
        }
        return true;
    }
    /**
     * Appends arr[i] for each '1' in days, bounded by the shorter array. getRepeatLabel then
     * replaces the joined names with a fixed label when the mask matches one. A null days leaves
     * the view text untouched.
     */
    public static void setRepeatText(char[] days, String[] arr, int mode, TextView viewById) {
        StringBuffer sb = new StringBuffer();
        int n = 0;
        if (days != null) {
            n = days.length;
            if(n > arr.length){
                n = arr.length;
            }
            for (int i = 0; i < n; i++)
                if ("1".equals(("" + days[i])))
                    sb.append(arr[i]);
            String sdays = getRepeatLabel(mode, days, sb.toString());
            viewById.setText(sdays);
        }
    }
    /** 过滤出alarmInfoBeans中用户ID为userId的闹钟 */
    public static ArrayList<AlarmInfoBean> filterByUserId(ArrayList<AlarmInfoBean> alarmInfoBeans,
                                                   String userId) {
        // Matching uses List.contains, so it depends on equals of the stored id strings. Alarms
        // without an id list are skipped, and a null or empty input returns a new empty list,
        // never null.
        ArrayList<AlarmInfoBean> dst = new ArrayList<AlarmInfoBean>();

        if (alarmInfoBeans != null && alarmInfoBeans.size() > 0){
            for(AlarmInfoBean alarm : alarmInfoBeans){
                if (alarm.getUser_ids() != null &&
                        alarm.getUser_ids().contains(userId)) {
                    dst.add(alarm);
                }
            }
        }
        return dst;
    }
    /** 按其在列表里的顺序依次为一个列表里面的元素标出编号，便于删除等操作时索引 */
    public static ArrayList<AlarmInfoBean> assignIndexNums(ArrayList<AlarmInfoBean> alarmInfoBeans) {
        if(alarmInfoBeans != null && alarmInfoBeans.size()>0){
            for(int i=0; i<alarmInfoBeans.size(); i++){
                AlarmInfoBean alarmInfoBean = alarmInfoBeans.get(i);
                alarmInfoBean.setIndexNum(i);
            }
        }
        return alarmInfoBeans;
    }
    /** AlarmRingInfoBean列表里查找ID为ringId的铃声，并返回其名称，未找到返回"无" */
    public static String findRingName(long ringId,
                                      ArrayList<AlarmRingInfoBean> alarmRingInfoBeans) {
        // A ringId of 0 returns the default name without searching. Otherwise the first bean with
        // an equal id wins.
        String name = "无";

        if(ringId != 0 && alarmRingInfoBeans != null && alarmRingInfoBeans.size() > 0) {
            //获取当前响铃名称
            for (int j = 0; j < alarmRingInfoBeans.size(); j++) {
                AlarmRingInfoBean alarmRingInfoBean = alarmRingInfoBeans.get(j);
                if (alarmRingInfoBean.getId() == ringId) {
                    name = alarmRingInfoBean.getName();
                    break;
                }
            }
        }

        return name;
    }
}
