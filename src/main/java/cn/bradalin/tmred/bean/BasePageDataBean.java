/*
 * Empty Serializable base type with a fixed serialVersionUID and no fields.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 基类
 */
public class BasePageDataBean implements Serializable {
    protected static final long serialVersionUID = 1L;
}
