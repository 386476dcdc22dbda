package com.bean;

/**
 * 文件对象
 */
public class FileBean {
	/**
	 * fileUrl String 文件链接
	 */
	public String fileUrl;
	/**
	 * fileName String 文件名称
	 */
	public String fileName;
	/**
	 * fileType String 文件类型
	 * 1：图片
	 * 2：视频
	 * 3：音频
	 * 4：其他
	 */
	public String fileType;
	/**
	 * fileSize String 文件大小
	 */
	public String fileSize;
}
