/*
 * Creates and migrates the app's SQLite database x1.db, covering chat, contact, fence, timeline,
 * download and emotion tables among others, at schema version 46 through one lazily built shared
 * helper. SQLiteOpenHelper calls onCreate when the file has no schema yet, and onCreate builds its
 * tables directly in their current shape and flags a new install in PreferenceStore. When the
 * stored version is lower than 46, SQLiteOpenHelper calls onUpgrade instead, which replays each
 * later version's migration step in order. The constructor opens a writable database at once, so
 * creation or migration runs inside the first getInstance call. A schema change needs a new case
 * at the end of onUpgrade, a raised DATABASE_VERSION, and the same change in onCreate so fresh
 * installs get it.
 */
package cn.bradalin.tmred.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.PreferenceStore;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Computed once in the static initializer by swapping "files" for "databases" in the app's
     * files directory: /data/data/pkg/files becomes /data/data/pkg/databases/ with a trailing
     * separator. String.replace swaps every occurrence, and AppContextLike.getContext() must
     * already return a context when this class first loads.
     */
    private static String databasePath = AppContextLike.getContext().getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, so raising it
     * runs onUpgrade on existing installs. The last case label in onUpgrade should equal it.
     */
    final private static int DATABASE_VERSION = 46;
    final public static String DB_NAME = "x1.db";
    /**
     * volatile, so a thread that skips the synchronized block in getInstance sees a fully
     * constructed helper.
     */
    private static volatile DatabaseHelper instance;

    /**
     * Double-checked locking means only the first caller's context builds the helper; contexts
     * passed to later calls are ignored.
     */
    public static DatabaseHelper getInstance(Context context){
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // Opening the writable database here forces onCreate or onUpgrade to run during
        // construction. Write-ahead logging, available from API 11, lets reads proceed while a
        // write is in progress.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.enableWriteAheadLogging();
        }
    }

    /**
     * Runs once, when the database file has no schema. Every statement uses if not exists, and
     * these definitions already include every column that onUpgrade later adds with alter table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists chat_info (chatid  varchar(50) primary key not null," +
                "userid varchar(20),length integer,chattype varchar(20),insertstamp long,servicestamp long," +
                "loginuserid varchar(20),chatsendflag integer,chaturl varchar(200),chaticon varchar(100)," +
                "chatname varchar(200),chatdate varchar(20),chattime varchar(30),chat_type varchar(20)," +
                "content_type varchar(20),notice_type varchar(20),readflag integer,iscommsg integer,familyid varchar(20)," +
                "content varchar(200), ext text," +
                "image_id text,small_url text,large_url text,width long,height long,image_size long," +
                "emotion_id text,emotion_tag varchar(20),emotion_url text,to_id text,chatStyle integer," +
                "video_id text,video_url text,video_cover_url text,video_size integer,video_length integer);");
        db.execSQL("create table if not exists chat_collection_info (chatid  varchar(50) primary key not null," +
                "userid varchar(20),length integer,chattype varchar(20),insertstamp long,servicestamp long," +
                "loginuserid varchar(20),chaturl varchar(200),chaticon varchar(100)," +
                "chatname varchar(200),familyid varchar(20),collectionflag inteter,tag varchar(50),content varchar(200));");
        // userid is the primary key, so the table holds one position row per user.
        db.execSQL("create table if not exists position_info (userid varchar(20)  primary key not null," +
                "familyid varchar(20),loginuserid varchar(20),chaticon varchar(100),chatname varchar(200)," +
                "insertstamp long,servicestamp long,range integer,distance integer,longitude varchar(20)," +
                "latitude varchar(20),updatedate varchar(20),isonline varchar(2),recovery integer);");
        db.execSQL("create table if not exists feedback_info (id varchar(200) primary key not null," +
                        "userid varchar(20) ,familyid varchar(20) ,username varchar(100)," +
                        "usericon varchar(200),insertstamp long,servicestamp long," +
                        "chat_type varchar(50),length inteter,content_type varchar(10),content varchar(300)," +
                        " send_to_userid varchar(20),large_url varchar(20),small_url varchar(20)," +
                        "audio_url varchar(20),sendflag integer,readflag integer,tuwen_title text,tuwen_time long," +
                        "link_url text,previewed integer,iscommsg integer" +
                        ");");
        db.execSQL("create table if not exists apply_info (applybind_id varchar(20)  primary key not null," +
                "chat_type varchar(20),content varchar(500)," +
                "familyid varchar(20),from_user_id varchar(20)," +
                "from_user_name varchar(500),from_user_photo varchar(500)," +
                "notice_type varchar(500),role_name varchar(500),stamp long,agree integer," +
                "userid varchar(20))");
        // _id has no declared type, so it keeps whatever type each value is bound with.
        db.execSQL("create table if not exists fence (_id,longitude text,latitude text,range text,name text,address text," +
                "caption text,snapshot text,tag text);");
        // _id is the primary key, which lets ContactDao's replace into overwrite a contact by id.
        // shortnumf and shortnums carry no declared type.
        db.execSQL("create table if not exists contact (_id long," +
                "roleName text,phone text,ring text,idx text,amrUrl text,timoId text,synced integer,photo text,shortnumf,shortnums," +
                "gender integer,contact_type integer,created_at long,name text,role_type int,portrait_url text,portrait_id text,auto_answer int,primary key (_id));");
        db.execSQL("create table if not exists recent (_id text,roleName text,phone text,_in text,stamp text,time text,timoId text,photo text,location text);");
        // With the composite key (userid, _id), the same album id can be stored once per user.
        db.execSQL("create table if not exists download_album(" +
                "_id varchar(200),userid varchar(20),title text,intro text,cover_url_small text,cover_url_middle text,cover_url_large text," +
                "last_uptrack_at INTEGER,tracks_count INTEGER,tags text,primary key(userid,_id));");
        db.execSQL("create table if not exists download_track(" +
                "_id varchar(200),userid varchar(20),albumId integer,title text,cover_url_small text,cover_url_middle text,cover_url_large text," +
                "play_url_32 text,play_size_32 INTEGER,play_url_64 text,play_size_64 integer,duration integer,created_at integer,src text,download_path text," +
                "download_status integer,download_end integer,download_progress REAL,primary key(userid,_id));");
        db.execSQL("create table if not exists  timeline_comment_list( notice_id text primary key not null," +
                "comment_id long ,feed_id long ,notice_type text,content text,family_id text,stamp long,user_id long," +
                "head_url text,name text,role_name text,isread integer,sender_id long,reply_id long,reply_name text," +
                "reply_head text,extra text,imgs text,feed_type integer);");
        db.execSQL("create table if not exists  timeline_feed( feed_id integer primary key not null,type integer,feed_type integer,desc text," +
                "create_time long,user_id long,name text,role_name text,head text,send_succ integer,upload_num integer);");
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        db.execSQL("create table if not exists  timeline_pics_feed( id integer primary key autoincrement,feed_id integer,tiny_icon text," +
                "small_icon text,big_icon text,original_icon text,pic_path text,width double,height double,send_succ integer,upload_num integer,stamp integer," +
                "video_url text,video_local text,video_length integer);");
        db.execSQL("create table if not exists timeline_like_list( like_id long primary key not null," +
                " feed_id long,user_id long,user_head text,send_succ integer,upload_num integer);");
        db.execSQL("create table if not exists timeline_comment_table( comment_id long primary key not null," +
                " feed_id long,create_time long,user_id long,user_name text,user_role_name text,user_head text,reply_id long,reply_name text," +
                "reply_role_name text,reply_head text,comment text," +
                "send_succ integer,upload_num integer);");
        db.execSQL("create table if not exists timeline_comment_del( comment_id long primary key not null," +
                " feed_id long,user_id long,send_succ integer,upload_num integer);");
        db.execSQL("create table if not exists timeline_feed_del( feed_id long primary key not null," +
                " user_id long,send_succ integer,upload_num integer);");
        // Keyed by chat_id, type and loginuserid together, so one chat id can hold separate rows
        // per type and per logged-in user.
        db.execSQL("create table if not exists session(" +
                "fromid text,chat_id text,loginuserid text," +
                "unreadnum integer,stamp long,content text," +
                "type integer,sendstate integer,chattype integer," +
                "members text,chat_data_id text,primary key(chat_id,type,loginuserid));");
        db.execSQL("create table if not exists chat_collect(chatid text primary key not null," +
                "id long,userId long,fromId long," +
                "fromName text,fromHead text,tag text," +
                "favorUrl text,type int,voiceLength int," +
                "createdAt long,postflag int,localUrlForVoice text);");
        db.execSQL("create table if not exists emotion_package(package_id int primary key not null," +
                "version int,name text);");
        db.execSQL("create table if not exists emotion_info(id_index text primary key not null,id text,package_id int," +
                "tag text,url text,orders int,static_url text);");
        db.execSQL("create table if not exists query_charge(id integer primary key autoincrement," +
                "user_id text,baby_id text,content text,type integer," +
                "query_type integer,stamp long,overtime text);");
        db.execSQL("create table if not exists smsboxinfo(id integer primary key autoincrement," +
                "user_id text,baby_id text,content text,stamp long,phone text);");
        // Only reached on a fresh database, so these preference values are set on new installs and
        // never on upgrades.
        PreferenceStore.getInstance().setNewInstall(true);
        PreferenceStore.getInstance().setAppInstallTime(System.currentTimeMillis());
    }

    /**
     * Switching on oldVersion + 1 enters at the first step the database lacks and falls through
     * every later case. From version 44, for example, case 45 adds auto_answer and case 46 then
     * adds the video columns. SQLite rejects adding a column that already exists, which is why
     * some alters are guarded by oldVersion. SQLiteOpenHelper wraps this call in a transaction, so
     * one failing statement rolls back the whole upgrade and leaves the old version stored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // switch fall-through is made use of to update one by one version
        switch (oldVersion + 1) {
            case 28:
                // Same apply_info definition as in onCreate.
                db.execSQL("create table if not exists apply_info (applybind_id varchar(20)  primary key not null," +
                        "chat_type varchar(20),content varchar(500)," +
                        "familyid varchar(20),from_user_id varchar(20)," +
                        "from_user_name varchar(500),from_user_photo varchar(500)," +
                        "notice_type varchar(500),role_name varchar(500),stamp long,agree integer," +
                        "userid varchar(20))");
            case 29:
                // fence starts here with six columns. caption arrives in case 30 and snapshot and
                // tag in case 32, giving the onCreate shape.
                db.execSQL("create table if not exists fence (_id,longitude text,latitude text," +
                        "range text,name text,address text);");
            case 30:
                db.execSQL("alter table fence add column caption text;");
            case 31:
                // Dropping first discards every stored feedback row so the table can be rebuilt
                // with the full column list, including the four columns that case 41 would
                // otherwise add.
                db.execSQL("drop table if exists feedback_info");
                db.execSQL("create table if not exists feedback_info (id varchar(200) primary key not null," +
                        "userid varchar(20) ,familyid varchar(20) ,username varchar(100)," +
                        "usericon varchar(200),insertstamp long,servicestamp long," +
                        "chat_type varchar(50),length inteter,content_type varchar(10),content varchar(300)," +
                        " send_to_userid varchar(20),large_url varchar(20),small_url varchar(20)," +
                        "audio_url varchar(20),sendflag integer,readflag integer,tuwen_title text,tuwen_time long," +
                        "link_url text,previewed integer,iscommsg integer" +
                        ");");
                // Brings position_info up to its onCreate column list.
                db.execSQL("alter table position_info add column recovery integer;");
            case 32:
                // recent is created here with location already, so case 39 adds that column only
                // when this step did not run.
                db.execSQL("create table if not exists recent (_id text,roleName text,phone text,_in text,stamp text,time text,timoId text,photo text,location text);");
                db.execSQL("create table if not exists profile_history (height integer,weight integer,stamp long,bmi text,timoId text);");
                db.execSQL("create table if not exists step_history (userid text,target integer,step integer,reached integer,need_upload integer,stamp long," +
                        "primary key (userid,stamp));");

                // chat_info gains ext here; cases 38 and 46 later add the image, emotion and video
                // columns.
                db.execSQL("alter table chat_info add column ext text;");

                db.execSQL("alter table fence add column snapshot text;");
                db.execSQL("alter table fence add column tag text;");
                //old contact
                db.execSQL("create table if not exists contact (roleName text,phone text,ring text,idx text,amrUrl text,timoId text,synced integer,photo text);");
            // The contact table created just above has the older shape without _id, and if not
            // exists leaves an existing table alone. Cases 33, 38 and 45 add the remaining
            // columns.
            case 33:
                //contact : add cloum
                db.execSQL("alter table contact add column shortnumf text;");
                db.execSQL("alter table contact add column shortnums text;");
            case 34:
                // Both download tables match their onCreate definitions, including the (userid,
                // _id) keys.
                db.execSQL("create table if not exists download_album(" +
                        "_id varchar(200),userid varchar(20),title text,intro text,cover_url_small text,cover_url_middle text,cover_url_large text," +
                        "last_uptrack_at INTEGER,tracks_count INTEGER,tags text,primary key(userid,_id));");
                db.execSQL("create table if not exists download_track(" +
                        "_id varchar(200),userid varchar(20),albumId integer,title text,cover_url_small text,cover_url_middle text,cover_url_large text," +
                        "play_url_32 text,play_size_32 INTEGER,play_url_64 text,play_size_64 integer,duration integer,created_at integer,src text,download_path text," +
                        "download_status integer,download_end integer,download_progress REAL,primary key(userid,_id));");
            case 35:
                // Created without feed_type, which case 37 adds.
                db.execSQL("create table if not exists  timeline_comment_list( notice_id text primary key not null," +
                        "comment_id long ,feed_id long ,notice_type text,content text,family_id text,stamp long,user_id long," +
                        "head_url text,name text,role_name text,isread integer,sender_id long,reply_id long,reply_name text," +
                        "reply_head text,extra text,imgs text);");
            case 36:
                // timeline_pics_feed is created without the three video columns that case 37 adds.
                db.execSQL("create table if not exists  timeline_feed( feed_id integer primary key not null,type integer,feed_type integer,desc text," +
                        "create_time long,user_id long,name text,role_name text,head text,send_succ integer,upload_num integer);");
                db.execSQL("create table if not exists  timeline_pics_feed( id integer primary key autoincrement,feed_id integer,tiny_icon text," +
                        "small_icon text,big_icon text,original_icon text,pic_path text,width double,height double,send_succ integer,upload_num integer,stamp integer);");
                db.execSQL("create table if not exists timeline_like_list( like_id long primary key not null," +
                        " feed_id long,user_id long,user_head text,send_succ integer,upload_num integer);");
                db.execSQL("create table if not exists timeline_comment_table( comment_id long primary key not null," +
                        " feed_id long,create_time long,user_id long,user_name text,user_role_name text,user_head text,reply_id long,reply_name text," +
                        "reply_role_name text,reply_head text,comment text," +
                        "send_succ integer,upload_num integer);");
                db.execSQL("create table if not exists timeline_comment_del( comment_id long primary key not null," +
                        " feed_id long,user_id long,send_succ integer,upload_num integer);");
                db.execSQL("create table if not exists timeline_feed_del( feed_id long primary key not null," +
                        " user_id long,send_succ integer,upload_num integer);");
            case 37:
                db.execSQL("alter table timeline_pics_feed add column video_url text;");
                db.execSQL("alter table timeline_pics_feed add column video_local text;");
                db.execSQL("alter table timeline_pics_feed add column video_length integer;");
                db.execSQL("alter table timeline_comment_list add column feed_type integer;");
            case 38:
                // chat_info gains the image and emotion columns that onCreate declares directly.
                db.execSQL("alter table chat_info add column image_id text");
                db.execSQL("alter table chat_info add column small_url text");
                db.execSQL("alter table chat_info add column large_url text");
                db.execSQL("alter table chat_info add column width long");
                db.execSQL("alter table chat_info add column height long");
                db.execSQL("alter table chat_info add column image_size long");
                db.execSQL("alter table chat_info add column emotion_id text");
                db.execSQL("alter table chat_info add column emotion_tag varchar(20)");
                db.execSQL("alter table chat_info add column emotion_url text");
                db.execSQL("alter table chat_info add column to_id text");
                // The default of 0 fills chatStyle for rows already in chat_info, where the other
                // added columns read as null.
                db.execSQL("alter table chat_info add column chatStyle integer default 0");
                // session is created without chat_data_id, which case 42 adds with no guard.
                db.execSQL("create table if not exists session(" +
                        "fromid text,chat_id text,loginuserid text," +
                        "unreadnum integer,stamp long,content text," +
                        "type integer,sendstate integer,chattype integer," +
                        "members text,primary key(chat_id,type,loginuserid));");
                //contact: add new columns
                db.execSQL("alter table contact add column _id long;");
                // Together with the _id added just above, these columns bring the older contact
                // table up to the onCreate column list apart from auto_answer, which case 45 adds.
                db.execSQL("alter table contact add column created_at long;");
                db.execSQL("alter table contact add column contact_type integer;");
                db.execSQL("alter table contact add column gender integer;");
                db.execSQL("alter table contact add column name text;");
                db.execSQL("alter table contact add column role_type integer;");
                db.execSQL("alter table contact add column portrait_url text;");
                db.execSQL("alter table contact add column portrait_id text;");
                db.execSQL("create table if not exists chat_collect(chatid text primary key not null," +
                        "id long,userId long,fromId long," +
                        "fromName text,fromHead text,tag text," +
                        "favorUrl text,type int,voiceLength int," +
                        "createdAt long,postflag int,localUrlForVoice text);");
                db.execSQL("create table if not exists emotion_package(package_id int primary key not null," +
                        "version int,name text);");
                // emotion_info already has static_url here, which is why case 43 checks
                // oldVersion.
                db.execSQL("create table if not exists emotion_info(id_index text primary key not null,id text,package_id int," +
                        "tag text,url text,orders int,static_url text);");
            case 39:
                // When oldVersion is 31 or lower, case 32 ran in this upgrade and created recent
                // with location, so adding it again would fail. From 32 upward, case 32 did not
                // run in this upgrade. For oldVersion 31 the alter is skipped; for 35 it runs.
                if (oldVersion >= 32) {
                    db.execSQL("alter table recent add column location text;");
                }
            case 40:
                // Same query_charge definition as in onCreate.
                db.execSQL("create table if not exists query_charge(id integer primary key autoincrement," +
                        "user_id text,baby_id text,content text,type integer," +
                        "query_type integer,stamp long,overtime text);");
            // Both onCreate and case 31 already create these four feedback_info columns, so
            // the alter statements run only when case 31 has not run in this upgrade.
            case 41:
                if (oldVersion >= 31) {
                    db.execSQL("alter table feedback_info add column tuwen_title text;");
                    db.execSQL("alter table feedback_info add column tuwen_time long;");
                    db.execSQL("alter table feedback_info add column link_url text;");
                    db.execSQL("alter table feedback_info add column previewed integer;");
                }
            case 42:
                // Has no guard, because the session table that case 38 creates lacks chat_data_id;
                // the alter therefore also succeeds when case 38 ran in this upgrade.
                db.execSQL("alter table session add column chat_data_id text;");
            case 43:
                // Case 38 creates emotion_info with static_url, so the alter runs only when that
                // case was skipped: from oldVersion 40 it runs, from 37 it does not.
                if (oldVersion >= 38) {
                    db.execSQL("alter table emotion_info add column static_url text;");
                }
            case 44:
                // Same smsboxinfo definition as in onCreate.
                db.execSQL("create table if not exists smsboxinfo(id integer primary key autoincrement," +
                        "user_id text,baby_id text,content text,stamp long,phone text);");
            case 45:
                // auto_answer is written by ContactDao's insert and replace statements.
                db.execSQL("alter table contact add column auto_answer int");
            case 46:
                // These five columns complete the chat_info shape declared in onCreate. The next
                // migration goes in a case 47 below, together with a DATABASE_VERSION of 47.
                db.execSQL("alter table chat_info add column video_id text");
                db.execSQL("alter table chat_info add column video_url text");
                db.execSQL("alter table chat_info add column video_cover_url text");
                db.execSQL("alter table chat_info add column video_size integer");
                db.execSQL("alter table chat_info add column video_length integer");

        }
    }
}
