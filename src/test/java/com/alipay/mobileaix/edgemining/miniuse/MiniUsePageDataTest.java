/*
 * Runs the page-data API of MAEdgeMiningManagerCPService end to end under Robolectric. The
 * dataType bit mask picks the parts, as the answers show: 1 Appx DOM, 2 mini-use view state, 4
 * native, 8 snapshot, 0x10 full DOM. boot starts the host with an edge mining config and registers
 * multimedia file and image services. It also registers a MiniUseCommonService whose attached page
 * handler builds each get_view_state answer from the request's with flags. getPageData sends one
 * request into an Answers collector, whose page() checks that exactly one answer arrived. The
 * Tecla test drives the same flow through the cross-platform ability class.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.edgemining.EdgeMiningDataCenter;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageData;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageDataConfig;
import com.alipay.mobileaix.edgemining.miniuse.callback.MAEdgeMiningPageDataCallback;
import com.alipay.multiplatform.common.tecla.base.TeclaContext;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningError;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningGetPageDataEvents;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningPageData;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningPageDataConfig;
import com.alipay.multiplatform.phone.xriver_integration_api.api.H5UtilsExtendService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.MiniUseCommonService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniUsePageDataTest {
    /**
     * The Appx test starts this app and whitelists it in its DOM task config.
     */
    private static final String APP_ID = "2021000000000009";
    /**
     * Returned whenever fullDom is asked for; the first test expects it gzip-compressed in an
     * upload, not inline.
     */
    private static final String FULL_DOM = "<view><text>Order 42</text></view>";

    /** The caller's answers to one request. */
    static class Answers implements MAEdgeMiningPageDataCallback {
        /**
         * Copy-on-write lists let the Appx test's polling loop read these while another thread may
         * add to them.
         */
        final List<MAEdgeMiningPageData> data = new CopyOnWriteArrayList<>();
        final List<MAEdgeMiningError> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(MAEdgeMiningPageData pageData) {
            data.add(pageData);
        }

        @Override
        public void onFail(MAEdgeMiningError error) {
            errors.add(error);
        }

        Map page() {
            // Data and errors are counted together, so a second answer or an error fails here, and
            // the message lists the errors.
            assertEquals("errors: " + errors, 1, data.size() + errors.size());
            return data.get(0).getPageData();
        }
    }

    /**
     * Same collector for the Tecla interface's types; its test reads the lists only after each
     * call returns.
     */
    static class TeclaAnswers implements EdgeMiningMAEdgeMiningGetPageDataEvents {
        final List<EdgeMiningMAEdgeMiningPageData> data = new ArrayList<>();
        final List<EdgeMiningMAEdgeMiningError> errors = new ArrayList<>();

        public void onSuccess(EdgeMiningMAEdgeMiningPageData pageData) {
            data.add(pageData);
        }

        public void onFail(EdgeMiningMAEdgeMiningError error) {
            errors.add(error);
        }
    }

    /** Boots the host with the edge mining config; the mini-use page answers get_view_state with its view state. */
    private MiniUseCommonService boot(String edgeMiningConfig, String... moreConfig) {
        // Builds the flat key/value config: the edge mining pair first, then the extra pairs
        // copied after it, so one extra pair gives an array of length 4.
        String[] config = Arrays.copyOf(new String[]{"mobileaix_edge_mining_config", edgeMiningConfig}, 2 + moreConfig.length);
        System.arraycopy(moreConfig, 0, config, 2, moreConfig.length);
        TestHost.boot(config);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(MultimediaFileService.class.getName(), new MultimediaFileService());
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(MultimediaImageService.class.getName(), new MultimediaImageService());
        MiniUseCommonService miniUse = new MiniUseCommonService();
        // The handler reads params.params.with: each flag set to true adds its block, so a request
        // that leaves out interactiveNodes gets no nodes.
        miniUse.attachPage(message -> {
            JSONObject with = message.getJSONObject("params").getJSONObject("params").getJSONObject("with");
            JSONObject data = new JSONObject();
            if (with.getBooleanValue("interactiveNodes")) {
                data.put("interactiveNodes", JSONObject.parseObject("{\"n1\":{\"text\":\"Pay\",\"clickable\":true}}"));
            }
            if (with.getBooleanValue("appState")) {
                data.put("appState", JSONObject.parseObject("{\"appId\":\"2021001\",\"page\":\"pages/order\"}"));
            }
            if (with.getBooleanValue("pageUEPInfo")) {
                // pageSeq is a number here; the first test expects it back as the string "3", and
                // expects extra to be dropped.
                data.put("pageUEPInfo", JSONObject.parseObject("{\"subPageToken\":\"pt-7\",\"pageSeq\":3,\"extra\":1}"));
            }
            if (with.getBooleanValue("fullDom")) {
                data.put("fullDom", FULL_DOM);
            }
            JSONObject answer = new JSONObject();
            answer.put("success", true);
            answer.put("data", data);
            return answer;
        });
        ComponentService.register(MiniUseCommonService.class, miniUse);
        return miniUse;
    }

    private static Answers getPageData(MAEdgeMiningPageDataConfig config) {
        Answers answers = new Answers();
        ComponentService.get(MAEdgeMiningManagerCPService.class).getPageData(config, answers);
        return answers;
    }

    /** A page with a red header over a white body, 320 wide. */
    private static Activity showPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        TextView header = new TextView(activity);
        header.setText("Checkout");
        header.setBackgroundColor(Color.RED);
        root.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
        activity.setContentView(root);
        // Idles the main looper so layout runs and the views have sizes before any snapshot.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Map<String, Object> imageConfig(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // The i + 1 bound pairs keys with values and ignores a trailing key that has no value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String gunzip(byte[] bytes) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies until read returns a count of zero or less, which is -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    // G1: mini-use view state with the full DOM uploaded, and native, in one request
    @Test
    public void miniUseDomFullDomAndNativeInOneAnswer() throws Exception {
        MiniUseCommonService miniUse = boot(null);
        showPage();
        Map<String, Object> context = new HashMap<>();
        context.put("sessionId", "s-1");
        // 2 | 4 | 0x10 asks for mini-use nodes, native content and the full DOM in one request.
        Answers answers = getPageData(MAEdgeMiningPageDataConfig.builder().dataType(2 | 4 | 0x10).pageNodeId("node-9").context(context)
                .extraConfig(JSONObject.parseObject("{\"fullDomAftsBizKey\":\"mining\"}")).build());

        Map page = answers.page();
        // Every answer is expected to carry a non-empty tid.
        assertTrue(((String) page.get("tid")).length() > 0);
        Map content = (Map) page.get("content");
        assertEquals("Pay", ((Map) ((Map) content.get("miniUse")).get("n1")).get("text"));
        assertTrue(((Map) content.get("nativeUse")).isEmpty());
        assertNull(content.get("fullDom"));
        // The full DOM is not inlined: fullDomId names an upload whose bytes gunzip back to
        // FULL_DOM.
        assertEquals(FULL_DOM, gunzip(MultimediaFileService.getUploaded((String) content.get("fullDomId"))));
        assertEquals("pages/order", ((Map) page.get("appState")).get("page"));
        // MapSortField fixes the key order for the string compare; subPageToken is expected as
        // pageToken, and pageSeq as a string.
        assertEquals("{\"pageSeq\":\"3\",\"pageToken\":\"pt-7\"}", JSONObject.toJSONString(page.get("pageUepInfo"), com.alibaba.fastjson.serializer.SerializerFeature.MapSortField));

        // one request, for the page node of the session, with the full DOM and the screen's coordinates
        assertEquals(1, miniUse.getMessages().size());
        JSONObject params = miniUse.getMessages().get(0).getJSONObject("params");
        assertEquals("get_view_state", params.getString("toolName"));
        assertEquals("node-9", params.getJSONObject("config").getJSONObject("targetDesc").getString("pageNodeId"));
        assertEquals("s-1", params.getJSONObject("config").getJSONObject("targetDesc").getString("sessionId"));
        assertTrue(params.getJSONObject("params").getJSONObject("with").getBooleanValue("fullDom"));
        // corSys carries the screen's coordinate system, so its width must be positive.
        assertTrue(params.getJSONObject("params").getJSONObject("corSys").getIntValue("width") > 0);
    }

    // G1: Appx DOM: the collect script goes to the top page, whose DOM data comes back through the DOM data path
    @Test
    public void appxDomFromTheTopPage() throws Exception {
        HostContainer.reset();
        // each test has a new Application: edge mining (the DOM data receiver) starts again on it
        Field inited = EdgeMiningManager.class.getDeclaredField("hasInited");
        inited.setAccessible(true);
        inited.set(EdgeMiningManager.getInstance(), false);
        // Set to false before boot so a value left by an earlier test does not carry into this
        // one.
        EdgeMiningDataCenter.isNewAppxChannelForH5 = false;
        // a page that an earlier test class's JSAPI calls left tracked is not this test's top page
        new EdgeMiningH5Utils().setNode(null);
        // One DOM task, mu_dom_task, fires at PageReady and whitelists APP_ID; the context posted
        // later uses the same app id and timing.
        boot("{\"enabled\":true,\"newMiningEnabled\":true,\"domTasks\":[\"mu_dom_task\"]}",
                "mu_dom_task", "{\"timing\":[\"PageReady\"],\"whitelist\":{\"" + APP_ID + "\":{}}}");
        ComponentService.register(WebViewUtilsCompService.class, new WebViewUtilsCompService());
        ComponentService.register(H5UtilsExtendService.class, new H5UtilsExtendService());
        HostPage page = HostContainer.openPage(HostContainer.startApp(APP_ID, true, null), "https://m.example.com/index.html");

        // dataType 1 asks for the Appx DOM only.
        Answers answers = getPageData(MAEdgeMiningPageDataConfig.builder().dataType(1).build());
        // The collect script reaches the WebView asynchronously, so awaitScript polls its
        // evaluated scripts for one that carries a uuid.
        String script = awaitScript(page, "\"uuid\": \"[0-9a-f-]+\"");
        assertTrue(script.contains("leaf_placeholder"));
        Matcher uuid = Pattern.compile("\"uuid\": \"([0-9a-f-]+)\"").matcher(script);
        assertTrue(uuid.find());
        // The script's uuid is echoed in the posted context so the DOM data is matched to this
        // request.
        postDomData(page, uuid.group(1));
        // Polls up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round
        // until an answer or error arrives.
        for (int i = 0; i < 250 && answers.data.isEmpty() && answers.errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Map result = answers.page();
        assertEquals(Arrays.asList("Home"), ((Map) ((Map) result.get("content")).get("appx")).get("text_txt"));
        assertEquals(APP_ID, ((Map) result.get("appState")).get("appId"));
        // The answer's page token must equal the token of the page that was opened.
        assertEquals(page.getPageData().getPageToken(), ((Map) result.get("pageUepInfo")).get("pageToken"));
    }

    private static String awaitScript(HostPage page, String regex) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        // Same 5-second budget; the looper is idled each round so queued work can evaluate the
        // script.
        for (int i = 0; i < 250; i++) {
            for (String script : page.getWebView().getEvaluatedScripts()) {
                if (pattern.matcher(script).find()) {
                    return script;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no script like " + regex + " reached the page");
    }

    /** The page's DOM script posts the data it collected (the DOM data broadcast), echoing its config context. */
    private static void postDomData(HostPage page, String uuid) {
        JSONObject context = JSONObject.parseObject("{\"scenes\":{\"subScenes\":{\"pageReadyScenes\":[\"miniuse\"]}}}");
        context.put("uuid", uuid);
        context.put("pageToken", page.getPageData().getPageToken());
        JSONObject data = new JSONObject();
        data.put("context", context);
        data.put("content", JSONObject.parseObject("{\"text\":[{\"txt\":\"Home\",\"pos\":{\"x\":1,\"y\":2,\"w\":3,\"h\":4}}]}"));
        data.put("extra", JSONObject.parseObject("{\"url\":\"https://m.example.com/index.html\",\"scope\":{\"text\":[\"position\"]}}"));
        // The data and the page context are sent as JSON strings in a broadcast with
        // ACTION_DOM_DATA.
        Intent intent = new Intent(EdgeMiningDataCenter.ACTION_DOM_DATA);
        intent.putExtra("data", data.toJSONString());
        intent.putExtra("context", "{\"appId\":\"" + APP_ID + "\",\"timing\":\"PageReady\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idled so the broadcast is delivered to its receiver before the test starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // G1: snapshot of the page's windows, as a bitmap scaled to the asked height
    @Test
    public void snapshotOfPageAsBitmap() {
        boot(null);
        Activity activity = showPage();
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        // dataType 8 asks for a snapshot at half the decor view's height; a height of 800 would
        // ask for 400.
        Answers answers = getPageData(MAEdgeMiningPageDataConfig.builder().dataType(8)
                .imageConfig(imageConfig("height", screenHeight / 2, "format", "png")).build());

        Map snapshot = (Map) answers.page().get("snapshot");
        Bitmap image = (Bitmap) snapshot.get("image");
        assertEquals(screenHeight / 2, image.getHeight());
        assertEquals(screenHeight / 2, snapshot.get("height"));
        assertEquals("normalMode", snapshot.get("snapshotType"));
        // the page's pixels: its red header over the white body
        boolean red = false;
        // Scans the middle column from the top for a red pixel, since the test does not fix where
        // the scaled header lands.
        for (int y = 0; y < image.getHeight() && !red; y++) {
            red = image.getPixel(image.getWidth() / 2, y) == Color.RED;
        }
        assertTrue(red);
        // Five pixels above the bottom lies inside the white body, well below the 100-pixel
        // header.
        assertEquals(Color.WHITE, image.getPixel(image.getWidth() / 2, image.getHeight() - 5));
    }

    // G1: snapshot compressed and uploaded to the host's image service, answered with its URL
    @Test
    public void snapshotUploadedAsUrl() {
        boot(null);
        showPage();
        Answers answers = getPageData(MAEdgeMiningPageDataConfig.builder().dataType(8)
                .imageConfig(imageConfig("dataType", "url", "aftsBizKey", "mining", "format", "jpg", "quality", 0.8)).build());

        String url = (String) ((Map) answers.page().get("snapshot")).get("imageUrl");
        assertTrue(url, url.startsWith("afts://mining/"));
        byte[] jpeg = MultimediaFileService.getUploaded(url.substring("afts://mining/".length()));
        // A JPEG stream starts with the bytes FF D8, the start-of-image marker, which shows the
        // jpg format was applied.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    // G1: types the edge mining config does not allow are refused
    @Test
    public void refusedTypesAnswerErrors() {
        // With only MiniUse allowed, 2 | 8 fails on its snapshot part, and 0x20 alone is answered
        // with a data-type config error.
        boot("{\"supportTaskType\":[\"MiniUse\"]}");
        assertEquals(MAEMPageDataConstant.SNAPSHOT_IS_NOT_SUPPORT.getCode(), getPageData(MAEdgeMiningPageDataConfig.builder().dataType(2 | 8).build()).errors.get(0).getCode());
        assertEquals(MAEMPageDataConstant.DATA_TYPE_CONFIG_EXCEPTION.getCode(), getPageData(MAEdgeMiningPageDataConfig.builder().dataType(0x20).build()).errors.get(0).getCode());

        // An empty list refuses native content too.
        boot("{\"supportTaskType\":[]}");
        assertEquals(MAEMPageDataConstant.NATIVE_IS_NOT_SUPPORT.getCode(), getPageData(MAEdgeMiningPageDataConfig.builder().dataType(4).build()).errors.get(0).getCode());
    }

    // G1: a failing part answers its error once, though the other parts complete
    @Test
    public void failingMiniUsePartAnswersItsErrorOnce() {
        MiniUseCommonService miniUse = boot(null);
        // The page handler now answers with isError; the one error carries its errorMessage,
        // although the native part can complete.
        miniUse.attachPage(message -> JSONObject.parseObject("{\"isError\":true,\"errorMessage\":\"page gone\"}"));
        Answers answers = getPageData(MAEdgeMiningPageDataConfig.builder().dataType(2 | 4).build());
        assertTrue(answers.data.isEmpty());
        assertEquals(1, answers.errors.size());
        assertEquals(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE.getCode(), answers.errors.get(0).getCode());
        assertEquals("page gone", answers.errors.get(0).getErrorMessage());

        // With no page attached, mini-use is reported unavailable as well.
        miniUse.attachPage(null);
        answers = getPageData(MAEdgeMiningPageDataConfig.builder().dataType(2).build());
        assertEquals(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE.getCode(), answers.errors.get(0).getCode());
    }

    // Task counting: with attachContext the app state is fetched first, and the answer waits for the snapshot
    @Test
    public void attachContextSnapshotAnswersAfterTheSnapshot() {
        MiniUseCommonService miniUse = boot(null);
        showPage();
        Answers answers = getPageData(MAEdgeMiningPageDataConfig.builder().dataType(8)
                .imageConfig(imageConfig("attachContext", true)).build());

        Map page = answers.page();
        assertEquals("2021001", ((Map) page.get("appState")).get("appId"));
        assertNotNull(((Map) page.get("snapshot")).get("image"));
        // With attachContext, the first message fetches the app state and does not ask for
        // interactive nodes.
        assertFalse(miniUse.getMessages().get(0).getJSONObject("params").getJSONObject("params").getJSONObject("with").containsKey("interactiveNodes"));
    }

    // G2: the cross-platform ability's default bundle: mini-use DOM, native and a snapshot carried as base64
    @Test
    public void teclaDefaultBundleAndErrors() {
        MiniUseCommonService miniUse = boot(null);
        showPage();
        MAEdgeMiningManagerCPServiceImplTecla ability = new MAEdgeMiningManagerCPServiceImplTecla();
        TeclaAnswers answers = new TeclaAnswers();
        // The default bundle needs no config: mini-use nodes, native content and a base64 snapshot
        // come back in one answer.
        ability.getPageDataByDefault(new TeclaContext(), answers);

        // one answer: nothing after the callback (removeView) turns it into a failure
        assertEquals(0, answers.errors.size());
        assertEquals(1, answers.data.size());
        Map page = answers.data.get(0).getPageData();
        // The tid is available both in the page data and on the Tecla answer, and the two are
        // equal.
        assertEquals(page.get("tid"), answers.data.get(0).getTid());
        assertTrue(((Map) ((Map) page.get("content")).get("miniUse")).containsKey("n1"));
        String base64 = (String) ((Map) page.get("snapshot")).get("imageBase64");
        // Decoded with NO_WRAP; a second byte of D8 confirms the decoded bytes start as a JPEG.
        byte[] jpeg = android.util.Base64.decode(base64, android.util.Base64.NO_WRAP);
        assertEquals((byte) 0xD8, jpeg[1]);

        // errors reach the page as cross-platform errors
        miniUse.attachPage(null);
        answers = new TeclaAnswers();
        // Even with only mini-use DOM asked for, the unavailable page shows up as the same error
        // code and message, now in Tecla form.
        ability.getPageMiniUseDom(new TeclaContext(), answers);
        assertTrue(answers.data.isEmpty());
        assertEquals(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE.getCode(), answers.errors.get(0).getCode());
        assertEquals(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE.getMsg(), answers.errors.get(0).getErrorMessage());
    }
}
