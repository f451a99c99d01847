package kr.co.lorvanix.kpopstarpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import uploadserver.UploadServer;

public class UploadPostTest extends AppTestBase {
    private UploadServer server;
    private File file;

    @Before
    public void setUp() throws Exception {
        server = new UploadServer(0);
        launch();
        file = new File(activity.getCacheDir(), "post.png");
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, (byte) 0xff});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<Object, Object> upload(String url) throws Exception {
        call("uploadPost", url, "uuid-1", "3", "4", file.getPath(), "안녕 hello");
        waitFor(() -> event("uploadPostCompleted") != null);
        return event("uploadPostCompleted");
    }

    @Test
    public void uploadPostSendsMultipartAndReportsPub() throws Exception {
        Map<Object, Object> data = upload("http://127.0.0.1:" + server.getPort() + "/upload");
        assertEquals("success", data.get("status"));
        assertEquals(1.0, data.get("pub"));
        Map<String, String> post = server.posts.get(0);
        assertEquals("uuid-1", post.get("uuid"));
        assertEquals("3", post.get("cate_pk"));
        assertEquals("4", post.get("sub_cate_pk"));
        assertEquals("안녕 hello", post.get("content"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(Paths.get(post.get("userfile"))));
    }

    @Test
    public void uploadPostToServerThatIsNotThereFails() throws Exception {
        server.stop();
        Map<Object, Object> data = upload("http://127.0.0.1:" + server.getPort() + "/upload");
        assertEquals("fail", data.get("status"));
    }
}
