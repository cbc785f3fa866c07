/*
 * A character trie: fillElement adds a word by walking or creating child nodes and marks its last
 * node, and match walks a span from a node and reports whether it ends a word, is a prefix of
 * longer ones, both or neither.
 */
package com.alipay.mobileaix.edgemining.segment;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A trie node: its character, whether a word ends here (nodeState 1), and its children.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class TreeElement {
    public Character nodeChar;
    /**
     * Set to 1 only by fillElement, on the last node of a non-empty word.
     */
    public int nodeState = 0;
    /**
     * Counts direct children, so a value above zero means longer words continue from this node.
     */
    public int storeSize = 0;
    public Map<Character, TreeElement> childrenMap;

    public TreeElement(Character nodeChar) {
        this.nodeChar = nodeChar;
    }

    /** Adds a word below this node. */
    public void fillElement(char[] word) {
        TreeElement node = this;
        for (char c : word) {
            if (node.childrenMap == null) {
                node.childrenMap = new HashMap<>();
            }
            TreeElement child = node.childrenMap.get(c);
            if (child == null) {
                child = new TreeElement(c);
                node.childrenMap.put(c, child);
                node.storeSize++;
            }
            node = child;
        }
        // An empty word would mark this node itself, so it is ignored.
        if (node != this) {
            node.nodeState = 1;
        }
    }

    /** Matches chars[begin, begin + length) from this node. */
    public Hitor match(char[] chars, int begin, int length) {
        Hitor hitor = new Hitor();
        TreeElement node = this;
        // With words "ab" and "abc", matching "ab" gives match and prefix, "abc" match only and
        // "abd" neither. A length of 0 tests this node itself.
        for (int i = begin; i < begin + length; i++) {
            if (node.childrenMap == null) {
                return hitor;
            }
            node = node.childrenMap.get(chars[i]);
            if (node == null) {
                return hitor;
            }
        }
        if (node.nodeState == 1) {
            hitor.setMatch();
        }
        if (node.storeSize > 0) {
            hitor.setPrefix();
        }
        return hitor;
    }
}
