// Stand-in for com.tencent.callsdk.ILVIncomingNotification of Tencent's call SDK (never on a
// registry): who calls whom.
package com.tencent.callsdk;

import java.util.ArrayList;
import java.util.List;

public class ILVIncomingNotification {

    private final String sponsorId;
    private final List<String> members;
    private final String customParam;

    public ILVIncomingNotification(String sponsorId, List<String> members, String customParam) {
        this.sponsorId = sponsorId;
        this.members = new ArrayList<String>(members);
        this.customParam = customParam;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public List<String> getMembers() {
        return members;
    }

    public String getCustomParam() {
        return customParam;
    }
}
