/*
 * Builds a word segmenter from three encrypted dictionary files (base, HMM and user) chosen by a
 * scene prefix, and runs it in a native library. initSegment obtains a key, decrypts it into
 * mRawKeyStr, and reads and decrypts each file through readContent. It splits each file into lines
 * and passes the arrays to native init, which returns a handle. segmentSentence sends sentences
 * with that handle to the native cut and turns the UTF-8 byte arrays it returns back into word
 * lists. release destroys the handle, so initSegment must come first and release last.
 */
package com.alipay.mobileaix.edgemining.segment;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.segment.download.SegmentCacheFile;
import com.alipay.mobileaix.edgemining.segment.provider.SecurityKeyProvider;
import com.alipay.mpaas.provider.ProviderManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JNI wrapper around the native segmentation library.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class CppSegment implements ISegment {
    /**
     * Shared by the instance error logging and the static segmentLog, so it is static.
     */
    private static String TAG = "CppSegment";
    /**
     * Returns a native handle that initSegment treats as failed when zero; any array may be null
     * when its file was empty or unreadable.
     */
    public  native long   MobileAixSegmentInit(String []baseDictArray,String []charDictArray,String []userDictArray, Object extParam);
    public  native void   MobileAixSegmentDestroy(long segmentHolder);
    /**
     * Each element of the result is expected to be a byte[][] of UTF-8 encoded words for the
     * sentence at the same index.
     */
    public  native Object[] MobileAixSegmentCut(String[] inputStrs,long handle);
    /**
     * In the default scene, a true result means the base dictionary text is neither read nor
     * passed, so baseDict stays null.
     */
    public  native boolean isDictSegmentReady();

    private SegmentCacheFile mDictFile = null;
    private SegmentCacheFile mHmmFile = null;
    private SegmentCacheFile mUserDictFile = null;
    private static final String FILE_NAME = "uak_content";//文件存放文件夹名称
    private static final String KEY = "SEGMENT_FILE_KEY_PLACEHOLDER";
    /**
     * Zero means no native segmenter; set by initSegment and reset to zero by release.
     */
    private long mSegmentHolder;


    /**
     * Must be assigned before any readContent call with decrypt set, which is why the key is
     * decrypted before the files are read.
     */
    private String mRawKeyStr = null;
    private boolean initSuccess = false;
    /**
     * Caches the decrypted default-scene HMM text for all instances, so that file is read and
     * decrypted at most once per process unless its content came back empty.
     */
    private static byte[] sDefaultHMMBytes = null;

    public CppSegment(){
        // The library must be loaded before any native method is called; if it cannot be found,
        // the constructor throws UnsatisfiedLinkError.
        Runtime.getRuntime().loadLibrary("mobileaixsegment");
    }

    @Override
    public boolean initSegment(String filePrefix) {
        mDictFile = new SegmentCacheFile(FILE_NAME, "BASE_DICT_" + filePrefix);
        mHmmFile = new SegmentCacheFile(FILE_NAME, "HMM_" + filePrefix);
        mUserDictFile = new SegmentCacheFile(FILE_NAME, "USER_DICT_" + filePrefix);
        // The non-short-circuit & makes isReady run on all three files even when an earlier one is
        // not ready; only the base dictionary passes true.
        boolean fileIsReady = mDictFile.isReady(true) & mHmmFile.isReady(false) & mUserDictFile.isReady(false);
        if (fileIsReady) {
            try {
                SecurityKeyProvider securityKeyProvider = (SecurityKeyProvider)
                        ProviderManager.Holder.INSTANCE.getProvider(SecurityKeyProvider.class);
                String encryptKey;
                // The provider's key is preferred and the KEY constant is used otherwise; either
                // one is decrypted the same way to produce the raw file key.
                if (securityKeyProvider != null) {
                    encryptKey  = securityKeyProvider.getSegmentFileKey();
                } else {
                    encryptKey = KEY;
                }
                ContextWrapper contextWrapper = new ContextWrapper(LauncherApplicationAgent.getInstance().getApplicationContext());
                mRawKeyStr = TaobaoSecurityEncryptor.decrypt(contextWrapper, encryptKey);
                String[] baseDict = null;
                String[] hmmArray = null;
                String hmmDict = "";
                String segDict = "";
                String[] userDict = null;
                boolean isDefaultScene = TextUtils.equals(filePrefix, MobileAixSegmentManager.DEFAULT_SCENE_CODE);
                if (isDefaultScene) {
                    if(sDefaultHMMBytes == null) {
                        String content = readContent(mHmmFile.getCacheFile(), true);
                        if(!TextUtils.isEmpty(content)) {
                            sDefaultHMMBytes = content.getBytes(Charset.forName("UTF-8"));
                        }
                    }
                    if(sDefaultHMMBytes != null) {
                        hmmDict = new String(sDefaultHMMBytes, Charset.forName("UTF-8"));
                    }
                    // Lets the native side keep a base dictionary it already holds, so the large
                    // file is not decrypted and split again.
                    if(!isDictSegmentReady()) {
                        segDict = readContent(mDictFile.getCacheFile(), true);
                    }
                } else {
                    hmmDict = readContent(mHmmFile.getCacheFile(), true);
                    segDict = readContent(mDictFile.getCacheFile(), true);
                }
                String usrDict = readContent(mUserDictFile.getCacheFile(), true);
                // Empty or missing content becomes a null array rather than an array holding one
                // empty line.
                if(!TextUtils.isEmpty(segDict)) {
                    baseDict = segDict.split("\n");
                }
                if(!TextUtils.isEmpty(hmmDict)) {
                    hmmArray = hmmDict.split("\n");
                }
                if(!TextUtils.isEmpty(usrDict)) {
                    userDict = usrDict.split("\n");
                }
                boolean disableDATrie = MobileAixSegmentConfig.getInstance().isDAOptTrieDegrade();
                Map<String, String> outParams = new HashMap<>();
                // The degrade flag is inverted: when isDAOptTrieDegrade returns true, the native
                // side receives useDAOptTrie "false".
                outParams.put("useDAOptTrie", String.valueOf(!disableDATrie));
                outParams.put("isDefaultScene", String.valueOf(isDefaultScene));
                mSegmentHolder = MobileAixSegmentInit(baseDict, hmmArray, userDict, outParams);
                if(mSegmentHolder != 0) {
                    initSuccess = true;
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
        return initSuccess;
    }
    @Override
    public Map<String, Object> segmentSentence(List<String> sentences) {
        Map<String, Object> result = new HashMap<>();
        List<List<String>> segments = new ArrayList<>();
        // Without a handle, an empty map is returned with no success or errorMsg key.
        if (mSegmentHolder != 0) {
            try {
                // Over-long entries are truncated in the caller's list itself; with a max of 100,
                // a 150-char sentence is replaced by its first 100 chars. An unmodifiable list
                // throws here, and the catch leaves the result empty. A null entry is only
                // measured as empty and is left in the list unchanged.
                for (int i = 0; i < sentences.size(); i++) {
                    String oldSentence = sentences.get(i) != null ? sentences.get(i)  : "";
                    if(oldSentence.length() > MobileAixSegmentConfig.getInstance().maxSegSentenceLength()) {
                        oldSentence = oldSentence.substring(0, MobileAixSegmentConfig.getInstance().maxSegSentenceLength());
                        sentences.set(i, oldSentence);
                    }
                }
                Object[] out = MobileAixSegmentCut(sentences.toArray(new String[0]), mSegmentHolder);
                // A null native result fails this check, leaving segments empty and producing
                // "segment fail".
                if (out instanceof Object[]) {
                    for (Object sentenceWords : out) {
                        List<String> segList = new ArrayList<>();
                        // An element of any other type still adds an empty list, so each index in
                        // wordsList matches the input sentence at that index.
                        if (sentenceWords instanceof byte[][]) {
                            for (byte[] wordBytes : (byte[][]) sentenceWords) {
                                segList.add(new String(wordBytes, Charset.forName("UTF-8")));
                            }
                        }
                        segments.add(segList);
                    }
                }
                if (segments.isEmpty()) {
                    result.put("errorMsg", "segment fail");
                } else {
                    result.put("success", true);
                    result.put("wordsList", segments);
                    result.put("errorMsg", "");
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
        return result;
    }

    @Override
    public String getDictVersion() {
        // Returns an empty string until initSegment has created the cache file objects; the two
        // getters below behave the same way.
        return mDictFile != null ? mDictFile.getVersion() : "";
    }

    @Override
    public String getHmmVersion() {
        return mHmmFile != null ? mHmmFile.getVersion() : "";
    }

    @Override
    public String getUserDictVersion() {
        return mUserDictFile != null ? mUserDictFile.getVersion() : "";
    }

    /**
     * Returns null for a null or missing file; otherwise it reads the whole file as UTF-8 text,
     * either through the helper or through a memory map when mmap is not degraded. It then
     * decrypts the text with mRawKeyStr when asked. Throwables are logged rather than thrown.
     */
    private String readContent(File file, boolean decrypt) {
        if(file == null || !file.exists()) {
            return null;
        }
        RandomAccessFile rFile = null;
        String content = null;
        try {
            if(MobileAixSegmentConfig.getInstance().isMMapDegrade()) {
                content = Util.readStringFromFile(file.getPath());
            } else {
                rFile = new RandomAccessFile(file, "r");
                FileChannel fc = rFile.getChannel();
                // Maps the entire file read-only and copies it into a byte array, because the
                // String constructor needs the bytes in an array.
                MappedByteBuffer buff = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                byte[] decodeBytes;
                // read from normal segment file
                decodeBytes = new byte[buff.remaining()];
                buff.get(decodeBytes);
                content = new String(decodeBytes, Charset.forName("UTF-8"));
                buff.clear();
                fc.close();
            }
            if(decrypt) {
                content = AESUtil.decrypt(content, mRawKeyStr);
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        } finally {
            // Runs on every path; rFile is still null in the degraded branch.
            IOUtils.closeQuietly(rFile);
        }
        return content;
    }

    @Override
    public void release() {
        // The zero check stops the handle from being destroyed twice, and zeroing it makes later
        // segmentSentence calls return an empty map.
        if(mSegmentHolder != 0) {
            MobileAixSegmentDestroy(mSegmentHolder);
            mSegmentHolder = 0;
        }
    }

    /**
     * Static, so it can be called without an instance; it logs the text at info level with a
     * "native log:" prefix.
     */
    public static void segmentLog(String logStr) {
        LoggerFactory.getTraceLogger().info(TAG, "native log:" + logStr);
    }
}
