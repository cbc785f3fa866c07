/* Stand-in for the module's native segmentation engine (libmobileaixsegment), which the project does not have:
 * each init keeps a handle with the words of the decrypted dictionaries it is given (the first field of each
 * line), and each input is cut plainly: the longest dictionary word at a position, else one CJK character,
 * else a run of other non-space characters; whitespace separates. Words come back as UTF-8 byte arrays. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jchar *chars;
    int len;
} Word;

typedef struct {
    Word *items;
    int count;
    int cap;
} WordList;

typedef struct {
    WordList own;      /* words of this init's base and user dictionaries */
    int useShared;     /* default scene: also the shared base dictionary */
} Segmenter;

static WordList g_shared_base;
static int g_shared_ready = 0;

static int is_space(jchar c) {
    return c <= 0x20 || c == 0x3000 || c == 0x00A0;
}

static int is_cjk(jchar c) {
    return (c >= 0x3400 && c <= 0x9FFF) || (c >= 0xF900 && c <= 0xFAFF);
}

static void add_word(WordList *list, const jchar *chars, int len) {
    if (len <= 0) {
        return;
    }
    if (list->count == list->cap) {
        list->cap = list->cap ? list->cap * 2 : 16;
        list->items = (Word *) realloc(list->items, sizeof(Word) * list->cap);
    }
    Word *w = &list->items[list->count++];
    w->chars = (jchar *) malloc(sizeof(jchar) * len);
    memcpy(w->chars, chars, sizeof(jchar) * len);
    w->len = len;
}

static void free_words(WordList *list) {
    for (int i = 0; i < list->count; i++) {
        free(list->items[i].chars);
    }
    free(list->items);
    memset(list, 0, sizeof(WordList));
}

/* Adds the first whitespace-free field of every line; returns the number of lines. */
static int load_lines(JNIEnv *env, jobjectArray lines, WordList *out) {
    if (lines == NULL) {
        return 0;
    }
    jsize n = (*env)->GetArrayLength(env, lines);
    for (jsize i = 0; i < n; i++) {
        jstring line = (jstring) (*env)->GetObjectArrayElement(env, lines, i);
        if (line == NULL) {
            continue;
        }
        jsize len = (*env)->GetStringLength(env, line);
        const jchar *chars = (*env)->GetStringChars(env, line, NULL);
        int start = 0;
        while (start < len && is_space(chars[start])) {
            start++;
        }
        int end = start;
        while (end < len && !is_space(chars[end])) {
            end++;
        }
        add_word(out, chars + start, end - start);
        (*env)->ReleaseStringChars(env, line, chars);
        (*env)->DeleteLocalRef(env, line);
    }
    return n;
}

static int longest_match(const WordList *list, const jchar *text, int pos, int len) {
    int best = 0;
    for (int i = 0; i < list->count; i++) {
        const Word *w = &list->items[i];
        if (w->len > best && pos + w->len <= len && memcmp(w->chars, text + pos, sizeof(jchar) * w->len) == 0) {
            best = w->len;
        }
    }
    return best;
}

