/*
 * Represents one feed entry whose kind is an int type code and whose type-specific payload arrives
 * as a JSON string in config. Once the generic fields are filled, convert(Gson) parses config into
 * the nested payload class chosen by type and stores the result in data. data stays null until
 * convert runs. The nested classes are plain Serializable holders whose public field names are the
 * JSON keys Gson fills. T only shapes the declared type of data; the actual object is whichever
 * class the type code selects.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class FlowBean<T> implements Serializable {
    /**
     * Codes 1 to 23 each select one payload class in convert; any other value leaves data
     * unconverted.
     */
    public static final int TYPE_MORNING = 1;
    public static final int TYPE_STORY = 2;
    public static final int TYPE_BIND = 3;
    public static final int TYPE_ALARM = 4;
    public static final int TYPE_FENCE = 5;
    public static final int TYPE_PHONE_CALL_IN = 6;
    public static final int TYPE_PHONE_CALL_OUT = 7;
    public static final int TYPE_PHONE_CALL_OUT_REJECT = 8;
    public static final int TYPE_SOS = 9;
    public static final int TYPE_SPORT = 10;
    public static final int TYPE_WEATHER = 11;
    public static final int TYPE_GUIDE = 12;
    public static final int TYPE_FRIEND = 13;
    public static final int TYPE_GUIDE_ANOTHER = 14;
    public static final int TYPE_SPORT_MEDAL = 15;
    public static final int TYPE_SPORT_SUMMARY = 16;
    public static final int TYPE_DEL_FRIEND = 17;
    public static final int TYPE_UNBIND = 18;
    public static final int TYPE_PHONE_CALL_IN_REJECT = 19;
    
    public static final int TYPE_VIDEO_CALL_IN_SUCCESS = 20;   //视频接听成功
    public static final int TYPE_VIDEO_CALL_IN_FAILURE = 21; //未接听
    public static final int TYPE_VIDEO_CALL_OUT_SUCCESS = 22; //通话邀请被接听
    public static final int TYPE_VIDEO_CALL_OUT_FAILURE = 23; //通话邀请未被接听

    public long id;
    public int type;
    public String content;
    /**
     * Set only by convert; its run-time class follows type, not T.
     */
    public T data;
    public long stamp;

    /**
     * Raw JSON for the payload; convert reads it but never clears it.
     */
    public String config;

    /**
     * Call after type and config are set. For example, type 5 with config {"lat":31.2,"lon":121.4}
     * yields a Fence with lat 31.2 and lon 121.4, img and action null, and w and h 0, since Gson
     * leaves absent fields at their defaults. A null config returns at once and leaves data as it
     * was.
     */
    public void convert(Gson gson) {
        if (config == null) {
            return;
        }
        // There is no default branch, so an unlisted type such as 0 leaves data unchanged;
        // malformed JSON makes gson.fromJson throw, and convert lets that exception pass to the
        // caller.
        switch (type) {
            case TYPE_MORNING:
                // The cast to T is unchecked and never fails here because of erasure; a mismatch
                // shows up only as a ClassCastException where data is used as T.
                data = (T) gson.fromJson(config, Morning.class);
                break;
            case TYPE_STORY:
                data = (T) gson.fromJson(config, Story.class);
                break;
            case TYPE_BIND:
                data = (T) gson.fromJson(config, Bind.class);
                break;
            case TYPE_ALARM:
                data = (T) gson.fromJson(config, Alarm.class);
                break;
            case TYPE_FENCE:
                data = (T) gson.fromJson(config, Fence.class);
                break;
            case TYPE_PHONE_CALL_IN:
                data = (T) gson.fromJson(config, PhoneCallIn.class);
                break;
            case TYPE_PHONE_CALL_OUT:
                data = (T) gson.fromJson(config, PhoneCallOut.class);
                break;
            case TYPE_PHONE_CALL_OUT_REJECT:
                data = (T) gson.fromJson(config, PhoneCallOutReject.class);
                break;
            case TYPE_SOS:
                data = (T) gson.fromJson(config, Sos.class);
                break;
            case TYPE_SPORT:
                data = (T) gson.fromJson(config, Sport.class);
                break;
            case TYPE_WEATHER:
                data = (T) gson.fromJson(config, Weather.class);
                break;
            case TYPE_GUIDE:
                data = (T) gson.fromJson(config, Guide.class);
                break;
            case TYPE_FRIEND:
                data = (T) gson.fromJson(config, Friend.class);
                break;
            case TYPE_GUIDE_ANOTHER:
                data = (T) gson.fromJson(config, GuideAnother.class);
                break;
            case TYPE_SPORT_MEDAL:
                data = (T) gson.fromJson(config, SportMedal.class);
                break;
            case TYPE_SPORT_SUMMARY:
                data = (T) gson.fromJson(config, SportSummary.class);
                break;
            case TYPE_DEL_FRIEND:
                data = (T) gson.fromJson(config, DelFriend.class);
                break;
            case TYPE_UNBIND:
                data = (T) gson.fromJson(config, Unbind.class);
                break;
            case TYPE_PHONE_CALL_IN_REJECT:
                data = (T) gson.fromJson(config, PhoneCallInReject.class);
                break;
            case TYPE_VIDEO_CALL_IN_SUCCESS:
                data = (T) gson.fromJson(config, VideoCallInSuccess.class);
                break;
            case TYPE_VIDEO_CALL_IN_FAILURE:
                data = (T) gson.fromJson(config, VideoCallInFailure.class);
                break;
            case TYPE_VIDEO_CALL_OUT_SUCCESS:
                data = (T) gson.fromJson(config, VideoCallOutSuccess.class);
                break;
            case TYPE_VIDEO_CALL_OUT_FAILURE:
                data = (T) gson.fromJson(config, VideoCallOutFailure.class);
                break;
        }
    }

    /**
     * Morning and Story share cover, len, voice and name; Story also carries story_id.
     */
    public static class Morning implements Serializable {
        public String cover;
        public int len;
        public String voice;
        public String name;
    }

    public static class Story implements Serializable {
        public String cover;
        public int len;
        public String voice;
        public String name;
        public int story_id;
    }

    /**
     * Like Sport, but with guide in place of action.
     */
    public static class Bind implements Serializable {
        public String img;
        public String guide;
        public int w;
        public int h;
    }

    /**
     * Alarm and Unbind have no fields, so Gson produces an empty object and only the type code
     * carries information.
     */
    public static class Alarm implements Serializable {
    }

    /**
     * Fence and Sos share img, action, w, h, lat and lon.
     */
    public static class Fence implements Serializable {
        public String img;
        public String action;
        public int w;
        public int h;
        public double lat;
        public double lon;
    }

    /**
     * PhoneCallIn, PhoneCallOut, PhoneCallInReject and the four video-call classes all carry lat,
     * lon, len and add, with len and add as strings; PhoneCallOutReject has phone instead of len.
     */
    public static class PhoneCallIn implements Serializable {
        public double lat;
        public double lon;
        public String len;
        public String add;
    }

    public static class PhoneCallOut implements Serializable {
        public double lat;
        public double lon;
        public String len;
        public String add;
    }

    public static class PhoneCallOutReject implements Serializable {
        public double lat;
        public double lon;
        public String phone;
        public String add;
    }

    public static class Sos implements Serializable {
        public String img;
        public String action;
        public int w;
        public int h;
        public double lat;
        public double lon;

    }

    /**
     * Sport and SportMedal carry img, action, w and h without coordinates; SportSummary omits
     * action too.
     */
    public static class Sport implements Serializable {
        public String img;
        public String action;
        public int w;
        public int h;
    }

    public static class Weather implements Serializable {
        public String location;
    }

    public static class Guide implements Serializable {
        public String action;
    }

    /**
     * Friend and DelFriend have the same shape: head, name and an int id.
     */
    public static class Friend implements Serializable {
        public String head;
        public String name;
        public int id;
    }

    public static class DelFriend implements Serializable {
        public String head;
        public String name;
        public int id;
    }

    /**
     * This type is a String inside the payload, separate from the outer int type code that
     * selected this class.
     */
    public static class GuideAnother implements Serializable {
        public String type;
    }


    public static class SportMedal implements Serializable {
        public String img;
        public String action;
        public int w;
        public int h;
    }

    public static class SportSummary implements Serializable {
        public String img;
        public int w;
        public int h;
    }


    public static class Unbind implements Serializable {

    }

    public static class PhoneCallInReject implements Serializable {
        public double lat;
        public double lon;
        public String len;
        public String add;
    }
    
	public static class VideoCallInSuccess implements Serializable {
		public double lat;
		public double lon;
		public String len;
		public String add;
	}
	
	public static class VideoCallInFailure implements Serializable {
		public double lat;
		public double lon;
		public String len;
		public String add;
	}
	
	public static class VideoCallOutSuccess implements Serializable {
		public double lat;
		public double lon;
		public String len;
		public String add;
	}
	
	public static class VideoCallOutFailure implements Serializable {
		public double lat;
		public double lon;
		public String len;
		public String add;
	}
}
