/*
 * Background thread that writes each supported watch into the system phone book with a member name
 * and an avatar bitmap. It does nothing once the preference flag says the contacts were already
 * saved. Each bitmap it loads goes into the fragment's bitmap field, which is then passed to
 * ContactSyncUtils.saveContact.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.utils.PreferenceStore;

import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.utils.ContactSyncUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class DeviceAvatarSyncThread extends Thread {
    private final PhoneFragment fragment;

        DeviceAvatarSyncThread(PhoneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The watches are put into the phone book once: ContactSyncUtils.saveContact marks it
            // done for this user (PreferenceStore.isSystemContact).
            if (!PreferenceStore.getInstance().isSystemContact()) {
                List<DeviceBean> deviceBeanList = MemberDeviceUtils.getSupportedDevices();
                if (deviceBeanList != null && deviceBeanList.size() > 0) {
                    for (int i = 0; i < deviceBeanList.size(); i++) {
                        try {
                            // loadImageSync blocks, which is why this runs off the UI thread; on
                            // every pass the avatar URL comes from fragment.userId.
                            this.fragment.bitmap = ImageLoader.getInstance().loadImageSync(MemberDeviceUtils.getMemberAvatar(fragment.userId));
                        } catch (Exception e) {
                            // A failed load resets the bitmap to null, so saveContact is still
                            // called for this device, just with no picture.
                            fragment.bitmap = null;
                        }
                        try {
                            ContactSyncUtils.saveContact(deviceBeanList.get(i).getPhone(), MemberDeviceUtils.getMemberName(deviceBeanList.get(i).getUser_id()), this.fragment.bitmap, fragment.userId);
                        } catch (Exception e) {
                            // A failure for one device is only logged, and the loop goes on to the
                            // next device.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
