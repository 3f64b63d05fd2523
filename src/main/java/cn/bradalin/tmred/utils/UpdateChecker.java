/*
 * Process-wide holder for a ConfigInfoBean, used to decide whether the installed app must update.
 * isUpdateRequired returns false while no config is set and after clearConfigInfo.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ConfigInfoBean;

public class UpdateChecker {
    private static UpdateChecker instance = null;

    private ConfigInfoBean configInfo = null;
    private boolean updateRequired = false;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * An update is needed when the installed version code is below either versionCode or
     * manualUpdateCode. For example, installed 16 with "16" and "17" gives true, and installed 17
     * gives false. A blank versionCode gives false, a blank manualUpdateCode counts as 0, and
     * non-numeric values throw NumberFormatException.
     */
    public boolean isUpdateRequired() {
        boolean required = false;
        if (this.configInfo != null) {
            int current_version = Utils.getVersionCode(AppContextLike.getContext());
            String new_version = this.configInfo.androidV.versionCode;
            String forcedcode = this.configInfo.androidV.manualUpdateCode;
            int option_force = 0;
            if (!Utils.isBlank(forcedcode)) {
                option_force = Integer.parseInt(forcedcode);
            }
            if (!Utils.isBlank(new_version)) {
                if (current_version >= Integer.parseInt(new_version) && current_version >= option_force) {
                    this.updateRequired = false;
                } else {
                    this.updateRequired = true;
                }
            } else {
                this.updateRequired = false;
            }
            required = this.updateRequired;
        }
        return required;
    }

    public void setConfigInfo(ConfigInfoBean cInfo) {
        this.configInfo = cInfo;
    }

    public ConfigInfoBean getConfigInfo() {
        return this.configInfo;
    }

    public void clearConfigInfo() {
        if (configInfo != null) {
            this.configInfo = null;
        }
    }
}
