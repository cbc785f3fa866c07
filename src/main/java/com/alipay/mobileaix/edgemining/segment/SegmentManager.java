/*
 * Segments sentences in Java: initSegment loads a dictionary segmenter and the shared HMM
 * segmenter from a folder of encrypted files on the host's executor, and waits at most thirty
 * seconds. segmentSentence then follows the dictionary's best route and sends runs of single
 * characters to the HMM. release drops both so a later initSegment loads them again. The version
 * getters hash the files at the stored paths, but only while the dictionary is loaded.
 */
package com.alipay.mobileaix.edgemining.segment;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobileaix.edgemining.segment.provider.SecurityKeyProvider;
import com.alipay.mpaas.provider.ProviderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * The Java segmentation engine: a dictionary segmenter (trie + word scores) and the shared HMM segmenter for
 * runs of characters the dictionary does not know, loaded from a folder of encrypted files.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class SegmentManager {
    private static final String TAG = "SegmentManager";
    public static final String BASE_DICT_FILE = "base_dict";
    public static final String USER_DICT_FILE = "user_dict";
    public static final String HMM_FILE = "hmm_dict";
    private static final long INIT_TIMEOUT_SECONDS = 30;

    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile SegmentManager sInstance;

    /**
     * Volatile because segmentSentence and fileVersion read it without the lock that initSegment
     * and release hold.
     */
    private volatile DictionarySegmentor dictSegmentor;
    private String key;
    private String dictPath;
    private String udfDictPath;
    private String hmmPath;

    public static SegmentManager getInstance() {
        if (sInstance == null) {
            synchronized (SegmentManager.class) {
                if (sInstance == null) {
                    sInstance = new SegmentManager();
                }
            }
        }
        return sInstance;
    }

    /** Loads base dictionary, user dictionary and HMM file from the folder; true when the base dictionary loaded. */
    public synchronized boolean initSegment(String assetFolderPath) {
        // Once the dictionary is loaded, later calls return true at once; after a failure, each
        // call tries the whole load again.
        if (dictSegmentor != null) {
            return true;
        }
        if (TextUtils.isEmpty(assetFolderPath)) {
            LoggerFactory.getTraceLogger().error(TAG, "folder is empty");
            return false;
        }
        // The key can be null if the provider is missing or decryption throws; it is still passed
        // on to both loaders.
        key = getFileKey();
        dictPath = assetFolderPath + File.separator + BASE_DICT_FILE;
        udfDictPath = assetFolderPath + File.separator + USER_DICT_FILE;
        hmmPath = assetFolderPath + File.separator + HMM_FILE;
        long start = System.currentTimeMillis();
        // The wait ends after two count-downs or after INIT_TIMEOUT_SECONDS. A timeout is only
        // logged, and the result is whatever dictSegmentor holds at that moment.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        TaskScheduleService scheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        Executor executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
        executor.execute(new SegmentManager$1(this, dictPath, udfDictPath, countDownLatch));
        executor.execute(new SegmentManager$2(this, countDownLatch));
        try {
            if (!countDownLatch.await(INIT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                LoggerFactory.getTraceLogger().error(TAG, "init timeout");
            }
        } catch (InterruptedException e) {
            LoggerFactory.getTraceLogger().error(TAG, "", e);
        }
        boolean ret = dictSegmentor != null;
        LoggerFactory.getTraceLogger().info(TAG, "initSegment " + ret + ", cost:" + (System.currentTimeMillis() - start));
        return ret;
    }

    void initDictSegmentorSync(String dictPath, String udfDictPath) {
        // Built in a local and published only when init succeeds, so readers never see a segmentor
        // that failed to load.
        DictionarySegmentor segmentor = new DictionarySegmentor();
        if (segmentor.init(dictPath, udfDictPath, key)) {
            dictSegmentor = segmentor;
        } else {
            LoggerFactory.getTraceLogger().error(TAG, "dict init fail:" + dictPath);
        }
    }

    void initHmmSegmentorSync() {
        // The HMM's load result is not checked. A missing HMM only shows in cutSingles, where the
        // word count stays unchanged.
        HmmSegmentor.getCommonHmm().init(hmmPath, key);
    }

    /** The key as the native engine gets it: the host's provider gives it encrypted, the host's store decrypts it. */
    private static String getFileKey() {
        try {
            SecurityKeyProvider provider = (SecurityKeyProvider)
                    ProviderManager.Holder.INSTANCE.getProvider(SecurityKeyProvider.class);
            if (provider == null) {
                LoggerFactory.getTraceLogger().error(TAG, "no SecurityKeyProvider");
                return null;
            }
            ContextWrapper contextWrapper = new ContextWrapper(LauncherApplicationAgent.getInstance().getApplicationContext());
            return TaobaoSecurityEncryptor.decrypt(contextWrapper, provider.getSegmentFileKey());
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "", t);
            return null;
        }
    }

    /** {"success":true,"wordsList":[[...],...],"errorMsg":""}, or {"errorMsg":...} when not loaded or on failure. */
    public Map<String, Object> segmentSentence(List<String> sentences) {
        Map<String, Object> result = new HashMap<>();
        // The field is read once, so a concurrent release cannot null it halfway through the loop.
        DictionarySegmentor segmentor = dictSegmentor;
        if (segmentor == null) {
            result.put("errorMsg", "segment not init");
            return result;
        }
        try {
            List<List<String>> wordsList = new ArrayList<>();
            if (sentences != null) {
                for (String sentence : sentences) {
                    wordsList.add(cut(segmentor, sentence != null ? sentence : ""));
                }
            }
            // A null or empty list gives "segment fail", but [""] succeeds with one empty word
            // list.
            if (wordsList.isEmpty()) {
                result.put("errorMsg", "segment fail");
            } else {
                result.put("success", true);
                result.put("wordsList", wordsList);
                result.put("errorMsg", "");
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "", t);
            result.put("errorMsg", "segment fail");
        }
        return result;
    }

    public JSONObject segmentSentences(List<String> sentences, Map<String, Object> options) {
        return new JSONObject(segmentSentence(sentences));
    }

    /** Walks the best route: dictionary words as they are, runs of single characters through the HMM. */
    private List<String> cut(DictionarySegmentor segmentor, String sentence) {
        List<String> words = new ArrayList<>();
        if (sentence.isEmpty()) {
            return words;
        }
        // The route maps each start index to the last index of its best word. For "ABCD" with
        // route 0→1, 2→2, 3→3: x=0 adds "AB", then C and D build up as singles and are flushed as
        // "CD" after the loop.
        Map<Integer, Pair<Integer>> route = segmentor.calcBestRoute(sentence, segmentor.createDAG(sentence));
        StringBuilder singles = new StringBuilder();
        int x = 0;
        while (x < sentence.length()) {
            int y = route.get(x).key + 1;
            if (y - x == 1) {
                singles.append(sentence.charAt(x));
            } else {
                // Pending singles are flushed before the dictionary word, so the words keep their
                // order in the sentence.
                cutSingles(segmentor, singles, words);
                words.add(sentence.substring(x, y));
            }
            x = y;
        }
        cutSingles(segmentor, singles, words);
        return words;
    }

    private void cutSingles(DictionarySegmentor segmentor, StringBuilder singles, List<String> words) {
        if (singles.length() == 0) {
            return;
        }
        String run = singles.toString();
        // The buffer is cleared before the run is used, so the next run starts empty.
        singles.setLength(0);
        // A lone character, or a run the dictionary already knows as a word, is kept whole.
        if (run.length() == 1 || segmentor.containsWord(run)) {
            words.add(run);
            return;
        }
        int before = words.size();
        HmmSegmentor.getCommonHmm().segment(run, words);
        if (words.size() == before) {
            // no HMM loaded: the run stays one character a word
            for (int i = 0; i < run.length(); i++) {
                words.add(String.valueOf(run.charAt(i)));
            }
        }
    }

    /**
     * Synchronized with initSegment, so a release cannot fall in the middle of a load.
     */
    public synchronized void release() {
        if (dictSegmentor != null) {
            dictSegmentor.release();
            dictSegmentor = null;
        }
        HmmSegmentor.getCommonHmm().release();
    }

    public String getDictVersion() {
        return fileVersion(dictPath);
    }

    public String getHmmVersion() {
        return fileVersion(hmmPath);
    }

    public String getUserDictVersion() {
        return fileVersion(udfDictPath);
    }

    /** A loaded file's version is its md5; "" when nothing is loaded or the file is absent. */
    private String fileVersion(String path) {
        // The paths stay set after release, but the dictSegmentor check still gives "" then. The
        // md5 is computed from the whole file on every call.
        if (dictSegmentor == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        String md5 = Md5Verifier.genFileMd5sum(new File(path));
        return md5 != null ? md5 : "";
    }
}
