/*
 * Checks Chinese word segmentation end to end under Robolectric. setUp boots the test host and
 * registers a key provider that returns KEY encrypted for the application. Each test then writes
 * AES-encrypted base, user and HMM dictionaries into a temporary folder and drives the segment
 * service, the HMM segmentor or the native engine over them. tearDown releases the component
 * service so no loaded dictionary carries into the next test. The native-engine test instead gets
 * its three dictionaries as zips announced through config entries, and waits for them to be
 * downloaded and verified.
 */
package com.alipay.mobileaix.edgemining.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.edgemining.segment.provider.SecurityKeyProvider;
import com.alipay.mpaas.provider.ProviderManager;
import com.alipay.multiplatform.phone.ariver_api.api.ResourceContextCompService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SegmentTest {
    /**
     * The same KEY encrypts every file written here and, after setUp encrypts it again, is what
     * the provider hands the loaders, so the two must change together.
     */
    private static final String KEY = "seg-file-key-016";
    // 我们 来到 北 北京 清华 清华大学 大学, breadth first; then minFreq and log-probabilities
    private static final String BASE = "我/来/北$/清/大\t们$\t到$\t京$\t华$\t学$\t#\t#\t#\t大\t#\t学$\t#\r\n"
            + "-12.0\t我们\t-5.0\t来到\t-6.0\t北\t-8.0\t北京\t-5.5\t清华\t-7.0\t清华大学\t-8.0\t大学\t-6.5";
    /**
     * HMM emission table: each of #B, #E, #M and #S heads a line of character:log-probability
     * pairs. On emissions alone, 杭 as begin (-3.0) plus 研 as end (-3.0) gives -6.0, against -18.0
     * for two single-character S words at -9.0 each, so the pair should come out as one word.
     */
    private static final String HMM = "#B\n杭:-3.0,研:-12.0\n#E\n研:-3.0,杭:-12.0\n#M\n杭:-12.0\n#S\n杭:-9.0,研:-9.0";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestHost.boot();
        final String encryptedKey = TaobaoSecurityEncryptor.encrypt(RuntimeEnvironment.getApplication(), KEY);
        // Registered before any init, so the loaders find the key the files were encrypted with.
        ProviderManager.Holder.INSTANCE.registerProvider(SecurityKeyProvider.class, () -> encryptedKey);
    }

    @After
    public void tearDown() {
        // The service is taken from ComponentService rather than built per test, so it is released
        // here to leave nothing loaded for the next test.
        ComponentService.get(SegmentManagerCPService.class).release();
    }

    private File encrypted(File dir, String name, String plain) throws Exception {
        File file = new File(dir, name);
        // Stores AESUtil's encrypted text as UTF-8 bytes, the form the loaders read back with KEY.
        Files.write(file.toPath(), AESUtil.encrypt(plain, KEY).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private File dictFolder() throws Exception {
        File dir = tmp.newFolder();
        encrypted(dir, SegmentManager.BASE_DICT_FILE, BASE);
        // The user dictionary holds one newline-terminated word, which is the whole second
        // sentence in the first test.
        encrypted(dir, SegmentManager.USER_DICT_FILE, "网易\n");
        encrypted(dir, SegmentManager.HMM_FILE, HMM);
        return dir;
    }

    @Test
    public void serviceCutsDictWordsAndHmmWords() throws Exception {
        SegmentManagerCPService service = ComponentService.get(SegmentManagerCPService.class);
        assertTrue(service.initSegment(dictFolder().getPath()));
        // By BASE's log-probabilities, 北京 (-5.5) beats 北 (-8.0) followed by an unlisted 京, and
        // 清华大学 (-8.0) beats 清华 + 大学 (-7.0 + -6.5 = -13.5), matching the expected words; 杭研 appears
        // only in the HMM table.
        Map<String, Object> result = service.segmentSentence(Arrays.asList("我们来到北京清华大学杭研", "网易"));
        assertEquals(true, result.get("success"));
        assertEquals(Arrays.asList(Arrays.asList("我们", "来到", "北京", "清华大学", "杭研"), Arrays.asList("网易")),
                result.get("wordsList"));
    }

    @Test
    public void folderWithoutFilesAnswersErrorForm() throws Exception {
        SegmentManagerCPService service = ComponentService.get(SegmentManagerCPService.class);
        // An empty folder fails init. Segmenting afterwards returns a map with no success key and
        // a non-empty errorMsg rather than throwing.
        assertFalse(service.initSegment(tmp.newFolder().getPath()));
        Map<String, Object> result = service.segmentSentence(Arrays.asList("我们"));
        assertNull(result.get("success"));
        assertFalse(((String) result.get("errorMsg")).isEmpty());
    }

    @Test
    public void hmmViterbiCutsChineseRunsAndSplitsOthers() throws Exception {
        HmmSegmentor hmm = HmmSegmentor.getCommonHmm();
        hmm.init(encrypted(tmp.getRoot(), "hmm", HMM).getPath(), KEY);
        List<String> out = new ArrayList<>();
        hmm.segment("abc 3.14杭研", out);
        // Latin letters, the space and the decimal number each stay one token, and only the
        // Chinese run is cut by the HMM.
        assertEquals(Arrays.asList("abc", " ", "3.14", "杭研"), out);
    }

    @Test
    public void releaseThenInitLoadsHmmAgain() throws Exception {
        SegmentManagerCPService service = ComponentService.get(SegmentManagerCPService.class);
        String folder = dictFolder().getPath();
        assertTrue(service.initSegment(folder));
        service.release();
        // After release, segmenting answers in the error form until init is called again.
        assertNull(service.segmentSentence(Arrays.asList("杭研")).get("success"));
        assertTrue(service.initSegment(folder));
        // The second init must reload the HMM table too, since 杭研 can only come out whole from it.
        assertEquals(Arrays.asList(Arrays.asList("北京", "杭研")),
                service.segmentSentence(Arrays.asList("北京杭研")).get("wordsList"));
    }

    /** The server's side: a zip holding uak_content, announced under the scene's config key. */
    private String serve(String configKey, String plain) throws Exception {
        // The content is encrypted like the dictionary files and zipped as a single uak_content
        // entry. The JSON names both the zip's and the content's md5 plus a file: URI, so both the
        // archive and the unpacked file can be checked.
        File content = encrypted(tmp.newFolder(), "uak_content", plain);
        File zip = new File(tmp.getRoot(), configKey + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("uak_content"));
            out.write(Files.readAllBytes(content.toPath()));
            out.closeEntry();
        }
        return "{\"version\":\"1.0\",\"md5\":\"" + Md5Verifier.genFileMd5sum(zip) + "\",\"cloudContentMd5\":\""
                + Md5Verifier.genFileMd5sum(content) + "\",\"download_url\":\"" + zip.toURI() + "\"}";
    }

    @Test
    public void cppSegmentDownloadsVerifiesAndCutsThroughNativeEngine() throws Exception {
        String scene = MobileAixSegmentManager.DEFAULT_SCENE_CODE;
        // Config keys are BASE_DICT_, HMM_ or USER_DICT_ followed by the scene code. This base
        // dictionary is plain newline-separated words, not the trie form of BASE.
        ConfigService.putConfig("BASE_DICT_" + scene, serve("base", "我们\n来到\n北京\n清华大学"));
        ConfigService.putConfig("HMM_" + scene, serve("hmm", HMM));
        ConfigService.putConfig("USER_DICT_" + scene, serve("user", "网易"));
        // The download path needs these host services registered before the first init.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(MultimediaFileService.class.getName(), new MultimediaFileService());
        ComponentService.register(ResourceContextCompService.class, new ResourceContextCompService());

        CppSegment segment = new CppSegment();
        // No files are local yet, so the first init fails; the loop below then waits for the
        // downloads.
        assertFalse(segment.initSegment(scene));
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("uak_cloud_module", 0);
        // Polls up to 100 × 100 ms = 10 s until all three versions are stored in uak_cloud_module.
        for (int i = 0; i < 100 && !(sp.contains("BASE_DICT_" + scene + "_version") && sp.contains("HMM_" + scene + "_version")
                && sp.contains("USER_DICT_" + scene + "_version")); i++) {
            Thread.sleep(100);
        }
        // the download callback still holds the file lock a moment after it stored the versions
        boolean ready = false;
        // Retries init up to 50 × 100 ms = 5 s; ready keeps the last result, so the assertion sees
        // whether any try succeeded.
        for (int i = 0; i < 50 && !(ready = segment.initSegment(scene)); i++) {
            Thread.sleep(100);
        }
        assertTrue(ready);
        assertEquals("1.0", segment.getDictVersion());
        // 的 and abc are in no dictionary, yet each comes out as its own token.
        Map<String, Object> result = segment.segmentSentence(new ArrayList<>(Arrays.asList("我们来到北京的清华大学 abc", "网易")));
        assertEquals(true, result.get("success"));
        assertEquals(Arrays.asList(Arrays.asList("我们", "来到", "北京", "的", "清华大学", "abc"), Arrays.asList("网易")),
                result.get("wordsList"));
        segment.release();
        // Once released, the native engine answers with an empty map, unlike the service's error
        // form.
        assertTrue(segment.segmentSentence(Arrays.asList("我们")).isEmpty());
    }
}
