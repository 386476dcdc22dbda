/*
 * Holds one service item's name and its id, kept in serviceTtemId.
 */
package com.bean;

import java.io.Serializable;

/**
 * @Description: 项目具体到服务项目
 */
public class ProBean3 implements Serializable{
	public String serviceItemName,serviceTtemId;
}
