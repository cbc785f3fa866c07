/*
 * Splits text into words: runs of Chinese letters are labelled character by character with the
 * states B, M, E and S by a Viterbi search over a hidden Markov model, and the labels are then cut
 * into words, while every other run is cut around matches of SegmentUtil.reSkip. One shared
 * instance comes from getCommonHmm, and init must succeed before segment produces anything, since
 * it loads the per-state emission scores from a decrypted dictionary file and fills the fixed
 * start, transition and predecessor tables. Words are appended to a caller's list in input order.
 * release empties the tables and clears the ready flag so init can load again.
 */
package com.alipay.mobileaix.edgemining.segment;

import android.text.TextUtils;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "")
public class HmmSegmentor
{
  /**
   * Volatile so that the double-checked locking in getCommonHmm never hands out a reference to a
   * half-built instance.
   */
  static volatile HmmSegmentor sHmmSegment;
  /**
   * When set, each method first offers its call to PatchProxy with its own id string and returns
   * early, using the proxy's result, if the proxy reports the call as supported.
   */
  public static ChangeQuickRedirect 支;

  private String TAG;

  /**
   * Order matters only for iteration: every position of the Viterbi table gets one score per state
   * in this order.
   */
  private char[] states;
  private Map<Character, Map<Character, Float>> emit;
  private Map<Character, Float> start;
  private Map<Character, Map<Character, Float>> trans;
  /**
   * Maps each state to the only states allowed just before it, e.g. B may only follow E or S; it
   * lists exactly the pairs present in trans.
   */
  private Map<Character, char[]> prevStatus;

  /**
   * Floor score for a state or character with no entry; it is added like the other negative
   * log-scores, and a sum of two floors rounds to negative infinity, which still compares below
   * any finite score.
   */
  private Float MIN_FLOAT;
  /**
   * True only after init has loaded every table; segment does nothing while it is false.
   */
  private boolean initRes;

