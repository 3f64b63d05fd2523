/*
 * Serializable base for beans; its fixed serialVersionUID covers only this class, not subclasses.
 */
package cn.bradalin.tmred.videocall.base;

import java.io.Serializable;

public class BaseSeriableBean implements Serializable {

    private static final long serialVersionUID = -1L;
}
