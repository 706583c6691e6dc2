/*
 * Keeps Session_Id_Suffix derived from Session_Id by recomputing it with getSuffix before each
 * insert, update and unchecked update reaches the parent class.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_User_Activity;

public class YFS_User_ActivityImpl extends YFS_User_Activity {

	private void updateSuffix() {
		setSession_Id_Suffix(getSuffix(getSession_Id()));
	}
	
	public void insertNoKeyGen() {
		updateSuffix();

		super.insertNoKeyGen();
	}

	public void update() {
		updateSuffix();

		super.update();
	}

	public void updateNoCheck() {
		updateSuffix();

		super.updateNoCheck();
	}

}
