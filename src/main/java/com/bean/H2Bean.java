package com.bean;

import java.io.Serializable;

/**
 * 同时进行的手术、操作（字符集W）	H2 造影	end	int	13
	operationCode	vchar	术语代码 (二级字符集)
	operationName	vchar	术语名称
	operationSiteCode	vchar	术语部位码
	simpleDes	vchar	简洁描述
	date


 */
public class H2Bean implements Serializable {
	/**
	 * Plain data holder; unlike its sibling beans it has no name lookup.
	 */
	public String code;
	public String date;
	public String operationCode;
	public String operationName;
	public String operationSiteCode;
	public String simpleDes;
}