static void seg_log(JNIEnv *env, jobject thiz, const char *msg) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID log = (*env)->GetStaticMethodID(env, cls, "segmentLog", "(Ljava/lang/String;)V");
    if (log != NULL) {
        jstring s = (*env)->NewStringUTF(env, msg);
        (*env)->CallStaticVoidMethod(env, cls, log, s);
        (*env)->DeleteLocalRef(env, s);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static int ext_is_true(JNIEnv *env, jobject ext, const char *key) {
    if (ext == NULL) {
        return 0;
    }
    jclass mapCls = (*env)->FindClass(env, "java/util/Map");
    jmethodID get = (*env)->GetMethodID(env, mapCls, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jobject value = (*env)->CallObjectMethod(env, ext, get, jkey);
    int result = 0;
    if (!(*env)->ExceptionCheck(env) && value != NULL) {
        jclass strCls = (*env)->FindClass(env, "java/lang/String");
        if ((*env)->IsInstanceOf(env, value, strCls)) {
            const char *s = (*env)->GetStringUTFChars(env, (jstring) value, NULL);
            result = strcmp(s, "true") == 0;
            (*env)->ReleaseStringUTFChars(env, (jstring) value, s);
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    return result;
}

JNIEXPORT jlong JNICALL Java_com_alipay_mobileaix_edgemining_segment_CppSegment_MobileAixSegmentInit(
        JNIEnv *env, jobject thiz, jobjectArray baseDict, jobjectArray charDict, jobjectArray userDict, jobject ext) {
    int isDefault = ext_is_true(env, ext, "isDefaultScene");
    Segmenter *seg = (Segmenter *) calloc(1, sizeof(Segmenter));
    int baseLines;
    if (isDefault && baseDict != NULL) {
        free_words(&g_shared_base);
        baseLines = load_lines(env, baseDict, &g_shared_base);
        g_shared_ready = g_shared_base.count > 0;
        seg->useShared = 1;
    } else if (isDefault) {
        baseLines = g_shared_base.count;
        seg->useShared = g_shared_ready;
    } else {
        baseLines = load_lines(env, baseDict, &seg->own);
    }
    int hmmLines = charDict == NULL ? 0 : (*env)->GetArrayLength(env, charDict);
    int userLines = load_lines(env, userDict, &seg->own);
    char msg[160];
    snprintf(msg, sizeof(msg), "init base=%d hmm=%d user=%d default=%d", baseLines, hmmLines, userLines, isDefault);
    seg_log(env, thiz, msg);
    if (baseLines == 0 && !seg->useShared) {
        free_words(&seg->own);
        free(seg);
        return 0;
    }
    return (jlong) (intptr_t) seg;
}

JNIEXPORT void JNICALL Java_com_alipay_mobileaix_edgemining_segment_CppSegment_MobileAixSegmentDestroy(
        JNIEnv *env, jobject thiz, jlong handle) {
    Segmenter *seg = (Segmenter *) (intptr_t) handle;
    if (seg != NULL) {
        free_words(&seg->own);
        free(seg);
    }
}

JNIEXPORT jboolean JNICALL Java_com_alipay_mobileaix_edgemining_segment_CppSegment_isDictSegmentReady(
        JNIEnv *env, jobject thiz) {
    return g_shared_ready ? JNI_TRUE : JNI_FALSE;
}

static jbyteArray to_utf8(JNIEnv *env, const jchar *s, int len) {
    char *buf = (char *) malloc(len * 3 + 4);
    int n = 0;
    for (int i = 0; i < len; i++) {
        unsigned int c = s[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < len && s[i + 1] >= 0xDC00 && s[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (s[++i] - 0xDC00);
        }
        if (c < 0x80) {
            buf[n++] = (char) c;
        } else if (c < 0x800) {
            buf[n++] = (char) (0xC0 | (c >> 6));
            buf[n++] = (char) (0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            buf[n++] = (char) (0xE0 | (c >> 12));
            buf[n++] = (char) (0x80 | ((c >> 6) & 0x3F));
            buf[n++] = (char) (0x80 | (c & 0x3F));
        } else {
            buf[n++] = (char) (0xF0 | (c >> 18));
            buf[n++] = (char) (0x80 | ((c >> 12) & 0x3F));
            buf[n++] = (char) (0x80 | ((c >> 6) & 0x3F));
            buf[n++] = (char) (0x80 | (c & 0x3F));
        }
    }
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) buf);
    free(buf);
    return out;
}

JNIEXPORT jobjectArray JNICALL Java_com_alipay_mobileaix_edgemining_segment_CppSegment_MobileAixSegmentCut(
        JNIEnv *env, jobject thiz, jobjectArray inputs, jlong handle) {
    Segmenter *seg = (Segmenter *) (intptr_t) handle;
    if (seg == NULL || inputs == NULL) {
        return NULL;
    }
    jsize count = (*env)->GetArrayLength(env, inputs);
    jclass objCls = (*env)->FindClass(env, "java/lang/Object");
    jclass bytesCls = (*env)->FindClass(env, "[B");
    jobjectArray result = (*env)->NewObjectArray(env, count, objCls, NULL);
    for (jsize k = 0; k < count; k++) {
        jstring input = (jstring) (*env)->GetObjectArrayElement(env, inputs, k);
        jsize len = input == NULL ? 0 : (*env)->GetStringLength(env, input);
        const jchar *text = input == NULL ? NULL : (*env)->GetStringChars(env, input, NULL);
        int *starts = (int *) malloc(sizeof(int) * (len + 1));
        int *lens = (int *) malloc(sizeof(int) * (len + 1));
        int words = 0;
        int i = 0;
        while (i < len) {
            if (is_space(text[i])) {
                i++;
                continue;
            }
            int l = longest_match(&seg->own, text, i, len);
            if (seg->useShared) {
                int s = longest_match(&g_shared_base, text, i, len);
                l = s > l ? s : l;
            }
            if (l == 0) {
                if (text[i] >= 0xD800 && text[i] <= 0xDBFF && i + 1 < len) {
                    l = 2;
                } else if (is_cjk(text[i])) {
                    l = 1;
                } else {
                    while (i + l < len && !is_space(text[i + l]) && !is_cjk(text[i + l])
                           && !(text[i + l] >= 0xD800 && text[i + l] <= 0xDBFF)) {
                        l++;
                    }
                }
            }
            starts[words] = i;
            lens[words] = l;
            words++;
            i += l;
        }
        jobjectArray wordArray = (*env)->NewObjectArray(env, words, bytesCls, NULL);
        for (int w = 0; w < words; w++) {
            jbyteArray bytes = to_utf8(env, text + starts[w], lens[w]);
            (*env)->SetObjectArrayElement(env, wordArray, w, bytes);
            (*env)->DeleteLocalRef(env, bytes);
        }
        (*env)->SetObjectArrayElement(env, result, k, wordArray);
        (*env)->DeleteLocalRef(env, wordArray);
        free(starts);
        free(lens);
        if (input != NULL) {
            (*env)->ReleaseStringChars(env, input, text);
            (*env)->DeleteLocalRef(env, input);
        }
    }
    return result;
}
