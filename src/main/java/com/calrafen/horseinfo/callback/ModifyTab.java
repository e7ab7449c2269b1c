/*
 * Holds one no-argument callback of the nested interface type, assigned only through a private
 * setter.
 */
package com.calrafen.horseinfo.callback;

public class ModifyTab {
	private ModifyTabCallback callback;
	
	
	
	private void setModifyTabCallback(ModifyTabCallback callback) {
		this.callback = callback;
	}



	public interface ModifyTabCallback{
		void callback();
	}
}
