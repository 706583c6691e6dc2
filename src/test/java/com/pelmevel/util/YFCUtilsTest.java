/*
 * Checks that mergeTemplate substitutes a placeholder once when its value holds that same
 * placeholder.
 */
package com.pelmevel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.pelmevel.yfc.util.YFCDataBuf;
import java.time.Duration;
import org.junit.jupiter.api.Test;

class YFCUtilsTest {

	@Test
	void aValueHoldingItsOwnPlaceholderIsInsertedOnce() {
		YFCDataBuf data = new YFCDataBuf();
		data.append("Note", "see |#YFS_Note|");
		// Runs the merge on another thread and stops it after 10 seconds, so endless substitution
		// cannot hang the test.
		String merged = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> YFCUtils.mergeTemplate("<A Note=\"|#YFS_Note|\"/>", data));
		assertEquals("<A Note=\"see |#YFS_Note|\"/>", merged);
	}
}
