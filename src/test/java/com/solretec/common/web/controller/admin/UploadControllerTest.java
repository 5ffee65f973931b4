/*
 * Calls /admin/upload and /admin/download on the started program as the admin user, logging in
 * again before each test. Uploads are built as multipart bodies with one named ByteArrayResource
 * part per file. The JSON answer is read as a list of maps holding the stored name, id, size and,
 * for images, width and height, and the returned fileId is passed back to download. Other tests
 * check that missing or outside ids give the plain not-found text, and that a platform header of
 * Android wraps the list in a message object.
 */
package com.solretec.common.web.controller.admin;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.LoginSession;
import com.solretec.common.SpringContextTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The started program answers /admin/upload and /admin/download.
 */
public class UploadControllerTest extends SpringContextTest {

	/**
	 * The download answers with this text in the body instead of a file.
	 */
	private static final String NOT_FOUND = "您下载的文件不存在！";

	@Autowired
	private TestRestTemplate rest;

	private HttpHeaders session;

	@Before
	public void logIn() {
		// The returned headers carry the session. get() always sends this field, while upload
		// takes its headers as an argument.
		session = LoginSession.loggedIn(rest, "admin", "admin123");
	}

	@SuppressWarnings("rawtypes")
	@Test
	public void uploadsFilesAndDownloadsTheSameBytes() throws Exception {
		byte[] text = "hello upload".getBytes("UTF-8");
		// A 3 by 2 PNG is uploaded next to a text file, so one entry of the answer should carry
		// image sizes and the other should not.
		List<Map> files = upload(session, file("a.txt", text), file("red.png", png(3, 2))).getBody();

		assertThat(files).hasSize(2);
		// The order of the answer is not relied on: the entry named a.txt is found first, and the
		// image is the other one.
		Map textInfo = files.get(0).get("originalFileName").equals("a.txt") ? files.get(0) : files.get(1);
		Map imageInfo = textInfo == files.get(0) ? files.get(1) : files.get(0);
		assertThat((String) textInfo.get("newFileName")).endsWith(".txt");
		assertThat(textInfo).containsKeys("fileId", "fileSize").doesNotContainKey("width");
		assertThat(imageInfo).containsEntry("width", 3).containsEntry("height", 2);

		// The fileId from the upload answer is sent back unchanged as a URI variable, so the
		// template encodes it.
		ResponseEntity<byte[]> download = get("/admin/download?fileId={id}", byte[].class, textInfo.get("fileId"));
		assertThat(download.getBody()).isEqualTo(text);
		assertThat(download.getHeaders().getFirst("Content-Disposition")).contains(textInfo.get("newFileName").toString());

		// A fileName parameter replaces the stored name in the Content-Disposition header.
		download = get("/admin/download?fileId={id}&fileName=report.txt", byte[].class, textInfo.get("fileId"));
		assertThat(download.getHeaders().getFirst("Content-Disposition")).isEqualTo("attachment; filename=\"report.txt\"");
	}

	@Test
	public void missingOrOutsideFilesAnswerNotFound() throws Exception {
		// These ids are built as the Base64 of file paths. A path outside the upload folder, no
		// fileId at all, and a path inside that folder with no file all get the same not-found
		// answer.
		String outside = Base64.encodeBase64String("/etc/hostname".getBytes("UTF-8"));
		assertThat(get("/admin/download?fileId={id}", String.class, outside).getBody()).isEqualTo(NOT_FOUND);
		assertThat(get("/admin/download", String.class).getBody()).isEqualTo(NOT_FOUND);
		String missing = Base64.encodeBase64String("/tmp/solretec-upload/none.txt".getBytes("UTF-8"));
		assertThat(get("/admin/download?fileId={id}", String.class, missing).getBody()).isEqualTo(NOT_FOUND);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Test
	public void mobilePlatformWrapsTheAnswerInAMessage() {
		HttpHeaders headers = new HttpHeaders();
		headers.putAll(session);
		// With platform Android the list comes wrapped in a message with type, errorCode and
		// result. With desktop, below, the plain list comes back.
		headers.set("platform", "Android");
		ResponseEntity<Map> answer = rest.exchange("/admin/upload", HttpMethod.POST,
				new HttpEntity<>(body(file("b.txt", new byte[] {1})), multipart(headers)), Map.class);

		assertThat(answer.getBody()).containsEntry("type", "success").containsEntry("errorCode", "0");
		assertThat((List<Map>) answer.getBody().get("result")).extracting("originalFileName").containsExactly("b.txt");

		headers.set("platform", "desktop");
		assertThat(upload(headers, file("c.txt", new byte[] {2})).getBody()).hasSize(1);
	}

	private <T> ResponseEntity<T> get(String url, Class<T> type, Object... uriVariables) {
		return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(session), type, uriVariables);
	}

	@SuppressWarnings("rawtypes")
	private ResponseEntity<List<Map>> upload(HttpHeaders headers, ByteArrayResource... files) {
		// The answer is read as a raw List and then cast, because List<Map>.class cannot be
		// written. Jackson decodes each element as a map.
		ResponseEntity<List> answer = rest.exchange("/admin/upload", HttpMethod.POST,
				new HttpEntity<>(body(files), multipart(headers)), List.class);
		@SuppressWarnings("unchecked")
		ResponseEntity<List<Map>> typed = (ResponseEntity) answer;
		return typed;
	}

	private static MultiValueMap<String, Object> body(ByteArrayResource... files) {
		MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
		for (int i = 0; i < files.length; i++) {
			// Each file gets its own part name, file0, file1 and so on, and the tests expect every
			// part back in the answer.
			body.add("file" + i, files[i]);
		}
		return body;
	}

	private static HttpHeaders multipart(HttpHeaders headers) {
		HttpHeaders multipart = new HttpHeaders();
		multipart.putAll(headers);
		// The Content-Type has no boundary here. RestTemplate's form converter adds one when it
		// writes the multipart body.
		multipart.set("Content-Type", "multipart/form-data");
		return multipart;
	}

	private static ByteArrayResource file(final String name, byte[] bytes) {
		// getFilename is overridden because a plain ByteArrayResource returns no file name, and a
		// part without one is written as a plain form field rather than as a file.
		return new ByteArrayResource(bytes) {
			@Override
			public String getFilename() {
				return name;
			}
		};
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank TYPE_INT_RGB image of the given size is used, since only its dimensions are
		// checked.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