  public HmmSegmentor()
  {
    // If the proxy supplies constructor code, the field setup below is skipped and the fields keep
    // their Java defaults.
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0");
      if (code != null)
      {
        code.afterSuper(this);
        return;
      }
    }
    TAG = "SegmentManager_HmmSegmentor";
    states = new char[]{'B', 'M', 'E', 'S'};
    MIN_FLOAT = -3.14e+038F;
    initRes = false;
  }

  /**
   * Returns the one shared instance, creating it on first use; the instance is not loaded, so
   * callers still need init.
   */
  public static HmmSegmentor getCommonHmm()
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(null, redirect, "1", HmmSegmentor.class);
      if (result.isSupported)
      {
        return (HmmSegmentor) result.result;
      }
    }
    // Double-checked locking: the unsynchronized check keeps later calls lock-free, the inner
    // check stops two racing threads from both constructing.
    if (sHmmSegment == null)
    {
      synchronized (HmmSegmentor.class)
      {
        if (sHmmSegment == null)
        {
          sHmmSegment = new HmmSegmentor();
        }
      }
    }
    return sHmmSegment;
  }

  /**
   * Loads the model once; synchronized on the instance so concurrent callers cannot build the
   * tables twice.
   */
  public void init(String baseDictPath, String baseDictPk)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[5];
      args[0] = baseDictPath;
      args[2] = String.class;
      args[1] = baseDictPk;
      args[3] = String.class;
      args[4] = void.class;
      if (PatchProxy.proxy(args, this, redirect, "2").isSupported)
      {
        return;
      }
    }
    synchronized (this)
    {
      // Any early return or caught exception leaves initRes false, so a later call retries the
      // whole load.
      if (!initRes)
      {
        long start = System.currentTimeMillis();
        try
        {
          // Both the file text and the key must be non-empty; either being empty aborts without
          // touching the tables.
          String baseDictContent = Util.readStringFromFile(baseDictPath);
          if (TextUtils.isEmpty(baseDictContent))
          {
            LoggerFactory.getTraceLogger().error("SegmentManager_HmmSegmentor", "fileContent is empty");
            return;
          }
          if (TextUtils.isEmpty(baseDictPk))
          {
            LoggerFactory.getTraceLogger().error("SegmentManager_HmmSegmentor", "key is empty,return");
            return;
          }

          long decryptStart = System.currentTimeMillis();
          // The decrypted text is the emission dictionary parsed below.
          String baseDictLines = AESUtil.decrypt(baseDictContent, baseDictPk);
          LoggerFactory.getTraceLogger().info("SegmentManager_HmmSegmentor", "decrypt basedict cost:" + (System.currentTimeMillis() - decryptStart));
          if (TextUtils.isEmpty(baseDictLines))
          {
            LoggerFactory.getTraceLogger().error("SegmentManager_HmmSegmentor", "emitDictLines is empty");
            return;
          }

          // Allowed predecessors per state; the Viterbi step only scores these pairs, so a word
          // can never start with M or E after an unfinished word.
          prevStatus = new HashMap<Character, char[]>();
          prevStatus.put('B', new char[]{'E', 'S'});
          prevStatus.put('M', new char[]{'M', 'B'});
          prevStatus.put('S', new char[]{'S', 'E'});
          prevStatus.put('E', new char[]{'B', 'M'});

          // Start scores: a sentence may open only with B or S, since E and M get the floor value.
          this.start = new HashMap<Character, Float>();
          this.start.put('B', -0.262685F);
          this.start.put('E', MIN_FLOAT);
          this.start.put('M', MIN_FLOAT);
          this.start.put('S', -1.465263F);

          // Transition scores from each state to its allowed successors, e.g. B to E is -0.510825
          // and B to M is -0.91629.
          trans = new HashMap<Character, Map<Character, Float>>();
          Map<Character, Float> tempMap = new HashMap<Character, Float>();
          tempMap.put('E', -0.510825F);
          tempMap.put('M', -0.91629F);
          trans.put('B', tempMap);

          tempMap = new HashMap<Character, Float>();
          tempMap.put('B', -0.589714F);
          tempMap.put('S', -0.808525F);
          trans.put('E', tempMap);

          tempMap = new HashMap<Character, Float>();
          tempMap.put('E', -0.333448F);
          tempMap.put('M', -1.260362F);
          trans.put('M', tempMap);

          tempMap = new HashMap<Character, Float>();
          tempMap.put('B', -0.721196F);
          tempMap.put('S', -0.665863F);
          trans.put('S', tempMap);

          // The dictionary alternates a header line ("#" plus the state) and a line of "char:prob" pairs
          emit = new HashMap<Character, Map<Character, Float>>();
          Map<Character, Float> stateEmit = null;
          String[] lines = baseDictLines.split("\n");
          // Steps two lines at a time; with an odd line count the last unpaired line is skipped.
          for (int i = 0; i <= lines.length - 2; i += 2)
          {
            String header = lines[i];
            char[] chars = header.toCharArray();
            // The state letter is the second character of a header such as "#B".
            char c = chars[1];
            // A line that is not a two-character header starts no new state, so its paired value
            // line is added to the previous state's map.
            if ((header.contains("#")) && (header.length() == 2))
            {
              stateEmit = new HashMap<Character, Float>();
              emit.put(c, stateEmit);
            }

            String[] charLibValues = lines[(i + 1)].split(",");
            for (int j = 0; j < charLibValues.length; j++)
            {
              String entry = charLibValues[j];
              String[] charAndProb = entry.split(":");
              // Each entry is "char:score"; only the first character before the colon is used as
              // the key, e.g. an entry x:-2.5 maps x to -2.5 for the current state.
              char charLibKey = charAndProb[0].charAt(0);
              float charLibFloat = Float.parseFloat(charAndProb[1]);
              stateEmit.put(charLibKey, charLibFloat);
            }
          }

          // Set only after the whole dictionary parsed; a malformed entry throws, is logged below
          // and leaves the instance unloaded.
          initRes = true;
        }
        catch (Throwable e)
        {
          LoggerFactory.getTraceLogger().error("SegmentManager_HmmSegmentor", "", e);
        }
        LoggerFactory.getTraceLogger().info("SegmentManager_HmmSegmentor", "HmmSegmentor init cost:" + (System.currentTimeMillis() - start));
      }
    }
  }

  /**
   * Scans the sentence once, cutting it into alternating runs of Chinese letters and other
   * characters and flushing each run when the kind changes, so words come out in the same order as
   * the text.
   */
  public void segment(String sentence, List<String> outWords)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[5];
      args[0] = sentence;
      args[2] = String.class;
      args[1] = outWords;
      args[3] = List.class;
      args[4] = void.class;
      if (PatchProxy.proxy(args, this, redirect, "5").isSupported)
      {
        return;
      }
    }
    // Before a successful init, or after release, the call returns without adding anything.
    if (!initRes)
    {
      return;
    }

    try
    {
      StringBuilder sb = new StringBuilder();

      StringBuilder others = new StringBuilder();
      for (int i = 0; i < sentence.length(); i++)
      {
        char chUnit = sentence.charAt(i);
        if (SegmentUtil.isChineseLetter(chUnit))
        {
          if (others.length() > 0)
          {
            processOtherUnknownWords(others.toString(), outWords);
            others = new StringBuilder();
          }
          sb.append(chUnit);
        }
        else
        {
          if (sb.length() > 0)
          {
            viterbi(sb.toString(), outWords);
            sb = new StringBuilder();
          }
          others.append(chUnit);
        }
      }
      // At the end at most one buffer is non-empty, because each switch of kind flushed the other;
      // an empty sentence adds nothing.
      if (sb.length() > 0)
      {
        viterbi(sb.toString(), outWords);
      }
      else
      {
        processOtherUnknownWords(others.toString(), outWords);
      }
    }
    catch (Throwable e)
    {
      LoggerFactory.getTraceLogger().error("SegmentManager_HmmSegmentor", "", e);
    }
  }

  /**
   * Tags each character with B, M, E or S by maximizing start, transition and emission scores,
   * then adds words to segWords: B opens a word, E closes it, S is a one-character word.
   */
  public void viterbi(String sentence, List<String> segWords)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[5];
      args[0] = sentence;
      args[2] = String.class;
      args[1] = segWords;
      args[3] = List.class;
      args[4] = void.class;
      if (PatchProxy.proxy(args, this, redirect, "6").isSupported)
      {
        return;
      }
    }
    // V holds, for each position, the best total score ending in each state; path holds, per
    // state, a back-linked chain of the best states up to the current position.
    Vector<Map<Character, Float>> V = new Vector<Map<Character, Float>>();
    Map<Character, CharNode> path = new HashMap<Character, CharNode>();

    V.add(new HashMap<Character, Float>());
    for (char currentState : states)
    {
      Float emitP = MIN_FLOAT;
      if (emit.get(currentState) != null)
      {
        emitP = emit.get(currentState).get(sentence.charAt(0));
      }
      if (emitP == null)
      {
        emitP = MIN_FLOAT;
      }
      // First column: start score plus emission score of the first character, e.g. S scores
      // -1.465263 plus the emission of that character for S.
      V.get(0).put(currentState, start.get(currentState) + emitP);
      path.put(currentState, new CharNode(currentState, null));
    }

    for (int i = 1; i < sentence.length(); i++)
    {
      Map<Character, Float> newVPart = new HashMap<Character, Float>();
      V.add(newVPart);
      Map<Character, CharNode> newPath = new HashMap<Character, CharNode>();
      for (char currentState : states)
      {
        Float emitP = MIN_FLOAT;
        if (emit.get(currentState) != null)
        {
          emitP = emit.get(currentState).get(sentence.charAt(i));
        }
        if (emitP == null)
        {
          emitP = MIN_FLOAT;
        }

        Pair pair = null;
        // Only allowed predecessors are scored; the best one and its score become this state's
        // entry and parent link.
        char[] preList = prevStatus.get(currentState);
        for (char preState : preList)
        {
          Float transP = trans.get(preState).get(currentState);
          if (transP == null)
          {
            transP = MIN_FLOAT;
          }

          // Scores are added, so each is a log-score and the highest sum is the most likely.
          float prob = transP + (emitP + V.get(i - 1).get(preState));
          // With equal scores the later predecessor in preList replaces the earlier one.
          if (pair == null)
          {
            pair = new Pair(preState, prob);
          }
          else if (pair.freq <= prob)
          {
            pair.freq = prob;
            pair.key = preState;
          }
        }
        newVPart.put(currentState, pair.freq);
        newPath.put(currentState, new CharNode(currentState, path.get(pair.key)));
      }
      path = newPath;
    }
    // A word must end at the last character, so only E and S compete; on a tie E is chosen.
    Float probE = V.get(sentence.length() - 1).get('E');
    Float probS = V.get(sentence.length() - 1).get('S');

    Vector<Character> posList = new Vector<Character>(sentence.length());
    CharNode charNode;
    if (probE < probS)
    {
      charNode = path.get('S');
    }
    else
    {
      charNode = path.get('E');
    }

    // Walking parent links yields the states from last to first, hence the reverse below.
    while (charNode != null)
    {
      char state = charNode.value.charValue();
      posList.add(Character.valueOf(state));
      charNode = charNode.parent;
    }
    Collections.reverse(posList);

    // nexti marks the end of the last emitted word; M tags only extend the word opened by the
    // latest B.
    int begin = 0;
    int nexti = 0;
    for (int i = 0; i < sentence.length(); i++)
    {
      char pos = posList.get(i).charValue();
      // e.g. tags B, M, E, S over four characters give the words made of characters 0 to 2 and
      // character 3.
      if (pos == 'B')
      {
        begin = i;
      }
      else if (pos == 'E')
      {
        nexti = i + 1;
        segWords.add(sentence.substring(begin, nexti));
      }
      else if (pos == 'S')
      {
        nexti = i + 1;
        segWords.add(sentence.substring(i, nexti));
      }
    }
    // Characters after the last E or S, such as a trailing B or M run, are added as one word.
    if (nexti < sentence.length())
    {
      segWords.add(sentence.substring(nexti));
    }
  }

  /**
   * Adds each match of SegmentUtil.reSkip as a word, plus each stretch of text before, between and
   * after matches; e.g. a match covering characters 2 to 3 of a six-character string yields
   * characters 0 to 1, the match, then 4 to 5.
   */
  private void processOtherUnknownWords(String others, List<String> recognitionResults)
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null)
    {
      Object[] args = new Object[5];
      args[0] = others;
      args[2] = String.class;
      args[1] = recognitionResults;
      args[3] = List.class;
      args[4] = void.class;
      if (PatchProxy.proxy(args, this, redirect, "3").isSupported)
      {
        return;
      }
    }
    // The loop update moves nexti to the end of each match before the next find.
    Matcher mx = SegmentUtil.reSkip.matcher(others);
    int nexti = 0;
    for (; mx.find(); nexti = mx.end())
    {
      if (mx.start() > nexti)
      {
        recognitionResults.add(others.substring(nexti, mx.start()));
      }

      recognitionResults.add(mx.group());
    }

    if (nexti < others.length())
    {
      recognitionResults.add(others.substring(nexti));
    }
  }

  /**
   * Clears initRes first so segment stops using the tables, then empties and drops them; the
   * shared instance stays and can be loaded again by init.
   */
  public void release()
  {
    ChangeQuickRedirect redirect = 支;
    if (redirect != null && PatchProxy.proxy(this, redirect, "4", void.class).isSupported)
    {
      return;
    }
    initRes = false;
    try
    {
      if (emit != null)
      {
        emit.clear();
        emit = null;
      }
      if (start != null)
      {
        start.clear();
        start = null;
      }
      if (trans != null)
      {
        trans.clear();
        trans = null;
      }
      if (prevStatus != null)
      {
        prevStatus.clear();
        prevStatus = null;
      }
    }
    catch (Throwable e)
    {
      emit = null;
      start = null;
      trans = null;
      prevStatus = null;
    }
  }
}
