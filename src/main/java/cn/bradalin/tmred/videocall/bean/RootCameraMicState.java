/*
 * Serializable holder for a single camera and mic state string.
 */
package cn.bradalin.tmred.videocall.bean;

import java.io.Serializable;

public class RootCameraMicState implements Serializable{

    private static final long serialVersionUID = -1L;

    public String cameraMicState;

}
