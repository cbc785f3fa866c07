/*
 * Loads an encrypted dictionary into a character trie plus a word-score map, then segments text by
 * finding every dictionary word in it and choosing the highest-scoring word sequence. init
 * decrypts the base file, whose first line is a tab-separated, level-by-level trie serialisation
 * and whose optional second line is the score list, then builds the map, rebuilds the trie with
 * restoreElement and adds user words. Callers run createDAG on a text and pass its result to
 * calcBestRoute, which scores candidates with getFreq. release drops the trie and map, so init
 * must run again before further segmentation.
 */
package com.alipay.mobileaix.edgemining.segment;

import android.text.TextUtils;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class DictionarySegmentor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String TAG = "SegmentManager_DictionarySegmentor";
    private static final String TAB = "\t";
    private static final String SLASH = "/";
    private static final String SHARP = "#";
    private static final String DOLLAR = "$";
    private TreeElement restoredTreeElement;
    /**
     * Score for any word absent from frequency; starts at Float.MAX_VALUE until the first field of
     * a score line replaces it.
     */
    private Float minFreq;
    private Map<String,Float> frequency;

    public DictionarySegmentor() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "2");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        minFreq = Float.MAX_VALUE;
        frequency = new HashMap<>();
        restoredTreeElement = null;
    }

    /**
     * Returns true only when the base file decrypts to one or two lines and the trie is built. An
     * empty file, empty key, empty decryption, more than two lines or any exception leaves it
     * false, while user-dictionary failures never change the result.
     */
    public boolean init(final String basedictPath, String userdictPath, String key) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{basedictPath, userdictPath, key, String.class, String.class, String.class, boolean.class}, this, redirect, "12");
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        long start = System.currentTimeMillis();
        boolean ret = false;
        try{
            String baseDict = Util.readStringFromFile(basedictPath);
            if (TextUtils.isEmpty(baseDict)) {
                LoggerFactory.getTraceLogger().error(TAG, "dict is empty");
                return ret;
            }

            if (TextUtils.isEmpty(key)) {
                LoggerFactory.getTraceLogger().error(TAG, "key is empty,return");
                return ret;
            }

            String decryptValue;
            String base;
            String freq;
            long decryptBasedictTS = System.currentTimeMillis();
            decryptValue = AESUtil.decrypt(baseDict, key);
            LoggerFactory.getTraceLogger().info(TAG, "decrypt basedict cost:" + (System.currentTimeMillis() - decryptBasedictTS));
            if (TextUtils.isEmpty(decryptValue)){
                return ret;
            }else{
                // String.split drops trailing empty strings, so a single line ending in CRLF still
                // counts as one line; freq then stays empty and buildFreqMapSync keeps whatever
                // map is current.
                String[] arrays = decryptValue.split("\r\n");
                if(arrays.length == 2){
                    base = arrays[0];
                    freq = arrays[1];
                }else if(arrays.length == 1){
                    base = arrays[0];
                    freq = "";
                }else{
                    LoggerFactory.getTraceLogger().error(TAG,"baseDict format error");
                    return ret;
                }
            }

            buildFreqMapSync(freq);
            ret = buildTrieTree(base,userdictPath,key);

        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error(TAG,"",e);
        }
        long end = System.currentTimeMillis();
        LoggerFactory.getTraceLogger().info(TAG,"DictionarySegmentor init cost:" + (end-start));

        return ret;
    }


    /**
     * Each tab-separated token describes one trie node in breadth-first order, starting with the
     * root, which is created with char 0. User words are added only after every level is restored.
     */
    private boolean buildTrieTree(String base, String userdictPath, String key){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{base, userdictPath, key, String.class, String.class, String.class, boolean.class}, this, redirect, "6");
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        String[] strArray = base.split(TAB);
        List<String> tokens = Arrays.asList(strArray);
        if (tokens == null){
            LoggerFactory.getTraceLogger().error(TAG,"getStrArrayFromFile failed, stop");
            return false;
        }

        //create root treeElement
        restoredTreeElement = new TreeElement((char)0);
        ArrayList<TreeElement> initTreeElementList = new ArrayList<>();
        initTreeElementList.add(restoredTreeElement);
        restoreElement(initTreeElementList,tokens,0);

        //load udf dict
        loadUdfDict(userdictPath,key);
        return true;
    }

    /**
     * The line holds the fallback score first, then alternating word and score fields, all
     * tab-separated. Example: 0.5, a, 1.2, b, 3.0 gives minFreq 0.5, len (5-1)/2 = 2, a mapped to
     * 1.2 and b to 3.0; a lone trailing word without a score is dropped by the integer division.
     */
    final void buildFreqMapSync(String freqStr){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(freqStr, this, redirect, "5", String.class, void.class).isSupported) {
            return;
        }
        try{
            long start = System.currentTimeMillis();
            if (!TextUtils.isEmpty(freqStr)) {
                // A fresh map replaces the old one only for a non-empty line, so an empty line
                // leaves the previous map and minFreq untouched.
                this.frequency = new HashMap<String,Float>();
                List<String> fields = Arrays.asList(freqStr.split(TAB));
                minFreq = Float.valueOf(fields.get(0));
                int len = (fields.size()-1)/2;
                for(int i=0; i<len; i++){
                    frequency.put(fields.get(2*i + 1), Float.valueOf(fields.get(2*i + 2)));
                }
            }else{
                LoggerFactory.getTraceLogger().error(TAG,"freqLine is empty");
            }
            long end = System.currentTimeMillis();
            LoggerFactory.getTraceLogger().info(TAG,"buildFreqMap done,cost:" + (end-start));
        }catch (Throwable e){
            // A non-numeric field throws NumberFormatException; it is logged, and minFreq and the
            // partly filled new map stay as they were at that point.
            LoggerFactory.getTraceLogger().error(TAG,"",e);
        }
    }

    /**
     * 异步构建分词概率字典Map
     */
    private void buildFreqMapAsync(final String freqStr){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(freqStr, this, redirect, "4", String.class, void.class).isSupported) {
            return;
        }

        // Runs the same parsing on a thread from the RPC-type executor of TaskScheduleService;
        // until that task has run, frequency and minFreq keep their previous values.
        TaskScheduleService taskScheduleService = LauncherApplicationAgent
                .getInstance()
                .getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        ThreadPoolExecutor service = taskScheduleService
                .acquireExecutor(TaskScheduleService.ScheduleType.RPC);
        DictionarySegmentor$1 task = new DictionarySegmentor$1(this, freqStr);
        DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
        service.execute(task);
    }

    /**
     * Rebuilds one trie level per call: the i-th node of treeElements consumes token startIndex+i,
     * and the children it creates, in order, form the next level, which continues at the first
     * unused token. Recursion ends on an empty level, and fewer tokens than nodes makes tokens.get
     * throw, which init catches.
     */
    private void restoreElement(ArrayList<TreeElement> treeElements, List<String> tokens, int startIndex){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{treeElements, tokens, startIndex, ArrayList.class, List.class, int.class, void.class}, this, redirect, "16").isSupported) {
            return;
        }
        if (treeElements.size() <= 0){
            return;
        }
        ArrayList<TreeElement> childTreeElementList = new ArrayList<>();
        int i=0;
        while(i<treeElements.size()){
            String[] childEntries = tokens.get(startIndex).split(SLASH);
            TreeElement node = treeElements.get(i);
            // A # token marks a node with no children and sets nodeState 1 even on a node created
            // with 0. Example: tokens ab/c, #, d, # give the root children a and c; a becomes a
            // leaf, c gets child d, and d becomes a leaf on the third level.
            if (childEntries.length == 1 && childEntries[0].equalsIgnoreCase(SHARP)){
                node.nodeState = 1;
                node.storeSize = 0;
            }else{
                node.childrenMap = new HashMap<>();
                int j = 0;
                while(j<childEntries.length){
                    String entry = childEntries[j];
                    // Only the first character becomes the key; an entry of exactly two characters
                    // gives the child nodeState 1, any other length gives 0.
                    int type = entry.length() == 2 ? 1 : 0;
                    Character key = new Character(entry.charAt(0));
                    TreeElement child = new TreeElement(key);
                    child.nodeState = type;
                    node.childrenMap.put(key,child);
                    node.storeSize++;
                    //find next level treeelement
                    childTreeElementList.add(child);
                    j++;
                }
            }
            i++;
            startIndex++;

        }
        //进行下一层级的恢复
        restoreElement(childTreeElementList,tokens,startIndex);

    }


    /**
     * Trims and lower-cases the word with the default locale, inserts its characters into the trie
     * and returns that form; a null or blank line returns null and changes nothing. User words get
     * no frequency entry, so getFreq scores them with minFreq.
     */
    private String addUserDefineWord(String userDefineWord){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(userDefineWord, this, redirect, "3", String.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        String word = null;
        if (userDefineWord != null && !"".equals(userDefineWord.trim())){
            word = userDefineWord.trim();
            word = word.toLowerCase(Locale.getDefault());
            if (word != null){
                char[] charArray = word.toCharArray();
                restoredTreeElement.fillElement(charArray);
            }
        }
        return word;
    }

    /**
     * Needs the trie root, which buildTrieTree creates before calling this. Splitting on newline
     * leaves a carriage return on CRLF lines, which the trim in addUserDefineWord removes. An
     * empty path, key or file skips loading silently, while failed decryption is reported through
     * EdgeMiningUtil.logSegMent.
     */
    private void loadUdfDict(String userdictPath, String key) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{userdictPath, key, String.class, String.class, void.class}, this, redirect, "13").isSupported) {
            return;
        }
        //load udf dic
        try{
            if(TextUtils.isEmpty(userdictPath) || TextUtils.isEmpty(key)){
                return ;
            }
            long start = System.currentTimeMillis();
            String userDict = Util.readStringFromFile(userdictPath);
            String decryptValue;
            if (TextUtils.isEmpty(userDict)){
                return;
            }
            decryptValue = AESUtil.decrypt(userDict, key);
            if (!TextUtils.isEmpty(decryptValue)){
                String[] arrays = decryptValue.split("\n");
                for (String word : arrays){
                    addUserDefineWord(word);
                }
            }else{
                EdgeMiningUtil.logSegMent("READ_DICT_IN", "error", "DECRYPT_FAILED", "");
            }

            long end = System.currentTimeMillis();
            LoggerFactory.getTraceLogger().info(TAG,"loadUdfDict cost:" + (end-start));
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error(TAG,"",e);
        }

    }

    /**
     * 根据输入text生成可能分词组合DAG结构，用HashMap实现俩，其中Key为分词起始点，value为所有可能的分词终点
     */
    public Map<Integer, List<Integer>> createDAG(String text){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(text, this, redirect, "9", String.class, Map.class);
            if (result.isSupported) {
                return (Map) result.result;
            }
        }
        // Maps each start index to the inclusive end indices of every dictionary word starting
        // there. For each i, j grows while chars i..j is still a prefix or a match, recording j on
        // each match; the first span that is neither, or the end of the text, moves i on. Example:
        // text abc with only ab in the trie gives 0 -> [1], since a is a prefix, ab a match and
        // abc neither.
        Map<Integer, List<Integer>> DAG = new HashMap<>();
        TreeElement trie = getTrie();
        char[] chars = text.toCharArray();
        int len = chars.length;
        int i=0,j=0;
        while(i<len){
            Hitor hitor = trie.match(chars,i,j-i+1);
            if (hitor.isPrefix() || hitor.isMatch()){
                if (hitor.isMatch()){
                    if (!DAG.containsKey(i)){
                        List<Integer> list = new ArrayList<>();
                        DAG.put(i,list);
                        list.add(j);
                    }else{
                        List<Integer> list = DAG.get(i);
                        list.add(j);
                    }
                }
                j++;
                if (j<len){
                    continue;
                }
            }
            i = i+1;
            j = i;
        }
        // Positions with no word get themselves as their only end, so every index below len has a
        // non-empty list, which calcBestRoute relies on; an empty text gives an empty map.
        for (i = 0; i < len; ++i) {
            if (!DAG.containsKey(i)) {
                List<Integer> list = new ArrayList<Integer>();
                list.add(i);
                DAG.put(i, list);
            }
        }
        return DAG;
    }

    /**
     * 根据生成的DAG调配最佳的分词路径
     * @param sentence：待分词字符串本文
     * @param dag：生成的DAG路径
     * @return：route 分词路径：
     */
    public Map<Integer, Pair<Integer>> calcBestRoute(String sentence, Map<Integer, List<Integer>> dag)
    {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{sentence, dag, String.class, Map.class, Map.class}, this, redirect, "7");
            if (result.isSupported) {
                return (Map) result.result;
            }
        }
        // Works backwards: route[idx] holds the end index of the first word on the best path from
        // idx and that path's summed score, with route[len] as the zero base. A candidate replaces
        // the best only when strictly greater, so ties keep the earlier DAG entry. Example: ab
        // with dag 0 -> [0,1], 1 -> [1] gives route[1] = (1, f(b)), and route[0] keeps end 0
        // unless f(ab) exceeds f(a)+f(b).
        int sentenceLen = sentence.length();
        Map<Integer, Pair<Integer>> route = new HashMap<Integer, Pair<Integer>>();

        route.put(sentenceLen, new Pair<Integer>(0, 0.0f));
        for (int idx = sentenceLen - 1; idx > -1; idx--) {
            Pair<Integer> maxFreq = null;
            List<Integer> list = dag.get(idx);
            for (Integer x : list){
                // x is inclusive and never below idx in createDAG output, so route.get(x + 1) was
                // filled on an earlier pass.
                String keyWord  = sentence.substring(idx, x+1);
                Float tmpFreq = getFreq(keyWord) + route.get(x + 1).freq;
                if ((null == maxFreq) || (maxFreq.freq < tmpFreq)) {
                    maxFreq = new Pair<Integer>(x, tmpFreq);
                }
            }
            route.put(idx, maxFreq);
        }
        return route;
    }

    private TreeElement getTrie(){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "11", TreeElement.class);
            if (result.isSupported) {
                return (TreeElement) result.result;
            }
        }
        return restoredTreeElement;
    }

    /**
     * 判断是否存在该词
     */
    public boolean containsWord(String word){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(word, this, redirect, "8", String.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Checks only the frequency map, not the trie, so user-dictionary words report false;
        // after release the map is null and every word reports false.
        if(null != frequency) {
            return this.frequency.containsKey(word);
        }
        return false;
    }



    /**
     * 获取分词在字典中的频率（概率）
     */
    private Float getFreq(String word){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(word, this, redirect, "10", String.class, Float.class);
            if (result.isSupported) {
                return (Float) result.result;
            }
        }
        Float ret;
        if(containsWord(word)){
            ret = frequency.get(word);
        }else{
            ret = minFreq;
        }
        return ret;
    }


    public void release() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "14", void.class).isSupported) {
            return;
        }
        // After this getTrie returns null, so createDAG cannot run until init rebuilds the trie.
        this.minFreq = Float.MAX_VALUE;
        if (null != this.frequency) {
            this.frequency.clear();
            this.frequency = null;
        }
        releaseTrieTree();
    }

    private void releaseTrieTree() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "15", void.class).isSupported) {
            return;
        }
        if (null != this.restoredTreeElement) {
            if (null != this.restoredTreeElement.childrenMap) {
                this.restoredTreeElement.childrenMap.clear();
                this.restoredTreeElement.childrenMap = null;
            }
            this.restoredTreeElement = null;
        }
    }
}
