/*
 * Builds the argument string for changing the root password from the user name, old password and
 * new password.
 */
package com.bradenia.erouter.channel.until.lanEntity;

public class RootAccount extends LanBuildCMD{
	private static final String rootUserP=" --name=";
	private static final String rootPwP=" --rootnewpw=";
	private static final String rootOldPWP=" --rootoldpw=";
	private String rootUser;
	private String rootPw;
	private String rootOldPW;
	
	public String getRootOldPW() {
		return rootOldPW;
	}
	public void setRootOldPW(String rootOldPW) {
		this.rootOldPW = rootOldPW;
	}
	public String getRootPw() {
		return rootPw;
	}
	public void setRootPw(String rootPw) {
		this.rootPw = rootPw;
	}
	public String getRootUser() {
		return rootUser;
	}
	public void setRootUser(String rootUser) {
		this.rootUser = rootUser;
	}

	@Override
	public String buildCMD(){
		// Order is name, rootoldpw, rootnewpw, not field order; user admin, old a, new b gives "
		// --name=admin --rootoldpw=a --rootnewpw=b".
		return rootUserP+getRootUser()+rootOldPWP+getRootOldPW()+rootPwP+getRootPw();
	}
}
