/*
 * Serializable payload of a call id, the sending user's id and a list of recipient ids.
 */
package cn.bradalin.tmred.videocall.bean;

import java.io.Serializable;
import java.util.List;

public class Convert2AudioRequest implements Serializable{

    private static final long serialVersionUID = -1L;

    public String call_id;
    public long from_user_id;
    public List<Long> to_ids;
}
