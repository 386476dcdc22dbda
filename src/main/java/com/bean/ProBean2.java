/*
 * Groups a service package's id and name with its list of ProBean3 items.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 具体项目
 */
public class ProBean2 implements Serializable{
	public String servicePackageId,servicePackageName;
	public List<ProBean3> list;

}
