/*
 * Answers questions about the members and devices held in the shared AppConfig.allUserInfo
 * snapshot: names, avatars, roles, binding state and permissions from its members list, and model,
 * owner, online state, phone and scene support from its deviceBeans list. The lookups scan the
 * relevant list front to back on every call and keep no state of their own apart from the
 * PreferenceStore reference, which supplies stored scene settings and friend-request counts. Model
 * checks compare product_version with codes from AppConfig.DeviceModel, and each check uses its
 * own set of models. The methods that go through hasMembers, or that test allUserInfo first,
 * return empty results when the snapshot is missing; the rest dereference AppConfig.allUserInfo
 * directly, so it must be filled before they are called.
 */
package cn.bradalin.tmred.utils;

import android.text.format.Time;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDeviceUtils {
    /**
     * Obtained once when the class is initialised. isWatchSceneActive and isSceneActiveNow read
     * the stored scene JSON for a user through it, and hasSyncedDevice reads per-device
     * friend-request counts through it.
     */
    public static PreferenceStore manager = PreferenceStore.getInstance();

    public static boolean hasMembers() {
        // Checks the whole null chain before the size, so it is false, not an exception, when the
        // snapshot or its member list is absent. Callers use it as the guard before iterating
        // members.
        return AppConfig.allUserInfo != null && AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0;
    }

    public static String getMemberName(String memberUserId) {
        String memberName = "";
        // A blank id returns "" without scanning, and so does an empty or missing member list.
        if (!Utils.isBlank(memberUserId) && hasMembers()) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // The reference comparison only short-circuits the case where both strings are the
                // same object; equals covers the rest. There is no break, so if two members share
                // an id the later one's name is returned.
                if (memberUserId == member.user_id || memberUserId.equals(member.user_id)) {
                    memberName = member.name;
                }
            }
        }
        return memberName;
    }

    public static String getMemberAvatar(String memberUserId) {
        String memberAvatar = "";
        // The signed-in user's own id is answered from userIcon and skips the members scan
        // entirely. When the id is someone else's, the method falls through to the member list.
        if (AppConfig.allUserInfo.userId != null && AppConfig.allUserInfo.userId.equals(memberUserId)) {
            memberAvatar = AppConfig.allUserInfo.userIcon;
        } else if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            ArrayList<UserInfo.Member> members = AppConfig.allUserInfo.members;
            for (int i = 0; i < members.size(); i++) {
                UserInfo.Member member = members.get(i);
                // memberUserId must be non-null here, because equals is called on it. Members with
                // a blank photo are skipped, and since the loop does not break, a later matching
                // member overwrites an earlier result.
                if (memberUserId.equals(member.user_id) && !Utils.isBlank(member.photo)) {
                    try {
                        JSONObject photoObj = new JSONObject(member.photo);
                        // Prefers the larger 200x200 entry and falls back to 100x100. A photo
                        // object holding neither key leaves the result at "".
                        if (photoObj.has("200x200")) {
                            memberAvatar = photoObj.getString("200x200");
                        } else if (photoObj.has("100x100")) {
                            memberAvatar = photoObj.getString("100x100");
                        }
                    } catch (JSONException e) {
                        // A photo string that is not a JSON object is only logged, so the method
                        // returns whatever avatar had been found so far, usually "".
                        e.printStackTrace();
                    }
                }
            }
        }
        return memberAvatar;
    }

    /**
     * Applies the same 200x200-then-100x100 preference to a raw photo JSON string instead of a
     * member id. A blank or unparseable string gives "".
     */
    public static String getAvatarUrl(String member) {
        String url = "";
        try {
            if (!Utils.isBlank(member)) {
                JSONObject photoObj = new JSONObject(member);
                if (photoObj.has("200x200")) {
                    url = photoObj.getString("200x200");
                } else if (photoObj.has("100x100")) {
                    url = photoObj.getString("100x100");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static int getDeviceOnlineState(String userid) {
        // 2 marks "no matching device found". It is replaced after the loop, so a device that
        // itself reports 2 cannot be told apart from no device at all.
        int online = 2;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            ArrayList<DeviceBean> deviceBeans = AppConfig.allUserInfo.deviceBeans;
            for (int i = 0; i < deviceBeans.size(); i++) {
                if (userid.equals(deviceBeans.get(i).getUser_id())) {
                    online = deviceBeans.get(i).getOnline();
                    // Only the first device whose owner id matches is consulted.
                    break;
                }
            }
        }
        // Maps the sentinel to 1. For example, a missing device gives 2 and then 1, a device
        // reporting 0 returns 0, and a device reporting 1 returns 1.
        if (online == 2) {
            return 1;
        }
        return online;
    }

    public static int getMemberBinded(String userid) {
        // Stays 0 for unknown ids and for members whose role_type is not 1.
        int binded = 0;
        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                if (userid.equals(member.user_id)) {
                    if (member.role_type == 1) {
                        // binded is stored as a string, so a non-numeric value makes
                        // Integer.parseInt throw NumberFormatException out of this method. With no
                        // break, the last matching role-1 member wins.
                        binded = Integer.parseInt(member.binded);
                    }
                }
            }
        }
        return binded;
    }

    public static int countRole2Members() {
        // Counts members whose role_type is exactly 2. A missing list gives 0, and allUserInfo
        // itself must be non-null.
        int count = 0;
        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                if (member.role_type == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int countBoundRole1Members() {
        int count = 0;
        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // Compares binded as text, so only the exact string "1" counts. Unlike
                // getUnboundRole1Members, binded is not checked for blank before equals is called
                // on it.
                if (member.role_type == 1 && member.binded.equals("1")) {
                    count++;
                }
            }
        }
        return count;
    }

    public static List<UserInfo.Member> getBoundRole1Members() {
        // Returns a new list holding the same filter's members, so callers can change the list
        // without touching the snapshot.
        List<UserInfo.Member> members = new ArrayList<>();
        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                if (member.role_type == 1 && member.binded.equals("1")) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    public static List<UserInfo.Member> getBoundRole1MembersOfOtherVersions() {
        List<UserInfo.Member> members = new ArrayList<>();
        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // Keeps bound role-1 members whose product_version is none of the six listed
                // models (T1, T2B, B2, M1C, E2, T3). A member whose code matches none of the
                // DeviceModel constants is also kept.
                if (member.role_type == 1 && member.binded.equals("1")
                        && member.product_version != AppConfig.DeviceModel.T1.getCode()
                        && member.product_version != AppConfig.DeviceModel.T2B.getCode()
                        && member.product_version != AppConfig.DeviceModel.B2.getCode()
                        && member.product_version != AppConfig.DeviceModel.M1C.getCode()
                        && member.product_version != AppConfig.DeviceModel.E2.getCode()
                        && member.product_version != AppConfig.DeviceModel.T3.getCode()) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    public static UserInfo.Member findMemberByUserId(String userId) {
        UserInfo.Member temp = null;
        // A blank id returns null straight away.
        if (!Utils.isBlank(userId)) {
            if (AppConfig.allUserInfo != null && AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
                for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                    // member.user_id must be non-null, because equals is called on it. The first
                    // match is returned, which differs from getMemberName and
                    // getMemberProductVersion, where the last match wins.
                    if (member.user_id.equals(userId)) {
                        temp = member;
                        break;
                    }
                }
            }
            return temp;
        }
        return null;
    }

    public static boolean isMemberBound(String userId) {
        // Same guard as hasMembers, written as a negation. An empty or missing list gives false.
        if (!(AppConfig.allUserInfo == null || AppConfig.allUserInfo.members == null || AppConfig.allUserInfo.members.size() <= 0)) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                if (member.user_id.equals(userId)) {
                    // Parses binded as a number, so "01" counts as bound here although the "1"
                    // string comparisons elsewhere reject it. Only the first member with the id
                    // decides the result.
                    return Integer.valueOf(member.binded).intValue() == 1;
                }
            }
        }
        return false;
    }

    public static ArrayList<UserInfo.Member> getUnboundRole1Members() {
        ArrayList<UserInfo.Member> members = new ArrayList<>();
        if (AppConfig.allUserInfo != null && AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // The blank check comes before equals, so a member with a null binded is skipped
                // instead of causing an exception. Only the exact string "0" counts as unbound.
                if (member.role_type == 1 && !Utils.isBlank(member.binded) && member.binded.equals("0")) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    public static ArrayList<UserInfo.Member> getActiveMembers() {
        ArrayList<UserInfo.Member> members = new ArrayList<>();
        if (AppConfig.allUserInfo != null && AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // Uses the same filter as getBoundRole1Members (role 1, binded "1") but also skips
                // a blank binded and tolerates a null snapshot.
                if (member.role_type == 1 && !Utils.isBlank(member.binded) && member.binded.equals("1")) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    public static DeviceBean findDeviceByUserId(String userId) {
        DeviceBean temp = null;

        // A blank id returns null without touching the device list.
        if (!Utils.isBlank(userId)) {
            if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
                for (DeviceBean bean : AppConfig.allUserInfo.deviceBeans) {
                    // There is no break, so when several devices have the same owner the last one
                    // in the list is returned. Each device's user_id must be non-null.
                    if (bean.user_id.equals(userId)) {
                        temp = bean;
                    }
                }
            }
        }

        return temp;
    }

    public static boolean isRole1Member(String userId) {
        if (AppConfig.allUserInfo != null && AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // userId must be non-null. This returns true for the first role-1 member with that
                // id, bound or not.
                if (userId.equals(member.user_id) && member.role_type == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    public static ArrayList<UserInfo.Member> getRole1Members(){
        ArrayList<UserInfo.Member> temp = new ArrayList<>();
        if (AppConfig.allUserInfo != null && AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members){
                // Keeps role-1 members whether bound or not, in list order.
                if (member.role_type == 1) {
                    temp.add(member);
                }
            }
        }

        return temp;
    }

    public static boolean hasSupportedDevice() {
        boolean supported = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // The eleven accepted models are every listed code except T1. getSupportedDevices,
                // findSupportedDeviceByUserId and isSupportedDeviceOwnedBy repeat this same set,
                // so all four must change together.
                if (deviceBean.product_version == AppConfig.DeviceModel.T2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T2B.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.B2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T3.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    // Stops at the first accepted device. An empty or missing list leaves the
                    // result false.
                    supported = true;
                    break;
                }
            }
        }
        return supported;
    }

    public static boolean hasNonBasicDevice() {
        boolean hasMoreFunctionDevice = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // A device counts when it is none of T1, M2, M2C and M2CODM. An empty list gives
                // false.
                if (deviceBean.product_version != AppConfig.DeviceModel.T1.getCode() &&
                        deviceBean.product_version != AppConfig.DeviceModel.M2.getCode() &&
                        deviceBean.product_version != AppConfig.DeviceModel.M2C.getCode() &&
                        deviceBean.product_version != AppConfig.DeviceModel.M2CODM.getCode()) {
                    hasMoreFunctionDevice = true;
                    break;
                }
            }
        }

        return hasMoreFunctionDevice;
    }

    public static List<DeviceBean> getSupportedDevices() {
        // Returns a new list of the same devices that make hasSupportedDevice true, in list order.
        List<DeviceBean> temp = new ArrayList<>();
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                if (deviceBean.product_version == AppConfig.DeviceModel.T2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T2B.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.B2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T3.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    temp.add(deviceBean);
                }
            }
        }
        return temp;
    }

    public static List<DeviceBean> getM2Devices() {
        List<DeviceBean> temp = new ArrayList<>();
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Matches only the plain M2 code. M2C and M2CODM devices are left out, unlike in
                // isM2DeviceOwnedBy.
                if (deviceBean.product_version == AppConfig.DeviceModel.M2.getCode()) {
                    temp.add(deviceBean);
                }
            }
        }
        return temp;
    }

    public static DeviceBean findSupportedDeviceByUserId(String userId) {
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                if (deviceBean.product_version == AppConfig.DeviceModel.T2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T2B.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.B2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T3.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    // Equals is called on the device's id, so a null userId simply never matches.
                    // The first supported device with that owner is returned.
                    if (deviceBean.getUser_id().equals(userId)) {
                        return deviceBean;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isSupportedDeviceOwnedBy(String userId) {
        boolean supported = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                if (deviceBean.product_version == AppConfig.DeviceModel.T2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T2B.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.B2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T3.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    // Here equals is called on userId, so it must be non-null. This is the boolean
                    // form of findSupportedDeviceByUserId over the same model set.
                    if (userId.equals(deviceBean.getUser_id())) {
                        supported = true;
                        break;
                    }
                }
            }
        }
        return supported;
    }

    public static boolean areAllDevicesBasic() {
        // Starts true, so an empty or missing device list counts as all basic.
        boolean isBasic = true;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // The basic set here (T1, T2, T2B, B2) differs from the exclusions in
                // hasNonBasicDevice (T1, M2, M2C, M2CODM). The two results are therefore not
                // negations of each other; an M2 device, for example, makes both return false.
                if (deviceBean.product_version != AppConfig.DeviceModel.T1.getCode() &&
                        deviceBean.product_version != AppConfig.DeviceModel.T2.getCode() &&
                        deviceBean.product_version != AppConfig.DeviceModel.T2B.getCode() &&
                        deviceBean.product_version != AppConfig.DeviceModel.B2.getCode()) {
                    isBasic = false;
                }
            }
        }

        return isBasic;
    }

    public static boolean hasE1OrM2DeviceOwnedBy(String userId) {
        boolean isFound = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Accepts eight models (E1, M1, M1C, E2, T3, M2, M2C, M2CODM) and returns true at
                // the first one owned by userId.
                if (deviceBean.product_version == AppConfig.DeviceModel.E1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T3.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    if (userId.equals(deviceBean.getUser_id())) {
                        isFound = true;
                        break;
                    }
                }
            }
        }

        return isFound;
    }

    public static boolean isT2BDeviceOwnedBy(String userId) {
        boolean isT2B = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Only the exact T2B code matches. A T2B device owned by someone else is passed
                // over and the scan continues.
                if (deviceBean.product_version == AppConfig.DeviceModel.T2B.getCode()) {
                    if (userId.equals(deviceBean.getUser_id())) {
                        isT2B = true;
                        break;
                    }
                }
            }
        }
        return isT2B;
    }

    public static boolean isM2DeviceOwnedBy(String userId) {
        boolean isM2 = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Treats M2, M2C and M2CODM as one family, unlike getM2Devices.
                if (deviceBean.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    if (userId.equals(deviceBean.getUser_id())) {
                        isM2 = true;
                        break;
                    }
                }
            }
        }
        return isM2;
    }

    public static boolean isB2DeviceOwnedBy(String userId) {
        boolean isB2 = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Only devices with the B2 code and this owner make the result true. userId must
                // be non-null.
                if (deviceBean.product_version == AppConfig.DeviceModel.B2.getCode()) {
                    if (userId.equals(deviceBean.getUser_id())) {
                        isB2 = true;
                        break;
                    }
                }
            }
        }
        return isB2;
    }

    public static boolean isT2DeviceOwnedBy(String userId) {
        boolean isT2 = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Plain T2 only. T2B devices are handled by isT2BDeviceOwnedBy.
                if (deviceBean.product_version == AppConfig.DeviceModel.T2.getCode()) {
                    if (userId.equals(deviceBean.getUser_id())) {
                        isT2 = true;
                        break;
                    }
                }
            }
        }
        return isT2;
    }

    public static boolean hasModernDeviceOwnedBy(String memberUserId) {
        boolean hasModernDevice = false;
        // Guards the blank id and the null snapshot, so unlike the neighbouring ownership checks
        // it cannot fail on missing data.
        if (!Utils.isBlank(memberUserId)) {
            if (AppConfig.allUserInfo != null) {
                if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
                    for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                        // The seven models here match the set in hasMemberWithSupportedVersion and
                        // in getChatContactMembers. Unlike hasE1OrM2DeviceOwnedBy, E1 is not
                        // included.
                        if (deviceBean.product_version == AppConfig.DeviceModel.M1.getCode() ||
                                deviceBean.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                                deviceBean.product_version == AppConfig.DeviceModel.E2.getCode() ||
                                deviceBean.product_version == AppConfig.DeviceModel.T3.getCode() ||
                                deviceBean.product_version == AppConfig.DeviceModel.M2.getCode() ||
                                deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                                deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                            if (memberUserId.equals(deviceBean.getUser_id())) {
                                hasModernDevice = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return hasModernDevice;
    }

    public static String getDevicePhone(String memberUserId) {
        // Stays "" when no device matches. Otherwise it is whatever the first matching device's
        // getPhone returns.
        String phoneNo = "";
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                if (memberUserId.equals(deviceBean.getUser_id())) {
                    phoneNo = deviceBean.getPhone();
                    break;
                }
            }
        }
        return phoneNo;
    }

    public static boolean isDeviceSceneSupported(String memberUserId) {
        boolean sceneSupported = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                if (memberUserId.equals(deviceBean.getUser_id())) {
                    // Only the first device of the member is read, and a scene_support of exactly
                    // 1 counts as supported.
                    sceneSupported = deviceBean.scene_support == 1;
                    break;
                }
            }
        }
        return sceneSupported;
    }

    public static boolean isWatchSceneActive(String userId) {
        boolean activeNow = false;

        // The stored setting is a JSON object. A blank value means no scene, and the method
        // returns false.
        String sceneSetting = manager.getScene(userId);
        if (!Utils.isBlank(sceneSetting)) {
            try {
                /*
                 * Time.weekDay counts Sunday as 0. Subtracting one makes Monday 0,
                 * leaving Sunday at -1, which never matches an entry of scenedays.
                 */
                Time time = new Time();
                time.setToNow();
                int weekday = time.weekDay - 1;
                // Minute of the day, 0 to 1439. For example, 08:30 gives 8 * 60 + 30 = 510.
                int minute = time.hour * 60 + time.minute;

                JSONObject sceneObj = new JSONObject(sceneSetting);
                // A missing or non-integer key throws JSONException. The catch below turns that
                // into false.
                int scenestate = sceneObj.getInt("scenestate");
                int watch_mode = sceneObj.getInt("watch_mode");

                // Requires a non-zero scenestate and a watch_mode other than 1. The window keys
                // are read only past this test, so a disabled scene may lack them.
                if (scenestate != 0 && watch_mode != 1) {
                    int scenestart = sceneObj.getInt("scenestart");
                    int sceneend = sceneObj.getInt("sceneend");
                    // scenedays holds one character per weekday starting at Monday. For example,
                    // on a Wednesday weekDay is 3, so the index is 2 and the third character must
                    // be '1'.
                    String scenedays = sceneObj.getString("scenedays");
                    int scenestart2 = sceneObj.getInt("scenestart2");
                    int sceneend2 = sceneObj.getInt("sceneend2");

                    // Both windows are inclusive at each end. With scenestart 480, sceneend 720
                    // and minute 510 the first branch matches. A window whose end is below its
                    // start matches no minute, so a window cannot span midnight.
                    if (weekday >= 0 && scenedays.length() > weekday && scenedays.charAt(weekday) == '1'
                            && scenestart <= minute && sceneend >= minute) {
                        activeNow = true;
                    } else if (weekday >= 0 && scenedays.length() > weekday && scenedays.charAt(weekday) == '1'
                            && scenestart2 <= minute && sceneend2 >= minute) {
                        activeNow = true;
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON is only logged, and activeNow stays false.
                e.printStackTrace();
            }
        }

        return activeNow;
    }

    public static boolean isSceneActiveNow(String userId) {
        // Reads the same stored setting as isWatchSceneActive, but the test differs in the ways
        // noted below.
        String sceneSetting = manager.getScene(userId);
        boolean activeNow = false;
        if (!Utils.isBlank(sceneSetting)) {
            try {
                /*
                 * Time.weekDay counts Sunday as 0. Subtracting one makes Monday 0,
                 * leaving Sunday at -1, which never matches an entry of scenedays.
                 */
                Time time = new Time();
                time.setToNow();
                int weekday = time.weekDay - 1;
                int minute = time.hour * 60 + time.minute;

                // All window keys are read before scenestate is tested. A setting missing any of
                // them throws, and the method returns false even when the scene is switched off.
                JSONObject sceneObj = new JSONObject(sceneSetting);
                int scenestate = sceneObj.getInt("scenestate");
                int scenestart = sceneObj.getInt("scenestart");
                int sceneend = sceneObj.getInt("sceneend");
                String scenedays = sceneObj.getString("scenedays");
                int scenestart2 = sceneObj.getInt("scenestart2");
                int sceneend2 = sceneObj.getInt("sceneend2");

                // Requires scenestate to be exactly 1 and ignores watch_mode. A scenestate of 2 is
                // active in isWatchSceneActive but not here.
                if (scenestate == 1 && weekday >= 0 && weekday < scenedays.length()) {
                    // For example, with scenedays "1111100", 14:00 (minute 840) on a Friday (index
                    // 4) and a second window of 780 to 900, the first window fails, the second
                    // matches, and the result is true.
                    if (scenedays.charAt(weekday) == '1' && scenestart <= minute && sceneend >= minute) {
                        activeNow = true;
                    } else if (scenedays.charAt(weekday) == '1' && scenestart2 <= minute && sceneend2 >= minute) {
                        activeNow = true;
                    } else {
                        activeNow = false;
                    }
                } else {
                    activeNow = false;
                }
            } catch (JSONException e) {
                // Parse failures leave the result false.
                e.printStackTrace();
            }
        }
        return activeNow;
    }

    public static ArrayList<UserInfo.Member> getRole2Members() {
        // Reuses hasMembers, so a null snapshot gives an empty list rather than an exception.
        ArrayList<UserInfo.Member> members = new ArrayList<>();
        if (hasMembers()) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                if (member.role_type == 2) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    public static String getMemberRoleName(String memberUserId) {
        if (hasMembers()) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // Returns the first match's role_name, unlike getMemberName, which keeps scanning
                // and returns the last match. Unknown ids give "".
                if (memberUserId == member.user_id || memberUserId.equals(member.user_id)) {
                    return member.role_name;
                }
            }
        }
        return "";
    }

    public static boolean hasLegacyDeviceOwnedBy(String memberUserId) {
        boolean b = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Six models count here (E1, E2, B2, T2B, T2, T1). E1 and E2 also appear in
                // hasE1OrM2DeviceOwnedBy, so a device can satisfy both checks.
                if (deviceBean.product_version == AppConfig.DeviceModel.E1.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.B2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T2B.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T2.getCode() ||
                        deviceBean.product_version == AppConfig.DeviceModel.T1.getCode()) {
                    if (memberUserId.equals(deviceBean.getUser_id())) {
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }

    public static int getMemberProductVersion(String userId) {
        // 1 is returned for unknown ids and when there are no members. There is no break, so the
        // last member with the id wins.
        int productVersion = 1;
        if (hasMembers()) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                if (userId == member.user_id || userId.equals(member.user_id)) {
                    productVersion = member.product_version;
                }
            }
        }
        return productVersion;
    }

    public static boolean isT1DeviceOwnedBy(String memberUserId) {
        boolean isT1 = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // Only devices with the T1 code and this owner make the result true.
                if (deviceBean.product_version == AppConfig.DeviceModel.T1.getCode()) {
                    if (memberUserId.equals(deviceBean.getUser_id())) {
                        isT1 = true;
                        break;
                    }
                }
            }
        }
        return isT1;
    }

    public static ArrayList<ChatContactBean.Member> getChatContactMembers(String myUserId) {
        ArrayList<ChatContactBean.Member> contactMembers = new ArrayList<>();
        if (hasMembers()) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // Other role 2 members with permission "1,2", or any member of the listed product versions
                if ((member.role_type == 2 && !myUserId.equals(member.user_id)
                        && !Utils.isBlank(member.permission) && member.permission.equals("1,2")) ||
                        member.product_version == AppConfig.DeviceModel.M1.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                        member.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        member.product_version == AppConfig.DeviceModel.T3.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    // Copies five fields into a fresh contact object, so changes to the contact
                    // list do not reach the member snapshot.
                    ChatContactBean.Member cMember = new ChatContactBean.Member();
                    cMember.role_name = member.role_name;
                    cMember.userid = member.user_id;
                    cMember.photo = member.photo;
                    cMember.name = member.name;
                    cMember.role_type = member.role_type;
                    contactMembers.add(cMember);
                }
            }
        }

        return contactMembers;
    }

    public static String getMemberPermission(String memberUserId) {
        String permission = "";

        if (hasMembers()) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                if (memberUserId.equals(member.user_id)) {
                    // There is no break, so the last matching member's permission wins. That
                    // member's permission is returned as stored, which may itself be blank.
                    permission = member.permission;
                }
            }
        }

        return permission;
    }

    public static boolean hasMemberWithSupportedVersion() {
        if (hasMembers()) {
            for (UserInfo.Member member : AppConfig.allUserInfo.members) {
                // Same seven-model set as hasModernDeviceOwnedBy, applied to the members'
                // product_version and not to devices.
                if (member.product_version == AppConfig.DeviceModel.M1.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M1C.getCode() ||
                        member.product_version == AppConfig.DeviceModel.E2.getCode() ||
                        member.product_version == AppConfig.DeviceModel.T3.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M2.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M2C.getCode() ||
                        member.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean hasSyncedDevice() {
        boolean hasMessageToSync = false;
        if (AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size() > 0) {
            for (DeviceBean deviceBean : AppConfig.allUserInfo.deviceBeans) {
                // The non-short-circuit | operator calls both getFriendApplysPoint and
                // Utils.needsFirmwareUpdate for each visited device, even once the flag is already
                // true.
                hasMessageToSync = hasMessageToSync
                        | manager.getFriendApplysPoint(deviceBean.user_id) > 0
                        | Utils.needsFirmwareUpdate(deviceBean.user_id);
                if (hasMessageToSync) {
                    // Stops at the first device with pending friend requests or a firmware update.
                    // Devices after it are not queried.
                    break;
                }
            }
        }
        return hasMessageToSync;
    }

    /*
     * The forms other callers use for the lookups above.
     */

    public static DeviceBean getDevice(String userId) {
        // Last matching device wins, as in findDeviceByUserId.
        return findDeviceByUserId(userId);
    }

    public static DeviceBean getDeviceInfo(String userId) {
        return findDeviceByUserId(userId);
    }

    public static UserInfo.Member getMember(String userId) {
        // First matching member wins, as in findMemberByUserId, and a blank id gives null.
        return findMemberByUserId(userId);
    }

    public static UserInfo.Member getMemberDevice(String userId) {
        return findMemberByUserId(userId);
    }

    public static String getMemberPhotoUrl(String userId) {
        // Returns the signed-in user's icon when given their own id.
        return getMemberAvatar(userId);
    }

    public static String getPhotoUrl(String photo) {
        // Returns "" for a blank or unparseable photo string.
        return getAvatarUrl(photo);
    }

    /** Every member of the signed-in user's family. */
    public static ArrayList<UserInfo.Member> getMembers() {
        // Hands back the snapshot's own list and not a copy, so changes made by a caller are seen
        // by every method here. It is null when the snapshot has no members.
        return AppConfig.allUserInfo.members;
    }

    /** The watch id of the member's device; null when the member has none. */
    public static String getDeviceId(String userId) {
        DeviceBean device = findDeviceByUserId(userId);
        // Because findDeviceByUserId lets the last match win, a member with several devices gets
        // the id of the last one in the list.
        return device == null ? null : device.deviceId;
    }

    /** Whether the family has at least one bound watch. */
    public static boolean isDeviceBound() {
        // True when at least one role-1 member has binded equal to the string "1".
        return countBoundRole1Members() > 0;
    }
}
