/*
 * Stores uploaded files in the folder named by the "uploadPath" setting and serves them back for
 * download. Upload saves each multipart file under a random name and returns one map per file,
 * with a fileId that is the Base64 text of the saved file's absolute path. Download takes that
 * fileId, decodes it back to a path, and streams the file only if it exists and its canonical path
 * lies inside the same upload folder. Both methods read "uploadPath" on every call, so ids from
 * one setting only download while that setting still points to the same folder.
 */
package com.solretec.common.web.controller.admin;

import com.solretec.common.util.ConfigUtils;
import com.solretec.common.util.Multimedia;
import com.solretec.common.web.controller.BaseController;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller("uploadController")
@RequestMapping("/admin")
public class UploadController extends BaseController {

	@ResponseBody
	@RequestMapping(value="/upload",method ={RequestMethod.GET, RequestMethod.POST})
	public List<Map<String, Object>> upload(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Plain requests with no multipart body get an empty list instead of an error.
		if (!(request instanceof MultipartHttpServletRequest)) {
			return new ArrayList<Map<String,Object>>();
		}
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		String realPath = ConfigUtils.config.getProperty("uploadPath");
		List<Map<String,Object>> fileList = new ArrayList<Map<String,Object>>();
		Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
		for (Map.Entry<String, MultipartFile> entry : fileMap.entrySet()) {
			Map<String,Object> fileInfo = new HashMap<String,Object>();
			
			MultipartFile multipartFile = entry.getValue();
			String originalFileName = multipartFile.getOriginalFilename();
			// A UUID without dashes (32 hex characters) plus the lowercased original extension, so
			// "Photo.JPG" becomes "<32 hex>.jpg" and name clashes between uploads are avoided.
			String newFileName =UUID.randomUUID().toString().replaceAll("-", "")+"."+FilenameUtils.getExtension(originalFileName).toLowerCase();
			File destFile = new File(realPath, newFileName);
			// Commons IO creates missing parent folders and overwrites any existing file at this
			// path.
			FileUtils.copyInputStreamToFile(multipartFile.getInputStream(), destFile);
			
			fileInfo.put("originalFileName", originalFileName);  //原始文件名称
			fileInfo.put("newFileName", newFileName);  //保存后的文件名称
			// Encoded with the platform default charset; download decodes with the same default,
			// so both must run under one charset.
			fileInfo.put("fileId", new String(Base64.encodeBase64(destFile.getAbsolutePath().getBytes())));  //Base64 编码后的路径
			// Integer division truncates: 1500 bytes reports 1, and files under 1024 bytes report
			// 0.
			fileInfo.put("fileSize", FileUtils.sizeOf(destFile)/1024L);  //大小 kb
			if (Multimedia.isImageFile(destFile.getPath())) {
				int[] imageSize = Multimedia.getImageSize(destFile);
				fileInfo.put("width", imageSize[0]);
				fileInfo.put("height", imageSize[1]);
			}
			
			fileList.add(fileInfo);
		}
		
		return fileList;
	}

	@RequestMapping(value="/download",method ={RequestMethod.GET, RequestMethod.POST})
	public String download(String fileId, String fileName,
			HttpServletResponse response) throws Exception {
		// A null or empty fileId yields no file and falls into the not-found reply.
		File file = StringUtils.isEmpty(fileId) ? null : new File(new String(Base64.decodeBase64(fileId.getBytes())));
		// The folder check blocks ids that decode to paths outside the upload folder, including
		// "..".
		if(file != null && file.exists() && isInUploadFolder(file)){
			if(!StringUtils.isEmpty(fileName)){
				// Full-width percent signs become '%', then the name is decoded twice, so
				// "a%2520b" becomes "a%20b" and then "a b".
				fileName = URLDecoder.decode(URLDecoder.decode(fileName.replaceAll("％", "%"), "utf-8"), "utf-8");
				// Re-reads the GBK bytes as ISO-8859-1 so the header carries the raw GBK bytes of
				// the name.
				fileName =  new String(fileName.getBytes("GBK"),"ISO8859-1");
			}else{
				fileName = file.getName();
			}
			byte[] data = FileUtils.readFileToByteArray(file);
			// Clears any buffered content and headers before binary data is written.
			response.reset();
			response.setContentType("APPLICATION/OCTET-STREAM");
			response.setHeader("Content-Disposition", "attachment; filename=\""+ fileName+"\"" );
			response.addHeader("Content-Length", "" + data.length);
			// Replaces the content type set two lines above.
			response.setContentType("application/octet-stream;charset=UTF-8");
			OutputStream outputStream = new BufferedOutputStream(response.getOutputStream());
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
		}else{
			response.setContentType("text/html;charset=utf-8");
			response.getWriter().write("您下载的文件不存在！");
		}
		// Null tells Spring no view is needed, since the response is already written.
		return null;
	}

	private static boolean isInUploadFolder(File file) throws IOException {
		String realPath = ConfigUtils.config.getProperty("uploadPath");
		// Resolving "uploadPath/." and taking its parent gives the folder itself; the canonical
		// form removes ".." and links so paths compare reliably.
		File base = new File(realPath, ".").getAbsoluteFile().getParentFile().getCanonicalFile();
		String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		// The trailing separator stops "/data/up" from matching a file in "/data/upload2".
		return file.getCanonicalPath().startsWith(basePath);
	}
}
