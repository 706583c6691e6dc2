/*
 * Disk-backed keyed collection of items split across a fixed number of bucket files in a fresh
 * directory under the configured cache dir. Subclasses pick the bucket for adds and lookups. Adds
 * append key and value object pairs to a bucket file through one open output stream, while reads
 * load one whole bucket into an in-memory map. Only one bucket is current at a time, named by
 * openFileId. Switching buckets closes the stream and drops the loaded maps, so alternating
 * between buckets costs a close and a reload each time. clean deletes the files and directory.
 */
package com.pelmevel.tools.ydk.config.bucket;

import com.ibm.icu.text.SimpleDateFormat;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.Cleanable;
import com.pelmevel.tools.ydk.config.CleaningHelper;
import com.pelmevel.tools.ydk.util.YDKStats;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseFileSystemList<T extends BucketData> implements BucketList<T> , Cleanable {
    protected final File dir;
    protected final String baseName;
    protected final int numBuckets;
    /**
     * The bucket whose output stream and loaded maps are current; -1 means none.
     */
    private int openFileId = -1;
    private ObjectOutputStream currentOut = null;
    /**
     * Loaded entries of the current bucket, minus removed keys; null means the file must be read
     * again.
     */
    private Map<String, T> cachedList = new LinkedHashMap<String, T>();
    /**
     * Removed entries of the current bucket, kept so get can still return them.
     */
    private Map<String, T> cachedOldList = new LinkedHashMap<String, T>();
    /**
     * Entries added to the current bucket since its last load, so contains and get can answer them
     * without rereading the file.
     */
    private Map<String, T> transientList = new LinkedHashMap<String, T>();
    private int size = 0;
    /**
     * Records per bucket. getList reads exactly this many key and value pairs from a file, so it
     * must match what was written.
     */
    protected final int[] bucketSize;

	public BaseFileSystemList(String baseName, int numBuckets) {
		this.dir = getNewCacheDir(YDKConfig.getInstance().getCacheDir());
		this.baseName = baseName;
		this.numBuckets = numBuckets;
		this.bucketSize = new int[numBuckets];
		Arrays.fill(bucketSize, 0);
		// Registered so the files can be removed by the cleaning helper; finalize calls clean as a
		// second route.
		CleaningHelper.register(this);
	}

	private static int counter = 0;
	private final File getNewCacheDir(File mainDir) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		// A timestamp to the second plus a static counter, so two lists made in the same second
		// get different directories.
		String val = fmt.format(new Date()) +"_"+ ++counter;
		
		File cacheDir = new File(mainDir, val);
		cacheDir.mkdirs();
		return cacheDir;
	}
	
	private boolean cleaned = false;
	public void clean() {
		// The cleaned flag makes repeated calls do nothing. Plain files are deleted first so the
		// directory can then be deleted.
		if (!cleaned) {
			cleaned = true;
			
			File[] children = dir.listFiles();
			if (children != null) {
				for (File f : children) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}
			dir.delete();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		clean();
	}

	protected abstract int getBucketIdForAdd(BucketItem<T> item);
	protected abstract int getBucketIdForLookup(String key);

    protected int getBucketId(int id) {
        // Example: id -7 with 4 buckets gives 7 % 4 = 3.
        return Math.abs(id) % numBuckets;
    }

    private ObjectOutputStream getOutputStream(int bucketId) throws IOException {
        // Writes to the same bucket reuse the open stream. A different bucket closes the current
        // stream and opens the new bucket's file in append mode.
        if(openFileId != bucketId || currentOut == null) {
            if(currentOut != null) {
                long start = System.currentTimeMillis();
                currentOut.close();
                YDKStats.addToStat("getOutputStream.close", System.currentTimeMillis() - start);
            }
            File outFile = getFile(bucketId);
            final boolean fileExists = outFile.exists();
            // An object input stream expects one header at the start of a file, so a second header
            // written mid-file on append would break reading.
            currentOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(outFile, true))) {
                // when appending to an existing bucket file, the stream header is already there
                protected void writeStreamHeader() throws IOException {
                    if(!fileExists) {
                        super.writeStreamHeader();
                    }
                }
            };
            if(fileExists) {
                currentOut.reset();
            }
            openFileId = bucketId;
        }
        return currentOut;
    }

    private File getFile(int bucketId) {
        return new File(dir, baseName+"___"+bucketId+".dat");
    }

    private Map<String, T> getMap(int bucketId) throws IOException {
        getList(bucketId);
        return cachedList;
    }
    
    protected boolean requiresLookup(int bucketId) {
    	// preLookup forgets the current bucket when it differs, so this returns true exactly when
    	// the bucket is not the current one.
    	preLookup(bucketId);
    	return openFileId != bucketId;
    }

    // keys removed through the item iterator; they are loaded into cachedOldList instead
    private Set<String> delSet = new HashSet<String>();

    @SuppressWarnings("unchecked")
    protected Map<String, T> getList(int bucketId) {
        preLookup(bucketId);
        File inFile = null;
        try {
            // Reloads when another bucket is current or an add invalidated the map. The load
            // includes records just appended, which is why transientList can be cleared.
            if(openFileId != bucketId || cachedList == null) {
                cachedList = null;
                cachedOldList = null;
                Map<String, T> newMap = createStorageMap();
                Map<String, T> oldMap = createStorageMap();
                inFile = getFile(bucketId);
                if(inFile.exists()) {
                    long start = System.currentTimeMillis();
                    ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(inFile)));
                    try {
                        for(int i =0; i < bucketSize[bucketId]; i++) {
                            String guid = (String) in.readObject();
                            T val = uncheckedCast(in.readObject());
                            // Keys removed through the item iterator go to the old map, so
                            // iteration and contains skip them while get still finds them.
                            if(!delSet.contains(guid)) {
                                newMap.put(guid, val);
                            } else {
                                oldMap.put(guid, val);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        throw new YFCException(e);
                    } finally {
                        in.close();
                        YDKStats.addToStat("getList.load",System.currentTimeMillis() - start);
                    }
                }
                this.cachedList = newMap;
                this.cachedOldList = oldMap;
                this.transientList.clear();
                this.openFileId = bucketId;

          }
          return this.cachedList;
        } catch (IOException e) {
            YFCException ex = new YFCException(e);
            if(inFile != null) {
                ex.setAttribute("BucketFile", inFile.getAbsolutePath());
            }
            throw ex;
        }
    }
    
    protected Map<String,T> createStorageMap() {
    	return new LinkedHashMap<String,T>();
    }

    @SuppressWarnings("unchecked")
    T uncheckedCast(Object o) {
        return (T) o;
    }

    private void preLookup(int bucketId) {
        try {
            // Before reading another bucket, the stream is closed so its buffered records reach
            // the file, and all state for the old bucket is dropped.
            if(currentOut != null && bucketId != openFileId) {
                long start = System.currentTimeMillis();
                currentOut.close();
                YDKStats.addToStat("preLookup.close",System.currentTimeMillis() - start);
                currentOut = null;
                openFileId = -1;
                cachedList = null;
                transientList.clear();
            }
            if(currentOut != null) {
                // For the current bucket a flush is enough to make appended records readable.
                currentOut.flush();
            }
        } catch (IOException e) {
            throw new YFCException(e);
        }
    }

    public void add(BucketItem<T> item) {
    	add(item, getBucketIdForAdd(item));
    }
    
    protected void add(BucketItem<T> item, int bucketId) {
        try {
            if(openFileId != bucketId) {
                // transientList only describes the current bucket, so it is emptied before
                // getOutputStream switches to another one.
                transientList.clear();
            }
            ObjectOutputStream out = getOutputStream(bucketId);
            out.writeObject(item.getUniqueId());
            out.writeObject(item.getData());
            transientList.put(item.getUniqueId(), item.getData());
            this.size++;
            bucketSize[bucketId]++;
            // The file now holds a record the loaded map lacks, so the next lookup in this bucket
            // rereads it.
            cachedList = null;
        } catch (IOException e) {
            throw new YFCException(e);
        }
    }

    public boolean contains(String key) {
        try {
            int bucketId = getBucketIdForLookup(key);
            
            // A key added to the current bucket since its last load is answered here without
            // reading the file.
            if(bucketId == openFileId && transientList.containsKey(key)) {
                return true;
            }
            Map<String, T> map = getMap(bucketId);
            return map.containsKey(key);
        } catch (IOException e) {
            throw new YFCException(e);
        }
    }

    public boolean isEmpty() {
        return size <= 0;
    }

    public int size() {
        return size;
    }

    public Iterator<T> iterator() {
    	final Iterator<BucketItem<T>> iter = itemIterator();
        return new Iterator<T>() {

            public boolean hasNext() {
                return iter.hasNext();
            }

            public T next() {
                return iter.next().getData();
            }

            public void remove() {
                iter.remove();
            }

        };
    }

    public T get(String key) {
        try {
        	int id = getBucketIdForLookup(key);
            if(id == openFileId && transientList.containsKey(key)) {
                return transientList.get(key);
            }
            preLookup(id);
            getMap(id);
            
            // Removed entries are searched as well, so items dropped through the iterator stay
            // retrievable by key.
            T ret = cachedList.get(key);
            if(ret == null) {
            	ret = cachedOldList.get(key);
            	if(ret == null) {
            		getBucketIdForLookup(key);
            	}
            }
            
            return ret;
        } catch (IOException e) {
            throw new YFCException(e);
        }
    }

    public Iterator<BucketItem<T>> itemIterator() {
    	// An empty list returns an empty iterator and avoids loading bucket 0.
    	if(size == 0) {
    		List<BucketItem<T>> list = Collections.emptyList();
    		return list.iterator();
    	}
    	
        return new Iterator<BucketItem<T>>() {

        	// nextItem counts items returned, and hasNext compares it with size so iteration stops
        	// without probing later buckets.
        	int nextItem = 0;
            int currentBucket = 0;
            
            Iterator<Map.Entry<String,T>> iter = getList(0).entrySet().iterator();
            
            String currentKey = null;

            public boolean hasNext() {
                return nextItem < size;
            }

            public BucketItem<T> next() {
            	assert hasNext();
                // Empty buckets are skipped. For example, with bucket 0 empty and bucket 1 holding
                // two items, the first call moves to bucket 1.
                while(!iter.hasNext()) {
                    currentBucket++;
                    iter = getList(currentBucket).entrySet().iterator();
                }                
                Map.Entry<String,T> entry = iter.next();
                nextItem++;
                currentKey = entry.getKey();
                return new BucketItemImpl<T>(entry.getKey(), entry.getValue());
            }

            public void remove() {
            	// size and nextItem drop together so hasNext stays aligned. The key goes into
            	// delSet so a reload of this bucket files it as removed. bucketSize is unchanged
            	// because the record stays in the file.
            	iter.remove();
            	size--;
            	nextItem--;
                delSet.add(currentKey);
            }
        };
    	
    }

    public abstract Map<String, T> matchValues(MatchValueList matchValues);

    public abstract BucketList<T> partition(BucketList<T> other, MatchValueList matchValues);

}
