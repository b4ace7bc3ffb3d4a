/*
 * Declares one native method taking old, patch and new file paths and returning an int.
 */
package com.sdk.platform.update.kit;

public class JniPatchKit {
	public native int updatePatch(String oldFilePath, String patchFilePath,
			String newFilePath);
}
