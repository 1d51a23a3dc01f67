/*
 * Exercises UpoladFlieRequest and HttpURLInput against the file service stub, where every reply is
 * JSON. The key returned by an upload is fed to getFileInfo, getDownloadURL and deleteFile.
 * Uploads come from temporary files, file input streams or byte streams; download follows the
 * returned url with TestHelper.get and keeps the body. One request object built with "app" and
 * "secret" serves all calls of a test, including eight threads in the concurrency test.
 */
package cn.gov.cyvito.s3;

import static cn.gov.cyvito.TestHelper.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.gov.cyvito.s3.util.HttpURLInput;
import cn.gov.cyvito.stubs.StubServers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpoladFlieRequestTest {

	/**
	 * JUnit makes a new instance for each test method, so this request is shared only within one
	 * test, across its threads too.
	 */
	private final UpoladFlieRequest request = new UpoladFlieRequest("app", "secret");

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	private static File file(String text) throws Exception {
		// Each call makes a new temporary file, so file names differ and a returned name can
		// identify its upload.
		File file = File.createTempFile("upload", ".txt");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static JSONObject json(String reply) {
		return JSONObject.fromObject(reply);
	}

	private String download(String key) throws Exception {
		// get's result is read as status, location, body; index 2 is the downloaded text.
		return get(json(request.getDownloadURL(key)).getString("url"))[2];
	}

	@Test
	public void uploadsFindsDownloadsAndDeletesAFile() throws Exception {
		File file = file("第一个文件");
		String key = json(request.sendFileObjRequest(file)).getString("key");
		JSONObject info = json(request.getFileInfo(key));
		assertEquals(file.getName(), info.getString("name"));
		assertEquals(file.length(), info.getLong("size"));
		assertEquals("第一个文件", download(key));
		assertEquals("200", json(request.deleteFile(key)).getString("code"));
		// The stub answers 404 once the key's content has been removed.
		assertEquals("404", json(request.getFileInfo(key)).getString("code"));
	}

	@Test
	public void uploadsAListOfFiles() throws Exception {
		String reply = request.sendFileObjRequest(Arrays.asList(file("a"), file("b")));
		assertEquals(2, json(reply).getJSONArray("keys").size());
	}

	@Test
	public void uploadsFileStreams() throws Exception {
		HashMap<String, Object> streams = new HashMap<String, Object>();
		streams.put("a.txt", new FileInputStream(file("a")));
		streams.put("b.txt", new FileInputStream(file("b")));
		assertEquals(2, json(request.sendFileStreamRequest(streams)).getJSONArray("keys").size());
		// The single-stream overload takes the name separately and still replies with a keys
		// array, whose first entry is used.
		String key = json(request.sendFileStreamRequest(new FileInputStream(file("c")), "c.txt")).getJSONArray("keys").getString(0);
		assertEquals("c.txt", json(request.getFileInfo(key)).getString("name"));
	}

	@Test
	public void streamMapWithAnotherKindOfValueSendsNothing() throws Exception {
		HashMap<String, Object> streams = new HashMap<String, Object>();
		streams.put("a.txt", new FileInputStream(file("a")));
		// A ByteArrayInputStream is not a FileInputStream; one such value in the map is expected
		// to make the call return null rather than upload the rest.
		streams.put("b.txt", new ByteArrayInputStream(new byte[3]));
		assertNull(request.sendFileStreamRequest(streams));
	}

	@Test
	public void concurrentUploadsEachGetTheirOwnReply() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<String>> names = new ArrayList<Future<String>>();
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < 8; i++) {
			File file = file("file " + i);
			files.add(file);
			// Each task uploads, then looks up its own key; names are compared in submission
			// order, so a reply handed to the wrong thread shows up as a wrong name.
			names.add(threads.submit(() -> json(request.getFileInfo(json(request.sendFileObjRequest(file)).getString("key"))).getString("name")));
		}
		for (int i = 0; i < 8; i++) {
			assertEquals(files.get(i).getName(), names.get(i).get());
		}
		threads.shutdown();
	}

	@Test
	public void uploadsInputStreams() throws Exception {
		HashMap<String, Object> streams = new HashMap<String, Object>();
		// Unlike sendFileStreamRequest, this method takes a ByteArrayInputStream, here of three
		// zero bytes.
		streams.put("a.txt", new ByteArrayInputStream(new byte[3]));
		assertEquals(1, json(request.sendFileInStreamRequest(streams)).getJSONArray("keys").size());
		String key = json(request.sendFileInStreamRequest(new ByteArrayInputStream("内容".getBytes(StandardCharsets.UTF_8)), "d.txt"))
				.getJSONArray("keys").getString(0);
		assertEquals("内容", download(key));
	}

	@Test
	public void uploadsAFileInTwoParts() throws Exception {
		// Part 0 goes without key or uploadId; the ones in its reply go with part 1, and the
		// download must hold both texts joined in order.
		JSONObject first = json(request.sendUploadFile(null, null, 0, file("part one, ")));
		String key = first.getString("key");
		JSONObject second = json(request.sendUploadFile(key, first.getString("uploadId"), 1, file("part two")));
		assertEquals(key, second.getString("key"));
		assertEquals("part one, part two", download(key));
	}

	@Test
	public void httpURLInputSendsAFileAndText() throws Exception {
		HttpURLInput input = new HttpURLInput(StubServers.BASE + "/fileservice/breakMultiUpload");
		input.addTextParameter("appCode", "app");
		input.addFileParameter("file", new ByteArrayInputStream("streamed".getBytes(StandardCharsets.UTF_8)));
		// send_input is given the name for the streamed file; "streamed" is 8 bytes, the size
		// checked below.
		UpoladFileResponse response = input.send_input("e.txt");
		assertEquals("200", response.getCode());

		// Clearing the parameters lets the same object call find with text parameters only,
		// through send_str.
		input.clearAllParameters();
		input.setUrl(StubServers.BASE + "/fileservice/find");
		input.addTextParameter("appCode", "app");
		input.addTextParameter("key", response.getKey());
		assertEquals(8, json(input.send_str()).getInt("size"));
	}

	@Test
	public void missingSecretKeyGets607() {
		assertEquals(607, json(new UpoladFlieRequest("app", " ").getDownloadURL("key")).getInt("code"));
	}

	@Test
	public void emptyInputSendsNothing() {
		// Empty map, null stream and empty list each give an empty string, not the null of the
		// mixed map above.
		assertEquals("", request.sendFileStreamRequest(new HashMap<String, Object>()));
		assertEquals("", request.sendFileInStreamRequest(null, "x.txt"));
		assertEquals("", request.sendFileObjRequest(Arrays.<File>asList()));
	}
}
