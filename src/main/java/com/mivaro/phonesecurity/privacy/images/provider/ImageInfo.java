package com.mivaro.phonesecurity.privacy.images.provider;

/**
 * ImageInfo
 *
 */
public final class ImageInfo {

///////////////////////////////////////////////////////////
// 成员变量
///////////////////////////////////////////////////////////

	private String title;
	private String path;
	private long size;
	private long timeCreated;
	/**
	 * 1 is the only type value assigned here. The full constructor and setTypeImage set it, and
	 * the empty constructor leaves 0.
	 */
	private int type;
	private String pathOriginal;
	/**
	 * Only the full constructor sets this field. It has no setter and is left out of toString.
	 */
	private long lastModified;
	
///////////////////////////////////////////////////////////
// 方法
///////////////////////////////////////////////////////////

	public ImageInfo() {
	}

	/**
	 * @param title
	 * @param path
	 * @param size
	 * @param timeCreated
	 * @param pathOriginal
	 * @param lastModified
	 */
	public ImageInfo(String title, String path, long size, long timeCreated,
			String pathOriginal, long lastModified) {
		
		this.title = title;
		this.path = path;
		this.size = size;
		this.timeCreated = timeCreated;
		this.type = 1;
		this.pathOriginal = pathOriginal;
		this.lastModified = lastModified;
	}

	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @param size the size to set
	 */
	public final void setSize(long size) {
		this.size = size;
	}

	/**
	 * @param title the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setTypeImage() {
		this.type = 1;
	}
	

	/**
	 * @param path the path to set
	 */
	public final void setPath(String path) {
		this.path = path;
	}

	/**
	 * @param timeCreated the timeCreated to set
	 */
	public final void setTimeCreated(long timeCreated) {
		this.timeCreated = timeCreated;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @param pathOriginal the pathOriginal to set
	 */
	public final void setPathOriginal(String pathOriginal) {
		this.pathOriginal = pathOriginal;
	}

	/**
	 * @return the path
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * @return the size
	 */
	public final long getSize() {
		return size;
	}

	/**
	 * @return the timeCreated
	 */
	public final long getTimeCreated() {
		return timeCreated;
	}
	
	/**
	 * 原文件路径
	 * @return the pathOriginal
	 */
	public final String getPathOriginal() {
		return pathOriginal;
	}

	/**
	 * 文件最后修改时间
	 * @return the lastModified
	 */
	public final long getLastModified() {
		return lastModified;
	}


	@Override
	public final String toString() {
		// lastModified is not included.
		return "  title:" + title 
				+ "  path:" + path 
				+ "  size:" + size
				+ "  timeCreated:" + timeCreated 
				+ "  type:" + type
				+ "  pathOriginal:" + pathOriginal;
	}

} // End
