package unnamed;

/**
 * Information about a blank template
 * 
 */
public class BlankTemplate {

	// Text key for blank
	private String blankName;
	// Blank file name
	private String fileName;
	// Blank size
	private Integer blockSize;
	// Blank name in directions GUI
	private String blankTitle;

	// Blank printing priority
	private Integer priority;

	/**
	 * Stores all five values as given, with no null checks. The class has no setters, so the
	 * values stay fixed after construction.
	 */
	public BlankTemplate(String blankName, String fileName, Integer blockSize, String blankTitle, Integer priority) {
		this.blankName = blankName;
		this.fileName = fileName;
		this.blockSize = blockSize;
		this.blankTitle = blankTitle;
		this.priority = priority;
	}

	public Integer getPriority() {
		return priority;
	}

	public String getBlankName() {
		return blankName;
	}

	public String getFileName() {
		return fileName;
	}

	public Integer getBlockSize() {
		return blockSize;
	}

	public String getBlankTitle() {
		return blankTitle;
	}
}
