/*
 * Fills a two-bucket FileSystemList, whose cache folder comes from YDKConfig, with items whose
 * buckets alternate and whose data repeats, then reads the last item of bucket 0 back.
 */
package com.pelmevel.tools.ydk.config.bucket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.yfc.dom.YFCDocument;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseFileSystemListTest {

	/**
	 * Minimal BucketData: its only value is its name under the key Name, and it matches a value
	 * map holding that same name.
	 */
	static class Data implements BucketData {
		private static final long serialVersionUID = 1L;
		final String name;
		Data(String name) {
			this.name = name;
		}
		public Map<String, Object> getData(Set<String> names) {
			return Map.of("Name", name);
		}
		public boolean matches(Map<String, ?> values) {
			return name.equals(values.get("Name"));
		}
	}

	@Test
	void aBucketWrittenAgainAfterAnotherIsReadBackAsWritten(@TempDir Path dir) throws Exception {
		YDKConfig.getInstance().init(YFCDocument.parse("<YDK><CacheDir>" + dir + "</CacheDir></YDK>").getDocumentElement());
		// with two buckets, "0", "2", "4", "6" go to bucket 0 and "1", "3" to bucket 1
		FileSystemList<Data> list = new FileSystemList<Data>("t", 2);
		list.add(new BucketItemImpl<Data>("0", new Data("a")));
		list.add(new BucketItemImpl<Data>("2", new Data("a")));
		list.add(new BucketItemImpl<Data>("1", new Data("x")));
		list.add(new BucketItemImpl<Data>("4", new Data("b")));
		list.add(new BucketItemImpl<Data>("6", new Data("b")));
		list.add(new BucketItemImpl<Data>("3", new Data("x")));
		// "6" went into bucket 0 after a write to bucket 1; it must read back as b, not the a
		// stored earlier in that bucket.
		assertEquals("b", list.get("6").name);
	}
}
