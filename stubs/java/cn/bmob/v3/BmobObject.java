// Stand-in for the Bmob cloud SDK, written for this project: the base class of cloud rows.
package cn.bmob.v3;

public class BmobObject {

	/** "yyyy-MM-dd HH:mm:ss", filled from the row's "updatedAt" value. */
	private String updatedAt;

	public String getUpdatedAt() {
		return updatedAt;
	}
}
