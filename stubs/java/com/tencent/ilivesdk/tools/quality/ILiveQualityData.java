// Stand-in for com.tencent.ilivesdk.tools.quality.ILiveQualityData (outside code not served by any registry).
package com.tencent.ilivesdk.tools.quality;

public class ILiveQualityData {
}
